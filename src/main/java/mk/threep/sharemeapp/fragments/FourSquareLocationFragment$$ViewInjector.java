/*
 * Binds the fragment's three view fields to views looked up by id in a source object, and clears
 * them again. The fragment calls inject after inflating its layout, before any of these fields is
 * used.
 */
package mk.threep.sharemeapp.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import mk.threep.sharemeapp.R;

public class FourSquareLocationFragment$$ViewInjector {
    /**
     * Nulls each bound field so the fragment holds no references to views from a layout it no
     * longer shows.
     */
    public static void reset(FourSquareLocationFragment target) {
        target.mListView = null;
        target.mNoLocationTxt = null;
        target.mProgressBar = null;
    }

    /**
     * Looks the views up one at a time. The first missing one throws IllegalStateException, so the
     * fields bound before it stay set and the later ones stay null.
     */
    public static void inject(ButterKnife.Finder finder, final FourSquareLocationFragment target, Object source) {
        View view;
        view = finder.findById(source, R.id.location_list);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296441' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mListView = (ListView) view;
        view = finder.findById(source, R.id.txt_no_location);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296442' for field 'mNoLocationTxt' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mNoLocationTxt = (TextView) view;
        view = finder.findById(source, R.id.progress_bar_location);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296443' for field 'mProgressBar' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mProgressBar = (ProgressBar) view;
    }
}
