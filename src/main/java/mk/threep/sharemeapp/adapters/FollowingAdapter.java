/*
 * Supplies list rows for followed users, each with a name, a profile picture and an unfollow
 * button. Pressing the button shows the hosting activity's progress indicator and posts an
 * unfollow request through a Volley queue. An "ok" reply collapses the row in a short animation.
 * When the animation ends, the user is removed from the list and the adapter is refreshed. The
 * collapsed view is flagged so that getView inflates a new row instead of reusing it. The context
 * must be a Followers_isActivity, because the click and reply callbacks cast it to that type.
 */
package mk.threep.sharemeapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import mk.threep.sharemeapp.activities.Followers_isActivity;
import mk.threep.sharemeapp.models.UserBasicModel;
import mk.threep.sharemeapp.models.UserRegisterResponseModel;
import mk.threep.sharemeapp.util.CircleImageView;
import mk.threep.sharemeapp.util.StringRequestNoBody;
import mk.threep.sharemeapp.util.Utils;

public class FollowingAdapter extends BaseAdapter {
	private Context mContext;
	private List<UserBasicModel> mList;
	/**
	 * Fetched again on every getView call. A button can only be clicked after getView has run, so
	 * this field is always set before a request is sent.
	 */
	private RequestQueue mRequestQueue;
	/**
	 * Set only by the three-argument constructor; true hides the unfollow button on every row.
	 */
	private boolean shouldHideActionBtn = false;

	public FollowingAdapter(Context context, List<UserBasicModel> list) {
		mContext = context;
		mList = list;
	}
	
