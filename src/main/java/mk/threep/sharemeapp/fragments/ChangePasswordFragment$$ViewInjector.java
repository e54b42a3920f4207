/*
 * Binds the three password fields that ChangePasswordFragment needs from an inflated layout and
 * later clears them. inject looks up the old, new and confirmation inputs in that order. It throws
 * IllegalStateException on the first one that is missing and casts each found view to EditText.
 * reset sets all three fields back to null.
 */
package mk.threep.sharemeapp.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import mk.threep.sharemeapp.R;

public class ChangePasswordFragment$$ViewInjector {
  /**
   * Because lookups stop at the first missing id, an earlier field may already be assigned when a
   * later one fails. For example, if only the confirmation input is absent, mEditOld and
   * mEditPassword are already set before the exception.
   */
  public static void inject(ButterKnife.Finder finder, final mk.threep.sharemeapp.fragments.ChangePasswordFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.old_password);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296398' for field 'mEditOld' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditOld = (EditText) view;
    view = finder.findById(source, R.id.edit_update_password);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296399' for field 'mEditPassword' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditPassword = (EditText) view;
    view = finder.findById(source, R.id.edit_update_password_confirm);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296400' for field 'mEditConfirmPassword' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditConfirmPassword = (EditText) view;
  }

  public static void reset(mk.threep.sharemeapp.fragments.ChangePasswordFragment target) {
    target.mEditOld = null;
    target.mEditPassword = null;
    target.mEditConfirmPassword = null;
  }
}
