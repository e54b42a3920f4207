/*
 * Binds the two views that AddFilterFragment needs from an inflated layout and later clears them.
 * inject looks up each id through the finder, stops with an exception if a view is absent, and
 * casts it into the matching fragment field. reset nulls those same fields.
 */
package mk.threep.sharemeapp.fragments;

import android.view.View;

import butterknife.ButterKnife;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.util.HorizontalListView;

public class AddFilterFragment$$ViewInjector {
  /**
   * Views are looked up in field order, so a missing image view throws before the list view is
   * assigned. Each cast assumes the layout gives that id the expected view type; otherwise a
   * ClassCastException is thrown.
   */
  public static void inject(ButterKnife.Finder finder, final mk.threep.sharemeapp.fragments.AddFilterFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.image_filter);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296389' for field 'mImageFilter' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mImageFilter = (GPUImageView) view;
    view = finder.findById(source, R.id.horizontallistview);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296390' for field 'mHorizontalListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mHorizontalListView = (HorizontalListView) view;
  }

  public static void reset(mk.threep.sharemeapp.fragments.AddFilterFragment target) {
    target.mImageFilter = null;
    target.mHorizontalListView = null;
  }
}
