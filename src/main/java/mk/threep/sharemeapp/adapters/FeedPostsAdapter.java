/*
 * Backs a feed list view: each row binds one post from the shared list to a recycled ViewHolder,
 * shows a like count adjusted for local like changes, and wires buttons for liking, comments,
 * video playback, editing, sharing and deleting. Like, dislike and delete send Volley requests
 * whose success handlers change the same list and then call notifyDataSetChanged, so the next
 * getView pass redraws the rows. Deletion runs a collapse animation first, then removes the item
 * and marks the collapsed row view so getView inflates a fresh one instead of reusing it. Activity
 * launches and alerts cast the context to Activity.
 */
package mk.threep.sharemeapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Transformation;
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
import mk.threep.sharemeapp.models.GetUserBasicInfoModel;
import mk.threep.sharemeapp.models.LikeRequestModel;
import mk.threep.sharemeapp.models.PostModel;
import mk.threep.sharemeapp.models.UserRegisterResponseModel;
import mk.threep.sharemeapp.util.CircleImageView;
import mk.threep.sharemeapp.util.StringRequestNoBody;
import mk.threep.sharemeapp.util.StringRequestWithBody;
import mk.threep.sharemeapp.util.Utils;

/**
 * List adapter for feed posts. Every row shows the author name and avatar from the one mUserInfo
 * passed in, not from each post. Like, dislike and delete requests go out on the app's Volley
 * queue.
 */
