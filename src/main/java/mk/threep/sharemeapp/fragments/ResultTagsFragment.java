/*
 * Gets its posts through setPosts before it is shown. onCreateView then fills a grid with an
 * ExplorePhotosAdapter over those posts. A tap starts PostDetailsActivity with the tapped post's
 * id in the extra "info".
 */
package mk.threep.sharemeapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.activities.PostDetailsActivity;
import mk.threep.sharemeapp.adapters.ExplorePhotosAdapter;
import mk.threep.sharemeapp.models.PostMostLikedArray;
import mk.threep.sharemeapp.models.PostMostLikedModel;

/**
 * A grid of the posts found for a hashtag; a tap opens the post's details.
 */
public class ResultTagsFragment extends Fragment {

    /**
     * Kept only in this field and not in fragment arguments, so a fragment the system recreates
     * has no posts and shows an empty grid.
     */
    private PostMostLikedArray mPosts;
    protected GridView mGrid;

    /** Sets the posts to show and returns this fragment. */
    public ResultTagsFragment setPosts(PostMostLikedArray posts) {
        mPosts = posts;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.activity_back_to_results, container, false);
        mGrid = (GridView) mView.findViewById(R.id.grid_tag_results);
        // With no posts, or a null list, the grid gets no adapter and stays empty, so taps never
        // arrive.
        if (mPosts != null && mPosts.getPosts() != null) {
            mGrid.setAdapter(new ExplorePhotosAdapter(getActivity(), mPosts.getPosts(), null));
        }
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is read back from the grid's own adapter, so the position maps to the
                // list that was shown.
                PostMostLikedModel item = (PostMostLikedModel) adapterView.getAdapter().getItem(i);
                Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
                intent.putExtra("info", item.getPostid());
                startActivity(intent);
            }
        });
        return mView;
    }
}
