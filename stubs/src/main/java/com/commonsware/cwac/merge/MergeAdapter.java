// Stand-in for cwac-merge's MergeAdapter: one list adapter showing the added views and adapters one after another.
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MergeAdapter extends BaseAdapter {

    private final List<ListAdapter> pieces = new ArrayList<ListAdapter>();

    public void addAdapter(ListAdapter adapter) {
        pieces.add(adapter);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
        notifyDataSetChanged();
    }

    /** Adds a single, non-clickable row showing this view. */
    public void addView(View view) {
        addAdapter(new ViewAdapter(view));
    }

    /** Index of the piece holding a merged position. */
    private int piece(int position) {
        int start = 0;
        for (int i = 0; i < pieces.size(); i++) {
            start += pieces.get(i).getCount();
            if (position < start) {
                return i;
            }
        }
        // A position past the end throws here, in every method that uses piece, whereas
        // cwac-merge's MergeAdapter gives null, or -1 for an id.
        throw new IndexOutOfBoundsException("position " + position + " of " + start);
    }

    /** The merged position as a position inside piece i. */
    private int local(int position, int i) {
        for (int j = 0; j < i; j++) {
            position -= pieces.get(j).getCount();
        }
        return position;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (ListAdapter adapter : pieces) {
            count += adapter.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int i = piece(position);
        return pieces.get(i).getItem(local(position, i));
    }

    @Override
    public long getItemId(int position) {
        int i = piece(position);
        return pieces.get(i).getItemId(local(position, i));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int i = piece(position);
        return pieces.get(i).getView(local(position, i), convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        int count = 0;
        for (ListAdapter adapter : pieces) {
            count += adapter.getViewTypeCount();
        }
        return Math.max(1, count);
    }

    @Override
    public int getItemViewType(int position) {
        int i = piece(position);
        int type = pieces.get(i).getItemViewType(local(position, i));
        if (type < 0) {
            return type;
        }
        // Each piece's types follow those of the pieces before it.
        for (int j = 0; j < i; j++) {
            type += pieces.get(j).getViewTypeCount();
        }
        return type;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int i = piece(position);
        return pieces.get(i).isEnabled(local(position, i));
    }

    private static class ViewAdapter extends BaseAdapter {
        private final View view;

        ViewAdapter(View view) {
            this.view = view;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return view;
        }

        @Override
        public int getItemViewType(int position) {
            return IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }
    }
}