	public FollowingAdapter(Context context, List<UserBasicModel> list, boolean hideaction) {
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

		mRequestQueue = Utils.getRequestQueue(mContext);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = convertView;
		// A view that collapsed after an unfollow has a shrunken height and GONE visibility. It
		// carries needInflate, so it is replaced by a fresh inflation rather than rebound.
		if (mView == null) {
			mView = inflater.inflate(R.layout.item_contacts_list, parent, false);
			setViewHolder(mView);
		} else {
			ViewHolder vh = (ViewHolder) mView.getTag();
			if (vh.needInflate) {
		        mView = inflater.inflate(R.layout.item_contacts_list,
		        parent, false);
		        setViewHolder(mView);
			}
		}
		final UserBasicModel entry = getItem(position);

		ViewHolder holder = (ViewHolder) mView.getTag();
		
		if (shouldHideActionBtn) {
			holder.actionBtn.setVisibility(View.GONE);
		} else {
			holder.actionBtn.setVisibility(View.VISIBLE);
		}
		
		// Text and background are set on every bind, so a recycled row always shows the unfollow
		// style.
		holder.actionBtn.setText(mContext.getString(R.string.btn_unfollow));
		holder.actionBtn.setBackgroundResource(R.drawable.btn_unfollow);
		
		// Captured so that the click collapses the row that was actually pressed.
		final View itemView = mView;
		holder.actionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Followers_isActivity)mContext).setProgressBarIndeterminateVisibility(true);
				// The position captured at bind time is the index removed from mList when the "ok"
				// reply arrives.
				unFollowFriendRequest(entry.getUserid(), position, itemView);
			}
		});
		
		holder.name.setText(entry.getFullname());
		
		// A null or empty URL shows the bundled drawable. Otherwise spaces become %20 before
		// loading.
		if (entry.getProfileimageurl() == null) {
			Glide.load(R.drawable.ic_contact_picture_holo_light).into(holder.listimage);
		} else if (entry.getProfileimageurl().equalsIgnoreCase("")) {
			Glide.load(R.drawable.ic_contact_picture_holo_light).into(holder.listimage);
		} else {
			Glide.load(entry.getProfileimageurl().replaceAll(" ", "%20")).fitCenter().placeholder(R.drawable.ic_contact).animate(R.anim.fade_in_images).into(holder.listimage);
		}
		
		return mView;
	}

	/**
	 * The entry is removed and the adapter notified only after the collapse animation ends, so the
	 * list is not redrawn mid-animation. The view is flagged so it will not be reused with its
	 * collapsed height.
	 */
	private void deleteCell(final View v, final int index) {
	    Animation.AnimationListener al = new Animation.AnimationListener() {
	        @Override public void onAnimationEnd(Animation animation) {
	            mList.remove(index);
	            ViewHolder vh = (ViewHolder) v.getTag();
	            vh.needInflate = true;
	            notifyDataSetChanged();
	        }
	        @Override public void onAnimationRepeat(Animation animation) {}
	        @Override public void onAnimationStart(Animation animation) {}
	    };

	    collapse(v, al);
	}

	private void collapse(final View v, Animation.AnimationListener al) {
	    // Measured once before animating. For example, 120 px at interpolatedTime 0.25 is set to
	    // 120 - 30 = 90 px.
	    final int initialHeight = v.getMeasuredHeight();

	    Animation anim = new Animation() {
	        @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
	            // On the final frame the view is hidden instead of being given height 0.
	            if (interpolatedTime == 1) {
	                v.setVisibility(View.GONE);
	            } else {
	                v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
	                v.requestLayout();
	            }
	        }

	        // Tells the framework that this animation resizes the view.
	        @Override public boolean willChangeBounds() {
	            return true;
	        }
	    };

	    if (al != null) {
	        anim.setAnimationListener(al);
	    }
	    // Collapse lasts 220 ms.
	    anim.setDuration(220);
	    v.startAnimation(anim);
	}

	
	private void unFollowFriendRequest(final String urlId, final int position, final View view) {
		// The followed user's id is the last path segment of the unfollow endpoint.
		String url = Utils.API_URL + "/Profile/unfollow/" + urlId;

		StringRequestNoBody featuredRequest = new StringRequestNoBody(Request.Method.POST,
				url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						
						((Followers_isActivity)mContext).setProgressBarIndeterminateVisibility(false);
						// A literal "null" body is not parsed.
						UserRegisterResponseModel responseWrapper = null;
						if (!response.equalsIgnoreCase("null")) {
							Gson gson = new Gson();

							// If the body cannot be parsed, the stack trace is printed.
							try {
								responseWrapper = gson.fromJson(response,
										UserRegisterResponseModel.class);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// "ok" removes the row. Any other stat shows the server's field error, and
						// a "null", empty or unparsable body the error shown on a failed request.
						if (responseWrapper == null) {
							Crouton.makeText(((Followers_isActivity)mContext), mContext.getString(R.string.error_get_user_settings),Style.ALERT).show();
						} else if (responseWrapper.getStat().equals("ok")) {
							deleteCell(view, position);
						} else {
							Crouton.makeText(((Followers_isActivity)mContext), responseWrapper.getField().getErr(), Style.ALERT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						((Followers_isActivity)mContext).setProgressBarIndeterminateVisibility(false);
						Crouton.makeText(((Followers_isActivity)mContext), mContext.getString(R.string.error_get_user_settings),Style.ALERT).show();
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Sent with the request: the app key, plus the user id and token read from
				// preferences under "app_user_id" and "app_token".
				Map<String, String> params = new HashMap<String, String>();
				params.put("appkey", "YOUR_APP_KEY");
				params.put("userid", Utils.getStringFromPrefs(mContext, "app_user_id"));
				params.put("securitytoken", Utils.getStringFromPrefs(mContext, "app_token"));
				return params;
			}
		};

		// Volley runs the request off the main thread and delivers both listeners on the main
		// thread, where the view changes are made.
		mRequestQueue.add(featuredRequest);
	}

	/**
	 * Caches the row's child views and clears needInflate, so a freshly inflated view can be
	 * recycled normally.
	 */
	public void setViewHolder(View view) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.name = ((TextView) view.findViewById(R.id.txt_row_contacts));
		viewHolder.listimage = ((CircleImageView) view.findViewById(R.id.image_row_contacts));
		viewHolder.actionBtn = ((Button) view.findViewById(R.id.btn_contact_invite));
		viewHolder.needInflate = false;
		view.setTag(viewHolder);
	}


	private class ViewHolder {
		TextView name;
		ImageView listimage;
		/**
		 * Set by deleteCell once the row has collapsed; getView then inflates a new view in place
		 * of this one.
		 */
		boolean needInflate;
		Button actionBtn;
	}

}
