/*
 * Shows a single shared post and lets the user like or unlike it, open the author's profile, play
 * a video, comment on it or reshare it. Loading is a chain of three GET requests on one Volley
 * queue. The post fetch fills mPost and the counters, then the author-profile fetch sets the name,
 * avatar and media area, and finally the like-status fetch sets isLiked and the post state and
 * reveals the content. Each request sends the same app key, user id and token headers taken from
 * preferences. The like button posts to one endpoint for both directions. The shown count is
 * always computed from the count loaded with the post plus the initial isLiked flag.
 */
package mk.threep.sharemeapp.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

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
import java.util.Map;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.activities.CommentsActivity;
import mk.threep.sharemeapp.activities.EditPostActivity;
import mk.threep.sharemeapp.activities.FullScreenVideo;
import mk.threep.sharemeapp.activities.UserProfile;
import mk.threep.sharemeapp.models.GetUserBasicInfoModel;
import mk.threep.sharemeapp.models.LikeRequestModel;
import mk.threep.sharemeapp.models.PostLikeStatusModel;
import mk.threep.sharemeapp.models.PostModel;
import mk.threep.sharemeapp.models.UserRegisterResponseModel;
import mk.threep.sharemeapp.util.CircleImageView;
import mk.threep.sharemeapp.util.StringRequestNoBody;
import mk.threep.sharemeapp.util.StringRequestWithBody;
import mk.threep.sharemeapp.util.Utils;

public class PostDetailsFragment extends Fragment implements View.OnClickListener {

    /**
     * Shared Volley queue obtained from Utils in onCreateView; every request in this class is
     * added to it, and Volley delivers its callbacks on the main thread.
     */
    RequestQueue mRequestQueue;
    
    @InjectView(R.id.txt_user_name)
    TextView mUserName;
    @InjectView(R.id.txt_location_name)
    TextView mLocationName;
    @InjectView(R.id.txt_post_name)
    TextView mPostName;
    @InjectView(R.id.txt_time)
    TextView mTime;
    @InjectView(R.id.image_post)
    ImageView mImage;
    @InjectView(R.id.avatar_post)
    CircleImageView mProfilePic;
    @InjectView(R.id.txt_post_text)
    TextView postText;

    @InjectView(R.id.btn_play_video)
    ImageButton btnPlay;

    @InjectView(R.id.btn_like_post)
    Button btnLike;
    @InjectView(R.id.btn_comment_post)
    Button btnComment;
    @InjectView(R.id.btn_share_post)
    Button btnShare;
    @InjectView(R.id.btn_more_post)
    Button btnMore;

    @InjectView(R.id.item_feed_progress_bar)
    ProgressBar progress;
    @InjectView(R.id.item_feed_root)
    LinearLayout mRoot;

    /**
     * Like status as reported by the server when the page loaded; only checkIfLiked writes it, so
     * later like/unlike clicks never change it and the count arithmetic stays relative to the
     * loaded count.
     */
    private boolean isLiked;
    /**
     * Post parsed in getDetails; it stays null until that response arrives, and onClick and the
     * like flow read its fields and its state (0 not liked, 1 liked).
     */
    private PostModel mPost;
    
    /**
     * Inflates the layout, binds the views and starts the load chain; the content stays hidden
     * behind the progress bar until checkIfLiked or an error handler changes that.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_post_details, container, false);
        ButterKnife.inject(this, mView);
        mRequestQueue = Utils.getRequestQueue(getActivity());
        
        // Root is hidden and progress shown so that half-filled fields are never visible while the
        // three requests are in flight.
        mRoot.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        
        // The more button is hidden and gets no listener, so onClick has no case for it.
        btnMore.setVisibility(View.GONE);
        
        setListeners();
        
        // The value stored under this preference key is parsed as an int and used as the image
        // height in pixels; it must be a decimal integer string, or Integer.parseInt throws and
        // the view is never created.
        String screenwidth = Utils.getStringFromPrefs(getActivity(), "shareme_prefs");
        mImage.getLayoutParams().height = Integer.parseInt(screenwidth);
        
        // The post id arrives as the "info" extra of the hosting activity's intent, not as
        // fragment arguments, so the host must be started with that extra.
        getDetails(getActivity().getIntent().getExtras().getString("info"));
                
        return mView;
    }

    /**
     * One click handler serves all clickable views; onClick dispatches on the view id, and the
     * avatar and user name share the profile case.
     */
    private void setListeners() {
        btnLike.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        btnComment.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        mUserName.setOnClickListener(this);
        mProfilePic.setOnClickListener(this);
    }
  
