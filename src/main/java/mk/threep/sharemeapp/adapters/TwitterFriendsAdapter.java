/*
 * Backs a contacts-style list with twitter4j users. getView recycles rows through a ViewHolder
 * stored as the view tag and loads profile pictures with Glide. getFilter matches the full list on
 * the filter's worker thread and then swaps in the shown list on publish. Filtering never changes
 * the full list itself.
 */
package mk.threep.sharemeapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.util.CircleImageView;
import twitter4j.User;

/**
 * Twitter friends with name and picture, filtered by name or screen name. mListOriginal keeps the
 * full list, and mList holds what is currently shown; a null list shows no rows.
 */
public class TwitterFriendsAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private List<User> mList;
    /**
     * Never reassigned after the constructor, so every filter starts from all users. An empty
     * query matches every name and brings all rows back.
     */
    private List<User> mListOriginal;

    public TwitterFriendsAdapter(Context context, List<User> list) {
        this.mContext = context;
        this.mList = list;
        this.mListOriginal = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public User getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the row root's layout parameters are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.item_contacts_list, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.txt_row_contacts);
            viewHolder.listimage = (CircleImageView) convertView.findViewById(R.id.image_row_contacts);
            viewHolder.actionBtn = (Button) convertView.findViewById(R.id.btn_contact_invite);
            convertView.setTag(viewHolder);
        }

        User entry = getItem(position);
        // The holder set when the row was first inflated saves repeated findViewById calls on
        // recycled rows.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // Twitter rows have no action.
        holder.actionBtn.setVisibility(View.GONE);
        // Shows the display name followed by the handle, as in "Name @handle".
        holder.name.setText(entry.getName() + " @" + entry.getScreenName());

        // A null or empty address gets the bundled picture. Otherwise spaces are encoded as %20
        // and the picture loads with a placeholder and a fade-in.
        if (entry.getProfileImageURL() == null || entry.getProfileImageURL().equals("")) {
            Glide.load(R.drawable.ic_contact_picture_holo_light).into(holder.listimage);
        } else {
            Glide.load(entry.getProfileImageURL().replaceAll(" ", "%20")).fitCenter()
                    .placeholder(R.drawable.ic_contact).animate(R.anim.fade_in_images).into(holder.listimage);
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (mListOriginal != null) {
                    // The query is lower-cased once and each name is lower-cased per user. For
                    // example, "an" matches the name "Ann" or the screen name "dan".
                    String text = constraint.toString().toLowerCase();
                    List<User> filtered = new ArrayList<User>();
                    for (User user : mListOriginal) {
                        // Case-insensitive substring of the name or the screen name.
                        if (user.getName().toLowerCase().contains(text)
                                || user.getScreenName().toLowerCase().contains(text)) {
                            filtered.add(user);
                        }
                    }
                    // values stays null when there is no full list.
                    results.values = filtered;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Null values keep the current mList and only invalidate the view.
                if (results.values != null) {
                    // This unchecked cast holds because performFiltering only ever stores a
                    // List<User>.
                    mList = (List<User>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    private static class ViewHolder {
        TextView name;
        ImageView listimage;
        Button actionBtn;
    }
}
