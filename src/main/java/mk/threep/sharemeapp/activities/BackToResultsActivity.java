package mk.threep.sharemeapp.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.fragments.ResultTagsFragment;

/**
 * The posts of a hashtag (extra "tag", without the '#'). SearchByFragment fetches them and hands
 * them to the shared BackToResultsFragment.
 */
public class BackToResultsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("#" + getIntent().getStringExtra("tag"));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, BackToResultsFragment.getInstance()).commit();
        }
    }

    /**
     * A grid of posts and a "no results" text. The search may answer before this view exists, so
     * the adapter and the text's visibility are kept and applied when the view is made.
     */
    public static class BackToResultsFragment extends ResultTagsFragment {

        private static BackToResultsFragment sInstance;

        private ListAdapter mAdapter;
        private int mNoResultsVisibility = View.GONE;
        private TextView mTxtNoResults;

        public static BackToResultsFragment getInstance() {
            if (sInstance == null) {
                sInstance = new BackToResultsFragment();
            }
            return sInstance;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            mTxtNoResults = (TextView) view.findViewById(R.id.txt_no_tag_results);
            mGrid.setAdapter(mAdapter);
            mTxtNoResults.setVisibility(mNoResultsVisibility);
            return view;
        }

        public void setAdapterToGrid(ListAdapter adapter) {
            mAdapter = adapter;
            if (mGrid != null) {
                mGrid.setAdapter(adapter);
            }
        }

        public void setVisibilityOnTextNoResults(int visibility) {
            mNoResultsVisibility = visibility;
            if (mTxtNoResults != null) {
                mTxtNoResults.setVisibility(visibility);
            }
        }
    }
}
