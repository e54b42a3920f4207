/*
 * Supplies list rows for users, each showing the user's full name and a round profile picture. A
 * row view is inflated only when no recycled view is passed in. Its child views are looked up once
 * and kept in a ViewHolder stored as the view's tag, so recycled rows skip the lookups. The action
 * button in the shared row layout is hidden on every row.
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

import java.util.List;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.models.UserBasicModel;
import mk.threep.sharemeapp.util.CircleImageView;

public class FollowersAdapter extends BaseAdapter {
	private Context mContext;
	private List<UserBasicModel> mList;
	private boolean shouldHideActionBtn = false;

	public FollowersAdapter(Context context, List<UserBasicModel> list) {
		mContext = context;
		mList = list;
	}
	
	public FollowersAdapter(Context context, List<UserBasicModel> list, boolean hideaction) {
		mContext = context;
		mList = list;
		shouldHideActionBtn = hideaction;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public UserBasicModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A null convertView means no recycled row is available; otherwise the holder tagged onto
		// it on an earlier call is reused as is.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_contacts_list, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.name = ((TextView) convertView.findViewById(R.id.txt_row_contacts));
			viewHolder.listimage = ((CircleImageView) convertView.findViewById(R.id.image_row_contacts));
			viewHolder.actionBtn = ((Button) convertView.findViewById(R.id.btn_contact_invite));
			convertView.setTag(viewHolder);
		}
		final UserBasicModel entry = getItem(position);

		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		// Hidden on every row, whichever constructor built the adapter.
		holder.actionBtn.setVisibility(View.GONE);
		
		holder.name.setText(entry.getFullname());
		
		// A null or empty URL shows the bundled contact drawable. Otherwise spaces are encoded
		// before loading, so "my pic.jpg" becomes "my%20pic.jpg", and a placeholder shows until
		// the image loads.
		if (entry.getProfileimageurl() == null) {
			Glide.load(R.drawable.ic_contact_picture_holo_light).into(holder.listimage);
		} else if (entry.getProfileimageurl().equalsIgnoreCase("")) {
			Glide.load(R.drawable.ic_contact_picture_holo_light).into(holder.listimage);
		} else {
			Glide.load(entry.getProfileimageurl().replaceAll(" ", "%20")).fitCenter().placeholder(R.drawable.ic_contact).animate(R.anim.fade_in_images).into(holder.listimage);
		}
		
		return convertView;
	}


	/**
	 * Holds the looked-up child views of one row, attached to it with setTag.
	 */
	private static class ViewHolder {
		TextView name;
		ImageView listimage;
		Button actionBtn;
	}
}
