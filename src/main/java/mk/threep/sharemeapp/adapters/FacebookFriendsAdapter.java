/*
 * Binds Facebook friend profiles to list rows, each showing a name, an avatar and one action
 * button whose label and click action come from the entry's state. A state-0 entry is invited
 * through a Facebook feed dialog, and other entries are followed or unfollowed by a bodiless POST
 * to the app's API. A successful follow or unfollow response rewrites the entry's state and calls
 * notifyDataSetChanged, so the row redraws with the opposite button. The filter narrows the shown
 * rows by a case-insensitive match on first or last name, always searching the list given to the
 * constructor and swapping only mList. Result messages cast the context to an Activity, so those
 * paths need an Activity as context.
 */
package mk.threep.sharemeapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.google.gson.Gson;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnInviteListener;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.models.FbProfileModel;
import mk.threep.sharemeapp.models.FindFriendsIsFollowingModel;
import mk.threep.sharemeapp.models.UserRegisterResponseModel;
import mk.threep.sharemeapp.util.CircleImageView;
import mk.threep.sharemeapp.util.StringRequestNoBody;
import mk.threep.sharemeapp.util.Utils;

/**
 * Rows come from mList, which filtering replaces, so positions passed to getItem and getView refer
 * to the currently shown list.
 */
public class FacebookFriendsAdapter extends BaseAdapter implements Filterable {

    /*
     * Class members.
     */
    private List<FbProfileModel> mList;
    /**
     * Filtering always reads from this list, so each search starts from every entry rather than
     * from an already narrowed result. Filtered lists hold the same entry objects, so a state
     * change made while filtered is still there when the filter widens.
     */
    private List<FbProfileModel> mListOriginal;
    private List<FindFriendsIsFollowingModel> mFollowersIdList;

    private RequestQueue mRequestQueue;
    /**
     * Used to inflate rows, read strings and preferences, and show messages, for which it is cast
     * to an Activity.
     */
    private Context mContext;
    private SimpleFacebook mSimpleFacebook;
    /**
     * Kept in each row's tag, so a recycled row reuses its views without calling findViewById
     * again.
     */
    private static class ViewHolder {
        TextView name;
        ImageView listimage;
        Button actionBtn;
    }

    /**
     * Adapter constructor
     *
     * @param context
     * @param list
     */
    public FacebookFriendsAdapter(Context context, List<FbProfileModel> list,
                                  List<FindFriendsIsFollowingModel> followersList, SimpleFacebook sFacebook) {
        // Both list fields start as the same reference; publishResults later replaces only mList,
        // leaving this one as the full set.
        this.mContext = context;
        this.mFollowersIdList = followersList;
        this.mList = list;
        this.mListOriginal = list;
        mSimpleFacebook = sFacebook;

    }

    /**
     * Get list size
     */
    @Override
    public int getCount() {
        // Counts the shown, possibly filtered list, not the full one.
        return mList.size();
    }

    /**
     * Get list item
     */
    @Override
    public FbProfileModel getItem(int position) {
        return mList.get(position);
    }

