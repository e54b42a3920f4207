/*
 * Rebuilds every adapter row in one left-to-right strip on each layout pass, and scrolls by
 * shifting the rows' positions rather than by View scrolling. A GestureDetector, fed every event
 * from dispatchTouchEvent, turns drags into scrollRows calls and taps into item clicks. mScroll
 * holds the strip's offset, and mMaxScroll, set in onLayout, caps it. Adapter data changes only
 * request a new layout.
 */
package mk.threep.sharemeapp.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that shows its adapter's rows side by side, scrolls sideways with a drag and reports a
 * tap on a row to its OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * The number of pixels the strip is shifted left, from 0 to mMaxScroll; onLayout subtracts it
     * from each row's left edge.
     */
    private int mScroll;
    private int mMaxScroll;
    private final GestureDetector mGesture;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is positive as the finger moves left, which raises mScroll and moves
                // the rows left.
                scrollRows((int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Hit-tests by x only; i serves as the adapter position because onLayout adds
                // exactly one child per row, in order.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (mAdapter != null) mAdapter.registerDataSetObserver(mObserver);
        // The old rows are dropped so that views built for the previous adapter are not offered to
        // the new one.
        mScroll = 0;
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The old children are offered back to the adapter as convertView at the same position, so
        // rows are reused.
        List<View> old = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) old.add(getChildAt(i));
        removeAllViewsInLayout();
        if (mAdapter == null) return;

        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        int x = getPaddingLeft();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, i < old.size() ? old.get(i) : null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) params = generateDefaultLayoutParams();
            addViewInLayout(child, -1, params, true);
            // Width is exact when fixed and natural otherwise; height is exact for MATCH_PARENT or
            // a fixed value, and otherwise capped at the inner height.
            int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = params.height == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : params.height > 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            child.measure(widthSpec, heightSpec);
            // For example, with 100px rows, paddingLeft 0 and mScroll 30, the second row spans 70
            // to 170.
            child.layout(x - mScroll, getPaddingTop(), x - mScroll + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // For example, a strip ending at x 500 with paddingRight 0 in a 300px view gives 200; a
        // strip narrower than the view gives 0.
        mMaxScroll = Math.max(0, x + getPaddingRight() - (right - left));
        // If the data shrank, scrollRows(0) clamps mScroll and shifts the rows just placed by the
        // difference.
        if (mScroll > mMaxScroll) scrollRows(0);
    }

    /** Moves the rows by dx pixels, kept between the first and the last row. */
    private void scrollRows(int dx) {
        int target = Math.max(0, Math.min(mMaxScroll, mScroll + dx));
        int delta = target - mScroll;
        mScroll = target;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).offsetLeftAndRight(-delta);
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first, but the detector sees every event as well.
        boolean handled = super.dispatchTouchEvent(ev);
        return mGesture.onTouchEvent(ev) || handled;
    }
}
