/*
 * Lets the user preview a picked photo under a series of colour filters, then moves on to posting
 * it. When the view is built, the picture is loaded from the path behind the activity's "uri"
 * extra into a GPUImageView. A horizontal strip of filter thumbnails is also filled. Tapping a
 * thumbnail records its index in mPosition and swaps the live filter on the image. The "next" menu
 * item reads that index and stores the matching filter in the ImageFilter singleton. It then
 * starts UploadImagePostActivity with the file path, so the tap handler and the menu handler share
 * mPosition and mImageFilter.
 */
package mk.threep.sharemeapp.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.activities.UploadImagePostActivity;
import mk.threep.sharemeapp.adapters.FilterAdapter;
import mk.threep.sharemeapp.models.FilterModel;
import mk.threep.sharemeapp.util.HorizontalListView;
import mk.threep.sharemeapp.util.ImageFilter;
import mk.threep.sharemeapp.util.Utils;

public class AddFilterFragment extends Fragment {

    @InjectView(R.id.image_filter)
    GPUImageView mImageFilter;

    @InjectView(R.id.horizontallistview)
    HorizontalListView mHorizontalListView;

    /**
     * The tap handler reads each entry's curve resource id back from this adapter by list
     * position.
     */
    private FilterAdapter mAdapter;

    private Bundle mBundle = null;
    private String mPicUri = "";
    /**
     * This resolved file path is both decoded here and forwarded as the "path" extra when moving
     * on.
     */
    private String mPicFilePath = "";

