/*
 * Binds each of SettingsFragment's sixteen view fields to the view that carries its layout id, and
 * clears them again. inject looks up every id in source through the ButterKnife Finder, casts the
 * view it finds to the field's declared type and stores it on target. It throws
 * IllegalStateException at the first id it cannot find. reset nulls the same sixteen fields.
 * SettingsFragment.onCreateView reaches inject through ButterKnife.inject, before it touches any
 * of these fields.
 */
package mk.threep.sharemeapp.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.util.MySwitch;

public class SettingsFragment$$ViewInjector {
  /**
   * Fields are filled in declaration order, one id at a time. If a lookup fails, the fields
   * assigned before it keep their new views and the ones after it keep whatever they held before.
   * source is the root view that SettingsFragment inflates, so every id must exist in that layout.
   */
  public static void inject(ButterKnife.Finder finder, final SettingsFragment target, Object source) {
    // One local is reused for every lookup, because each view is null-checked and stored before
    // the next lookup overwrites it.
    View view;
    view = finder.findById(source, R.id.layout_log_out);
    if (view == null) {
      // The message names the field and its numeric resource id, so a failing layout can be traced
      // to the field that needs that view.
      throw new IllegalStateException("Required view with id '2131296507' for field 'mLogOut' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast throws ClassCastException if the layout places a different widget type under this
    // id. The layout's types must match the fields' declared types.
    target.mLogOut = (LinearLayout) view;
    view = finder.findById(source, R.id.btn_deactive_acc);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296518' for field 'mDeactiveAcc' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mDeactiveAcc = (Button) view;
    view = finder.findById(source, R.id.layout_find_friends_profile);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296508' for field 'mFindFriends' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mFindFriends = (LinearLayout) view;
    view = finder.findById(source, R.id.layout_terms_service);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296516' for field 'mTermsOfService' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTermsOfService = (LinearLayout) view;
    view = finder.findById(source, R.id.layout_privacy_policy);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296515' for field 'mPrivacyPolicy' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPrivacyPolicy = (LinearLayout) view;
    view = finder.findById(source, R.id.layout_blog);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296517' for field 'mBlog' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBlog = (LinearLayout) view;
    view = finder.findById(source, R.id.layout_edit_profile);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296505' for field 'mEditProfile' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditProfile = (LinearLayout) view;
    view = finder.findById(source, R.id.progress_bar_settings);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296503' for field 'mProgressBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mProgressBar = (ProgressBar) view;
    view = finder.findById(source, R.id.settings_content);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296504' for field 'mContent' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mContent = (LinearLayout) view;
    view = finder.findById(source, R.id.switch_private_profile);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296506' for field 'mPrivateProfileSwitch' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The seven switch fields must be MySwitch instances in the layout. A plain framework switch
    // under one of these ids fails here rather than at the lookup.
    target.mPrivateProfileSwitch = (MySwitch) view;
    view = finder.findById(source, R.id.switch_share_fb);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296509' for field 'mFbSwitch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mFbSwitch = (MySwitch) view;
    view = finder.findById(source, R.id.switch_share_twitter);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296510' for field 'mTwitterSwitch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTwitterSwitch = (MySwitch) view;
    view = finder.findById(source, R.id.switch_likes);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296511' for field 'mLikesSwitch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mLikesSwitch = (MySwitch) view;
    view = finder.findById(source, R.id.switch_comments);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296512' for field 'mCommentsSwitch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mCommentsSwitch = (MySwitch) view;
    view = finder.findById(source, R.id.switch_followers);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296513' for field 'mFollowersSwitch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mFollowersSwitch = (MySwitch) view;
    view = finder.findById(source, R.id.switch_tags);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296514' for field 'mTagsSwitch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTagsSwitch = (MySwitch) view;
  }

  /**
   * Nulls every field that inject sets, so target stops holding the views after its view hierarchy
   * is gone. Any field added to inject needs a matching line here.
   */
  public static void reset(SettingsFragment target) {
    target.mLogOut = null;
    target.mDeactiveAcc = null;
    target.mFindFriends = null;
    target.mTermsOfService = null;
    target.mPrivacyPolicy = null;
    target.mBlog = null;
    target.mEditProfile = null;
    target.mProgressBar = null;
    target.mContent = null;
    target.mPrivateProfileSwitch = null;
    target.mFbSwitch = null;
    target.mTwitterSwitch = null;
    target.mLikesSwitch = null;
    target.mCommentsSwitch = null;
    target.mFollowersSwitch = null;
    target.mTagsSwitch = null;
  }
}
