/*
 * Backs a list with the venue list given to the constructor, inflating the platform's one-line row
 * and setting its text to each venue's name.
 */
package mk.threep.sharemeapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mk.threep.sharemeapp.models.FourSquareVenuesModel;

/**
 * Foursquare venues near the user, one name per row, in the order the search returned them. A
 * null list shows no rows.
 */
public class LocationFourSquareAdapter extends BaseAdapter {

    private Context mContext;
    private List<FourSquareVenuesModel> mList;

    public LocationFourSquareAdapter(Context context, List<FourSquareVenuesModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A count of 0 for a null list means getItem and getView are never called on it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public FourSquareVenuesModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids shift if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; a new one is inflated only when the list has none to
        // give.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        return convertView;
    }
}
