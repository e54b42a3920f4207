/*
 * Binds the six widgets of the registration layout to RegisterFragment's fields through
 * ButterKnife's Finder, and clears them again. inject must run on an inflated view before the
 * fragment reads any of those fields, and reset undoes exactly what inject assigned.
 */
package mk.threep.sharemeapp.fragments;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import mk.threep.sharemeapp.R;

public class RegisterFragment$$ViewInjector {
  /**
   * Each id is looked up in source and cast to the field's widget type. A missing view throws
   * IllegalStateException at once, so a layout without any one of the six ids fails on the first
   * inject call and never leaves a field null. A view of the wrong widget type fails its cast with
   * ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final RegisterFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.edit_email_register);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296486' for field 'mEmail' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEmail = (AutoCompleteTextView) view;
    view = finder.findById(source, R.id.edit_full_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296487' for field 'mFullName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mFullName = (EditText) view;
    view = finder.findById(source, R.id.edit_username_register);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296488' for field 'mUsername' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mUsername = (EditText) view;
    view = finder.findById(source, R.id.edit_password_register);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296489' for field 'mPassword' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPassword = (EditText) view;
    view = finder.findById(source, R.id.btn_register_in);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296490' for field 'mBtnRegister' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBtnRegister = (Button) view;
    view = finder.findById(source, R.id.btn_register_fb);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296491' for field 'mBtnRegisterFb' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBtnRegisterFb = (Button) view;
  }

  /**
   * Nulls the same six fields that inject assigned. After this, using any of them in the fragment
   * throws NullPointerException until inject runs again.
   */
  public static void reset(RegisterFragment target) {
    target.mEmail = null;
    target.mFullName = null;
    target.mUsername = null;
    target.mPassword = null;
    target.mBtnRegister = null;
    target.mBtnRegisterFb = null;
  }
}
