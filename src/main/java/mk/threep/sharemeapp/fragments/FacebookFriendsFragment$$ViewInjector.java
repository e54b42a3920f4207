/*
 * Binds the four view fields of the friends fragment to views found under a source object, and
 * clears them again. inject looks up each id through the finder in a fixed order and throws
 * IllegalStateException at the first missing view, so fields assigned before it stay set; reset
 * nulls all four.
 */
package mk.threep.sharemeapp.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import mk.threep.sharemeapp.R;

public class FacebookFriendsFragment$$ViewInjector {
  /**
   * Every view is required; a cast fails if a found view is not of the field's widget type.
   */
  public static void inject(ButterKnife.Finder finder, final mk.threep.sharemeapp.fragments.FacebookFriendsFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.find_friends_list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296433' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mListView = (ListView) view;
    view = finder.findById(source, R.id.txt_no_contacts);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296434' for field 'mNoContactsTxt' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mNoContactsTxt = (TextView) view;
    view = finder.findById(source, R.id.progress_bar_find_friends);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296435' for field 'mProgressBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mProgressBar = (ProgressBar) view;
    view = finder.findById(source, R.id.btn_findfriends_login);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296436' for field 'mBtnLogin' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBtnLogin = (Button) view;
  }

  /**
   * Sets every field inject fills back to null.
   */
  public static void reset(mk.threep.sharemeapp.fragments.FacebookFriendsFragment target) {
    target.mListView = null;
    target.mNoContactsTxt = null;
    target.mProgressBar = null;
    target.mBtnLogin = null;
  }
}
