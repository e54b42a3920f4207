/*
 * Feeds a list view with rows built from CommentPostModel entries, each showing an avatar, a line
 * with the user name and text, and a time. getView inflates item_user_comment only when there is
 * no row to reuse, caches its child views in a ViewHolder stored as the row's tag, and then fills
 * them from the entry at that position. A flag set by the second constructor turns the text line
 * into a notification sentence, built from the entry's user name and a type code held in its text
 * field.
 */
package mk.threep.sharemeapp.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;

import java.util.List;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.models.CommentPostModel;
import mk.threep.sharemeapp.util.CircleImageView;
import mk.threep.sharemeapp.util.Utils;

public class CommentsAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private Context mContext;
    private RequestQueue mRequestQueue;
    private List<CommentPostModel> mList;
    /**
     * Stays false with the first constructor; only the three-argument constructor can set it.
     */
    private boolean usedFromNotificationFragment = false;




    public CommentsAdapter(Context _context , List<CommentPostModel> list ) {
        this.mContext = _context;
        this.mList = list;
        mRequestQueue = Utils.getRequestQueue(mContext);
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Does the same setup as the two-argument constructor, plus the notification flag that getView
     * reads on every row.
     */
    public CommentsAdapter(Context _context , List<CommentPostModel> list , boolean usedFromNotificationFragment) {
        this.mContext = _context;
        this.mList = list;
        this.usedFromNotificationFragment = usedFromNotificationFragment;
        mRequestQueue = Utils.getRequestQueue(mContext);
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CommentPostModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to recycle, so the holder is built here once
        // and later calls reach it through the tag.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_user_comment,null);

            ViewHolder viewHolder = new ViewHolder();

            viewHolder.listImage = (CircleImageView) convertView.findViewById(R.id.avatar_comment);
            viewHolder.nameComment = (TextView) convertView.findViewById(R.id.txt_user_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.txt_time);

            convertView.setTag(viewHolder);
        }

        final CommentPostModel entry = getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();

        String commenttext = entry.getText();
        String username = entry.getUsername();

        // Two spaces separate name and text, and the bold span covers only the name: user "ana"
        // with text "hi" gives "ana  hi", with characters 0 to 3 in bold.
        SpannableString text = new SpannableString(username +"  "+ commenttext);
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, username.length(), 0);

        holder.nameComment.setText(text, TextView.BufferType.SPANNABLE);
        holder.time.setText(Utils.dateOfPost(entry.getDatecreated()));

        // A null or empty avatar URL shows the bundled contact picture; anything else is loaded by
        // Glide.
        if (entry.getUseravatar() == null)
            holder.listImage.setImageResource(R.drawable.ic_contact_picture_holo_light);
        else if (entry.getUseravatar().equalsIgnoreCase(""))
            holder.listImage.setImageResource(R.drawable.ic_contact_picture_holo_light);
        else {
            // Spaces in the URL are percent-encoded before loading, so "a b.jpg" becomes
            // "a%20b.jpg".
            Glide.load(entry.getUseravatar().replaceAll(" ", "%20"))
                    .fitCenter()
                    .placeholder(R.drawable.ic_contact)
                    .animate(R.anim.fade_in_images)
                    .into(holder.listImage);
        }

       // This branch runs after the normal fill, so its plain text replaces the bold span set
       // above, while the avatar and time stay as already set.
       if(usedFromNotificationFragment){

           // in notification mode the text field carries the notification type code
           String notificationText = entry.getText();

           StringBuilder notificationTextBuilder = new StringBuilder();

           notificationTextBuilder.append(entry.getUsername()+" ");

           // Codes "1" to "4" each map to a fixed phrase. Any other value matches no case, which
           // leaves only the user name and a trailing space.
           switch (notificationText){

               case "1" : notificationTextBuilder.append("likes your post.");
                   break;

               case "2" : notificationTextBuilder.append("comments on your post.");
                   break;

               case "3" : notificationTextBuilder.append("is now following you.");
                   break;

               case "4" : notificationTextBuilder.append("have tagged you in a post.");
                   break;
           }
            holder.nameComment.setText(notificationTextBuilder);
        }


        return convertView;
    }


    /**
     * Holds the row's child views so that recycled rows skip findViewById.
     */
    private static class ViewHolder{
        TextView nameComment;
        ImageView listImage;
        TextView time;
    }


}
