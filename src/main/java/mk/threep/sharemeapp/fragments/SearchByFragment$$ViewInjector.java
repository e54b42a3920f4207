/*
 * Binds the five views SearchByFragment uses from an inflated layout into its fields, and clears
 * them again in reset. A missing required view ends injection with an IllegalStateException naming
 * the field.
 */
package mk.threep.sharemeapp.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.util.SegmentedGroup;

public class SearchByFragment$$ViewInjector {
  /**
   * Each id is looked up in source through finder, checked for null, cast to the field's declared
   * type and assigned. Lookups run in field order, so the first missing view stops the method and
   * the fields after it stay unset.
   */
  public static void inject(ButterKnife.Finder finder, SearchByFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.segmented2);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296495' for field 'mSwitch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSwitch = (SegmentedGroup) view;
    view = finder.findById(source, R.id.editSearch);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296498' for field 'mSearch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mSearch = (EditText) view;
    view = finder.findById(source, R.id.listResults);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296501' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mListView = (ListView) view;
    view = finder.findById(source, R.id.frag_search_btnSearch);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296499' for field 'mBtnSearch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mBtnSearch = (Button) view;
    view = finder.findById(source, R.id.frag_search_txt_results);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131296500' for field 'mTextResults' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTextResults = (TextView) view;
  }

  /**
   * Nulls every injected field so that the fragment no longer holds its views once they are torn
   * down.
   */
  public static void reset(SearchByFragment target) {
    target.mSwitch = null;
    target.mSearch = null;
    target.mListView = null;
    target.mBtnSearch = null;
    target.mTextResults = null;
  }
}
