/*
 * Backs a filterable contacts list whose rows show a name and an invite button; the button opens a
 * popup that offers SMS or email to that contact. mListOriginal keeps the list passed in, while
 * mList is what getCount, getItem and getView read. The Filter returned by getFilter builds a new
 * list from mListOriginal, and publishResults swaps it into mList. Because each filter pass starts
 * from mListOriginal, a narrower or wider query always works against the full set rather than
 * against the last result.
 */
package mk.threep.sharemeapp.adapters;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.models.ContactsModel;
import mk.threep.sharemeapp.util.CircleImageView;
import mk.threep.sharemeapp.util.Utils;

public class ContactsFragmentAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private List<ContactsModel> mList;
    /**
     * Source for every filter pass; publishResults replaces only mList, never this list.
     */
    private List<ContactsModel> mListOriginal;


    /**
     * Both fields start as the same list, so until a filter result is published the adapter shows
     * the list exactly as given.
     */
    public ContactsFragmentAdapter(Context c, List<ContactsModel> list) {
        this.mContext = c;
        this.mList = list;
        this.mListOriginal = list;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ContactsModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate and look up views only when there is no recycled row; the holder is kept in the
        // row's tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_contacts_list, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.listName = (TextView) convertView.findViewById(R.id.txt_row_contacts);
            viewHolder.listImage = (CircleImageView) convertView.findViewById(R.id.image_row_contacts);
            viewHolder.inviteBtn = (Button) convertView.findViewById(R.id.btn_contact_invite);


            convertView.setTag(viewHolder);
        }

        final ContactsModel entry = getItem(position);
        final ViewHolder holder = (ViewHolder) convertView.getTag();

        // The listener is set on every call, not only at inflation. A recycled row's button must
        // act on the entry now at this position, which the anonymous class captures as the final
        // entry.
        holder.inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final PopupMenu mPopup = new PopupMenu(mContext, holder.inviteBtn);
                mPopup.getMenuInflater().inflate(R.menu.menu_contacts, mPopup.getMenu());
                // The email item is hidden when there is no email, the SMS item when there is no
                // phone number.
                if (entry.getEmail() == null) {
                    mPopup.getMenu().findItem(R.id.menu_send_email).setVisible(false);
                }
                if (entry.getPhone() == null) {
                    mPopup.getMenu().findItem(R.id.menu_send_sms).setVisible(false);
                }
                // Only the two send items start an intent; any other id falls through to default
                // and does nothing.
                mPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_send_sms:
                                Utils.sendSmsIntent(entry.getPhone(), mContext);
                                break;
                            case R.id.menu_send_email:
                                Utils.sendEmailIntent(entry.getEmail(), mContext);
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });

                mPopup.show();
            }
        });


        holder.listName.setText(entry.getName());
        return convertView;
    }


    @Override
    public Filter getFilter() {
        // A new Filter is returned on each call. android.widget.Filter runs performFiltering on a
        // worker thread and publishResults on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filteredResults = new FilterResults();
                List<ContactsModel> filteredList = getFilteredResults(constraint);

                filteredResults.values = filteredList;
                return filteredResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // values is null only when mListOriginal is null; in that case the view is told
                // its data is invalid and mList keeps its old contents.
                if(filterResults.values != null){

                    mList = (List<ContactsModel>)filterResults.values;
                    notifyDataSetChanged();
                }else{

                    notifyDataSetInvalidated();
                }

            }

            private List<ContactsModel> getFilteredResults(CharSequence constraint) {
                List<ContactsModel> filteredList = new ArrayList<>();
                if(mListOriginal == null){
                    filteredList = null;
                }else {
                    for (ContactsModel mContactMobile: mListOriginal){

                        // A name matches when it contains the constraint, ignoring case. For
                        // example, constraint "AN" keeps "Daniel" and "Joanna" but drops "Mike".
                        // An empty constraint is contained in every name, so it keeps the whole
                        // original list.
                        if(mContactMobile.getName().toLowerCase().contains(constraint.toString().toLowerCase())){
                            filteredList.add(mContactMobile);
                        }
                    }
                }
                return filteredList;
            }
        };
    }


    /**
     * Caches the row's name, picture and invite button views so recycled rows reuse them through
     * the tag.
     */
    private static class ViewHolder {
        TextView listName;
        ImageView listImage;
        Button inviteBtn;
    }


}
