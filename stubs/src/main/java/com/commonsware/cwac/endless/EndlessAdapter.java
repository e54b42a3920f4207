// Stand-in for cwac-endless's EndlessAdapter: wraps a list adapter and adds a pending row at its end that asks for more data.
package com.commonsware.cwac.endless;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.commonsware.cwac.adapter.AdapterWrapper;

public abstract class EndlessAdapter extends AdapterWrapper {

    private View pendingView;
    private boolean keepOnAppending = true;
    /** The last answer of cacheInBackground; the row count follows it at onDataReady, not mid-layout. */
    private boolean more = true;

    public EndlessAdapter(ListAdapter wrapped) {
        super(wrapped);
    }

    /** The row shown at the end while more data is on its way. */
    protected abstract View getPendingView(ViewGroup parent);

    /** Fetches more data; returns whether the pending row should stay for a further fetch. */
    protected abstract boolean cacheInBackground() throws Exception;

    /** Moves what cacheInBackground fetched into the wrapped adapter; the callers do it themselves before onDataReady. */
    protected abstract void appendCachedData();

    /** Every caller passes false: cacheInBackground runs on the thread that binds the pending row, never in the background. */
    public void setRunInBackground(boolean runInBackground) {
    }

    /** Drops the pending row and redraws; the row comes back, and fetches again, if cacheInBackground said so. */
    public void onDataReady() {
        pendingView = null;
        keepOnAppending = more;
        notifyDataSetChanged();
    }

    /** Drops the pending row for good: the list asks for no more data. */
    public void stopAppending() {
        pendingView = null;
        keepOnAppending = false;
        notifyDataSetChanged();
    }

    private boolean isPending(int position) {
        return position >= super.getCount();
    }

    @Override
    public int getCount() {
        return super.getCount() + (keepOnAppending ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return isPending(position) ? null : super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return isPending(position) ? -1 : super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The pending row is never recycled into a data row.
        return isPending(position) ? IGNORE_ITEM_VIEW_TYPE : super.getItemViewType(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isPending(position) && super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isPending(position)) {
            return super.getView(position, convertView, parent);
        }
        if (pendingView == null) {
            pendingView = getPendingView(parent);
            try {
                // In this stub a failure is logged and ends appending; cwac-endless instead passes
                // it to an overridable onException.
                more = cacheInBackground();
            } catch (Exception e) {
                Log.e("EndlessAdapter", "cacheInBackground failed", e);
                more = false;
            }
        }
        return pendingView;
    }
}
