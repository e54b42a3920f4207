/*
 * Binds the nine views that EditProfileFragment uses from a layout source into its package-visible
 * fields, and clears them again. inject looks each id up through the ButterKnife Finder, throws
 * IllegalStateException when an id is absent, and casts the found view to the field's widget type.
 * reset sets the same nine fields to null so the fragment stops holding views after its layout
 * goes away. Because the fields are assigned directly from this class, they cannot be made private
 * in the fragment.
 */
package mk.threep.sharemeapp.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import mk.threep.sharemeapp.R;

public class EditProfileFragment$$ViewInjector {
  /**
   * Lookups run in field order and stop at the first missing id, so fields bound before it keep
   * their views and later ones keep their old values. A view found under an id but of another
   * widget type makes the cast throw ClassCastException. The fragment passes its inflated root
   * View as source.
   */
  public static void inject(ButterKnife.Finder finder, final mk.threep.sharemeapp.fragments.EditProfileFragment target, Object source) {
    View view;
    // One local is reused for every lookup, and each null check follows its own findById so the
    // message names the field that failed.
    view = finder.findById(source, R.id.edit_gender_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296423' for field 'mEditGenderLayout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditGenderLayout = (android.widget.LinearLayout) view;
    view = finder.findById(source, R.id.edit_gender_txt);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296424' for field 'mEditGenderTxt' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditGenderTxt = (android.widget.TextView) view;
    view = finder.findById(source, R.id.edit_update_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296418' for field 'mEditName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditName = (android.widget.EditText) view;
    view = finder.findById(source, R.id.edit_update_bio);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296419' for field 'mEditBio' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditBio = (android.widget.EditText) view;
    view = finder.findById(source, R.id.edit_update_username);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296420' for field 'mEditUsername' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditUsername = (android.widget.EditText) view;
    view = finder.findById(source, R.id.edit_update_email);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296421' for field 'mEditEmail' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditEmail = (android.widget.EditText) view;
    view = finder.findById(source, R.id.change_pass_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296422' for field 'mChangePassword' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mChangePassword = (android.widget.LinearLayout) view;
    view = finder.findById(source, R.id.progress_bar_edit_profile);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296416' for field 'mProgressBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mProgressBar = (android.widget.ProgressBar) view;
    view = finder.findById(source, R.id.edit_profile_content);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296417' for field 'mContent' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mContent = (android.widget.LinearLayout) view;
  }

  /**
   * Nulls exactly the fields inject sets, so adding or removing a bound view means editing both
   * methods together.
   */
  public static void reset(mk.threep.sharemeapp.fragments.EditProfileFragment target) {
    target.mEditGenderLayout = null;
    target.mEditGenderTxt = null;
    target.mEditName = null;
    target.mEditBio = null;
    target.mEditUsername = null;
    target.mEditEmail = null;
    target.mChangePassword = null;
    target.mProgressBar = null;
    target.mContent = null;
  }
}
