/*
 * Lists filter choices as an image and a name per row and highlights at most one row, the index
 * given to setSelectedIndex. The highlight is applied in getView by comparing each position with
 * that index, so changing it triggers a rebind of the list.
 */
package mk.threep.sharemeapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.models.FilterModel;

public class FilterAdapter extends BaseAdapter{

	private Context mContext;
	private List<FilterModel> mList;
    /**
     * -1 means no row is highlighted; it starts that way.
     */
    private int selectedIndex;

	public FilterAdapter(Context context, List<FilterModel> list) {
		
		mContext=context;
		mList=list;
        this.selectedIndex = -1;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public FilterModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so the layout's root layout parameters are not applied from
			// a parent.
			convertView = inflater.inflate(R.layout.item_filter, null);
			ViewHolder viewHolder=new ViewHolder();
			viewHolder.filterImage=(ImageView) convertView.findViewById(R.id.row_image_filter);
			viewHolder.filterName=(TextView) convertView.findViewById(R.id.row_name_filter);
            viewHolder.filterLayout=(LinearLayout) convertView.findViewById(R.id.row_image_background);
			convertView.setTag(viewHolder);
		}

		// get view for selected data
		FilterModel entry = getItem(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();

		holder.filterImage.setImageResource(entry.getFilterimg());
		holder.filterName.setText(entry.getFiltername());

        // Every bind sets the background one way or the other, so a recycled view never keeps an
        // old highlight.
        if (selectedIndex != -1 && position == selectedIndex) {

            holder.filterLayout.setBackgroundColor(
                    mContext.getResources().getColor(R.color.color_filter_selector));
        } else {

            holder.filterLayout.setBackgroundColor(Color.TRANSPARENT);
        }

		return convertView;
	}

    /**
     * Any value is accepted; one outside the list range highlights nothing. The notify call
     * redraws rows so the new choice shows.
     */
    public void setSelectedIndex(int ind) {
        selectedIndex = ind;
        notifyDataSetChanged();
    }
	
	private static class ViewHolder{

        LinearLayout filterLayout;
		ImageView filterImage;
		TextView filterName;
	}
}