    /**
     * Marks post as liked (state 1) and switches the button to its liked look; it also re-enables
     * the button that onClick disabled. The empty catch ignores failures such as getActivity()
     * returning null after detachment.
     */
    private void likeState(final PostModel post) {
        try {
            post.setState(1);
            btnLike.setEnabled(true);
            btnLike.setBackgroundResource(R.drawable.btn_like);
            btnLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_white, 0, 0, 0);
            btnLike.setTextColor(getActivity().getResources().getColor(R.color.color_white));
        } catch (Exception e) {

        }
    }

    /**
     * Opposite of likeState: sets state 0, restores the neutral button look and re-enables the
     * button, swallowing the same failures.
     */
    public void dislikeState(final PostModel post) {
        try {
            post.setState(0);
            btnLike.setEnabled(true);
            btnLike.setBackgroundResource(R.drawable.btn_feed);
            btnLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
            btnLike.setTextColor(getActivity().getResources().getColor(R.color.txt_post_gray_dark));
        } catch (Exception e) {

        }
    }
        
    /**
     * Picks the word after the count: 0 and 1 use the btn_like string, 2 and above use txt_likes,
     * each with a leading space, so 1 gives "1" + " " + btn_like.
     */
    private String getTxtLikes(int number){
        String likes = "";
        
        if(number <= 1)
            likes = " "+getActivity().getResources().getString(R.string.btn_like);
        else
            likes = " "+getActivity().getResources().getString(R.string.txt_likes);
        
        return likes;
    }
    
    /**
     * First step of the load chain: fetches the post by id, fills the header texts and counters,
     * and on success hands the parsed post to loadAdditionDetails.
     */
    private void getDetails(final String id){
        StringRequestNoBody stringRequestNoBody = new StringRequestNoBody(Request.Method.GET,
                String.format(Utils.API_URL + "/SharedContent/get-post/%s", id),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        // The response may arrive after the fragment was detached; without this
                        // guard getActivity() and the resource lookups below would fail.
                        if (!isAdded()) return;
                        // A literal "null" body means the post was not found; nothing is shown and
                        // the progress bar keeps spinning.
                        if (jsonResponse != null && !jsonResponse.equalsIgnoreCase("null")) {
                            Gson gson = new Gson();
                            mPost = gson.fromJson(jsonResponse, PostModel.class);
                            
                            // The comment count arrives as a string: "0" shows just "Comment", "1"
                            // shows "1 Comment", and any other value such as "12" shows "12
                            // Comments".
                            if(mPost.getNumber_of_comments().equalsIgnoreCase("0"))
                                btnComment.setText("Comment");
                            else if(mPost.getNumber_of_comments().equalsIgnoreCase("1"))
                                btnComment.setText(mPost.getNumber_of_comments() + " Comment");
                            else
                                btnComment.setText(mPost.getNumber_of_comments() + " Comments");
  
                            // The like count is also a string and must parse as an int; for
                            // example "3" yields "3" followed by the txt_likes word.
                            int mNumberLikes = Integer.parseInt(mPost.getNumber_of_likes());
                            btnLike.setText(mNumberLikes + getTxtLikes(mNumberLikes));
                            
                            // A missing location object, a null name or an empty name all show "No
                            // Location".
                            if(mPost.getLocation() == null)
                                mLocationName.setText("No Location");
                            else if(mPost.getLocation().getName() == null || mPost.getLocation().getName().equalsIgnoreCase(""))
                                mLocationName.setText("No Location");
                            else 
                                mLocationName.setText(mPost.getLocation().getName());
                            
                            // An empty caption hides the caption view entirely instead of leaving
                            // a blank line.
                            if(!mPost.getCaption().equalsIgnoreCase("")){
                                mPostName.setVisibility(View.VISIBLE);
                                mPostName.setText(mPost.getCaption());
                            } else
                                mPostName.setVisibility(View.GONE);
                              
                            // Only dates that contain a '.' are passed to Utils.dateOfPost; any
                            // other format shows "Invalid".
                            if (mPost.getDatecreated().contains(".")){
                                mTime.setText(Utils.dateOfPost(mPost.getDatecreated()));
                            } else 
                                mTime.setText("Invalid");
                            
                            // The next request starts only after mPost is set, because the author
                            // lookup needs the post's user id.
                            loadAdditionDetails(mPost);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On failure the spinner stops but the root stays hidden, so the user sees
                        // only the alert.
                        if (isAdded()) {
                            Crouton.makeText(getActivity(), getActivity().getString(R.string.error_get_user_settings), Style.ALERT).show();
                            progress.setVisibility(View.GONE);
                        }
                    }
                })
        {
        // The same three headers are sent on every request in this class; the user id and token
        // are read from preferences each time the request is sent.
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> params = new HashMap<String, String>();
            params.put("appkey", "APP_KEY_PLACEHOLDER");
            params.put("userid", Utils.getStringFromPrefs(getActivity(), "app_user_id"));
            params.put("securitytoken", Utils.getStringFromPrefs(getActivity(), "app_token"));
            
            return params;
            }
        };
        mRequestQueue.add(stringRequestNoBody);
    }
    
    /**
     * Last step of the load chain: asks whether the current user likes the post, records the
     * answer in the post's state and in isLiked, styles the button, and reveals the content.
     */
    private void checkIfLiked(final PostModel post){
        StringRequestNoBody featuredRequest = new StringRequestNoBody(Request.Method.GET,
                String.format(Utils.API_URL + "/SharedContent/get-post-like-status?postid=%s", post.getPostid()),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String jsonResponse) {
                        if (!jsonResponse.equalsIgnoreCase("null")) {
                            Gson gson = new Gson();

                            PostLikeStatusModel responseWrapper;

                            try {
                                responseWrapper = gson.fromJson(jsonResponse, PostLikeStatusModel.class);
                            } catch (Exception e) {
                                return;
                            }
                            
                            // The state set here drives onClick's like/unlike choice, and isLiked
                            // fixes the baseline for all later count updates.
                            post.setState(responseWrapper.isLikestatus()?1:0);
                            isLiked = responseWrapper.isLikestatus();
                            
                            if(responseWrapper.isLikestatus())
                                likeState(post);
                            else
                                dislikeState(post);
                            
                            // This is the only success path that shows the content; a "null" body
                            // or an unparsable response leaves the spinner showing.
                            mRoot.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (isAdded()) {
                            Crouton.makeText(getActivity(), getActivity().getString(R.string.error_get_user_settings), Style.ALERT).show();
                            // Unlike the earlier steps, a failure here still reveals the content,
                            // because the post and author details are already filled.
                            mRoot.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                        }
                    }
                })
        {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("appkey", "APP_KEY_PLACEHOLDER");
                params.put("userid", Utils.getStringFromPrefs(getActivity(), "app_user_id"));
                params.put("securitytoken", Utils.getStringFromPrefs(getActivity(), "app_token"));

                return params;

            }

        };

        mRequestQueue.add(featuredRequest);
    }

    /**
     * Second step of the load chain: loads the author's profile for the name and avatar, lays out
     * the media area by media type, then calls checkIfLiked.
     */
    private void loadAdditionDetails(final PostModel post){
        StringRequestNoBody stringRequestNoBody = new StringRequestNoBody(Request.Method.GET,
                Utils.API_URL + "/Profile/get-profile-info/"+post.getUserid(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonResponse) {
                        Gson gson = new Gson();

                        GetUserBasicInfoModel response;

                        response = gson.fromJson(jsonResponse, GetUserBasicInfoModel.class);
                        
                        // Resharing is hidden for private authors; for others the button keeps its
                        // default visibility.
                        if(response.isIsprivate())
                            btnShare.setVisibility(View.GONE);
                        
                        mUserName.setText(response.getFullname());
                        
                        if(response.getProfilepictureurl()!= null){
                            // Spaces in the URL are replaced with %20 before loading, because a
                            // raw space is not valid in a URL.
                            Glide.load(response.getProfilepictureurl().replaceAll(" ", "%20"))
                            .fitCenter()
                            .placeholder(R.drawable.ic_contact)
                            .animate(R.anim.fade_in_images)
                            .into(mProfilePic);
                        }

                        // Media type is matched without regard to case: text shows only the text
                        // view, image only the image, and video the image plus the play button.
                        // Any other value leaves the views as the layout declares them.
                        if(post.getMediatype().equalsIgnoreCase("text")){
                            mImage.setVisibility(View.GONE);
                            btnPlay.setVisibility(View.GONE);
                            postText.setVisibility(View.VISIBLE);
                            postText.setText(post.getText());
                        }
                        else if(post.getMediatype().equalsIgnoreCase("image")){
                            mImage.setVisibility(View.VISIBLE);
                            btnPlay.setVisibility(View.GONE);
                            postText.setVisibility(View.GONE);
                            Glide.load(post.getUri().replaceAll(" ", "%20"))
                            .fitCenter()
                            .placeholder(R.drawable.ic_photo_example)
                            .animate(R.anim.fade_in_images)
                            .into(mImage);
                        }
                        else if(post.getMediatype().equalsIgnoreCase("video")){
                            mImage.setVisibility(View.VISIBLE);
                            btnPlay.setVisibility(View.VISIBLE);
                            postText.setVisibility(View.GONE);
                            // Without a thumbnail URI a video falls back to the bundled
                            // placeholder image.
                            if(post.getThumbnailuri() != null && !post.getThumbnailuri().equalsIgnoreCase(""))
                            Glide.load(post.getThumbnailuri().replaceAll(" ", "%20"))
                            .fitCenter()
                            .placeholder(R.drawable.ic_video_example)
                            .animate(R.anim.fade_in_images)
                            .into(mImage);
                            else
                                mImage.setImageResource(R.drawable.ic_video_example);
                        }
                        
                        // Any exception thrown while starting the like-status request is
                        // swallowed.
                        try {
                            checkIfLiked(post);
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (isAdded()) {
                            Crouton.makeText(getActivity(), getActivity().getString(R.string.error_get_user_settings), Style.ALERT).show();
                            progress.setVisibility(View.GONE);
                        }
                    }
                })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("appkey", "APP_KEY_PLACEHOLDER");
                params.put("userid", Utils.getStringFromPrefs(getActivity(), "app_user_id"));
                params.put("securitytoken", Utils.getStringFromPrefs(getActivity(), "app_token"));

                return params;
            }
        };
        mRequestQueue.add(stringRequestNoBody);
    }
    
    /**
     * Sends a like (likestatus true) and, on an "ok" status, switches the button to liked and
     * shows the updated count; on any failure it re-enables the button and shows an alert.
     */
    private void likePost(LikeRequestModel likePost, final PostModel post) {
        StringRequestWithBody featuredRequest = new StringRequestWithBody(Request.Method.POST,
                Utils.API_URL + "/SharedContent/like",
                new Gson().toJson(likePost, LikeRequestModel.class),
                new Response.Listener<String>() {
                    
                    @Override
                    public void onResponse(String jsonResponse) {
                        // The guard protects the getActivity() calls below when the response
                        // arrives after the fragment was detached.
                        if (!isAdded()) return;
                        if (!jsonResponse.equalsIgnoreCase("null")) {
                            Log.e("ResponseLike:", jsonResponse);

                            Gson gson = new Gson();
                            UserRegisterResponseModel responseWrapper = null;

                            try {
                                responseWrapper = gson.fromJson(jsonResponse, UserRegisterResponseModel.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (responseWrapper != null) {
                                // Any status other than "ok" is treated as a refusal, and the
                                // server's error text from the response's field is shown.
                                if (responseWrapper.getStat().equals("ok")) {
                                    likeState(post);
                                    // Count is relative to the value loaded with the post
                                    int mNumberLikes = Integer.parseInt(post.getNumber_of_likes());
                                    // If the post was loaded unliked with 5 likes, liking shows 6.
                                    // If it was loaded liked with 5 likes, was unliked and is now
                                    // liked again, isLiked is still true, so the count returns to
                                    // 5.
                                    if(!isLiked)
                                        mNumberLikes += 1;
                                    
                                    btnLike.setText(mNumberLikes + getTxtLikes(mNumberLikes));

                                } else {
                                    // The button is re-enabled here because likeState, which
                                    // normally does it, is not reached.
                                    btnLike.setEnabled(true);
                                    Crouton.makeText(getActivity(), responseWrapper.getField().getErr(), Style.ALERT).show();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (isAdded()) {
                            // A network failure keeps the previous like state; only the button is
                            // re-enabled so the user can retry.
                            btnLike.setEnabled(true);
                            Crouton.makeText(getActivity(), getActivity().getString(R.string.error_connection), Style.ALERT).show();
                        }
                    }
                })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("appkey", "APP_KEY_PLACEHOLDER");
                params.put("userid", Utils.getStringFromPrefs(getActivity(), "app_user_id"));
                params.put("securitytoken", Utils.getStringFromPrefs(getActivity(), "app_token"));

                return params;
            }

        };

        mRequestQueue.add(featuredRequest);
    }
    
    /**
     * Uses the same endpoint as likePost; the request body's likestatus false makes it an unlike,
     * and the handling mirrors likePost.
     */
    private void dislikePost(LikeRequestModel likePost, final PostModel post) {
        StringRequestWithBody featuredRequest = new StringRequestWithBody(Request.Method.POST,
                Utils.API_URL + "/SharedContent/like",
                new Gson().toJson(likePost, LikeRequestModel.class),
                new Response.Listener<String>() {
                    
                    @Override
                    public void onResponse(String jsonResponse) {
                        if (!isAdded()) return;
                        if (!jsonResponse.equalsIgnoreCase("null")) {
                            Log.e("ResponseLike:", jsonResponse);

                            Gson gson = new Gson();
                            UserRegisterResponseModel responseWrapper = null;

                            try {
                                responseWrapper = gson.fromJson(jsonResponse, UserRegisterResponseModel.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (responseWrapper != null) {
                                if (responseWrapper.getStat().equals("ok")) {
                                    dislikeState(post);
                                    int mNumberLikes = Integer.parseInt(post.getNumber_of_likes());
                                    // If the post was loaded liked with 5 likes, unliking shows 4.
                                    // If it was loaded unliked with 5 likes, was liked (showing 6)
                                    // and is now unliked, isLiked is false, so the count returns
                                    // to 5.
                                    if(isLiked)
                                        mNumberLikes -= 1;
                                    btnLike.setText(mNumberLikes + getTxtLikes(mNumberLikes));

                                } else {
                                    btnLike.setEnabled(true);
                                    Crouton.makeText(getActivity(), responseWrapper.getField().getErr(), Style.ALERT).show();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (isAdded()) {
                            btnLike.setEnabled(true);
                            Crouton.makeText(getActivity(), getActivity().getString(R.string.error_connection), Style.ALERT).show();
                        }
                    }
                })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("appkey", "APP_KEY_PLACEHOLDER");
                params.put("userid", Utils.getStringFromPrefs(getActivity(), "app_user_id"));
                params.put("securitytoken", Utils.getStringFromPrefs(getActivity(), "app_token"));

                return params;
            }

        };

        mRequestQueue.add(featuredRequest);
    }
    
    /**
     * Dispatches by view id. Every case reads mPost, so the clicks are meaningful only after
     * getDetails has succeeded.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.avatar_post:
        case R.id.txt_user_name:
            Intent profileIntent = new Intent(getActivity(), UserProfile.class);
            profileIntent.putExtra("userWhoAsk", mPost.getUserid());
            startActivity(profileIntent);
            break;
        case R.id.btn_play_video:            
            Intent videoIntent = new Intent(getActivity(), FullScreenVideo.class);
            // The post URI is parsed and turned back into a string, so the video screen receives
            // it as a plain string extra.
            videoIntent.putExtra("video", ""+Uri.parse(mPost.getUri()));
            getActivity().startActivity(videoIntent);
            break;
        case R.id.btn_like_post:
            try {
                // The button stays disabled until the request finishes; likeState, dislikeState or
                // the error paths re-enable it, which blocks double submissions.
                btnLike.setEnabled(false);
                // State 0 sends a like and state 1 an unlike. Any other value does nothing and
                // leaves the button disabled.
                switch (mPost.getState()) {
                case 0:
                    LikeRequestModel likeRequest = new LikeRequestModel();
                    likeRequest.setLikestatus(true);
                    likeRequest.setPostid(mPost.getPostid());
                    likeRequest.setPostownerid(mPost.getUserid());
                    likePost(likeRequest, mPost);
                    break;
                case 1:
                    LikeRequestModel unlikeRequest = new LikeRequestModel();
                    unlikeRequest.setLikestatus(false);
                    unlikeRequest.setPostid(mPost.getPostid());
                    unlikeRequest.setPostownerid(mPost.getUserid());
                    dislikePost(unlikeRequest, mPost);
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
            }
            break;

        case R.id.btn_share_post:
            // Opens the editor in "Share" mode with an empty location, caption, hashtags and
            // tagged friends, passing only the original post's media and ids to reshare.
            Intent i = new Intent(getActivity(), EditPostActivity.class);
            i.putExtra("fragment", "Share");
            i.putExtra("location", "No Location");
            i.putExtra("longitude", "");
            i.putExtra("latitude", "");
            i.putExtra("caption", "");
            i.putExtra("hashtags", new String[0]);
            i.putExtra("taggedfriends", new String[0]);
            i.putExtra("mediatype", mPost.getMediatype());
            i.putExtra("postid", mPost.getPostid());
            i.putExtra("userid", mPost.getUserid());
            i.putExtra("text", mPost.getText());
            i.putExtra("thumbvideo", mPost.getThumbnailuri());
            i.putExtra("urlimagevideo", mPost.getUri());
            // The request is started through the activity, so the result with request code 600
            // goes to the hosting activity's onActivityResult, not to this fragment.
            getActivity().startActivityForResult(i, 600);
            break;
            
        case R.id.btn_comment_post:
            // The comments screen gets the post id and its owner's id in a bundle.
            Intent intent = new Intent(getActivity(), CommentsActivity.class);
            Bundle b = new Bundle();
            b.putString("postid", mPost.getPostid());
            b.putString("postownerid", mPost.getUserid());
            intent.putExtras(b);
            getActivity().startActivity(intent);
            break;
        }
    }
}