    /**
     * Holds the index of the last tapped filter. It stays 0 (Original) if nothing was tapped,
     * which matches the initial selection in the adapter.
     */
    private int mPosition;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_filter, container, false);

        ButterKnife.inject(this, rootView);

        // The image view's height is set to the number stored under this preference key. A value
        // that is not a decimal integer makes parseInt throw NumberFormatException.
        String screenwidth = Utils.getStringFromPrefs(getActivity(), "shareme_prefs");
        mImageFilter.getLayoutParams().height = Integer.parseInt(screenwidth);

        // The hosting activity must be started with extras that carry a "uri" string. Without
        // them, these lines fail before anything is shown.
        mBundle = getActivity().getIntent().getExtras();
        mPicUri = mBundle.getString("uri");
        mPicFilePath = Utils.getRealPathFromURI(getActivity(), Uri.parse(mPicUri));

        File imgFile = new File(mPicFilePath);

        // If the file is absent, the image view is left empty, but the filter strip is still
        // built.
        if (imgFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            mImageFilter.setImage(myBitmap);
        }

        // List order matters: the tap handler treats positions 0 and 1 specially and never reads
        // their curve resource. Curve files are used only from index 2 ("amazon") on.
        List<FilterModel> mListFilters = new ArrayList<FilterModel>();
        mListFilters.add(new FilterModel("Original", R.drawable.filter_original, R.raw.amazon));
        mListFilters.add(new FilterModel("Aracaju", R.drawable.filter_one, R.raw.amazon));
        mListFilters.add(new FilterModel("amazon", R.drawable.filter_amazon, R.raw.amazon));
        mListFilters.add(new FilterModel("Belém", R.drawable.filter_beleium, R.raw.beleium));
        mListFilters.add(new FilterModel("Belo Horiz...", R.drawable.filter_x_pro, R.raw.belohorizonte));
        mListFilters.add(new FilterModel("Brasilia", R.drawable.filter_brasilia, R.raw.brasilia));
        mListFilters.add(new FilterModel("Curitiba", R.drawable.filter_curitiba, R.raw.curitiba));
        mListFilters.add(new FilterModel("Fortaleza", R.drawable.filter_fortaleza, R.raw.fortaleza));
        mListFilters.add(new FilterModel("Goiânia", R.drawable.filter_goaianenia, R.raw.goiaenia));
        mListFilters.add(new FilterModel("Guarulhos", R.drawable.filter_guarulohos, R.raw.guarlhos));
        mListFilters.add(new FilterModel("Hefe", R.drawable.filter_hefe, R.raw.hefe));
        mListFilters.add(new FilterModel("Iguazu Falls", R.drawable.filter_iguazu_falls, R.raw.iguazzufalls));
        mListFilters.add(new FilterModel("João Pessoa", R.drawable.filter_joaaopessoa, R.raw.joanaopessoa));
        mListFilters.add(new FilterModel("Manaus", R.drawable.filter_manaus, R.raw.manaus));
        mListFilters.add(new FilterModel("Natal", R.drawable.filter_natal, R.raw.natal));
        mListFilters.add(new FilterModel("Olinda", R.drawable.filter_olinda, R.raw.olinda));
        mListFilters.add(new FilterModel("Pantanal", R.drawable.filter_pantanal, R.raw.pantanal));
        mListFilters.add(new FilterModel("Parati", R.drawable.filter_parati, R.raw.parati));
        mListFilters.add(new FilterModel("Porto Alegre", R.drawable.filter_x_pro, R.raw.portoalegre));
        mListFilters.add(new FilterModel("Recife", R.drawable.filter_recife, R.raw.recife));
        mListFilters.add(new FilterModel("Rio de Janeiro", R.drawable.filter_rio, R.raw.riodejan));
        mListFilters.add(new FilterModel("Salvador", R.drawable.filter_salvador, R.raw.salvador));
        mListFilters.add(new FilterModel("Sao Luis", R.drawable.filter_sao_luis, R.raw.saoluis));
        mListFilters.add(new FilterModel("Sao Paulo", R.drawable.filter_sao_paulo, R.raw.saopaolo));
        mListFilters.add(new FilterModel("São Goncalo", R.drawable.filter_saanogoncalo, R.raw.saologuancalo));
        mAdapter = new FilterAdapter(getActivity(), mListFilters);

        mHorizontalListView.setAdapter(mAdapter);

        // Highlights Original at start, which agrees with mPosition starting at 0.
        mAdapter.setSelectedIndex(0);

        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                mPosition = position;

                mAdapter.setSelectedIndex(position);

                // Original is shown with a tone curve filter that has no curve file loaded, so it
                // keeps that filter's default curve.
                if (position == 0) {
                    GPUImageToneCurveFilter emptyFilter = new GPUImageToneCurveFilter();
                    mImageFilter.setFilter(emptyFilter);

                } else if (position == 1) {

                    // Position 1 is a plain contrast filter at strength 3.0, not a curve file.
                    mImageFilter.setFilter(new GPUImageContrastFilter(3.0f));

                } else {
                    // For later positions, the curve file comes from the tapped entry. For
                    // example, position 3 opens R.raw.beleium.
                    InputStream in = getResources().openRawResource(mAdapter.getItem(position).getFiltercurve());

                    GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();

                    filter.setFromCurveFileInputStream(in);

                    mImageFilter.setFilter(filter);
                }

                // Redraws the preview so the newly set filter becomes visible.
                mImageFilter.requestRender();
            }
        });
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_next, menu);

        menu.findItem(R.id.menu_next).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // For Original, a fresh default tone curve filter is shared. For any other choice,
                // the filter object currently on the view is passed through the singleton.
                if (mPosition == 0) {
                    ImageFilter.getInstance().setFilter(new GPUImageToneCurveFilter());
                } else {
                    ImageFilter.getInstance().setFilter(mImageFilter.getFilter());
                }

                Intent i = new Intent(getActivity(), UploadImagePostActivity.class);
                // Because of the string concatenation, a null path would be sent as the text
                // "null".
                i.putExtra("path", "" + mPicFilePath);
                startActivity(i);
                // Returning false does not consume the click, so normal menu handling still
                // continues.
                return false;
            }
        });

    }
}
