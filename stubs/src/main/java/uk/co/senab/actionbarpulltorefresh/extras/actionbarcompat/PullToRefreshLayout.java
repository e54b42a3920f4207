// Stand-in for ActionBar-PullToRefresh's PullToRefreshLayout: a FrameLayout that starts a refresh when a pullable child at its top is dragged down.
package uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

public class PullToRefreshLayout extends FrameLayout {

    private static final int PULL_DISTANCE_DP = 80;

    private int[] pullableIds;
    private OnRefreshListener listener;
    private Map<Class<?>, ViewDelegate> delegates;
    private ProgressBar progress;

    private boolean refreshing;
    private View pulledView;
    private float startX;
    private float startY;
    private boolean dragging;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called by ActionBarPullToRefresh's setup. */
    public void setPullable(int[] ids, OnRefreshListener listener, Map<Class<?>, ViewDelegate> delegates) {
        this.pullableIds = ids;
        this.listener = listener;
        this.delegates = delegates;
        if (progress == null) {
            // In this stub the indicator is a horizontal bar laid over the top of this layout,
            // while the library shows its progress in a header placed over the action bar.
            progress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            progress.setIndeterminate(true);
            progress.setVisibility(GONE);
            addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
    }

    /** Ends the refresh: the indicator goes and the next pull refreshes again. */
    public void setRefreshComplete() {
        refreshing = false;
        if (progress != null) {
            progress.setVisibility(GONE);
        }
    }

    /** The pullable view under the touch point that is at its top, or null. */
    private View readyViewAt(float x, float y) {
        if (pullableIds == null) {
            return null;
        }
        for (int id : pullableIds) {
            View view = findViewById(id);
            if (view == null || !view.isShown()) {
                continue;
            }
            Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
            offsetDescendantRectToMyCoords(view, rect);
            if (rect.contains((int) x, (int) y) && isReadyForPull(view, x - rect.left, y - rect.top)) {
                return view;
            }
        }
        return null;
    }

    private boolean isReadyForPull(View view, float x, float y) {
        for (Map.Entry<Class<?>, ViewDelegate> entry : delegates.entrySet()) {
            if (entry.getKey().isInstance(view)) {
                return entry.getValue().isReadyForPull(view, x, y);
            }
        }
        return !view.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                startX = event.getX();
                startY = event.getY();
                pulledView = refreshing ? null : readyViewAt(startX, startY);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - startY;
                if (pulledView != null && dy > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && dy > Math.abs(event.getX() - startX)) {
                    dragging = true;
                }
                break;
            default:
                pulledView = null;
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return pulledView != null;
            case MotionEvent.ACTION_MOVE:
                // This stub starts a refresh after a fixed pull of 80 dp, while the library by
                // default asks for a pull of half the pulled view's height.
                float distance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (pulledView != null && !refreshing && event.getY() - startY >= distance) {
                    refreshing = true;
                    progress.setVisibility(VISIBLE);
                    listener.onRefreshStarted(pulledView);
                }
                return pulledView != null;
            default:
                pulledView = null;
                dragging = false;
                return true;
        }
    }
}
