/*
 * Lists either users or most-liked posts in contact-style rows, each with a line of text and a
 * picture. The two-argument constructor fills the user list and the three-argument one fills the
 * post list, leaving the other null. Each method then checks whether the user list is null to pick
 * which list to read. The flag argument only selects the constructor; its value is never read.
 */
package mk.threep.sharemeapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.models.PostMostLikedModel;
import mk.threep.sharemeapp.models.UserSearchResponse;

public class SearchAdapter extends BaseAdapter {
	ArrayList<UserSearchResponse> mUsersList = null;
	ArrayList<PostMostLikedModel> mPostsList = null;
	Context mContext;

	public SearchAdapter(Context context, ArrayList<UserSearchResponse> usersList) {
		this.mUsersList = usersList;
		mContext = context;
	}

	public SearchAdapter(Context context, ArrayList<PostMostLikedModel> postsList,
			boolean flag) {
		this.mPostsList = postsList;
		mContext = context;
	}

	@Override
	public int getCount() {
		// With the posts constructor mUsersList is null, so the count and items come from
		// mPostsList.
		return mUsersList == null ? mPostsList.size() : mUsersList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUsersList == null ? mPostsList.get(position) : mUsersList
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_contacts_list, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.txt_row_contacts);
			viewHolder.listimage = (ImageView) convertView
					.findViewById(R.id.image_row_contacts);
			viewHolder.actionBtn = (Button) convertView
					.findViewById(R.id.btn_contact_invite);
			convertView.setTag(viewHolder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		String picture;

		// The action button is hidden on every row, so these rows offer no invite action.
		holder.actionBtn.setVisibility(View.GONE);
		if (mUsersList == null) {
			// A post's row shows its text and its picture (a video's thumbnail).
			PostMostLikedModel post = mPostsList.get(position);
			holder.name.setText(post.getText());
			// A video uses its thumbnail and any other media type its URI. The constant is on the
			// left, so a null media type counts as not video.
			picture = "video".equalsIgnoreCase(post.getMediatype()) ? post.getThumbnailuri() : post.getUri();
		} else {
			UserSearchResponse item = mUsersList.get(position);
			holder.name.setText(item.getFullname());
			picture = item.getProfile_photo_url();
		}
		// A null or empty picture falls back to the stock contact image. Otherwise spaces become
		// %20 before Glide loads it.
		if (picture != null && !picture.equalsIgnoreCase("")) {
			Glide.load(picture.replaceAll(" ", "%20"))
					.fitCenter()
					.placeholder(R.drawable.ic_contact_picture_holo_light)
					.animate(R.anim.fade_in_images)
					.into(holder.listimage);
		} else {
			holder.listimage
					.setImageResource(R.drawable.ic_contact_picture_holo_light);
		}

		return convertView;
	}

	private static class ViewHolder {
		TextView name;
		ImageView listimage;
		Button actionBtn;
	}

}
