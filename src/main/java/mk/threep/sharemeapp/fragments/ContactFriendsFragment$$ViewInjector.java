/*
 * Binds the three widgets that ContactFriendsFragment uses from a view hierarchy into its fields,
 * and clears them again in reset.
 */
package mk.threep.sharemeapp.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import mk.threep.sharemeapp.R;

public class ContactFriendsFragment$$ViewInjector {
  /**
   * Each lookup goes through the Finder against source, in field order. The first missing view
   * throws IllegalStateException, so fields bound before it keep their views and later ones are
   * left as they were.
   */
  public static void inject(ButterKnife.Finder finder, final ContactFriendsFragment target, Object source) {
    View view = finder.findById(source, R.id.find_friends_list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296433' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mListView = (ListView) view;
    View view1 = finder.findById(source, R.id.txt_no_contacts);
    if (view1 == null) {
      throw new IllegalStateException("Required view with id '2131296434' for field 'mNoContactsTxt' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mNoContactsTxt = (TextView) view1;
    View view2 = finder.findById(source, R.id.progress_bar_find_friends);
    if (view2 == null) {
      throw new IllegalStateException("Required view with id '2131296435' for field 'mProgressBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mProgressBar = (ProgressBar) view2;
  }

  /**
   * Nulls the same three fields that inject sets, so the fragment stops holding those views; any
   * code that reads them afterwards gets null.
   */
  public static void reset(ContactFriendsFragment target) {
    target.mListView = null;
    target.mNoContactsTxt = null;
    target.mProgressBar = null;
  }
}
