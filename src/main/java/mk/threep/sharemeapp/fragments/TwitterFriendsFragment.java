/*
 * Shows the Twitter accounts the user follows in a filterable list, first signing the user in
 * through OAuth in an embedded WebView when no user id is stored in preferences. Three AsyncTasks
 * chain: OAuthUser fetches a request token and loads its authorization page, and the WebView
 * client catches the callback redirect and starts OAuthUserCallback. That task exchanges the
 * verifier for an access token and stores token, secret, id and screen name, which
 * GetFriendsTwitter reads back to fetch friends into mListTwitterFriends. mMainLayout is a shared
 * container whose children are swapped among the login button, progress bar, WebView and list, and
 * a search action view filters the list adapter as text changes.
 */
package mk.threep.sharemeapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.activities.FindFriendsActivity;
import mk.threep.sharemeapp.activities.SuggestedUsersActivity;
import mk.threep.sharemeapp.adapters.TwitterFriendsAdapter;
import mk.threep.sharemeapp.util.Utils;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterFriendsFragment extends Fragment{

	@InjectView(R.id.btn_findfriends_login)
	Button mBtnTwitterLogin;
	
	@InjectView(R.id.main_find_friends_layout)
	RelativeLayout mMainLayout;
	
	@InjectView(R.id.find_friends_list)
	ListView mListView;
	
	@InjectView(R.id.txt_no_contacts)
	TextView mNoContactsTxt;
	
	@InjectView(R.id.progress_bar_find_friends)
	ProgressBar mProgressBar;
	
	private WebView mWebView;
	/**
	 * The request token and mTwitter both come from OAuthUser and are handed together to
	 * OAuthUserCallback, because the access token exchange needs the pair that started the flow.
	 */
	private RequestToken mRequestToken;
	private Twitter mTwitter;
	
	/**
	 * Written by GetFriendsTwitter on its background thread and read in its onPostExecute; it
	 * stays at its previous value, null at first, if the request throws.
	 */
	private List<User> mListTwitterFriends;
	
	/**
	 * The framework recreates fragments through this public no-argument constructor.
	 */
	public TwitterFriendsFragment(){}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_find_friends, container, false);
		ButterKnife.inject(this, mView);
		
		mBtnTwitterLogin.setText(getString(R.string.btn_twitter_connect));
		mNoContactsTxt.setVisibility(View.GONE);
		
		// A stored user id marks a finished sign-in: the friends list then loads at once,
		// otherwise the button starts the OAuth flow.
		if (Utils.getStringFromPrefs(getActivity(), "oauth_uuser_id")==null){
			mBtnTwitterLogin.setVisibility(View.VISIBLE);
			mBtnTwitterLogin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					OAuthUser task = new OAuthUser();
					task.execute();
				}
			});
		}else{
			mBtnTwitterLogin.setVisibility(View.GONE);
			GetFriendsTwitter task = new GetFriendsTwitter();
			task.execute();
		}

		return mView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.find_friends, menu);	
		
		menu.findItem(R.id.menu_done).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The activity's message picks the exit: "Settings" only finishes the activity,
				// while any other message opens SuggestedUsersActivity with the "friends" extra
				// before finishing. Returning false lets the item's normal menu handling still
				// run.
				if (((FindFriendsActivity)getActivity()).getMsg().equals("Settings"))
					getActivity().finish();
				else{
					Intent i = new Intent(getActivity(), SuggestedUsersActivity.class);
					i.putExtra("fragment", "friends");
					startActivity(i);
					getActivity().finish();
				}

				return false;
			}
		});
		
		// Action expand and collapse listeners only exist from API 14, so older devices hide the
		// search item instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			menu.findItem(R.id.menu_search).setVisible(false);
		}
		else{
			menu.findItem(R.id.menu_search).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
				
				@Override
				public boolean onMenuItemActionExpand(MenuItem actionMenuItem) {
					// The item's action view is expected to be an EditText. The watcher is added
					// on each expand and removed on each collapse, so only one copy is attached at
					// a time.
					final EditText searchEdit = (EditText) actionMenuItem.getActionView();
					searchEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
					searchEdit.setHint(getText(R.string.hint_search_friends));
					searchEdit.setEms(20);
					searchEdit.setHintTextColor(getResources().getColor(R.color.color_white)); 
					searchEdit.setTextColor(getResources().getColor(R.color.color_white));
					searchEdit.addTextChangedListener(mTextWatcher);
					// Focus and the soft keyboard are requested on a later pass of the UI thread,
					// after the expand itself has been handled.
					searchEdit.post(new Runnable() {
						
						@Override
						public void run() {
							searchEdit.requestFocus();
							InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						    imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
							
						}
					});
					return true;
				}
				
				@Override
				public boolean onMenuItemActionCollapse(MenuItem actionMenuItem) {
					EditText searchEdit = (EditText) actionMenuItem.getActionView();
					searchEdit.removeTextChangedListener(mTextWatcher);
					// The watcher is removed before the text is cleared, so clearing does not
					// start another filter pass.
					searchEdit.setText("");
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					// getCurrentFocus can return null when nothing has focus; the catch swallows
					// that and any other failure so the collapse still returns true.
					try {
						imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
					} catch (Exception e) {
					}
					return true;

				}
			});
		}
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void afterTextChanged(Editable s) {
			// Filters on the whole current text after every edit; typing "ab" filters on "a" and
			// then on "ab".
			TwitterFriendsAdapter adapter = (TwitterFriendsAdapter)mListView.getAdapter();
			// The list has no adapter until the friends have been loaded
			if (adapter != null)
				adapter.getFilter().filter(s.toString());
		}
    };
 	
	/**
	 * Gets a request token and authorization URL off the UI thread. The Twitter instance and
	 * request token are kept in fields because the callback exchange must use the same pair. If
	 * the request fails, the result is null: no WebView is shown, an error is, and the button comes
	 * back.
	 */
	private class OAuthUser extends AsyncTask<Void, Void, String>{
		
		@Override
		protected void onPreExecute() {
			// The button is hidden while the token is fetched so it cannot start a second flow.
			mBtnTwitterLogin.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs off the UI thread and writes mTwitter and mRequestToken, which the WebView
			// client reads later on the UI thread.
			mTwitter = new TwitterFactory().getInstance();
			mTwitter.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
			String authurl = null;

			try {
				// The WebView client watches redirects for this same callback URL.
				mRequestToken = mTwitter.getOAuthRequestToken("oauth://t4jsample");
				authurl = mRequestToken.getAuthorizationURL();
			} catch (TwitterException e) {
				e.printStackTrace();
			}
			
			return authurl;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The fragment may have left its activity while the token was fetched.
			if (!isAdded()) return;
			mProgressBar.setVisibility(View.GONE);
			if (result!=null){
				
				mWebView = new WebView(getActivity());
				// Form data and passwords are not saved, and the cache and form data are cleared
				// before loading, so each sign-in starts without earlier input.
				mWebView.getSettings().setSaveFormData(false);
				mWebView.getSettings().setSavePassword(false);
				
				mWebView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Returning true stops the WebView from loading the callback URL itself;
						// any other URL returns false and loads normally.
						boolean result = true;
						// Intercept the OAuth callback redirect and finish the login
						if (url.contains("oauth://t4jsample")) {
							
							final Uri uri = Uri.parse(url);
							OAuthUserCallback task = new OAuthUserCallback();
							task.setTwitter(mTwitter);
							task.setRequestToken(mRequestToken);
							task.execute(uri);
							// Empties the layout, WebView included; GetFriendsTwitter fills it
							// again on success, and the failure path re-adds the button.
							mMainLayout.removeAllViews();

						} else {
							result = false;
						}
						return result;
					}
					
					@Override
					public void onPageFinished(WebView view, String url) {
						// The WebView is appended last, so once the page loads, index 0 holds a
						// view that was there before it and is removed.
						if(mMainLayout.getChildCount()>1)
							mMainLayout.removeViewAt(0);
						// Moving focus into the WebView lets its form fields receive key input.
						if(!mWebView.hasFocus())
							mWebView.requestFocus(View.FOCUS_DOWN);
						super.onPageFinished(view, url);
					}
				});
				
				mWebView.clearCache(true);
				mWebView.clearFormData();
				mWebView.loadUrl(result);
				mMainLayout.addView(mWebView);
			}else{
				Crouton.makeText(getActivity(), ""+getString(R.string.error_twitter_connection), Style.ALERT).show();
				mBtnTwitterLogin.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Swaps the callback's oauth_verifier for an access token. setTwitter and setRequestToken must
	 * both be called before execute, because doInBackground uses both values directly.
	 */
	private class OAuthUserCallback extends AsyncTask<Uri, Void, Boolean> {
		private Twitter twitter;
		private RequestToken requestToken;

		public void setTwitter(Twitter twitter) {
			this.twitter = twitter;
		}

		public void setRequestToken(RequestToken requestToken) {
			this.requestToken = requestToken;
		}

		@Override
		protected Boolean doInBackground(Uri... params) {
			// success becomes true only after all four preferences are written, so any exception
			// in the exchange or in storing leaves it false.
			Boolean success = false;
			try {
				final Uri uri = params[0];
				final String oauthVerifier = uri.getQueryParameter("oauth_verifier");
				
				AccessToken mAccessToken = twitter.getOAuthAccessToken(requestToken, oauthVerifier);
				twitter.setOAuthAccessToken(mAccessToken);
				
				Utils.setStringToPrefs(getActivity(), "oauth_token", mAccessToken.getToken());
				Utils.setStringToPrefs(getActivity(), "oauth_token_secret", mAccessToken.getTokenSecret());
				// Storing this id is what lets onCreateView skip the login button the next time.
				Utils.setStringToPrefs(getActivity(), "oauth_uuser_id", "" + twitter.getId());
				Utils.setStringToPrefs(getActivity(), "oauth_user_name", twitter.getScreenName());
				
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				GetFriendsTwitter task = new GetFriendsTwitter();
				task.execute();
			}else{
				// On failure, the button is put back into the layout that was emptied when the
				// callback URL was caught, so the user can try again.
				if(isAdded()){
					Crouton.makeText(getActivity(), ""+getString(R.string.error_twitter_connection), Style.ALERT).show();
					mBtnTwitterLogin.setVisibility(View.VISIBLE);
					mMainLayout.addView(mBtnTwitterLogin);
				}
			}
		}
	}
	
	/**
	 * Loads the friends list with the access token stored by OAuthUserCallback.
	 */
	private class GetFriendsTwitter extends AsyncTask<Void, Void, String>{
		
		private String mKeyToken;
		private String mKeySecret;
		private String mKeyUserName;
		
		@Override
		protected void onPreExecute() {
			// Preferences are read on the UI thread before the background work starts, and the
			// layout is reset so it holds only the progress bar.
			mKeyToken = Utils.getStringFromPrefs(getActivity(), "oauth_token");
			mKeySecret = Utils.getStringFromPrefs(getActivity(), "oauth_token_secret");
			mKeyUserName = Utils.getStringFromPrefs(getActivity(), "oauth_user_name");
			
			mMainLayout.removeAllViews();
			mMainLayout.addView(mProgressBar);
			mProgressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				ConfigurationBuilder cb = new ConfigurationBuilder();
				cb.setDebugEnabled(true);
				cb.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
				cb.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");

				cb.setOAuthAccessToken(mKeyToken);
				cb.setOAuthAccessTokenSecret(mKeySecret);

				TwitterFactory tf = new TwitterFactory(cb.build());
				Twitter sTwitter = tf.getInstance();
				
				// A cursor of -1 asks for the first page, and only that one page is fetched.
				long cursor = -1;
				mListTwitterFriends = sTwitter.getFriendsList(mKeyUserName, cursor);
				
			} catch (TwitterException te) {
				te.printStackTrace();
			}
			// The String result is always null; the list reaches onPostExecute through
			// mListTwitterFriends instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// If the fragment is no longer attached when the request finishes, all UI work is
			// skipped.
			if(isAdded()){
				mProgressBar.setVisibility(View.GONE);
				
				TwitterFriendsAdapter mAdapter = new TwitterFriendsAdapter(getActivity(), mListTwitterFriends);
				mListView.setAdapter(mAdapter);
				// The list view must be added again because onPreExecute removed every child from
				// mMainLayout.
				mMainLayout.addView(mListView);
				
				super.onPostExecute(result);
			}
		}
	}
}
