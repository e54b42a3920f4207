/*
 * Fills cells for explore posts with a picture, a shortened text and the first hashtag. Each
 * cell's ViewHolder is built at inflation and stored as the view's tag. The post type fixed at
 * construction decides how the picture is shown; when that type is null, getView takes it from
 * each item's media type instead. Image posts load their URI with Glide, video posts load a
 * thumbnail and show a play overlay, and text posts show a fixed background.
 */
package mk.threep.sharemeapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.fragments.ExploreFragment;
import mk.threep.sharemeapp.models.PostMostLikedModel;

public class ExplorePhotosAdapter extends BaseAdapter{



    private Context mContext;

    private LayoutInflater mInflater;

    private List<PostMostLikedModel> mList = new ArrayList<>();

    /**
     * A null value makes getView choose the type per item from its media type; any non-null value
     * applies to every cell.
     */
    ExploreFragment.typePost type;



    public ExplorePhotosAdapter(Context mContext , List<PostMostLikedModel> list , ExploreFragment.typePost typeOfPost) {

        this.mContext = mContext;
        this.mList = list;
        this.mInflater = LayoutInflater.from(mContext);
        this.type = typeOfPost;

    }




    @Override
    public int getCount() {

        return mList.size();
    }

    @Override
    public Object getItem(int i) {

        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {

        return 0;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder mHolder;


        if (view == null){
            // Inflates against the parent to get its layout params, but without attaching, because
            // the list attaches the returned view itself.
            view = mInflater.inflate(R.layout.item_explore_photos, viewGroup, false);
            mHolder = new ViewHolder();
            mHolder.mImageView = (ImageView) view.findViewById(R.id.item_explore_picture);
            mHolder.mImageViewPlay = (ImageView) view.findViewById(R.id.item_explore_picturePlay);
            mHolder.mTextView = (TextView) view.findViewById(R.id.item_explore_text);
            mHolder.mTextHashTag = (TextView) view.findViewById(R.id.item_explore_hashtag);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        // without a fixed type, each item's media type decides how it is shown
        ExploreFragment.typePost postType = type;
        if(postType == null) {


            // "image", "video" and "text" map to their enum values. Any other string leaves
            // postType null, so none of the three picture branches below runs for that cell.
            switch (mList.get(i).getMediatype()) {

                case "image":postType = ExploreFragment.typePost.IMAGE;
                    break;
                case "video":postType = ExploreFragment.typePost.VIDEO;
                    break;

                case "text":postType = ExploreFragment.typePost.TEXT;
                    break;
            }
        }




        // Every branch that runs sets the play overlay's visibility, because a recycled cell may
        // still be showing it from a video.
        if(postType == ExploreFragment.typePost.TEXT){
            mHolder.mImageView.setImageResource(R.drawable.text_post_background);
            mHolder.mImageViewPlay.setVisibility(View.INVISIBLE);

        } else  if(postType == ExploreFragment.typePost.IMAGE) {
            // A null URI, or the literal string "null" in any case, counts as missing and shows
            // the example photo.
            if(mList.get(i).getUri() != null && !mList.get(i).getUri().equalsIgnoreCase("null")) {
                Glide.load(mList.get(i).getUri())
                        .fitCenter()
                        .placeholder(R.drawable.ic_photo_example)
                        .animate(R.anim.fade_in)
                        .into(mHolder.mImageView);

                mHolder.mImageViewPlay.setVisibility(View.INVISIBLE);
            }
            else {
                mHolder.mImageView.setImageResource(R.drawable.ic_photo_example);
                mHolder.mImageViewPlay.setVisibility(View.INVISIBLE);
            }

        }else if (postType == ExploreFragment.typePost.VIDEO){

            if(mList.get(i).getThumbnailuri() != null && !mList.get(i).getThumbnailuri().equalsIgnoreCase("null")) {

                Glide.load(mList.get(i).getThumbnailuri())
                        .fitCenter()
                        .placeholder(R.drawable.ic_video_example)
                        .animate(R.anim.fade_in_images)
                        .into(mHolder.mImageView);

                // The play overlay shows only when a video thumbnail is loaded; without one, the
                // example video drawable appears with no overlay.
                mHolder.mImageViewPlay.setVisibility(View.VISIBLE);
            }else {
                mHolder.mImageView.setImageResource(R.drawable.ic_video_example);
                mHolder.mImageViewPlay.setVisibility(View.INVISIBLE);
            }

        }

        mHolder.mTextView.setText(cutText(mList.get(i).getText()));

        String [] strListHashtags = mList.get(i).getHashtags();
        // Only the first hashtag is shown. An empty array empties the hashtag field.
        if(strListHashtags.length > 0) {

            System.out.println("Prv Hash:"+strListHashtags[0]);

            mHolder.mTextHashTag.setText("#"+ cutHashText(strListHashtags[0]));
        } else mHolder.mTextHashTag.setText("");
        return view;
    }


    static class ViewHolder {
        public ImageView mImageView, mImageViewPlay;
        public TextView mTextView, mTextHashTag;
    }


    /**
     * Texts longer than 40 characters become their first 37 plus "...", so the result is at most
     * 40 characters. A 50-character text gives 40 characters, and null gives an empty string.
     */
    private String cutText(String text)
    {
        String temp = "";

        if(text == null){
            temp = "";
        }else {

            if(text.length() > 40){temp = text.substring(0, 37) +"...";
            }else temp = text;
        }
        return temp;
    }

    /**
     * Uses the same rule with a limit of 10: a 12-character tag becomes its first 7 characters
     * plus "...", 10 in all, and the caller adds the "#" prefix.
     */
    private String cutHashText(String text)
    {
        String temp = "";

        if(text == null){temp = "";
        }else {

            if(text.length() > 10){temp = text.substring(0, 7) +"...";
            }else temp = text;
        }

        return temp;
    }
}