public class FeedPostsAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Shared with the request callbacks, which update or remove entries by the position captured
	 * when the row was bound.
	 */
	private List<PostModel> mList;
	private RequestQueue mRequestQueue;
	/**
	 * One author for every row, so the adapter suits a single user's posts.
	 */
	private GetUserBasicInfoModel mUserInfo;
	private LayoutInflater inflater;
	/**
	 * Scratch value rewritten on each getView call; it holds nothing between rows.
	 */
	private int numberOfLikes;
	/**
	 * Decides whether the more-options button is hidden on each bind.
	 */
	private boolean isOwnProfile;

	public FeedPostsAdapter(Context context, List<PostModel> list, GetUserBasicInfoModel userInfo, boolean isOwnProfile) {

		this.isOwnProfile=isOwnProfile;
		mContext = context;
		mList = list;
		mUserInfo = userInfo;

		mRequestQueue = Utils.getRequestQueue(mContext);
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public PostModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View mView;

		// A recycled view whose holder has needInflate set is a row that was collapsed by the
		// delete animation; its height and visibility were changed, so a new view is inflated
		// rather than reused.
		if (convertView == null) {

			mView = inflater.inflate(R.layout.item_feed_post, parent, false);
			setViewHolder(mView);
		} else {

			if (((ViewHolder) convertView.getTag()).needInflate) {
				mView = inflater.inflate(R.layout.item_feed_post, parent, false);
				setViewHolder(mView);
			} else {
				mView = convertView;
			}

		}
		// get view for selected data
		final PostModel entry = getItem(position);
		final ViewHolder holder = (ViewHolder) mView.getTag();

		holder.progress.setVisibility(View.GONE);
		// Re-enables the like button on every bind. A click disables it, and it only comes back
		// when the row is bound again, after a response or an error triggers notifyDataSetChanged
		// or on a later redraw.
		holder.btnLike.setEnabled(true);

		// adjust the server's like count by the like state changed locally
		numberOfLikes = Integer.parseInt(entry.getNumber_of_likes());
		switch (entry.getState()) {
			case 1:
				if (entry.getStateLiked() == 1) {
					if (!entry.isLiked()) {
						numberOfLikes++;
					}
				}
				break;
			case 2:
				if (entry.getStateLiked() == 1) {
					numberOfLikes--;
				} else {
					if (entry.isLiked()) {
						numberOfLikes--;
					}
				}
				break;
		}

		// Zero shows only the label, one shows "1" plus the singular label, anything else
		// (including negatives) shows the number with the plural label.
		if(numberOfLikes==0){

			holder.btnLike.setText(mContext.getResources().getString(
					R.string.btn_like));
		} else if(numberOfLikes==1){

			holder.btnLike.setText("1 " + mContext.getResources().getString(
					R.string.btn_like));
		} else {

			holder.btnLike.setText(numberOfLikes + " " + mContext.getResources().getString(
					R.string.txt_likes));
		}

		// stateLiked picks the button look and what a click sends: 0 shows the plain button and
		// sends a like, 1 shows the highlighted button and sends an unlike. Any other value keeps
		// the look and listener the recycled row had.
		switch (entry.getStateLiked()) {

			case 0:

				holder.btnLike.setBackgroundResource(R.drawable.btn_feed);
				holder.btnLike.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_like, 0, 0, 0);
				holder.btnLike.setTextColor(mContext.getResources().getColor(
						R.color.txt_post_gray_dark));
				holder.btnLike.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						LikeRequestModel mRequestModel = new LikeRequestModel();
						mRequestModel.setLikestatus(true);
						// Disabling blocks double sends until a response or error rebinds the row.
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
				holder.btnLike.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						LikeRequestModel mRequestModel = new LikeRequestModel();
						mRequestModel.setLikestatus(false);
						holder.btnLike.setEnabled(false);
						mRequestModel.setPostid(entry.getPostid());
						mRequestModel.setPostownerid(entry.getUserid());
						dislikePost(mRequestModel, position);
					}
				});
				break;
		}

		// Compares the count as a string, so "0" and "1" are matched exactly; any other text gets
		// the plural label.
		if (entry.getNumber_of_comments().equalsIgnoreCase("0")) {

			holder.btnComment.setText("Comment");
		} else if (entry.getNumber_of_comments().equalsIgnoreCase("1")) {

			holder.btnComment.setText(entry.getNumber_of_comments() + " "
					+ "Comment");
		} else {

			holder.btnComment.setText(entry.getNumber_of_comments() + " "
					+ "Comments");
		}

		holder.btnComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(mContext, CommentsActivity.class);
				Bundle b= new Bundle();
				b.putString("postid",entry.getPostid());
				b.putString("postownerid",entry.getUserid());
				i.putExtras(b);
				mContext.startActivity(i);
			}
		});

		// A date string without a dot shows "Invalid" instead of being passed to Utils.dateOfPost.
		if (!entry.getDatecreated().contains(".")) {

			holder.postTime.setText("Invalid");
		} else {

			holder.postTime.setText(Utils.dateOfPost(entry.getDatecreated()));
		}

		holder.userName.setText(mUserInfo.getFullname());

		if (entry.getLocation() == null) {

			holder.postLocation.setText("No Location");
		} else {

			if (entry.getLocation().getName() == null
					|| entry.getLocation().getName().equalsIgnoreCase("")) {

				holder.postLocation.setText("No Location");
			} else {

				holder.postLocation.setText(entry.getLocation().getName());
			}
		}

		if (mUserInfo.getProfilepictureurl() != null) {

			// Spaces in the URL are replaced with %20 before Glide loads it; the same is done for
			// post images and video thumbnails below.
			Glide.load(mUserInfo.getProfilepictureurl().replaceAll(" ", "%20")).
					fitCenter().placeholder(R.drawable.ic_contact)
					.animate(R.anim.fade_in_images).into(holder.userAvatar);
		}

		// Throws NullPointerException if the caption is null; an empty caption hides the caption
		// view.
		if (entry.getCaption().equalsIgnoreCase("")) {

			holder.postName.setVisibility(View.GONE);
		} else {

			holder.postName.setVisibility(View.VISIBLE);
			holder.postName.setText(entry.getCaption());
		}

		// Reads the value stored under this key and parses it as an integer, so it must hold a
		// number.
		String screenwidth = Utils.getStringFromPrefs(mContext,
				"shareme_prefs");

		// Image height is the stored width plus 20 percent, with integer division: 1080 gives 1080
		// + 216 = 1296.
		int sizeOfPicture = Integer.parseInt(screenwidth)
				+ ((Integer.parseInt(screenwidth) * 20) / 100);

		holder.postImage.getLayoutParams().height = sizeOfPicture;

		// Media type "text" shows only the text view, "image" shows the picture, and any other
		// non-null value is treated as video with a play button and thumbnail.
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
				Glide.load(entry.getUri().replaceAll(" ", "%20")).
						fitCenter().placeholder(R.drawable.ic_photo_example)
						.animate(R.anim.fade_in_images).into(holder.postImage);
			} else {

				holder.postImage.setVisibility(View.VISIBLE);
				holder.btnPlay.setVisibility(View.VISIBLE);
                holder.postText.setVisibility(View.GONE);
				holder.btnPlay.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent i = new Intent(mContext, FullScreenVideo.class);
						// The parsed Uri is turned back into a string by concatenating it with an
						// empty string.
						i.putExtra("video", Uri.parse(entry.getUri())+"");
						mContext.startActivity(i);
					}
				});

				if (entry.getThumbnailuri() != null) {

					Glide.load(entry.getThumbnailuri().
							replaceAll(" ", "%20")).
							fitCenter().placeholder(R.drawable.ic_video_example)
							.animate(R.anim.fade_in_images).into(holder.postImage);
				} else {

					// Without a thumbnail URL the static video placeholder is shown instead.
					holder.postImage.setImageResource(R.drawable.ic_video_example);
				}
			}
		}

        // The more-options button shows only on the user's own profile.
        if(!isOwnProfile) {
            holder.btnMore.setVisibility(View.GONE);
        }
		// Captured so the delete menu item can collapse this exact row view.
		final View view = mView;
		holder.btnMore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				PopupMenu mPopup = new PopupMenu(mContext, holder.btnMore);
				MenuInflater inflater = mPopup.getMenuInflater();
				// The popup is built on each click, so no menu state survives between clicks.
				inflater.inflate(R.menu.menu_more_options, mPopup.getMenu());
				mPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {

						switch (item.getItemId()) {

							case R.id.menu_edit_post:
							{
								Intent i = new Intent(mContext, EditPostActivity.class);
								i.putExtra("fragment", "Edit");
								i.putExtra("mediatype", entry.getMediatype());
								i.putExtra("caption", entry.getCaption());
								i.putExtra("postid", entry.getPostid());
								i.putExtra("userid", entry.getUserid());
								// The location is taken from the displayed text, so "No Location"
								// is sent when the post has none.
								i.putExtra("location",holder.postLocation.getText().toString());
								i.putExtra("taggedfriends",entry.getTaggedusers());
								i.putExtra("text",entry.getText());
								i.putExtra("thumbvideo",entry.getThumbnailuri());
								i.putExtra("urlimagevideo",entry.getUri());
								i.putExtra("hashtags",entry.getHashtags());
								// Missing location sends empty strings for the coordinates.
								i.putExtra("longitude",entry.getLocation() == null ? "" : entry.getLocation().getLongitude());
								i.putExtra("latitude",entry.getLocation() == null ? "" : entry.getLocation().getLatitude());
								((Activity) mContext).startActivityForResult(i,600);
								break;
							}

							case R.id.menu_delete_post:
								deletePost(entry.getPostid(),position,view);
								break;
						}
						// Returning false reports the click as not consumed.
						return false;
					}
				});
				mPopup.show();
			}
		});

		holder.btnShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Opens the same editor in "Share" mode with a blank location, caption, hashtags
				// and tags, carrying over only the media and post identity.
				Intent i = new Intent(mContext, EditPostActivity.class);
				i.putExtra("fragment", "Share");
				i.putExtra("location", "No Location");
				i.putExtra("longitude", "");
				i.putExtra("latitude", "");
				i.putExtra("caption", "");
				i.putExtra("hashtags", new String[0]);
				i.putExtra("taggedfriends", new String[0]);
				i.putExtra("mediatype", entry.getMediatype());
				i.putExtra("postid", entry.getPostid());
				i.putExtra("userid", entry.getUserid());
				i.putExtra("text", entry.getText());
				i.putExtra("thumbvideo", entry.getThumbnailuri());
				i.putExtra("urlimagevideo",entry.getUri());
				((Activity) mContext).startActivityForResult(i,600);
			}
		});

		return mView;
	}

	/**
	 * Looks up every child view once per inflated row and stores them in a holder on the view's
	 * tag, with needInflate cleared so the view can be reused.
	 */
	public void setViewHolder(View convertView){

		ViewHolder viewHolder=new ViewHolder();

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
		viewHolder.btnPlay=(ImageButton) convertView.findViewById(R.id.btn_play_video);
		viewHolder.progress=(ProgressBar) convertView.findViewById(R.id.item_feed_progress_bar);
		viewHolder.needInflate=false;
		convertView.setTag(viewHolder);
	}

	/**
	 * After the collapse finishes, the item at index is removed and the view is marked
	 * needInflate; the index is the one captured at bind time.
	 */
	private void deleteCell(final View v, final int index) {
		AnimationListener al = new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				mList.remove(index);
				((ViewHolder) v.getTag()).needInflate=true;
				notifyDataSetChanged();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		};

		collapse(v, al);
	}

	private void collapse(final View v, AnimationListener al) {
		// Measured height before shrinking; the animation scales it down from here.
		final int initialHeight = v.getMeasuredHeight();

		Animation anim = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// At the final frame the view is hidden; before that the height shrinks linearly,
				// e.g. 400 px at time 0.5 becomes 400 - 200 = 200.
				if (interpolatedTime == 1) {
					v.setVisibility(View.GONE);
				} else {
					v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				// Reports that layout bounds change, since the height is set each frame.
				return true;
			}
		};

		if (al != null) {
			anim.setAnimationListener(al);
		}
		// Runs for 220 ms.
		anim.setDuration(220);
		v.startAnimation(anim);
	}

	/**
	 * Deletes on the server and animates the row away only on a parsed "ok" status. A body of
	 * "null" or unparsable JSON changes nothing. A network error shows an alert, which requires
	 * the context to be an Activity.
	 */
	private void deletePost(String postId, final int position, final View view){

		StringRequestNoBody featuredRequest = new StringRequestNoBody(
				Request.Method.DELETE, Utils.API_URL + "/SharedContent/delete-post/" + postId,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						// A literal "null" body is ignored; any other body must parse into the
						// response model with stat "ok" before the row is removed.
						if (!response.equalsIgnoreCase("null")) {
							Gson gson = new Gson();
							UserRegisterResponseModel responseWrapper;
							try {
								responseWrapper = gson.fromJson(response,
										UserRegisterResponseModel.class);
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
							// If stat is null, equals throws in this callback.
							if (responseWrapper != null && responseWrapper.getStat().equals("ok")) {

								deleteCell(view,position);
							}
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				Crouton.makeText(((Activity) mContext), "Failed to delete the post!", Style.ALERT).show();
			}
		}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				Map<String, String> params = new HashMap<String, String>();

				// Headers are built when Volley calls getHeaders, so user id and token come from
				// preferences at send time.
				params.put("appkey", "YOUR_APP_KEY");
				params.put(
						"userid",
						Utils.getStringFromPrefs(mContext,
								"app_user_id"));
				params.put(
						"securitytoken",
						Utils.getStringFromPrefs(mContext,
								"app_token"));
				return params;
			}
		};
		mRequestQueue.add(featuredRequest);
	}

    /**
     * Sends a like for the post; success sets stateLiked 1 and state 1 on the entry and rebinds,
     * so the count shown gains one if the server listed it as not liked.
     */
    private void likePost(LikeRequestModel likePost, final int position) {

        Gson gsonInput = new Gson();
        StringRequestWithBody featuredRequest = new StringRequestWithBody(
                Request.Method.POST, Utils.API_URL + "/SharedContent/like",
                gsonInput.toJson(likePost, LikeRequestModel.class),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // A literal "null" body or unparsable JSON leaves the entry unchanged and
                        // the button stays disabled until the next rebind.
                        if (!response.equalsIgnoreCase("null")) {
                            System.out.println("ResponseLike:" + response);
                            Gson gson = new Gson();
                            UserRegisterResponseModel responseWrapper;
                            try {
                                responseWrapper = gson.fromJson(response,
                                        UserRegisterResponseModel.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            if (responseWrapper != null && responseWrapper.getStat().equals("ok")) {

                                // The position was captured at bind time, so it points at the same
                                // entry only if the list has not shifted since.
                                mList.get(position).setStateLiked(1);
                                mList.get(position).setState(1);
                                notifyDataSetChanged();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

			// An error rebinds the rows, which enables the like button again, and says so.
			@Override
			public void onErrorResponse(VolleyError error) {
				notifyDataSetChanged();
				Crouton.makeText(((Activity) mContext), R.string.error_connection, Style.ALERT).show();
			}
		}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				Map<String, String> params = new HashMap<String, String>();

				params.put("appkey", "YOUR_APP_KEY");
				params.put(
						"userid",
						Utils.getStringFromPrefs(mContext,
								"app_user_id"));
				params.put(
						"securitytoken",
						Utils.getStringFromPrefs(mContext,
								"app_token"));
				return params;
			}

		};
		// Queued on the shared queue from Utils; the callbacks run later and touch mList then.
		mRequestQueue.add(featuredRequest);
	}

	/**
	 * Sends the same request to the same endpoint with likestatus false; success sets stateLiked 0
	 * and state 2.
	 */
	private void dislikePost(LikeRequestModel likePost, final int position) {

		Gson gsonInput = new Gson();
		StringRequestWithBody featuredRequest = new StringRequestWithBody(
				Request.Method.POST, Utils.API_URL + "/SharedContent/like",
				gsonInput.toJson(likePost, LikeRequestModel.class),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						if (!response.equalsIgnoreCase("null")) {
							System.out.println("ResponseLike:" + response);
							Gson gson = new Gson();
							UserRegisterResponseModel responseWrapper;
							try {
								responseWrapper = gson.fromJson(response,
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
				public void onErrorResponse(VolleyError error) {
					// As for likes, an error only rebinds to re-enable the button and shows the
					// connection alert.
					notifyDataSetChanged();
					Crouton.makeText(((Activity) mContext), R.string.error_connection, Style.ALERT).show();
				}
			}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				Map<String, String> params = new HashMap<String, String>();

				params.put("appkey", "YOUR_APP_KEY");
				params.put(
						"userid",
						Utils.getStringFromPrefs(mContext,
								"app_user_id"));
				params.put(
						"securitytoken",
						Utils.getStringFromPrefs(mContext,
								"app_token"));
				return params;
			}

		};
		mRequestQueue.add(featuredRequest);
	}
	
	/**
	 * needInflate is true only for a row view collapsed by deleteCell; setViewHolder clears it on
	 * each new inflate.
	 */
	private static class ViewHolder{

		boolean needInflate;
		Button btnLike;
		Button btnShare;
		Button btnComment;
		Button btnMore;
		ImageButton btnPlay;
		TextView userName;
		TextView postTime;
		TextView postLocation;
		TextView postName;
        TextView postText;
		CircleImageView userAvatar;
		ImageView postImage;
		ProgressBar progress;
	}
}
