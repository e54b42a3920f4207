/*
 * Binds a list of PostModel entries to feed rows, each showing the author, time, location,
 * caption, a text, image or video body, and like, comment and share buttons. getView reuses or
 * inflates a row, reads the ViewHolder that setViewHolder stored on the row's tag, and fills the
 * widgets from the entry at that position. Tapping like or unlike sends a POST through the Volley
 * queue via likePost or dislikePost. On a stat of "ok" the callback rewrites that entry's state
 * fields and calls notifyDataSetChanged, so the list rebinds and the button shows the new count
 * and style. Other taps start activities with the post's ids as extras.
 */
package mk.threep.sharemeapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.activities.CommentsActivity;
import mk.threep.sharemeapp.activities.EditPostActivity;
import mk.threep.sharemeapp.activities.FullScreenVideo;
import mk.threep.sharemeapp.activities.MainActivity;
import mk.threep.sharemeapp.activities.UserProfile;
import mk.threep.sharemeapp.models.LikeRequestModel;
import mk.threep.sharemeapp.models.PostModel;
import mk.threep.sharemeapp.models.UserRegisterResponseModel;
import mk.threep.sharemeapp.util.CircleImageView;
import mk.threep.sharemeapp.util.StringRequestWithBody;
import mk.threep.sharemeapp.util.Utils;

public class NewsFeedPostsAdapter extends BaseAdapter {
	private Context mContext;
	private List<PostModel> mList;
	private RequestQueue mRequestQueue;
	private LayoutInflater inflater;
	/**
	 * Scratch value for the like count being drawn; getView overwrites it on each bind, so it
	 * carries nothing from one row to the next.
	 */
	private int numberOfLikes;

	public NewsFeedPostsAdapter(Context mContext, List<PostModel> mList) {
		this.mContext = mContext;
		this.mList = mList;
		// The queue taken from Utils carries both the like and the unlike requests.
		mRequestQueue = Utils.getRequestQueue(mContext);
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mList.size();
	}

	public PostModel getItem(int position) {
		return mList.get(position);
	}

