/*
 * Binds five view fields of a TwitterFriendsFragment to views found by id in a source object, and
 * later clears them. inject looks each id up through the given ButterKnife.Finder. If a view is
 * missing, it throws IllegalStateException naming the field; otherwise it casts the view to the
 * field's widget type. reset sets the same five fields back to null.
 */
package mk.threep.sharemeapp.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import mk.threep.sharemeapp.R;

public class TwitterFriendsFragment$$ViewInjector {
  /**
   * Lookups run in field order and stop with an exception at the first missing view, so fields
   * assigned before it stay set and later ones keep their old values. Each cast expects the layout
   * view to have the matching type; a view of another type throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final mk.threep.sharemeapp.fragments.TwitterFriendsFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.btn_findfriends_login);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296436' for field 'mBtnTwitterLogin' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBtnTwitterLogin = (Button) view;
    view = finder.findById(source, R.id.main_find_friends_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296432' for field 'mMainLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mMainLayout = (RelativeLayout) view;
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
  }

  /**
   * Clears exactly the fields inject assigns, so a field added to inject needs a matching line
   * here.
   */
  public static void reset(mk.threep.sharemeapp.fragments.TwitterFriendsFragment target) {
    target.mBtnTwitterLogin = null;
    target.mMainLayout = null;
    target.mListView = null;
    target.mNoContactsTxt = null;
    target.mProgressBar = null;
  }
}
