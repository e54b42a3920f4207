/*
 * Shows a user's profile, a header with name, bio, counts and picture above a paged list of that
 * user's posts, for either the signed-in user or the user passed to otherUser. Loading is a chain
 * of Volley requests: getUserFullInfo fills the header and calls getUserPostsFeedFirst, which asks
 * for like states through getFirstPostsLike, which builds a MergeAdapter of header plus posts.
 * Later pages come through PostsFeedWrapperAdapter, getUserPostsFeed and getPostsLike and are
 * appended to mPostFeedItems. refreshList resets paging and adapters and restarts the chain.
 */
package mk.threep.sharemeapp.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.commonsware.cwac.endless.EndlessAdapter;
import com.commonsware.cwac.merge.MergeAdapter;
import com.google.gson.Gson;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.activities.EditPostActivity;
import mk.threep.sharemeapp.activities.EditProfileActivity;
import mk.threep.sharemeapp.activities.Followers_isActivity;
import mk.threep.sharemeapp.activities.MainActivity;
import mk.threep.sharemeapp.activities.SettingsActivity;
import mk.threep.sharemeapp.activities.TakePhotoActivity;
import mk.threep.sharemeapp.activities.TakeVideoActivity;
import mk.threep.sharemeapp.activities.UserProfile;
import mk.threep.sharemeapp.adapters.FeedPostsAdapter;
import mk.threep.sharemeapp.interfaces.IPostsFeedReadyListener;
import mk.threep.sharemeapp.models.GetUserBasicInfoModel;
import mk.threep.sharemeapp.models.PostsListLikeStatusModel;
import mk.threep.sharemeapp.models.UserPostsFeedModel;
import mk.threep.sharemeapp.models.UserRegisterResponseModel;
import mk.threep.sharemeapp.util.CircleImageView;
import mk.threep.sharemeapp.util.MultipartPost;
import mk.threep.sharemeapp.util.PostParameter;
import mk.threep.sharemeapp.util.StringRequestNoBody;
import mk.threep.sharemeapp.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

