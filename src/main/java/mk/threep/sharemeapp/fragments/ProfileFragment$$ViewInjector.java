/*
 * Binds the twelve annotated view fields of ProfileFragment to views found by id under source, and
 * clears them again. inject looks up each id through the ButterKnife finder. It throws
 * IllegalStateException naming the id and the field when a view is missing, and otherwise casts
 * the view to the field's type. reset sets the same twelve fields back to null.
 * ProfileFragment.onCreateView calls ButterKnife.inject right after inflating its layout, so from
 * then on every field holds a view.
 */
package mk.threep.sharemeapp.fragments;

import android.view.View;

import butterknife.ButterKnife;

import mk.threep.sharemeapp.R;

public class ProfileFragment$$ViewInjector {
  /**
   * Lookups run in field order and stop at the first missing view. Fields bound before it stay
   * assigned, and later ones keep whatever they held. A view whose class doesn't match the field
   * type fails with ClassCastException at the cast instead of the state exception.
   */
  public static void inject(ButterKnife.Finder finder, final mk.threep.sharemeapp.fragments.ProfileFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.list_profile_feed);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.list_profile_feed + "' for field 'mListFeed' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mListFeed = (android.widget.ListView) view;
    view = finder.findById(source, R.id.progress_bar_profile_feed);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.progress_bar_profile_feed + "' for field 'mProgressBarFeed' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mProgressBarFeed = (android.widget.ProgressBar) view;
    view = finder.findById(source, R.id.txt_no_posts);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.txt_no_posts + "' for field 'mTxtNoPosts' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTxtNoPosts = (android.widget.TextView) view;
    // The cast is to the actionbarcompat variant of PullToRefreshLayout, so the layout must
    // declare that class or a subclass of it under this id.
    view = finder.findById(source, R.id.ptr_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.ptr_layout + "' for field 'mPullToRefreshLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPullToRefreshLayout = (uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout) view;
    view = finder.findById(source, R.id.txt_share_something);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.txt_share_something + "' for field 'mTxtShareSomething' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTxtShareSomething = (android.widget.TextView) view;
    view = finder.findById(source, R.id.layout_no_posts);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.layout_no_posts + "' for field 'mLayoutNoPosts' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mLayoutNoPosts = (android.widget.LinearLayout) view;
    view = finder.findById(source, R.id.btn_findfriends);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.btn_findfriends + "' for field 'mBtnFindFriends' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBtnFindFriends = (android.widget.Button) view;
    view = finder.findById(source, R.id.btn_add_text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.btn_add_text + "' for field 'mBtnAddTxt' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBtnAddTxt = (android.widget.ImageButton) view;
    view = finder.findById(source, R.id.btn_add_photo);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.btn_add_photo + "' for field 'mBtnAddPhoto' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBtnAddPhoto = (android.widget.ImageButton) view;
    view = finder.findById(source, R.id.btn_add_video);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.btn_add_video + "' for field 'mBtnAddVideo' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBtnAddVideo = (android.widget.ImageButton) view;
    // Both views must exist in the inflated layout even though onCreateView detaches mCallToAction
    // from mMainLayout straight after injection.
    view = finder.findById(source, R.id.call_to_action_bg);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.call_to_action_bg + "' for field 'mCallToAction' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mCallToAction = (android.widget.RelativeLayout) view;
    view = finder.findById(source, R.id.main_content);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.main_content + "' for field 'mMainLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mMainLayout = (android.widget.RelativeLayout) view;
  }

  /**
   * Nulls exactly the fields that inject sets and no others, so views the fragment finds by hand,
   * such as the header views, keep their references.
   */
  public static void reset(mk.threep.sharemeapp.fragments.ProfileFragment target) {
    target.mListFeed = null;
    target.mProgressBarFeed = null;
    target.mTxtNoPosts = null;
    target.mPullToRefreshLayout = null;
    target.mTxtShareSomething = null;
    target.mLayoutNoPosts = null;
    target.mBtnFindFriends = null;
    target.mBtnAddTxt = null;
    target.mBtnAddPhoto = null;
    target.mBtnAddVideo = null;
    target.mCallToAction = null;
    target.mMainLayout = null;
  }
}