    /**
     * Item ids are not used; always returns 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final FbProfileModel entry;

        if (convertView == null) {
            // The app's queue is fetched when a new row is inflated. Follow and unfollow clicks
            // come from inflated rows, so it is set before any request is added.
            mRequestQueue = Utils.getRequestQueue(mContext);
             LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_contacts_list, null);

            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.txt_row_contacts);
            holder.listimage = (CircleImageView) convertView.findViewById(R.id.image_row_contacts);
            holder.actionBtn = (Button) convertView.findViewById(R.id.btn_contact_invite);
            convertView.setTag(holder);
        }

        entry = getItem(position);
        holder = (ViewHolder) convertView.getTag();


        // Rows are recycled, so each case resets the background, text and click listener left by
        // the previous entry. State 0 offers an invite, 1 means already followed and offers
        // unfollow, and 2 offers follow; the request callbacks move an entry between 1 and 2.
        switch (entry.getState()) {
            case 0:
                holder.actionBtn.setBackgroundResource(R.drawable.btn_invite);
                holder.actionBtn.setText(mContext.getString(R.string.btn_invite));
                holder.actionBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Invites address the Facebook profile id, while the follow and unfollow
                        // requests use the entry's own id.
                        publishFeedDialog(entry.getProfile().getId());
                    }
                });
                break;
            case 1:
                holder.actionBtn.setBackgroundResource(R.drawable.btn_unfollow);
                holder.actionBtn.setText(mContext.getString(R.string.btn_unfollow));
                holder.actionBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        unFollowFriendRequest(entry.getId(), entry);
                    }
                });
                break;
            case 2:
                holder.actionBtn.setBackgroundResource(R.drawable.btn_follow);
                holder.actionBtn.setText(mContext.getString(R.string.btn_follow));
                holder.actionBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        followFriendRequest(entry.getId(), entry);
                    }
                });
                break;
        }

        // For example, first name "Ana" and last name "Lee" display as "Ana Lee".
        holder.name.setText(entry.getProfile().getFirstName() + " " + entry.getProfile().getLastName());
        // Spaces in the picture address are percent-encoded before loading, so "my pic.jpg"
        // becomes "my%20pic.jpg". The contact icon shows until the image arrives, and then it
        // fades in.
        Glide.load(entry.getProfile().getPicture().replaceAll(" ", "%20"))
                .fitCenter().placeholder(R.drawable.ic_contact)
                .animate(R.anim.fade_in_images)
                .into(holder.listimage);

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final Filter.FilterResults filteredResults = new Filter.FilterResults();
                List<FbProfileModel> filteredList = getFilteredResults(constraint);
                filteredResults.values = filteredList;
                return filteredResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Values are null only when mListOriginal is null; then the shown list stays as it
                // was and the data set is marked invalid.
                if (filterResults.values != null) {
                    mList = (List<FbProfileModel>) filterResults.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            private List<FbProfileModel> getFilteredResults(CharSequence constraint) {
                List<FbProfileModel> filteredList = new ArrayList<>();

                if (mListOriginal == null) {
                    filteredList = null;
                } else {
                    for (FbProfileModel mFbProfile : mListOriginal) {
                        // Both sides are lowercased, so the match ignores case and may fall
                        // anywhere in either name: "an" matches first name "Ana" and last name
                        // "Dan".
                        if (mFbProfile.getProfile().getFirstName().toLowerCase().contains(constraint.toString().toLowerCase())
                                || mFbProfile.getProfile().getLastName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filteredList.add(mFbProfile);
                        }
                    }
                }

                return filteredList;
            }
        };
    }

    /**
     * Builds a feed dialog on the active Facebook session, addressed to the given profile id, with
     * fixed name, caption, description, link and picture parameters.
     */
    private void publishFeedDialog(String fbid) {
        Bundle params = new Bundle();
        params.putString("name", "Share.Me");
        params.putString("caption", "Come and join Share.Me!");
        params.putString("description", "Share.Me is more than an app! You can capture and share beautiful moments with more than 1.6 million people, for free! Get on it now!");
        params.putString("link", "http://www.app.example/");
        params.putString("picture", "https://pbs.twimg.com/profile_images/378800000701931023/fac35005e74b33ea33d0c568b30c8ffa.png");
        params.putString("to", fbid);

        WebDialog feedDialog = (
                new WebDialog.FeedDialogBuilder(mContext,
                        Session.getActiveSession(),
                        params))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {
                    @Override
                    public void onComplete(Bundle values,
                                           FacebookException error) {
                        // Four outcomes: no error with a post id shows success; no error without
                        // one shows the cancel message; a cancel exception also shows the cancel
                        // message; any other error shows the failure message.
                        if (error == null) {
                            // When the story is posted, show the success message.
                            final String postId = values.getString("post_id");
                            if (postId != null) {
                                Crouton.makeText(((Activity) mContext), mContext.getString(R.string.msg_succes_fb), Style.CONFIRM).show();

                            } else {
                                // User clicked the Cancel button
                                Crouton.makeText(((Activity) mContext), mContext.getString(R.string.msg_cancel_fb), Style.INFO).show();

                            }
                        } else if (error instanceof FacebookOperationCanceledException) {
                            // User clicked the "x" button
                            Crouton.makeText(((Activity) mContext), mContext.getString(R.string.msg_cancel_fb), Style.INFO).show();

                        } else {
                            // Generic, ex: network error
                            Crouton.makeText(((Activity) mContext), mContext.getString(R.string.msg_faild_fb), Style.ALERT).show();

                        }
                    }
                })
                .build();
        feedDialog.show();
    }

    /**
     * Sends a follow request for the given user id and, on success, marks the entry as followed.
     */
    private void followFriendRequest(final String id, final FbProfileModel entry) {

        // Sends a bodiless POST whose path ends in the entry id, so id "42" targets Utils.API_URL
        // + "/Profile/follow/42".
        StringRequestNoBody featuredRequest = new StringRequestNoBody(Request.Method.POST,
                Utils.API_URL + "/Profile/follow/" + id, new Response.Listener<String>() {
            @Override
            public void onResponse(final String jsonResponse) {
                // A literal "null" reply, in any case, is ignored; a reply Gson cannot parse
                // prints its stack trace and returns, so the entry keeps its state.
                if (!jsonResponse.equalsIgnoreCase("null")) {
                    Gson gson = new Gson();
                    UserRegisterResponseModel responseWrapper = null;
                    try {
                        responseWrapper = gson.fromJson(jsonResponse, UserRegisterResponseModel.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // Only a parsed reply whose stat is "ok" changes the entry; any other stat
                    // leaves the button as it is.
                    if (responseWrapper != null && responseWrapper.getStat().equals("ok")) {
                        System.out.println("state following");
                        // Filtered items are the same objects as in the original list
                        entry.setState(1);

                        // Redraws the rows, so this entry's button switches to Unfollow with the
                        // unfollow listener.
                        notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            // Volley errors are not shown to the user and leave the entry's state and button
            // unchanged.
            @Override
            public void onErrorResponse(final VolleyError volleyError) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap();
                params.put("appkey", "YOUR_APP_KEY");
                params.put("userid", Utils.getStringFromPrefs(mContext, "app_user_id"));
                params.put("securitytoken", Utils.getStringFromPrefs(mContext, "app_token"));
                return params;
            }
        };

        // Request a string response from the provided URL.
        mRequestQueue.add(featuredRequest);
    }


    /**
     * Sends an unfollow request for the given user id and, on success, marks the entry as not
     * followed.
     */
    private void unFollowFriendRequest(final String id, final FbProfileModel entry) {

        // Same flow as the follow request, but the path ends in "/Profile/unfollow/" plus the id,
        // and success sets state 2.
        StringRequestNoBody featuredRequest = new StringRequestNoBody(Request.Method.POST,
                Utils.API_URL + "/Profile/unfollow/" + id, new Response.Listener<String>() {
            @Override
            public void onResponse(final String jsonResponse) {
                if (!jsonResponse.equalsIgnoreCase("null")) {
                    Gson gson = new Gson();
                    UserRegisterResponseModel responseWrapper = null;
                    try {
                        responseWrapper = gson.fromJson(jsonResponse, UserRegisterResponseModel.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    if (responseWrapper != null && responseWrapper.getStat().equals("ok")) {
                        System.out.println("state not following");
                        // Filtered items are the same objects as in the original list
                        entry.setState(2);
                        // Redraws the rows, so this entry's button switches back to Follow with
                        // the follow listener.
                        notifyDataSetChanged();

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError volleyError) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap();
                params.put("appkey", "YOUR_APP_KEY");
                params.put("userid", Utils.getStringFromPrefs(mContext, "app_user_id"));
                params.put("securitytoken", Utils.getStringFromPrefs(mContext, "app_token"));
                return params;
            }
        };

        // Request a string response from the provided URL.
        mRequestQueue.add(featuredRequest);
    }

    /**
     * Callbacks for a SimpleFacebook invite: a failure reason is logged as a warning, an exception
     * as an error, and a cancel as info.
     */
    OnInviteListener onInviteListener = new OnInviteListener() {

        @Override
        public void onFail(String reason) {
            Log.w("", reason);
        }

        @Override
        public void onException(Throwable throwable) {
            Log.e("", "Bad thing happened", throwable);
        }

        @Override
        public void onComplete(List<String> invitedFriends, String requestId) {
            // On completion shows the success message and logs how many friends were invited along
            // with the request id.
            Crouton.makeText((Activity) mContext, mContext.getString(R.string.msg_succes_fb), Style.CONFIRM).show();
            Log.i("", mContext.getString(R.string.msg_succes_fb) + invitedFriends.size() + " users with request id " + requestId);
        }

        /**
         * When canceling a dialog
         */
        @Override
        public void onCancel() {
            Log.i("", "Canceled the dialog");
        }

    };

}
