/*
 * Binds the login screen's eight views to the matching fields of a LoginFragment, and clears those
 * fields again. inject looks up each view by resource id in the given source through the
 * ButterKnife finder, casts it to the field's type and assigns it, and reset sets the same eight
 * fields back to null.
 */
package mk.threep.sharemeapp.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import mk.threep.sharemeapp.R;

public class LoginFragment$$ViewInjector {
  /**
   * Fields are assigned one at a time in this order. If an id is not found, an
   * IllegalStateException naming the id and field stops the method, leaving earlier fields set and
   * later ones untouched. A view of a different type than its field causes a ClassCastException at
   * the cast.
   */
  public static void inject(ButterKnife.Finder finder, LoginFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.edit_username_login);
    // Each lookup has this check, so every one of the eight views is required and none is treated
    // as optional.
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.edit_username_login + "' for field 'mUsername' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mUsername = (EditText) view;
    view = finder.findById(source, R.id.edit_password_login);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.edit_password_login + "' for field 'mPassword' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPassword = (EditText) view;
    view = finder.findById(source, R.id.btn_log_in);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.btn_log_in + "' for field 'mBtnLogin' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBtnLogin = (Button) view;
    view = finder.findById(source, R.id.layout_forgot_password);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.layout_forgot_password + "' for field 'mLayoutForgotPassword' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mLayoutForgotPassword = (LinearLayout) view;
    view = finder.findById(source, R.id.txt_forgot_password);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.txt_forgot_password + "' for field 'mTxtForgotPassword' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTxtForgotPassword = (TextView) view;
    view = finder.findById(source, R.id.btn_forgot_password);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.btn_forgot_password + "' for field 'mBtnForgotPassword' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBtnForgotPassword = (Button) view;
    view = finder.findById(source, R.id.edit_reset_password);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.edit_reset_password + "' for field 'mEmail' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEmail = (EditText) view;
    view = finder.findById(source, R.id.scroll_login);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.scroll_login + "' for field 'mScroll' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mScroll = (ScrollView) view;
  }

  /**
   * Clears exactly the fields that inject sets, so afterwards every bound view field is null until
   * inject runs again.
   */
  public static void reset(LoginFragment target) {
    target.mUsername = null;
    target.mPassword = null;
    target.mBtnLogin = null;
    target.mLayoutForgotPassword = null;
    target.mTxtForgotPassword = null;
    target.mBtnForgotPassword = null;
    target.mEmail = null;
    target.mScroll = null;
  }
}
