/*
 * Binds the five widgets that CommentsFragment needs by looking up each layout id through the
 * finder and casting the result into the matching field. inject has to run once the fragment's
 * view exists and before any of those fields is used. reset clears the same fields when that view
 * goes away.
 */
package mk.threep.sharemeapp.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import mk.threep.sharemeapp.R;

public class CommentsFragment$$ViewInjector {
  /**
   * Views are looked up one at a time in field order. A missing view throws IllegalStateException
   * at once, so the fields bound before it stay set and the later ones are left untouched.
   */
  public static void inject(ButterKnife.Finder finder, CommentsFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.comments_list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296402' for field 'mListComments' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mListComments = (ListView) view;
    view = finder.findById(source, R.id.txt_no_comments);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296404' for field 'mNoComments' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mNoComments = (TextView) view;
    view = finder.findById(source, R.id.progress_bar_comments);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296405' for field 'mProgressBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mProgressBar = (ProgressBar) view;
    view = finder.findById(source, R.id.edit_write_comment);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296406' for field 'mEditComment' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditComment = (EditText) view;
    view = finder.findById(source, R.id.btn_post_comment);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296407' for field 'mButtonPost' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mButtonPost = (Button) view;
  }

  /**
   * Nulls every bound field so that the fragment no longer refers to its views. Any use of these
   * fields after this call needs inject to run again first.
   */
  public static void reset(CommentsFragment target) {
    target.mListComments = null;
    target.mNoComments = null;
    target.mProgressBar = null;
    target.mEditComment = null;
    target.mButtonPost = null;
  }
}
