/*
 * Shows a searchable list of the device's contacts. onCreateView binds the views and starts a
 * background task, which reads names, phone numbers and emails from the contacts provider into
 * mContacts and then installs an adapter over that list. The options menu adds a search action,
 * whose typed text drives the adapter's filter, and a done action, which either closes the host
 * activity or opens SuggestedUsersActivity. The text watcher and the task share mListView, so
 * filtering has an effect only after onPostExecute has set the adapter.
 */
package mk.threep.sharemeapp.fragments;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.activities.FindFriendsActivity;
import mk.threep.sharemeapp.activities.SuggestedUsersActivity;
import mk.threep.sharemeapp.adapters.ContactsFragmentAdapter;
import mk.threep.sharemeapp.models.ContactsModel;

public class ContactFriendsFragment extends Fragment {

    @InjectView(R.id.find_friends_list)
    ListView mListView;

    @InjectView(R.id.txt_no_contacts)
    TextView mNoContactsTxt;

    @InjectView(R.id.progress_bar_find_friends)
    ProgressBar mProgressBar;

    /**
     * Filled on the worker thread by setContacts and then handed as the same list object to the
     * adapter in onPostExecute; setContacts clears it first.
     */
    private List<ContactsModel> mContacts;
    /**
     * Assigned in onCreateView before the task starts, because setContacts queries through it.
     */
    private ContentResolver contentResolver;
    /**
     * Attached when the search view expands and removed when it collapses; only afterTextChanged
     * acts.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Filters through the ContactsFragmentAdapter that onPostExecute installs. Until that
        // runs, getAdapter() returns null and there is nothing to filter.
        @Override
        public void afterTextChanged(Editable s) {
            if (mListView.getAdapter() != null)
                ((ContactsFragmentAdapter) mListView.getAdapter()).getFilter().filter(s.toString());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View mView = inflater.inflate(R.layout.fragment_find_friends, container, false);
        // Must run before the injected fields are used below, or mNoContactsTxt would still be
        // null.
        ButterKnife.inject(this, mView);

        contentResolver = getActivity().getContentResolver();
        mContacts = new ArrayList<ContactsModel>();
        // Stays hidden until onPostExecute finds that no contacts were read.
        mNoContactsTxt.setVisibility(View.GONE);

        GetListOfContacts getListOfContacts = new GetListOfContacts();
        // doInBackground ignores the empty-string argument; the task exists to run setContacts off
        // the main thread.
        getListOfContacts.execute("");

        return mView;
    }

    /**
     * Runs one raw-contacts query, then three more per raw row (name, phones, emails), all keyed
     * by that row's contact id, so 10 raw rows cost 31 queries. Rows come back sorted by display
     * name ascending.
     */
    private void setContacts() {
        mContacts.clear();

        Uri mRawContactUri = ContactsContract.RawContacts.CONTENT_URI;
        String mRawContacts_ID = ContactsContract.RawContacts._ID;
        String mRawContactType = ContactsContract.RawContacts.ACCOUNT_TYPE;
        String mContactId = ContactsContract.RawContacts.CONTACT_ID;
        String mDisplayName = ContactsContract.Contacts.DISPLAY_NAME;

        Uri mContactUri = ContactsContract.Contacts.CONTENT_URI;
        String mContactData = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
        Uri mPhoneContentUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String mPhoneNumber = ContactsContract.CommonDataKinds.Phone.DATA1;
        Uri mEmailContentUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
        String mEmailData = ContactsContract.CommonDataKinds.Email.DATA1;

        // The account types are literal strings inside the selection, so no selection arguments
        // are passed.
        final Cursor cursor = contentResolver.query(mRawContactUri,
                new String[]{mRawContacts_ID, mRawContactType, mContactId},
                // skip raw contacts from SIM, Google and Facebook accounts
                mRawContactType + " <> 'com.android.contacts.sim'  AND " +
                        mRawContactType + " <> 'com.google'  AND " +
                        mRawContactType + " <> 'com.facebook.auth.login'  AND " +
                        mRawContactType + " <> 'com.facebook' ",
                null,
                ContactsContract.Contacts.DISPLAY_NAME + " ASC");

        // The column index is resolved once and reused for every row.
        final int contactIdColumnIndex = cursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // One ContactsModel is added per raw-contact row, so a contact with two raw
                // entries from kept account types appears twice.
                int contactId = cursor.getInt(contactIdColumnIndex);
                ContactsModel mObject = new ContactsModel();

                // _id is the contact's key, so at most one row matches; with none, setName is
                // never called on this model.
                final Cursor contact = contentResolver.query(mContactUri, new String[]{mDisplayName}, "_id=?", new String[]{String.valueOf(contactId)}, null);
                while (contact.moveToNext()) {
                    final String name = contact.getString(contact.getColumnIndex(mDisplayName));
                    mObject.setName(name);
                }
                contact.close();

                // setPhone is called once per number in cursor order, so with two numbers the
                // second call comes after the first.
                final Cursor phone = contentResolver.query(mPhoneContentUri, new String[]{mPhoneNumber}, mContactData + "=?", new String[]{String.valueOf(contactId)}, null);
                if (phone.moveToFirst()) {
                    final int contactNumberColumnIndex = phone.getColumnIndex(mPhoneNumber);
                    // The loop starts at moveToFirst and stops at isAfterLast, which reads every
                    // row exactly once.
                    while (!phone.isAfterLast()) {
                        final String number = phone.getString(contactNumberColumnIndex);
                        mObject.setPhone(number);
                        phone.moveToNext();
                    }
                }
                phone.close();

                // The Phone CONTACT_ID name is the shared contact_id column of the contacts data
                // table, so it also filters email rows.
                final Cursor emailcursor = contentResolver.query(mEmailContentUri, new String[]{mEmailData}, mContactData + "=?", new String[]{String.valueOf(contactId)}, null);
                if (emailcursor.moveToFirst()) {
                    final int contactEmailColumnIndex = emailcursor.getColumnIndex(mEmailData);
                    while (!emailcursor.isAfterLast()) {
                        final String address = emailcursor.getString(contactEmailColumnIndex);
                        mObject.setEmail(address);
                        emailcursor.moveToNext();
                    }
                }
                emailcursor.close();

                // Added even when no phone or email was found.
                mContacts.add(mObject);
            }
        }
        cursor.close();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.find_friends, menu);

        menu.findItem(R.id.menu_done).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                // The cast assumes the host is FindFriendsActivity. A message of "Settings" only
                // closes it; any other value opens SuggestedUsersActivity with extra
                // fragment=friends and then closes this activity.
                if (((FindFriendsActivity) getActivity()).getMsg().equals("Settings")) {
                    getActivity().finish();
                } else {
                    Intent i = new Intent(getActivity(), SuggestedUsersActivity.class);
                    i.putExtra("fragment", "friends");
                    startActivity(i);
                    getActivity().finish();
                }

                // Returning false does not consume the click, so normal menu handling continues.
                return false;
            }
        });

        // Expand listeners on action views need Ice Cream Sandwich, so older versions hide the
        // search item.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            menu.findItem(R.id.menu_search).setVisible(false);
        else {
            menu.findItem(R.id.menu_search).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // The item's action view is used as an EditText and styled each time it
                    // expands.
                    final EditText searchEdit = (EditText) item.getActionView();
                    searchEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                    searchEdit.setHint(getText(R.string.hint_search_friends));
                    searchEdit.setEms(20);
                    searchEdit.setHintTextColor(getResources().getColor(R.color.color_white));
                    //Set text color to white
                    searchEdit.setTextColor(getResources().getColor(R.color.color_white));
                    // From here on, each edit in the box reaches afterTextChanged and filters the
                    // list.
                    searchEdit.addTextChangedListener(mTextWatcher);
                    // Posting defers focus and the soft keyboard until the expansion currently
                    // being handled has finished.
                    searchEdit.post(new Runnable() {
                        @Override
                        public void run() {
                            searchEdit.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });
                    // Returning true lets the item expand.
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    final EditText searchEdit = (EditText) item.getActionView();
                    // The text is cleared before the watcher is removed, so clearing runs the
                    // filter and the whole list shows again.
                    searchEdit.setText("");
                    // Removing the watcher stops typing from filtering while the search view is
                    // collapsed.
                    searchEdit.removeTextChangedListener(mTextWatcher);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus can return null, and the resulting exception is swallowed,
                    // so collapse still goes ahead without hiding the keyboard.
                    try {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                .getWindowToken(), 0);
                    } catch (Exception ignored) {
                    }
                    // Returning true lets the item collapse.
                    return true;
                }
            });
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and touch views; doInBackground runs
     * on a worker and touches only mContacts and the content resolver.
     */
    private class GetListOfContacts extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            setContacts();
            // The result is unused; onPostExecute reads mContacts directly.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            mProgressBar.setVisibility(View.GONE);
            // The adapter receives the same mContacts list that the background fill produced.
            ContactsFragmentAdapter adapter = new ContactsFragmentAdapter(getActivity(), mContacts);
            mListView.setAdapter(adapter);
            // With zero contacts, the list stays empty and the message is shown in its place.
            if (mContacts.isEmpty())
                mNoContactsTxt.setVisibility(View.VISIBLE);

            super.onPostExecute(s);
        }
    }
}
