/*
 * Binds the three views of the followers/following layout into the fragment's fields, and clears
 * them again. Binding must run after the layout exists, and a missing view stops it with an
 * IllegalStateException that names the id and the field.
 */
package mk.threep.sharemeapp.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import mk.threep.sharemeapp.R;

public class FollowersFolloweesFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FollowersFolloweesFragment target, Object source) {
    View view;
    // The lookups run in field order and reuse one local. If a later lookup fails, the fields
    // assigned before it stay set when the exception is thrown. For example, a missing list leaves
    // mProgressBar already bound.
    view = finder.findById(source, R.id.progress_bar_followers_is);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.progress_bar_followers_is + "' for field 'mProgressBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mProgressBar = (ProgressBar) view;
    view = finder.findById(source, R.id.followers_is_list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.followers_is_list + "' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mListView = (ListView) view;
    view = finder.findById(source, R.id.txt_no_followers);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.txt_no_followers + "' for field 'mTxtNoFollowers' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTxtNoFollowers = (TextView) view;
  }

  /**
   * Sets all three view fields back to null. It does no lookups and cannot throw.
   */
  public static void reset(FollowersFolloweesFragment target) {
    target.mProgressBar = null;
    target.mListView = null;
    target.mTxtNoFollowers = null;
  }
}