/**
 * One instance handles clicks for every button in the layout and header, and pull-to-refresh
 * events from mPullToRefreshLayout.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener, OnRefreshListener {
	/**
	 * Header inflated in onCreateView from one of two layouts. It is added either as a list header
	 * view when there are no posts, or as the first section of mMergeAdapter. refreshList detaches
	 * it again.
	 */
	private ViewGroup stickyListHeaderView;
	private TextView mTxtName;
	private TextView mTxtDescription;
	private LinearLayout mEditProfile;
	private LinearLayout mImageContentLayout;
	private CircleImageView mImageProfile;
	private LinearLayout mProfileInfoLayout;
	/**
	 * Bottom bar that slides off screen while the list scrolls down and back while it scrolls up.
	 * It is hidden entirely on another user's profile.
	 */
	private View poppyBottomView;
	private TextView mFollow;
	@InjectView(R.id.list_profile_feed)
	ListView mListFeed; 
	@InjectView(R.id.progress_bar_profile_feed) 
	ProgressBar mProgressBarFeed;
	/**
	 * Endless wrapper around the posts. It is null until the first page's like states arrive, and
	 * refreshList nulls it so the next load builds a new one.
	 */
	private PostsFeedWrapperAdapter mPostsFeedWrapperAdapter = null;
	@InjectView(R.id.txt_no_posts) 
	TextView mTxtNoPosts;
	private RequestQueue mRequestQueue;
	/**
	 * First page plus every page appended after it. onItemsReady adds later pages into its post
	 * list.
	 */
	private UserPostsFeedModel mPostFeedItems = null;
	/**
	 * Most recent later page, held between getUserPostsFeed and getPostsLike so that like states
	 * can be written onto it before it goes to the listener.
	 */
	private UserPostsFeedModel mPostFeedItemsAppending = null;
	/**
	 * Cleared once a later page returns fewer than mPageSize posts. refreshList sets it back to
	 * true.
	 */
	private boolean hasMorePages = true;
	@InjectView(R.id.ptr_layout) 
	PullToRefreshLayout mPullToRefreshLayout;
	private LinearLayout mProfileInfoLayoutSecond;
	private TextView mTxtPosts;
	private TextView mTxtFollowers;
	private TextView mTxtFollowing;
	private LinearLayout mFollowersLayout;
	private LinearLayout mFollowingLayout;
	private LinearLayout mSettings;
	private File mPhotoFile;
	@InjectView(R.id.txt_share_something) 
	TextView mTxtShareSomething;
	@InjectView(R.id.layout_no_posts) 
	LinearLayout mLayoutNoPosts;
	@InjectView(R.id.btn_findfriends) 
	Button mBtnFindFriends;
	@InjectView(R.id.btn_add_text) 
	ImageButton mBtnAddTxt;
	@InjectView(R.id.btn_add_photo) 
	ImageButton mBtnAddPhoto;
	
	@InjectView(R.id.btn_add_video) 
	ImageButton mBtnAddVideo;
	@InjectView(R.id.call_to_action_bg) 
	RelativeLayout mCallToAction;
	@InjectView(R.id.main_content) 
	RelativeLayout mMainLayout;
	private MergeAdapter mMergeAdapter =  null;
	/**
	 * Direction codes handed to the bottom bar animation, and the smallest change in estimated
	 * scroll offset, in pixels, that counts as movement.
	 */
	private static final int SCROLL_TO_TOP = -1;
    private static final int SCROLL_TO_BOTTOM = 1;
    private static final int CHANGE_SCROLL_THRESHOLD = 5;
    /**
     * Bottom bar height, read from the view at the first direction change. Values of -1 and 0 both
     * mean it has not been read yet.
     */
    private int poppyBottomHeight = -1;
	private GetUserBasicInfoModel mUserModelInfo;
	/**
	 * EXIF orientation string of the picked or captured image. It is set on the main thread before
	 * ScaleAndCropBitmap starts, and read by that task in the background.
	 */
	private String mOrientationTag = null;
	/**
	 * Page of posts last requested, starting at 1. cacheInBackground increments it before each
	 * further request.
	 */
	private int mPageNumber;
	private int mPageSize;
	private String mCurrentPhotoPath;
	private boolean isJustHeader;
	/**
	 * Set through otherUser before the view is created. onCreateView may clear it when userWhoAsk
	 * turns out to be the signed-in user's own id.
	 */
	private boolean isOtherUser = false;
	private String userWhoAsk = "";
	/**
	 * Id whose profile and posts are requested. It starts as the stored signed-in user id and
	 * becomes userWhoAsk when that names someone else.
	 */
	private String mUserId;
	/**
	 * Returns this so the call can be chained onto construction. It has to run before
	 * onCreateView, which is where both values are read.
	 */
	public Fragment otherUser(boolean isOtherUser,String userWhoAsk){
		this.isOtherUser = isOtherUser;
		this.userWhoAsk = userWhoAsk;
		return this;
	}
	/**
     * Called when the fragment is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Options menu participation is what makes onCreateOptionsMenu below run and refresh the
        // unread badge.
        super.onCreate(savedInstanceState);
        // The fragment has options to add
        setHasOptionsMenu(true);
    }
    /**
     * Inflates the profile layout and the list header for the current or another user.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        
    	View mView = inflater.inflate(R.layout.fragment_profile,container,false);
    	// Binds the annotated fields, so it must come before any of them is touched below.
    	ButterKnife.inject(this, mView);
    	mCallToAction.setClickable(false);
        // The call-to-action view is detached from the main layout and is not added back anywhere
        // in this class.
        mMainLayout.removeView(mCallToAction);
    	poppyBottomView = mView.findViewById(R.id.poppyBottomView);
    	mTxtNoPosts.setText(getResources().getString(R.string.no_posts_profile));
    	mTxtNoPosts.setTextColor(getActivity().getResources().getColor(R.color.color_btn_invite_normal));
    	// Signed-in user's id from preferences. The request headers read the same key again for
    	// every request.
    	mUserId=Utils.getStringFromPrefs(getActivity(), "app_user_id");
        // init all stuff
        mRequestQueue = Utils.getRequestQueue(getActivity());
        Log.e("USERID","userWhoAsk="+userWhoAsk+" ACTIAL USER= "+mUserId );
    	// Three cases. If userWhoAsk equals the own id, the profile is treated as the user's own
    	// even if otherUser said otherwise. If userWhoAsk is another non-empty id, it replaces
    	// mUserId. If it is empty, mUserId stays the own id. The comparison ignores case, so ids
    	// that differ only in case count as the same user.
    	if(userWhoAsk.equalsIgnoreCase((mUserId))){
    		isOtherUser = false;
    	}else if(!userWhoAsk.equalsIgnoreCase("")){
    		mUserId = userWhoAsk;
    	}
    	// The own-profile header carries edit and settings controls, while the other-user header
    	// carries a follow button. The lookups below fetch only the views of the chosen layout, so
    	// these branches must stay in step.
    	if(!isOtherUser){
			stickyListHeaderView = (ViewGroup)inflater.inflate(R.layout.view_sticky_header_profile, null);
		} else { 
			stickyListHeaderView = (ViewGroup)inflater.inflate(R.layout.fragment_user_profile, null);
			
		}
    	
    	stickyListHeaderView.setPadding(0, 0, 0, 0);
    	mTxtName = (TextView)stickyListHeaderView.findViewById(R.id.txt_profile_name);
    	mTxtDescription = (TextView)stickyListHeaderView.findViewById(R.id.txt_profile_description);
    	mProfileInfoLayoutSecond = (LinearLayout)stickyListHeaderView.findViewById(R.id.profile_user_info_content_second);
    	mTxtPosts = (TextView)stickyListHeaderView.findViewById(R.id.txt_profile_posts);
    	mTxtFollowing = (TextView)stickyListHeaderView.findViewById(R.id.txt_profile_following);
    	mTxtFollowers = (TextView)stickyListHeaderView.findViewById(R.id.txt_profile_followers);
    	if(!isOtherUser){
    		mEditProfile = (LinearLayout)stickyListHeaderView.findViewById(R.id.layout_profile_edit);
    		mSettings = (LinearLayout)stickyListHeaderView.findViewById(R.id.layout_profile_settings);
    	} else { 
    		mFollow = (TextView)stickyListHeaderView.findViewById(R.id.frag_follow);
    		// Starts the is-follower request as soon as mFollow is known. The text it sets later
    		// decides what followOrUnfollow sends.
    		checkIsFollowing();
			
		}
    	
    	mImageProfile = (CircleImageView)stickyListHeaderView.findViewById(R.id.image_profile_edit);
    	mProfileInfoLayout = (LinearLayout)stickyListHeaderView.findViewById(R.id.profile_user_info_content);
    	mImageContentLayout = (LinearLayout)stickyListHeaderView.findViewById(R.id.image_content_layout);
    	mFollowersLayout = (LinearLayout)stickyListHeaderView.findViewById(R.id.layout_followers);
    	mFollowingLayout = (LinearLayout)stickyListHeaderView.findViewById(R.id.layout_following);
    	
    	
    	 // Only the posts list can start a pull. The ImageView delegate reports ready at any touch
    	 // position, so image children never block the gesture.
    	 ActionBarPullToRefresh.from(getActivity())
    	 .theseChildrenArePullable(R.id.list_profile_feed)
         .listener(this)
         	.useViewDelegate(ImageView.class, new ViewDelegate() {
                 @Override
                 public boolean isReadyForPull(View view, float x, float y) {
                     return true;
                 }
             })
         .setup(mPullToRefreshLayout);
    	 
    	 // Paging restarts at page 1 each time the view is created, and the page size comes from
    	 // an integer resource.
    	 mPageNumber = 1;
    	 mPageSize = getActivity().getResources().getInteger(R.integer.page_size);
    	 
    	 if(!isOtherUser){
    		 mSettings.setOnClickListener(this);
    		 mEditProfile.setOnClickListener(this);
    	 } else { 
	    		 
	    		 mFollow.setOnClickListener(this);
	    		 poppyBottomView.setVisibility(View.GONE);
	     }
    	
    	// mImageContentLayout still gets the listener below. onClick ignores its clicks for
    	// another user, so the picture menu only opens on the own profile.
    	if(isOtherUser){
    		mImageContentLayout.setClickable(false);
    	} 
    	mImageContentLayout.setOnClickListener(this);
    	mFollowersLayout.setOnClickListener(this);
    	mFollowingLayout.setOnClickListener(this);
    	
    	mBtnAddTxt.setOnClickListener(this);
        mBtnAddPhoto.setOnClickListener(this);
        mBtnAddVideo.setOnClickListener(this);
        // Starts the load chain. The list has no posts adapter until getFirstPostsLike or the
        // empty-page branch sets one.
        getUserFullInfo();
        return mView;
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        
       
    	// Reads MainActivity's static unread count. Any value other than "0" is written into its
    	// badge view and the badge is shown.
    	if(!MainActivity.unreadNot.equalsIgnoreCase("0")){
        	MainActivity.mUnreadNotificaiton.setText(MainActivity.unreadNot);
        	MainActivity.mUnreadNotificaiton.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Asks whether the signed-in user follows userWhoAsk and sets mFollow's text and colour to
     * match. A body of "null" or a JSON error leaves the button as inflated.
     */
    private void checkIsFollowing() {
    	StringRequestNoBody featuredRequest = new StringRequestNoBody(Request.Method.GET,
		            String.format(Utils.API_URL + "/Profile/is-follower/%s", userWhoAsk), 
		                    new Response.Listener<String>() {
		                @Override
		                public void onResponse(String jsonResponse) {
		                	if(!isAdded()) return;
		                	// The server may answer with the literal text null, which is treated
		                	// as no data.
		                	if(!jsonResponse.equalsIgnoreCase("null")){
								JSONObject json;
								String isFollower;
								try {
									json = new JSONObject(jsonResponse);
									isFollower = json.getString("isfollower");
 			                		// isfollower is read as a string, so only "true", in any case,
 			                		// selects the unfollow look.
 			                		if(isFollower.equalsIgnoreCase("true")){
				                		 mFollow.setText(getResources().getString(R.string.btn_unfollow));
				                		 mFollow.setTextColor(getResources().getColor((R.color.color_btn_unfollow_normal)));
				                	} else {
				                		mFollow.setText(getResources().getString(R.string.btn_follow));
				                		mFollow.setTextColor(getResources().getColor((R.color.color_btn_follow_normal)));
				                	}
			                	 	
								} catch (JSONException e) {
									e.printStackTrace();
								}
		                		
		            	   
		                		}
		            	
		            	}
		            
		        }, new Response.ErrorListener() {
		
		                @Override
		                public void onErrorResponse(VolleyError error) {
		                	if(isAdded())
		                		Crouton.makeText(getActivity(),""+getString(R.string.error_connection), Style.ALERT).show();
		                }
            		}){
			        	// Headers are built each time Volley asks for them, not when the request
			        	// is created. They carry the fixed appkey plus the signed-in user's id and
			        	// token read from preferences, and every request in this class sends the
			        	// same three.
			        	@Override
			            public Map<String,String> getHeaders() throws AuthFailureError {
		    		    	HashMap<String,String> params = new HashMap<String,String>();
		    		    	params.put("appkey", "YOUR_APP_KEY"); 
		    		    	params.put("userid",  Utils.getStringFromPrefs(getActivity(), "app_user_id"));
		    		    	params.put("securitytoken",  Utils.getStringFromPrefs(getActivity(), "app_token"));
		    		    	return params;
		    		    	}
		            };
        mRequestQueue.add(featuredRequest);

		
	}
    /**
     * Builds the picture menu anchored on the profile image. The camera item is hidden when the
     * device has neither a back nor a front camera.
     */
    private void showPopUpMenu() { 
        PopupMenu mPopup = new PopupMenu(getActivity(),mImageProfile); 
        mPopup.getMenuInflater().inflate(R.menu.menu_image_profile, mPopup.getMenu()); 
        PackageManager pm = getActivity().getPackageManager();
        
        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) && 
                !pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) { 
        	mPopup.getMenu().findItem(R.id.menu_image_camera).setVisible(false);
        }
        
        mPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() { 
        
        @Override
        public boolean onMenuItemClick(MenuItem item) { 
        switch (item.getItemId()) { 
        case R.id.menu_image_camera: 
        	// Creates the target file first so that onActivityResult case 0 can find the photo
        	// through mCurrentPhotoPath. If the file can't be created, the camera is never
        	// started.
        	if (Utils.isIntentAvailable(getActivity(), MediaStore.ACTION_IMAGE_CAPTURE)) {
				// create a file to save the image
				File imageFile;
				try {
					imageFile = createImageFile();
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
				// tell the camera where to write the image
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
				// start the image capture Intent
				startActivityForResult(takePictureIntent, 0);
			}
        	
        	break; 
        
        case R.id.menu_image_files: 
        	Intent pickImageIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        	pickImageIntent.setType("image/*");
        	// Gallery picks use request code 1 and camera captures use 0, and onActivityResult
        	// switches on these.
        	startActivityForResult(pickImageIntent, 1);
        	break; 
        	
        }
        // Both items report the click as not consumed.
        return false; 
        }});
        mPopup.show(); 
    }
    
    /**
     * Fetches mUserId's profile, then starts the first posts page and fills the header. A body of
     * "null" or unparsable JSON ends the chain silently, leaving the progress bar and the refresh
     * indicator as they were.
     */
    private void getUserFullInfo() {
        StringRequestNoBody featuredRequest = new StringRequestNoBody(Request.Method.GET,
                Utils.API_URL + "/Profile/get-profile-info/"+mUserId, 
                    new Response.Listener<String>() {
                @Override
                public void onResponse(String jsonResponse) {
                	if(!jsonResponse.equalsIgnoreCase("null")){
                		Gson gson = new Gson();
                		try{
                			mUserModelInfo  = gson.fromJson(jsonResponse, GetUserBasicInfoModel.class);
                		}catch(Exception e){
                			return;
                		}
                		// The posts request goes out before the header fields are set. Volley
                		// delivers responses on the main thread, so the header is filled before
                		// that response is handled.
                		getUserPostsFeedFirst(mPageNumber,mPageSize);
                		mTxtName.setText(mUserModelInfo.getFullname());
                		// A null or empty bio clears the description instead of showing the dash
                		// prefix on its own.
                		if((mUserModelInfo.getBio()!=null) && (!mUserModelInfo.getBio().equalsIgnoreCase(""))){
                			mTxtDescription.setText(" - "+mUserModelInfo.getBio());
                		} else {
                			mTxtDescription.setText("");
                		}
                		mTxtFollowers.setText(""+mUserModelInfo.getNumber_of_followers());
                		mTxtFollowing.setText(""+mUserModelInfo.getNumber_of_following());
                		mTxtPosts.setText(""+mUserModelInfo.getNumber_of_posts());
                		
                		// A missing or empty picture URL falls back to the placeholder drawable.
                		if((mUserModelInfo.getProfilepictureurl() != null) && (!mUserModelInfo.getProfilepictureurl().equalsIgnoreCase(""))){
		                	Glide.load(mUserModelInfo.getProfilepictureurl())
    							.into(mImageProfile);
    					} else {
    						mImageProfile.setImageResource(R.drawable.ic_contact_picture_holo_light);
    					}
                		mProfileInfoLayout.setVisibility(View.VISIBLE);
                		mProfileInfoLayoutSecond.setVisibility(View.VISIBLE);
            	   
                		}
            	}
            
        }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                	String errorMessage=error+""; 
                	if(errorMessage.contains("No authentication challenges found")){
                		
                	}
                	// Views are only touched while the fragment is attached. On error the progress
                	// bar is hidden and any pull-to-refresh is ended.
                	if (isAdded()) {
                		mProgressBarFeed.setVisibility(View.GONE);
                		mPullToRefreshLayout.setRefreshComplete();
                		Crouton.makeText(getActivity(),""+getString(R.string.error_get_user_settings), Style.ALERT).show();
                	}
                }
        }){
        	@Override
            public Map<String,String> getHeaders() throws AuthFailureError {
    		    	HashMap<String,String> params = new HashMap<String,String>();
    		    	params.put("appkey", "YOUR_APP_KEY"); 
    		    	params.put("userid",  Utils.getStringFromPrefs(getActivity(), "app_user_id"));
    		    	params.put("securitytoken",  Utils.getStringFromPrefs(getActivity(), "app_token"));
    		    	
    		    	return params;
    		    	}
            };
        mRequestQueue.add(featuredRequest);
    }
    /**
     * Loads one page of mUserId's posts into mPostFeedItems. An empty page shows the no-posts
     * message below the header. Otherwise it builds the ids query and hands over to
     * getFirstPostsLike, which creates the adapters.
     */
    private void getUserPostsFeedFirst(int pageNumber, int pageSize) {
        StringRequestNoBody featuredRequest = new StringRequestNoBody(Request.Method.GET,
                String.format(Utils.API_URL + "/SharedContent/get-paged-posts?userid=%s&pagenumber=%s&pagesize=%s", mUserId, pageNumber, pageSize),
                new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonResponse) {
            	if(!isAdded()) return;
            	if(!jsonResponse.equalsIgnoreCase("null")){
            		System.out.println("JSON1:"+jsonResponse);
            		Gson gson = new Gson();
            		mPostFeedItems = new UserPostsFeedModel();
            		try{
            			mPostFeedItems = gson.fromJson(jsonResponse, UserPostsFeedModel.class);
            		} catch(Exception e){
            			return;
            		}
            		
	                mProgressBarFeed.setVisibility(View.GONE);
	                // Empty first page: the header is attached as a list header view and the
	                // no-posts layout as its footer. The message text differs between the own
	                // profile and another user's profile.
	                if(mPostFeedItems.getPosts().size() == 0){
	                	isJustHeader = true;
	                	mLayoutNoPosts.setVisibility(View.VISIBLE);
	                	mBtnFindFriends.setVisibility(View.GONE);
	                	if(!isOtherUser){
	                		mTxtShareSomething.setVisibility(View.VISIBLE);
	                	} else {
	                		mTxtShareSomething.setVisibility(View.GONE);
	                	}
	                	
	                	if(!isOtherUser){
	                		mTxtNoPosts.setText(getString(R.string.no_posts_current_user));
	                		mTxtNoPosts.setVisibility(View.VISIBLE);
	                	} else {
	                		mTxtNoPosts.setText(getString(R.string.no_posts_other_user));
	                		mTxtNoPosts.setVisibility(View.VISIBLE);
	                	}
	                	// Exceptions from these list calls are swallowed so that
	                	// setRefreshComplete below still runs.
	                	try{
	                		mListFeed.addHeaderView(stickyListHeaderView);
	                		// The message shows as the list's footer, below the profile header.
	                		mMainLayout.removeView(mLayoutNoPosts);
	                		mListFeed.addFooterView(mLayoutNoPosts);
	                		// With a header and a footer present, setting a null adapter still
	                		// lets the list show those two views with no posts between them.
	                		mListFeed.setAdapter(null);
	                	} catch(Exception e){
	                		
	                	}
	                	mPullToRefreshLayout.setRefreshComplete();
	                } else {	
	                	isJustHeader = false;
	                	mLayoutNoPosts.setVisibility(View.GONE);
	                	mBtnFindFriends.setVisibility(View.GONE);
	                	mTxtShareSomething.setVisibility(View.GONE);
	                	mTxtNoPosts.setVisibility(View.GONE);
		                List<String> mLista = new ArrayList<String>();
		                
		                // Builds the like-status query from all post ids in order: posts A, B and
		                // C give "?postids=A&postids=B&postids=C". mLista holds ids from index 1
		                // onward, so mLista.get(i-1) is the id of post i.
		                String url = "?postids="+mPostFeedItems.getPosts().get(0).getPostid();
		                for(int i =1;i<mPostFeedItems.getPosts().size();i++){
		                	mLista.add(mPostFeedItems.getPosts().get(i).getPostid());
		                	url = url + "&postids="+mLista.get(i-1);
		                }
		                // Every post starts in state 0 before like states are applied.
		                for(int i =0;i<mPostFeedItems.getPosts().size();i++){
		                	mPostFeedItems.getPosts().get(i).setState(0);
		                }
		                getFirstPostsLike(url);
	                }
	                // The list is made visible in both branches.
	                mListFeed.setVisibility(View.VISIBLE);
            	}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded()) {
                	Crouton.makeText(getActivity(),""+getString(R.string.error_get_user_settings), Style.ALERT).show();
                	mProgressBarFeed.setVisibility(View.GONE);
                	mPullToRefreshLayout.setRefreshComplete();
                }
            }
        }){
        	@Override
            public Map<String,String> getHeaders() throws AuthFailureError {
		    	HashMap<String,String> params = new HashMap<String,String>();
		    	params.put("appkey", "YOUR_APP_KEY");
		    	params.put("userid",  Utils.getStringFromPrefs(getActivity(), "app_user_id"));
		    	params.put("securitytoken",  Utils.getStringFromPrefs(getActivity(), "app_token"));
		    	return params;
		    	}
        	
        };
        mRequestQueue.add(featuredRequest);
    }
    
    /**
     * Loads a later page into mPostFeedItemsAppending for the endless adapter and reports it to
     * listener. An empty page is reported directly; any other page is reported after getPostsLike
     * has added like states.
     */
    private void getUserPostsFeed(int pageNumber, int pageSize ,final IPostsFeedReadyListener listener) {
        StringRequestNoBody featuredRequest = new StringRequestNoBody(Request.Method.GET,
                String.format(Utils.API_URL + "/SharedContent/get-paged-posts?userid=%s&pagenumber=%s&pagesize=%s", mUserId, pageNumber, pageSize),
                new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonResponse) {
            	if(!jsonResponse.equalsIgnoreCase("null")){
            		System.out.println("JSON2:"+jsonResponse);
	                // hasMorePages is reset to true and then cleared for a short page. With a page
	                // size of 10, a page of 7 posts sets it to false. A page of exactly 10 keeps
	                // it true, so one more request follows, and that one may come back empty.
	                hasMorePages = true;
	                Gson gson = new Gson();
            		mPostFeedItemsAppending = new UserPostsFeedModel();
            		try{
            			mPostFeedItemsAppending  = gson.fromJson(jsonResponse, UserPostsFeedModel.class);
            		} catch (Exception e){
            			return;
            		}
	               
	                if(mPostFeedItemsAppending.getPosts().size() < mPageSize){
	                	hasMorePages = false;
	                }
	                if(mPostFeedItemsAppending.getPosts().size() !=  0){
	                	List<String> mLista = new ArrayList<String>();
		                
		                String url = "?postids="+mPostFeedItemsAppending.getPosts().get(0).getPostid();
		                for(int i =1;i<mPostFeedItemsAppending.getPosts().size();i++){
		                	mLista.add(mPostFeedItemsAppending.getPosts().get(i).getPostid());
		                	url = url + "&postids="+mLista.get(i-1);
		                }
		                for(int i =0;i<mPostFeedItemsAppending.getPosts().size();i++){
		                	mPostFeedItemsAppending.getPosts().get(i).setState(0);
		                }
		                getPostsLike(url,listener);
	                } else {
	                	// An empty page skips the like request and goes straight to onItemsReady,
	                	// which appends nothing and, since hasMorePages is now false, stops
	                	// appending.
	                	listener.onItemsReady(mPostFeedItemsAppending);
	                }
            	}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	// The listener here is always a PostsFeedWrapperAdapter, because cacheInBackground
            	// passes itself. On failure it is told to stop appending, so no more pages are
            	// requested.
            	if(isAdded())
            		Crouton.makeText(getActivity(),""+getString(R.string.error_connection), Style.ALERT).show();
            	((PostsFeedWrapperAdapter) listener).stopAppending();
            }
        }){
        	@Override
            public Map<String,String> getHeaders() throws AuthFailureError {
		    	HashMap<String,String> params = new HashMap<String,String>();
		    	params.put("appkey", "YOUR_APP_KEY");
		    	params.put("userid",  Utils.getStringFromPrefs(getActivity(), "app_user_id"));
		    	params.put("securitytoken",  Utils.getStringFromPrefs(getActivity(), "app_token"));
		    	return params;
		    	}
        	
        };
        mRequestQueue.add(featuredRequest);
    }
    
    /**
     * Writes like states onto the first page, then builds the list adapters: the endless wrapper,
     * a swing-in animation, and a MergeAdapter with the header ahead of the posts. It also
     * installs the scroll listener that moves the bottom bar.
     */
    private void getFirstPostsLike(String idUrl) {
        StringRequestNoBody featuredRequest = new StringRequestNoBody(Request.Method.GET,
                Utils.API_URL + "/SharedContent/get-posts-like-status"+idUrl,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonResponse) {
            	if(!isAdded()) return;
            	if(!jsonResponse.equalsIgnoreCase("null")){
	                Gson gson = new Gson();
	                PostsListLikeStatusModel responseWrapper;
	        		try{
	        			responseWrapper  = gson.fromJson(jsonResponse, PostsListLikeStatusModel.class);
	        		}catch (Exception e){
	        			return;
	        		}
	                // Statuses are matched to posts by id, ignoring case, and each status is
	                // applied to every post with that id. stateLiked becomes 1 for liked and 0
	                // otherwise, and posts with no matching status are left unchanged.
	                for(int i =0;i<responseWrapper.getLikestatuses().size();i++){
	                	for(int j =0;j<mPostFeedItems.getPosts().size();j++){
	                		if(responseWrapper.getLikestatuses().get(i).getPostid().equalsIgnoreCase((mPostFeedItems.getPosts().get(j).getPostid()))){
	                			mPostFeedItems.getPosts().get(j).setStateLiked(responseWrapper.getLikestatuses().get(i).isLikestatus()==true?1:0);
	                			mPostFeedItems.getPosts().get(j).setLiked(responseWrapper.getLikestatuses().get(i).isLikestatus());
	                		}
	                	}
	                }
	                // An existing wrapper is reused. refreshList nulls it, so after a refresh a
	                // new one is built around the new mPostFeedItems. Turning off background
	                // running keeps cacheInBackground, with its Volley call and page fields, on
	                // the main thread.
	                if (mPostsFeedWrapperAdapter == null) {
	                    mPostsFeedWrapperAdapter = new PostsFeedWrapperAdapter(mPostFeedItems);
	                    mPostsFeedWrapperAdapter.setRunInBackground(false);
	            	}
	                SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mPostsFeedWrapperAdapter);
	                // Rows slide in from the bottom after an initial 300 ms delay, and the
	                // animation adapter is tied to mListFeed.
	                swingBottomInAnimationAdapter.setInitialDelayMillis(300);
	                swingBottomInAnimationAdapter.setAbsListView(mListFeed);
	                // A new MergeAdapter is needed after each refresh. Reusing one would add the
	                // header view to it a second time.
	                if(mMergeAdapter==null){
	                	mMergeAdapter = new MergeAdapter();
	                }
	                mMergeAdapter.addView(stickyListHeaderView);
	                mMergeAdapter.addAdapter(swingBottomInAnimationAdapter); 
	                mListFeed.setAdapter(mMergeAdapter); 
	                mListFeed.setOnScrollListener(new AbsListView.OnScrollListener() {
	                	 
	                    // Last estimated offset and last direction. The direction is 0 until the
	                    // first counted movement.
	                    int mLastScrollY;
	                    int mScrollDirection = 0;
	 
	                    void onScrollDirectionChanged(int scrollDirection) {
	                        translateYPoppyBottomView(scrollDirection);
	                    }
	 
	                    private void translateYPoppyBottomView(int scrollDirection) {
	                        // The height is read lazily because the bar may not be laid out when
	                        // the listener is made. Scrolling up animates the bar to 0, and
	                        // scrolling down moves it by its full height, off the bottom.
	                        if (poppyBottomHeight <= 0) {
	                        	poppyBottomHeight = poppyBottomView.getHeight();
	                        }
	                        poppyBottomView.animate().translationY(
	                                scrollDirection == SCROLL_TO_TOP ? 0 : poppyBottomHeight);
	                    }
	 
	                    @Override
	                    public void onScrollStateChanged(AbsListView view, int scrollState) {
	 
	                    }
	 
	                    @Override
	                    public void onScroll(AbsListView view, int firstVisibleItem,
	                            int visibleItemCount, int totalItemCount) {
	                        // Changes smaller than CHANGE_SCROLL_THRESHOLD are ignored without
	                        // updating mLastScrollY, so small moves add up. Starting from 100,
	                        // moves to 103 and then 106 register once, at 106, as a downward move
	                        // of 6.
	                        final int newScrollY = getScrollY();
	                        if (newScrollY == mLastScrollY
	                                || Math.abs(newScrollY - mLastScrollY) < CHANGE_SCROLL_THRESHOLD) {
	                        } else {
	                            final int newScrollDirection = newScrollY > mLastScrollY ?
	                                    SCROLL_TO_BOTTOM : SCROLL_TO_TOP;
	                            if (newScrollDirection != mScrollDirection) {
	                                onScrollDirectionChanged(newScrollDirection);
	                            }
	                            mLastScrollY = newScrollY;
	                            mScrollDirection = newScrollDirection;
	                        }
	                    }
	 
	                    // Estimates the offset from the first visible row, taking all rows to be
	                    // as tall as it. For example, first visible position 2, row height 100 and
	                    // top -30 give 30 + 200 = 230.
	                    public int getScrollY() {
	                        View c = mListFeed.getChildAt(0);
	                        // An empty list counts as offset 0.
	                        if (c == null) {
	                            return 0;
	                        }
	 
	                        int firstVisiblePosition = mListFeed.getFirstVisiblePosition();
	                        int top = c.getTop();
	 
	                        return -top + firstVisiblePosition * c.getHeight();
	                    }
	                }); 
	                // Ends a pull-to-refresh once the new adapter is in place.
	                mPullToRefreshLayout.setRefreshComplete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	System.out.println("ERROR:"+error);
            	if (isAdded()) {
            		Crouton.makeText(getActivity(),""+getString(R.string.error_get_user_settings), Style.ALERT).show();
            		mPullToRefreshLayout.setRefreshComplete();
            	}
            }
        }){
        	@Override
            public Map<String,String> getHeaders() throws AuthFailureError {
		    	HashMap<String,String> params = new HashMap<String,String>();
		    	params.put("appkey", "YOUR_APP_KEY");
		    	params.put("userid",  Utils.getStringFromPrefs(getActivity(), "app_user_id"));
		    	params.put("securitytoken",  Utils.getStringFromPrefs(getActivity(), "app_token"));
		    	return params;
		    	}
        	
        };
        mRequestQueue.add(featuredRequest);
    }
    
    /**
     * Applies the same id matching as getFirstPostsLike to mPostFeedItemsAppending, then hands the
     * page to listener. A body of "null" or a parse failure returns without calling the listener
     * or stopping appending.
     */
    private void getPostsLike(String idUrl,final IPostsFeedReadyListener listener) {
        StringRequestNoBody featuredRequest = new StringRequestNoBody(Request.Method.GET,
                Utils.API_URL + "/SharedContent/get-posts-like-status"+idUrl,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonResponse) {
            	if(!jsonResponse.equalsIgnoreCase("null")){
	                Gson gson = new Gson();
	                PostsListLikeStatusModel responseWrapper;
	        		try{
	        			responseWrapper  = gson.fromJson(jsonResponse, PostsListLikeStatusModel.class);
	        		}catch (Exception e){
	        			return;
	        		}
	                for(int i =0;i<responseWrapper.getLikestatuses().size();i++){
	                	for(int j =0;j<mPostFeedItemsAppending.getPosts().size();j++){
	                		if(responseWrapper.getLikestatuses().get(i).getPostid().equalsIgnoreCase((mPostFeedItemsAppending.getPosts().get(j).getPostid()))){
	                			mPostFeedItemsAppending.getPosts().get(j).setStateLiked(responseWrapper.getLikestatuses().get(i).isLikestatus()==true?1:0);
	                			mPostFeedItemsAppending.getPosts().get(j).setLiked(responseWrapper.getLikestatuses().get(i).isLikestatus());
	                			
	                		}
	                	}
	                }
	               
	               listener.onItemsReady(mPostFeedItemsAppending);
            	}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	System.out.println("ERROR:"+error);
            	if(isAdded())
            		Crouton.makeText(getActivity(),""+getString(R.string.error_connection), Style.ALERT).show();
            	((PostsFeedWrapperAdapter) listener).stopAppending();
            }
        }){
        	@Override
            public Map<String,String> getHeaders() throws AuthFailureError {
		    	HashMap<String,String> params = new HashMap<String,String>();
		    	params.put("appkey", "YOUR_APP_KEY");
		    	params.put("userid",  Utils.getStringFromPrefs(getActivity(), "app_user_id"));
		    	params.put("securitytoken",  Utils.getStringFromPrefs(getActivity(), "app_token"));
		    	return params;
		    	}
        	
        };
        mRequestQueue.add(featuredRequest);
    }
    /**
     * Sends the file as the "file" part of a multipart request typed image/jpeg to the profile
     * picture endpoint. It is called from ScaleAndCropBitmap.doInBackground, so send runs on that
     * background thread, and any exception is only printed.
     */
    private void uploadPhoto( File file) {
    	Log.e("OUT OF MEMORY DEBUG",file.length()+"");
    	List<PostParameter> params = new ArrayList<PostParameter>();
		params.add(new PostParameter("file",file));
        MultipartPost post = new MultipartPost("image/jpeg",params,getActivity(),null, null, null, null, null, null, "");
        try {
			post.send(Utils.API_URL + "/Profile/upload-profile-picture");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
    }

    /**
     * Creates a .jpg in the app's album folder, named from the app name and a minute-resolution
     * timestamp, with createTempFile adding a unique part. It records the path in
     * mCurrentPhotoPath for onActivityResult case 0.
     */
    private File createImageFile() throws IOException {
		// Create an image file name
    	String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date());
		String imageFileName = getString(R.string.app_name) + timeStamp + "_";
		File image = File.createTempFile(imageFileName, ".jpg", getAlbumDir());
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	private File getAlbumDir() {
		// Folder named after the app under the shared Pictures directory. The result of mkdirs is
		// not checked, so a failure surfaces as an IOException from createTempFile.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
    /**
     * Decodes the chosen image at reduced size, crops a centred square, rotates it by the EXIF
     * tag, then saves and uploads it in the background. Afterwards it refreshes the profile on the
     * main thread.
     */
    private class ScaleAndCropBitmap extends AsyncTask<Uri, Void, Bitmap>{

		@Override 
		protected Bitmap doInBackground(Uri... params) {
			Bitmap croppedBitmap = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions, so no pixel memory is allocated.
			options.inJustDecodeBounds = true;
			try {
				InputStream in = getActivity().getContentResolver().openInputStream(params[0]);
				BitmapFactory.decodeStream(in, null, options);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
				return croppedBitmap;
			}
		    int width_tmp = options.outWidth;
		    int height_tmp = options.outHeight;
		    int scale = 1;
		    // Halves while both halves stay at least 300. For 2000x1500 this gives 1000x750, then
		    // 500x375, then stops because 250 < 300, so the scale is 4. Images under 600 on either
		    // side keep scale 1.
		    while (true) {
		        if ((width_tmp / 2 < 300) || (height_tmp / 2 < 300)) {
		        	break;
		        }
		        width_tmp /= 2;
		        height_tmp /= 2;
		        scale *= 2;
		    }
		    BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
		    scaledOptions.inSampleSize = scale;
		    Bitmap scaledBitmap;
			try {
				// The stream is opened again because the bounds pass consumed the first one.
				InputStream in = getActivity().getContentResolver().openInputStream(params[0]);
				scaledBitmap = BitmapFactory.decodeStream(in, null, scaledOptions);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
				return croppedBitmap;
			}
			
	        // Centred square crop on the shorter side. A 500x375 bitmap gives x = 250 - 187 = 63,
	        // y = 0 and a side of 375.
	        if (scaledBitmap.getWidth() >= scaledBitmap.getHeight()){
	        	croppedBitmap = Bitmap.createBitmap(scaledBitmap,	scaledBitmap.getWidth()/2 - scaledBitmap.getHeight()/2,	0,	scaledBitmap.getHeight(),	scaledBitmap.getHeight());
	        }else{
	        	croppedBitmap = Bitmap.createBitmap(scaledBitmap, 0, scaledBitmap.getHeight()/2 - scaledBitmap.getWidth()/2, scaledBitmap.getWidth(), scaledBitmap.getWidth());
	        }
		    
	        // images without an EXIF orientation tag are left as they are
	        if("6".equalsIgnoreCase(mOrientationTag)){
        		// Tags "6", "8" and "3" turn the image by 90, 270 and 180 degrees. Any other tag
        		// value is also left unrotated.
        		croppedBitmap = rotate(croppedBitmap,90);
        	} else if("8".equalsIgnoreCase(mOrientationTag)){
        		croppedBitmap = rotate(croppedBitmap,270);
        	} else if("3".equalsIgnoreCase(mOrientationTag)){
        		croppedBitmap = rotate(croppedBitmap,180);
        	}
	        
	        // The file is written and uploaded on this background thread. Failures in either step
	        // are swallowed, and the bitmap is still returned.
	        try{
	        	mPhotoFile=Utils.createFileFromBitmap(getActivity(), croppedBitmap);
		        uploadPhoto(mPhotoFile);
	        } catch(Exception e){}
	        
		    return croppedBitmap;
		}
    	@Override
    	protected void onPostExecute(Bitmap bitmap) {
    		
    		// Runs on the main thread after the upload attempt and reloads the whole profile
    		// through refreshList.
    		refreshList();
    		super.onPostExecute(bitmap);
    	}
    	
    	
    }
    
    /**
     * Returns a new, filtered bitmap turned by degree. createBitmap sizes the result to the
     * rotated bounds, so a 90 degree turn swaps width and height.
     */
    private Bitmap rotate(Bitmap bitmap, int degree) { 
        int w = bitmap.getWidth(); 
        int h = bitmap.getHeight(); 
        Matrix mtx = new Matrix(); 
        mtx.postRotate(degree); 
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true); 
    }
        
    
    
    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    	Uri imageUri;
    	// Request code 1 is a gallery pick and 0 a camera capture into mCurrentPhotoPath. 600
    	// covers the post editor, profile editor and settings, and those reload only on OK.
    	switch(requestCode){
    	case 1:
    		if(resultCode == FragmentActivity.RESULT_OK){
	    		imageUri = data.getData();
	    		// The gallery Uri is resolved to a file path so EXIF can be read from the file. If
	    		// EXIF can't be opened, the tag stays null and no rotation is applied.
	    		File f = new File(Utils.getRealPathFromURI(getActivity(), imageUri));
	            ExifInterface exif = null;
				try {
					exif = new ExifInterface(f.toString());
				} catch (IOException e) {
					e.printStackTrace();
				}
	            System.out.println("PROFILE EXIF:"+(exif == null ? null : exif.getAttribute(ExifInterface.TAG_ORIENTATION)));
	            mOrientationTag = exif == null ? null : exif.getAttribute(ExifInterface.TAG_ORIENTATION);
	    		if(imageUri!=null){
		    		ScaleAndCropBitmap task = new ScaleAndCropBitmap();
	    			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,imageUri);
		    	}
    		}
    		break;
    	case 0:
    		if(resultCode == FragmentActivity.RESULT_OK){
	    		// The media scan makes the captured photo visible to other apps. mCurrentPhotoPath
	    		// was set by createImageFile before the camera started.
	    		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    		File fs = new File(mCurrentPhotoPath);
	    		imageUri = Uri.fromFile(fs);
	    		mediaScanIntent.setData(imageUri);
	    		getActivity().sendBroadcast(mediaScanIntent);
	    		if(imageUri!=null){
	    			// mPhotoFile points at the raw capture only while EXIF is read.
	    			// ScaleAndCropBitmap then replaces it with the processed file.
	    			mPhotoFile = new File(imageUri.getPath());
	    			ExifInterface exif = null;
					try {
						exif = new ExifInterface(mPhotoFile.toString());
					} catch (IOException e) {
						e.printStackTrace();
					}
	    			mOrientationTag = exif == null ? null : exif.getAttribute(ExifInterface.TAG_ORIENTATION);
		    		ScaleAndCropBitmap task = new ScaleAndCropBitmap();
	    			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,imageUri);
	    		}
    		}
    		break;
    	case 600:
    		if(resultCode == FragmentActivity.RESULT_OK){
    			refreshList();
    		}
    		break;
    	}
    }
    
    /**
     * Endless adapter over FeedPostsAdapter that requests the next page when its pending row is
     * shown and receives pages back through IPostsFeedReadyListener. The wrapped adapter gets
     * mPostFeedItems' post list, the list onItemsReady extends, and a flag that is true on the own
     * profile.
     */
    class PostsFeedWrapperAdapter extends EndlessAdapter implements IPostsFeedReadyListener {

        PostsFeedWrapperAdapter(UserPostsFeedModel list) {
            super(new FeedPostsAdapter(getActivity(),list.getPosts(),mUserModelInfo,!isOtherUser));
        }

        @Override
        protected View getPendingView(ViewGroup parent) {
            // Row shown at the end of the list while a page is loading.
            View row = getActivity().getLayoutInflater().inflate(
                    R.layout.progress_bar_pending, null);
            row.findViewById(R.id.progress_bar_waiting).setVisibility(View.VISIBLE);
            return row;
        }
        
        @Override
        protected boolean cacheInBackground() throws Exception {
        	// Increments the page and fires an asynchronous request. It returns hasMorePages as it
        	// stands before that answer arrives, so a short page only stops appending later, in
        	// onItemsReady.
        	mPageNumber++;
        	getUserPostsFeed(mPageNumber,mPageSize,this);
            return hasMorePages;
        }

        /**
         * Left empty because onItemsReady adds the posts itself.
         */
        @Override
        protected void appendCachedData() {
        }

		@Override
		public void onItemsReady(UserPostsFeedModel data) {
			// Appends the page to the shared post list and calls onDataReady through the
			// mPostsFeedWrapperAdapter field. A page that left hasMorePages false then stops
			// further appending. Exceptions here are swallowed.
			mPostFeedItems.getPosts().addAll(data.getPosts());
			 try{
				 mPostsFeedWrapperAdapter.onDataReady();
				 if(!hasMorePages) mPostsFeedWrapperAdapter.stopAppending();
			 } catch(Exception e){
				 
			 }
			 
		}

    }
    
    @Override
    public void onClick(View v) {

        Intent i;
        // Dispatches by view id. Ids that exist in only one of the header layouts are only reached
        // on that kind of profile.
        switch (v.getId()) { 
        case R.id.frag_follow:
        	((UserProfile) getActivity()).setProgressBarIndeterminateVisibility(true);
        	// The follow button stays disabled until the request answers, so repeated taps don't
        	// send overlapping requests. The host activity is cast to UserProfile, so this branch
        	// needs that activity.
        	mFollow.setEnabled(false);
        	followOrUnfollow(userWhoAsk);
        	break;
        case R.id.btn_add_text: 
          // Opens the post editor in Add mode with empty fields. Request code 600 makes a
          // successful result reload the profile.
          i = new Intent(getActivity(), EditPostActivity.class);
          i.putExtra("fragment", "Add");
			i.putExtra("location", "No Location");
			i.putExtra("longitude", "");
			i.putExtra("latitude", "");
			i.putExtra("caption", "");
			i.putExtra("hashtags", new String[0]);
			i.putExtra("taggedfriends", new String[0]);
			i.putExtra("mediatype","text");
			i.putExtra("postid", "");
			i.putExtra("userid", "");
			i.putExtra("text", "");
			i.putExtra("thumbvideo", "");
			i.putExtra("urlimagevideo", "");
          
          startActivityForResult(i, 600);
          break;
        case R.id.btn_add_video: 
          // Video and photo capture start without a request code, so finishing them doesn't
          // refresh this list.
          startActivity(new Intent(getActivity(),TakeVideoActivity.class));
          break;
        case R.id.btn_add_photo: 
          startActivity(new Intent(getActivity(),TakePhotoActivity.class));
          break;
        case R.id.layout_profile_edit:
            Intent editProfileIntent = new Intent(getActivity(), EditProfileActivity.class);
            startActivityForResult(editProfileIntent,600);
            break;
        case R.id.layout_profile_settings:
            Intent settingsIntent = new Intent(getActivity(), SettingsActivity.class);
            startActivityForResult(settingsIntent,600);
            break;
        case R.id.image_content_layout:
        	// Only the own profile opens the picture menu.
        	if(!isOtherUser){
        		showPopUpMenu(); 
        	}
        	break;
        case R.id.layout_followers:
        	Intent intent = new Intent(getActivity(),Followers_isActivity.class);
            Bundle b =new Bundle();
            b.putString("fragment", "followers");
            // userWhoAsk is passed only for another user's profile; on the own profile the extra
            // is left out. The following case below does the same.
            if(isOtherUser){
            	b.putString("userWhoAsk", userWhoAsk);
            }
            intent.putExtras(b); 
            startActivity(intent);
        	break;
        case R.id.layout_following:
        	Intent intent2 = new Intent(getActivity(),Followers_isActivity.class);
            Bundle b2 =new Bundle();
            b2.putString("fragment", "following");
            if(isOtherUser){
            	b2.putString("userWhoAsk", userWhoAsk);
            }
            intent2.putExtras(b2); 
            startActivity(intent2);
        }
    }
    
    /**
     * Chooses follow or unfollow from the button's current text, compared with the literal
     * "Follow" ignoring case, and posts to that endpoint. On an "ok" stat the text is flipped by
     * comparing with the btn_follow string, so the two checks agree only while that resource reads
     * Follow.
     */
    private void followOrUnfollow(final String userId) {
    	String url ;
    	if(mFollow.getText().toString().equalsIgnoreCase(("Follow"))){
    		url = Utils.API_URL + "/Profile/follow/"+userId;
    	} else {
    		url = Utils.API_URL + "/Profile/unfollow/"+userId;
    	}
    	
        StringRequestNoBody featuredRequest = new StringRequestNoBody(Request.Method.POST,
                url, 
                    new Response.Listener<String>() {
                @Override
                public void onResponse(String jsonResponse) {
                	// Re-enables the button and hides the activity's progress indicator whether or
                	// not the body is usable.
                	if(!isAdded()) return;
                	((UserProfile) getActivity()).setProgressBarIndeterminateVisibility(false);
                	mFollow.setEnabled(true);
                	  
                	if(!jsonResponse.equalsIgnoreCase("null")){
                		Gson gson = new Gson();
	                	UserRegisterResponseModel response = gson.fromJson(jsonResponse, UserRegisterResponseModel.class);
	                	if(response.getStat().equals("ok")){
	                		if(mFollow.getText().toString().equalsIgnoreCase((getResources().getString(R.string.btn_follow)))){
	                			mFollow.setText(getResources().getString(R.string.btn_unfollow));
	                			mFollow.setTextColor(getResources().getColor((R.color.color_btn_unfollow_normal)));
	                		} else {
	                			mFollow.setText(getResources().getString(R.string.btn_follow));
	                			mFollow.setTextColor(getResources().getColor((R.color.color_btn_follow_normal)));
	                		}
	                	}
            	   
                		}
            	
            	}
            
        }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                	if(!isAdded()) return;
                	((UserProfile) getActivity()).setProgressBarIndeterminateVisibility(false);
                	mFollow.setEnabled(true);
                	  
                	Crouton.makeText(getActivity(),""+getString(R.string.error_connection), Style.ALERT).show();
                }
            }){
        	@Override
            public Map<String,String> getHeaders() throws AuthFailureError {
		    	HashMap<String,String> params = new HashMap<String,String>();
		    	params.put("appkey", "YOUR_APP_KEY");
		    	params.put("userid",  Utils.getStringFromPrefs(getActivity(), "app_user_id"));
		    	params.put("securitytoken",  Utils.getStringFromPrefs(getActivity(), "app_token"));
		    	return params;
		    	}
            };
        mRequestQueue.add(featuredRequest);
    }

	@Override
	public void onRefreshStarted(View view) {
		// A pull-to-refresh reloads everything through refreshList.
		refreshList();
		
	}
	
	/**
	 * Detaches the header and footer, drops both adapters and resets paging, then restarts the
	 * chain at getUserFullInfo. The nulls make getFirstPostsLike build new adapters, and the list
	 * keeps its old adapter until the new data arrives.
	 */
	public void refreshList(){
    	mListFeed.removeHeaderView(stickyListHeaderView);
    	mListFeed.removeFooterView(mLayoutNoPosts);
        mPostsFeedWrapperAdapter = null;
        mMergeAdapter = null;
   	 hasMorePages = true;
   	 mPageNumber = 1;
   	getUserFullInfo();
    }
}
