/*
 * Binds thirteen views from a HomeFeedFragment layout to its package-visible fields, and later
 * clears those fields again. inject looks up each view by id through the Finder on the given
 * source and casts it to the field's widget type. If any view is missing it throws
 * IllegalStateException naming the field. reset sets the same fields back to null. inject must run
 * before the fragment touches any of these fields, and reset drops the references once those views
 * are no longer in use.
 */
package mk.threep.sharemeapp.fragments;

import android.view.View;

import butterknife.ButterKnife;

import mk.threep.sharemeapp.R;

/**
 * Holds only static methods keyed on the target fragment type, so it keeps no state of its own
 * between calls.
 */
public class HomeFeedFragment$$ViewInjector {
  /**
   * Lookups run in a fixed order and stop at the first missing view. Fields bound before that
   * point stay set, and later ones keep their earlier values. A view whose id exists but whose
   * class differs from the field type fails at the cast with ClassCastException rather than with
   * the message below.
   */
  public static void inject(ButterKnife.Finder finder, final mk.threep.sharemeapp.fragments.HomeFeedFragment target, Object source) {
    // One local is reused for every lookup, so each check only concerns the view just found.
    View view;
    view = finder.findById(source, R.id.list_profile_feed);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296473' for field 'mListFeed' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mListFeed = (android.widget.ListView) view;
    view = finder.findById(source, R.id.progress_bar_profile_feed);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296482' for field 'mProgressBarFeed' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mProgressBarFeed = (android.widget.ProgressBar) view;
    view = finder.findById(source, R.id.txt_no_posts);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296479' for field 'mTxtNoPosts' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTxtNoPosts = (android.widget.TextView) view;
    view = finder.findById(source, R.id.ptr_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296472' for field 'mPullToRefreshLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The pull-to-refresh layout comes from the actionbar pull-to-refresh extras library, so the
    // view under this id must be that exact class or a subclass.
    target.mPullToRefreshLayout = (uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout) view;
    view = finder.findById(source, R.id.layout_no_posts);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296478' for field 'mLayoutNoContent' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mLayoutNoContent = (android.widget.LinearLayout) view;
    view = finder.findById(source, R.id.btn_add_text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296477' for field 'mBtnAddTxt' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBtnAddTxt = (android.widget.ImageButton) view;
    view = finder.findById(source, R.id.btn_add_photo);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296476' for field 'mBtnAddPhoto' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBtnAddPhoto = (android.widget.ImageButton) view;
    view = finder.findById(source, R.id.btn_add_video);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296475' for field 'mBtnAddVideo' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBtnAddVideo = (android.widget.ImageButton) view;
    view = finder.findById(source, R.id.btn_findfriends);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296480' for field 'mButtonSuggestFriends' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mButtonSuggestFriends = (android.widget.Button) view;
    view = finder.findById(source, R.id.call_to_action_bg);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296483' for field 'mCallToAction' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mCallToAction = (android.widget.RelativeLayout) view;
    view = finder.findById(source, R.id.sharing_txt);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296485' for field 'mSharingTxt' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSharingTxt = (android.widget.TextView) view;
    view = finder.findById(source, R.id.main_content);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296408' for field 'mMainLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mMainLayout = (android.widget.RelativeLayout) view;
    view = finder.findById(source, R.id.image_call_to_action);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296484' for field 'mImageCall' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mImageCall = (android.widget.ImageView) view;
  }

  /**
   * Nulls every field that inject assigns, in the same order, and touches nothing else. After this
   * call the fragment must not use these fields until inject runs again on a new view.
   */
  public static void reset(mk.threep.sharemeapp.fragments.HomeFeedFragment target) {
    target.mListFeed = null;
    target.mProgressBarFeed = null;
    target.mTxtNoPosts = null;
    target.mPullToRefreshLayout = null;
    target.mLayoutNoContent = null;
    target.mBtnAddTxt = null;
    target.mBtnAddPhoto = null;
    target.mBtnAddVideo = null;
    target.mButtonSuggestFriends = null;
    target.mCallToAction = null;
    target.mSharingTxt = null;
    target.mMainLayout = null;
    target.mImageCall = null;
  }
}
