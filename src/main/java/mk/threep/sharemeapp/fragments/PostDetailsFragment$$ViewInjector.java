/*
 * Binds the fourteen views that PostDetailsFragment uses from an inflated layout into that
 * fragment's fields, and clears them again. inject looks up each id through the given Finder in a
 * fixed order, fails fast when one is absent, and casts the view to the field's declared type.
 * reset nulls exactly the same fields, so the two methods must stay in step whenever a bound field
 * is added to or removed from the fragment.
 */
package mk.threep.sharemeapp.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.util.CircleImageView;

public class PostDetailsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PostDetailsFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.txt_user_name);
    // Every binding here is required, so a layout without this id stops injection at once with an
    // IllegalStateException that names the field, rather than leaving a null field to fail later.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296460' for field 'mUserName' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast is unchecked against the layout: if the id exists but belongs to a different widget
    // type, a ClassCastException is thrown here instead of the IllegalStateException above.
    target.mUserName = (TextView) view;
    view = finder.findById(source, R.id.txt_location_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296461' for field 'mLocationName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mLocationName = (TextView) view;
    view = finder.findById(source, R.id.txt_post_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296463' for field 'mPostName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mPostName = (TextView) view;
    view = finder.findById(source, R.id.txt_time);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296462' for field 'mTime' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTime = (TextView) view;
    view = finder.findById(source, R.id.image_post);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296464' for field 'mImage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mImage = (ImageView) view;
    view = finder.findById(source, R.id.avatar_post);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296459' for field 'mProfilePic' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The avatar is bound as the app's CircleImageView, so the layout element with this id must be
    // that class or a subclass of it.
    target.mProfilePic = (CircleImageView) view;
    view = finder.findById(source, R.id.txt_post_text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296466' for field 'postText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.postText = (TextView) view;
    view = finder.findById(source, R.id.btn_play_video);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296465' for field 'btnPlay' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.btnPlay = (ImageButton) view;
    view = finder.findById(source, R.id.btn_like_post);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296467' for field 'btnLike' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.btnLike = (Button) view;
    view = finder.findById(source, R.id.btn_comment_post);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296469' for field 'btnComment' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.btnComment = (Button) view;
    view = finder.findById(source, R.id.btn_share_post);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296468' for field 'btnShare' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.btnShare = (Button) view;
    view = finder.findById(source, R.id.btn_more_post);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296470' for field 'btnMore' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.btnMore = (Button) view;
    view = finder.findById(source, R.id.item_feed_progress_bar);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296471' for field 'progress' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.progress = (ProgressBar) view;
    // The root layout is bound last; the fragment toggles its visibility against the progress bar
    // while the post loads.
    view = finder.findById(source, R.id.item_feed_root);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296458' for field 'mRoot' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mRoot = (LinearLayout) view;
  }

  /**
   * Drops every view reference that inject set, in the same field order, so the fragment no longer
   * holds views once they are released; after this, any use of these fields throws
   * NullPointerException.
   */
  public static void reset(PostDetailsFragment target) {
    target.mUserName = null;
    target.mLocationName = null;
    target.mPostName = null;
    target.mTime = null;
    target.mImage = null;
    target.mProfilePic = null;
    target.postText = null;
    target.btnPlay = null;
    target.btnLike = null;
    target.btnComment = null;
    target.btnShare = null;
    target.btnMore = null;
    target.progress = null;
    target.mRoot = null;
  }
}