	/**
	 * Every row reports id 0, so item ids cannot tell rows apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final View mView;
		if (convertView == null) {
			mView = inflater.inflate(R.layout.item_feed_post, parent, false);
			setViewHolder(mView);
		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// A holder flagged needInflate gets a freshly inflated row instead of being reused;
			// setViewHolder clears the flag on each new row.
			if (holder.needInflate) {
				mView = inflater.inflate(R.layout.item_feed_post,
						parent, false);
				setViewHolder(mView);
			} else {
				mView = convertView;
			}
		}
		final PostModel entry = getItem(position);
		final ViewHolder holder = (ViewHolder) mView.getTag();
		
		// A recycled row may still show a progress bar or a disabled like button from an earlier
		// bind, so both are reset before binding.
		holder.progress.setVisibility(View.GONE);
		if(entry.isIsprivate()){
			holder.btnShare.setVisibility(View.GONE);
		}else {
			holder.btnShare.setVisibility(View.VISIBLE);
		}
		holder.btnLike.setEnabled(true);

		// The server count is adjusted by local state so a like or unlike shows at once. State 1,
		// set by likePost, adds one when the server said not liked: "4" with isLiked false and
		// stateLiked 1 gives 5. State 2, set by dislikePost, subtracts one when stateLiked is
		// still 1 or the server said liked: "4" with isLiked true gives 3. parseInt throws on a
		// non-numeric count.
		numberOfLikes = Integer.parseInt(entry.getNumber_of_likes());
		switch (entry.getState()) {
		case 1:
			if (entry.getStateLiked() == 1 && entry.isLiked() == false) {
				numberOfLikes++;
			}
			break;
		case 2:
			if (entry.getStateLiked() == 1) {
				numberOfLikes--;
			} else {
			if (entry.isLiked() == true) {
				numberOfLikes--;
			}
			}
			break;

		default:
			break;
		}
		// Zero shows the bare like label, one shows "1 " before that label, and any other count
		// uses the plural likes string.
		if (numberOfLikes == 0) {
			holder.btnLike.setText(mContext.getResources().getString(
					R.string.btn_like));
		} else if (numberOfLikes == 1) {
			holder.btnLike.setText("1 "
					+ mContext.getResources().getString(R.string.btn_like));
		} else {
			holder.btnLike.setText(numberOfLikes
					+ " "
					+ mContext.getResources().getString(R.string.txt_likes));
		}
		
		// for liking and disliking post 
		switch (entry.getStateLiked()) {
		// stateLiked 0 draws the plain button and makes a tap like the post; 1 draws the filled
		// button and makes a tap unlike it. Any other value keeps the style and listener the
		// recycled row already had.
		case 0:
			holder.btnLike.setBackgroundResource(R.drawable.btn_feed);
			holder.btnLike.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_like, 0, 0, 0);
			holder.btnLike.setTextColor(mContext.getResources().getColor(
					R.color.txt_post_gray_dark));
			holder.btnLike.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					LikeRequestModel mRequestModel = new LikeRequestModel();
					mRequestModel.setLikestatus(true);
					// Disabling the button blocks a second request until the row is bound again,
					// which re-enables it at the top of getView.
					holder.btnLike.setEnabled(false);
					mRequestModel.setPostid(entry.getPostid());
					mRequestModel.setPostownerid(entry.getUserid());
					likePost(mRequestModel, position);

				}
			});
			break;
		case 1:
			holder.btnLike.setBackgroundResource(R.drawable.btn_like);
			holder.btnLike.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_like_white, 0, 0, 0);
			holder.btnLike.setTextColor(mContext.getResources().getColor(
					R.color.color_white));
			holder.btnLike.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					LikeRequestModel mRequestModel = new LikeRequestModel();
					// Unliking posts to the same endpoint as liking and differs only by likestatus
					// false in the body.
					mRequestModel.setLikestatus(false);
					holder.btnLike.setEnabled(false);
					mRequestModel.setPostid(entry.getPostid());
					mRequestModel.setPostownerid(entry.getUserid());
					dislikePost(mRequestModel, position);

				}
			});
			break;

		default:
			break;
		}

		// The comment count is a string, so "0" and "1" are matched as text; anything else, a
		// non-number included, takes the plural label.
		if (entry.getNumber_of_comments().equalsIgnoreCase("0")) {
			holder.btnComment.setText("Comment");
		} else if (entry.getNumber_of_comments().equalsIgnoreCase("1")) {
			holder.btnComment.setText(entry.getNumber_of_comments() + " Comment");
		} else {
			holder.btnComment.setText(entry.getNumber_of_comments() + " Comments");
		}
		
		holder.btnComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, CommentsActivity.class);
				Bundle b = new Bundle();
				b.putString("postid", entry.getPostid());
				b.putString("postownerid", entry.getUserid());
				intent.putExtras(b);
				mContext.startActivity(intent);
			}
		});

		// A date without a dot shows "Invalid" and is never passed to Utils.dateOfPost.
		if (!entry.getDatecreated().contains(".")) {
			holder.postTime.setText("Invalid");
		} else {
			holder.postTime.setText(Utils.dateOfPost(entry.getDatecreated()));
		}
		holder.userName.setText(entry.getUsername());

		// A missing location, a null name or an empty name all show "No Location".
		if (entry.getLocation() == null) {
			holder.postLocation.setText("No Location");
		} else if (entry.getLocation().getName() == null
				|| entry.getLocation().getName().equalsIgnoreCase("")) {
			holder.postLocation.setText("No Location");
		} else {
			holder.postLocation.setText(entry.getLocation().getName());
		}

		if (entry.getUseravatar() == null) {
			holder.userAvatar
					.setImageResource(R.drawable.ic_contact_picture_holo_light);
		} else {
			if (entry.getUseravatar().equalsIgnoreCase("")) {
				holder.userAvatar
						.setImageResource(R.drawable.ic_contact_picture_holo_light);
			} else {

				// Only spaces are escaped, as %20, before Glide loads the URL; other characters
				// pass unchanged.
				Glide.load(entry.getUseravatar().replaceAll(" ", "%20"))
						.fitCenter()
						.placeholder(R.drawable.ic_contact_picture_holo_light)
						.animate(R.anim.fade_in_images)
						.into(holder.userAvatar);
			}
		}

		// An empty caption hides the caption view so it takes no space in the row.
		if (!entry.getCaption().equalsIgnoreCase("")) {
			holder.postName.setVisibility(View.VISIBLE);
			holder.postName.setText(entry.getCaption());
		} else {
			holder.postName.setVisibility(View.GONE);
		}
		
		// The stored screen width is parsed as an integer and the image height becomes that width
		// plus 20 percent in integer math, e.g. 1080 gives 1080 + 216 = 1296.
		String screenwidth = Utils.getStringFromPrefs(mContext,
				"shareme_prefs");
		holder.postImage.getLayoutParams().height = Integer.parseInt(screenwidth) + Integer.parseInt(screenwidth) * 20/100;
		// A null media type leaves the body views as the recycled row had them. "text" shows only
		// the text, "image" only the picture, and any other type is treated as video, with a play
		// button over its thumbnail.
		if (entry.getMediatype() != null) {
			if (entry.getMediatype().equalsIgnoreCase("text")) {
				holder.postImage.setVisibility(View.GONE);
				holder.btnPlay.setVisibility(View.GONE);
				holder.postText.setVisibility(View.VISIBLE);
				holder.postText.setText(entry.getText());
			} else if (entry.getMediatype().equalsIgnoreCase("image")) {
				holder.postImage.setVisibility(View.VISIBLE);
				holder.btnPlay.setVisibility(View.GONE);
				holder.postText.setVisibility(View.GONE);
				Glide.load(entry.getUri().replaceAll(" ", "%20"))
						.fitCenter()
						.placeholder(R.drawable.ic_photo_example)
						.animate(R.anim.fade_in_images)
						.into(holder.postImage);
			} else {
				holder.postImage.setVisibility(View.VISIBLE);
				holder.btnPlay.setVisibility(View.VISIBLE);
				holder.postText.setVisibility(View.GONE);
				holder.btnPlay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent i = new Intent(mContext, FullScreenVideo.class);
						// The URI goes through Uri.parse and is turned back into a string by the
						// concatenation.
						i.putExtra("video", ""
								+ Uri.parse(entry.getUri()));

						mContext.startActivity(i);
					}
				});
				// Without a thumbnail URI the stock video picture is shown.
				if (entry.getThumbnailuri() != null) {
						Glide.load(entry.getThumbnailuri().replaceAll(" ", "%20"))
								.fitCenter()
								.placeholder(R.drawable.ic_video_example)
								.animate(R.anim.fade_in_images)
								.into(holder.postImage);
				} else {
					holder.postImage
							.setImageResource(R.drawable.ic_video_example);
				}

			}
		}
		
		// The more button is hidden on every row.
		holder.btnMore.setVisibility(View.GONE);

		holder.btnShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Sharing opens EditPostActivity in "Share" mode with an empty location, caption,
				// hashtags and tagged friends, plus the original post's media type, ids, text and
				// media URLs. The cast below requires the context to be a MainActivity, which
				// receives the result under request code 600.
				Intent i = new Intent(mContext, EditPostActivity.class);
				i.putExtra("fragment", "Share");
				i.putExtra("location", "No Location");
				i.putExtra("longitude", "");
				i.putExtra("latitude", "");
				i.putExtra("caption", "");
				i.putExtra("hashtags", new String[] {});
				i.putExtra("taggedfriends", new String[] {});
				i.putExtra("mediatype", entry.getMediatype());
				i.putExtra("postid", entry.getPostid());
				i.putExtra("userid", entry.getUserid());
				i.putExtra("text", entry.getText());
				i.putExtra("thumbvideo", entry.getThumbnailuri());
				i.putExtra("urlimagevideo", entry.getUri());
				((MainActivity) mContext).startActivityForResult(i, 600);
			}
		});
		
		// Tapping either the avatar or the user name opens UserProfile for the post's author.
		holder.userAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { 
				Intent intent = new Intent(mContext, UserProfile.class);
				intent.putExtra("userWhoAsk", entry.getUserid());
				mContext.startActivity(intent);
			}
		});
		
		holder.userName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { 
				Intent intent = new Intent(mContext, UserProfile.class);
				intent.putExtra("userWhoAsk", entry.getUserid());
				mContext.startActivity(intent);
			}
		});

		return mView;
	}
	
	/**
	 * Returns a bitmap's size in bytes. Before API 12 getByteCount is unavailable, so the size is
	 * row bytes times height, e.g. 400 rows of 1600 bytes give 640000.
	 */
	protected int sizeOf(Bitmap data) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return data.getRowBytes() * data.getHeight();
        } else {
            return data.getByteCount();
        }
    }

	/**
	 * Looks up each child view once and keeps them in a ViewHolder on the row's tag, which getView
	 * reads back on later binds.
	 */
	public void setViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.userName = (TextView) convertView
				.findViewById(R.id.txt_user_name);
		viewHolder.userAvatar = (CircleImageView) convertView
				.findViewById(R.id.avatar_post);
		viewHolder.postLocation = (TextView) convertView
				.findViewById(R.id.txt_location_name);
		viewHolder.postTime = (TextView) convertView
				.findViewById(R.id.txt_time);
		viewHolder.postName = (TextView) convertView
				.findViewById(R.id.txt_post_name);
		viewHolder.postText = (TextView) convertView
				.findViewById(R.id.txt_post_text);
		viewHolder.postImage = (ImageView) convertView
				.findViewById(R.id.image_post);
		viewHolder.btnLike = (Button) convertView
				.findViewById(R.id.btn_like_post);
		viewHolder.btnShare = (Button) convertView
				.findViewById(R.id.btn_share_post);
		viewHolder.btnComment = (Button) convertView
				.findViewById(R.id.btn_comment_post);
		viewHolder.btnMore = (Button) convertView
				.findViewById(R.id.btn_more_post);
		viewHolder.btnPlay = (ImageButton) convertView
				.findViewById(R.id.btn_play_video);
		viewHolder.progress = (ProgressBar)  convertView.findViewById(R.id.item_feed_progress_bar);
		viewHolder.needInflate = false;
		convertView.setTag(viewHolder);
	}

	/**
	 * Serializes the request model to JSON and posts it with the headers from getHeaders; position
	 * is kept so the callback can update that entry.
	 */
	private void likePost(LikeRequestModel likePost, final int position) {
		StringRequestWithBody featuredRequest = new StringRequestWithBody(
				Request.Method.POST, Utils.API_URL + "/SharedContent/like",
				new Gson().toJson(likePost, LikeRequestModel.class),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String jsonResponse) {

						// A body that is the literal text "null" is ignored and changes nothing.
						if (!jsonResponse.equalsIgnoreCase("null")) {
							System.out.println("ResponseLike:" + jsonResponse);

							Gson gson = new Gson();
							UserRegisterResponseModel responseWrapper = null;
							try {
								responseWrapper = gson.fromJson(jsonResponse,
										UserRegisterResponseModel.class);
							} catch (Exception e) {

								e.printStackTrace();
								return;
							}
							if (responseWrapper != null && responseWrapper.getStat().equals("ok")) {
								// position is the index captured when the row was bound, so the
								// change lands on whichever entry holds that index when the
								// response arrives. Only stat "ok" changes state. A "null" or empty
								// body, a parse failure or an error response leaves the like state as it was.
								mList.get(position).setStateLiked(1);
								mList.get(position).setState(1);
								notifyDataSetChanged();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Rebinding the rows enables the like button again.
						notifyDataSetChanged();
						// The cast requires the context to be an Activity so the alert can be
						// shown on it.
						Crouton.makeText(((Activity) mContext), R.string.error_connection, Style.ALERT).show();
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("appkey", "YOUR_APP_KEY");
				params.put("userid",
						Utils.getStringFromPrefs(mContext, "app_user_id"));
				params.put("securitytoken",
						Utils.getStringFromPrefs(mContext, "app_token"));
				return params;
			}
		};
		mRequestQueue.add(featuredRequest);
	}

	/**
	 * Mirrors likePost. On "ok" it sets stateLiked 0 and state 2, which getView reads as a local
	 * unlike, subtracting one from the count when the server had it liked.
	 */
	private void dislikePost(LikeRequestModel likePost, final int position) {
		StringRequestWithBody featuredRequest = new StringRequestWithBody(
				Request.Method.POST, Utils.API_URL + "/SharedContent/like",
				new Gson().toJson(likePost, LikeRequestModel.class),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String jsonResponse) {

						if (!jsonResponse.equalsIgnoreCase("null")) {
							System.out.println("ResponseLike:" + jsonResponse);

							Gson gson = new Gson();
							UserRegisterResponseModel responseWrapper = null;
							try {
								responseWrapper = gson.fromJson(jsonResponse,
										UserRegisterResponseModel.class);
							} catch (Exception e) {

								e.printStackTrace();
								return;
							}
							if (responseWrapper != null && responseWrapper.getStat().equals("ok")) {
	    			           	mList.get(position).setStateLiked(0);
		    					mList.get(position).setState(2);
		    				    notifyDataSetChanged();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Rebinding the rows enables the like button again.
						notifyDataSetChanged();
						Crouton.makeText(((Activity) mContext), R.string.error_connection, Style.ALERT).show();
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("appkey", "YOUR_APP_KEY");
				params.put("userid",
						Utils.getStringFromPrefs(mContext, "app_user_id"));
				params.put("securitytoken",
						Utils.getStringFromPrefs(mContext, "app_token"));
				return params;
			}
		};
		mRequestQueue.add(featuredRequest);
	}
	

	/**
	 * Holds a row's child views so getView does not search the view tree on each bind; needInflate
	 * forces a fresh inflate of the row when set.
	 */
	private static class ViewHolder {
		
		TextView userName;
		CircleImageView userAvatar;
		TextView postLocation;
		TextView postTime;
		TextView postName;
		TextView postText;
		ImageView postImage;
		Button btnLike;
		Button btnShare;
		Button btnComment;
		Button btnMore;
		ImageButton btnPlay;
		ProgressBar progress;
		boolean needInflate;

	}
}
