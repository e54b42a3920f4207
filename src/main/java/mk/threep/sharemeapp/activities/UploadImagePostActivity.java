/*
 * Extends the shared post form, which provides the place fields mLocation, mLatitude and
 * mLongitude. onCreate starts a background preparation that writes the file to send and shows its
 * preview. The overridden save starts the upload only once that file exists and no upload is
 * running. The upload task builds a multipart request from the file, the optional thumbnail, the
 * caption, its hashtags and the place. It then reads the server's JSON reply and either returns to
 * the main screen or shows an alert.
 */
package mk.threep.sharemeapp.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.models.UserRegisterResponseModel;
import mk.threep.sharemeapp.util.ImageFilter;
import mk.threep.sharemeapp.util.MultipartPost;
import mk.threep.sharemeapp.util.PostParameter;
import mk.threep.sharemeapp.util.Utils;

/**
 * Uploads a photo (extra "path", with the filter chosen on the filter screen) or a video (also
 * extra "mediatype" = "video", sent with a thumbnail) as a post, with a caption and a place.
 */
public class UploadImagePostActivity extends PostFormActivity {

    /**
     * Longest side, in pixels, that a photo is decoded down to before it is filtered and sent.
     */
    private static final int MAX_SIDE = 1280;

    private String mPath;
    private String mMediatype;
    /**
     * Written by PrepareTask on a background thread and read by save and UploadTask. It is null
     * until preparation succeeds.
     */
    private File mFile;
    /**
     * Stays null for photos, and for videos whose thumbnail could not be made; then no thumbnail
     * part is sent.
     */
    private File mThumbnail;
    /**
     * Stops repeated saves from starting a second upload. It is cleared when the reply arrives,
     * whether or not the upload succeeded.
     */
    private boolean isUploading;
    private ImageView mImage;
    private EditText mEditCaption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_post, R.id.upload_post_location);
        mPath = getIntent().getStringExtra("path");
        // Without the extra, the media is treated as an image.
        mMediatype = getIntent().getStringExtra("mediatype") == null ? "image" : getIntent().getStringExtra("mediatype");
        mImage = (ImageView) findViewById(R.id.upload_post_image);
        mEditCaption = (EditText) findViewById(R.id.upload_post_caption);
        // The thread pool executor runs preparation alongside other AsyncTasks instead of queueing
        // it behind them on the serial executor.
        new PrepareTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void save() {
        // The file is ready once the preview shows.
        if (mFile != null && !isUploading) {
            isUploading = true;
            setProgressBarIndeterminateVisibility(true);
            new UploadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mEditCaption.getText().toString());
        }
    }

    /** Makes the file to send and the preview: the filtered photo, or the video's thumbnail. */
    class PrepareTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                if (mMediatype.equals("video")) {
                    // Returns null when no frame can be read; the video is then sent without a
                    // thumbnail and no preview shows.
                    Bitmap thumb = ThumbnailUtils.createVideoThumbnail(mPath, MediaStore.Images.Thumbnails.MINI_KIND);
                    if (thumb != null) {
                        mThumbnail = Utils.createFileFromBitmap(UploadImagePostActivity.this, thumb);
                    }
                    // The video file is sent as it is, not re-encoded.
                    mFile = new File(mPath);
                    return thumb;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and
                // allocates no pixels.
                BitmapFactory.decodeFile(mPath, options);
                options.inSampleSize = 1;
                // Doubles the sample size until the longest side fits. For a 4000×3000 photo,
                // 4000/1 and 4000/2 are both over 1280, and 4000/4 = 1000 is not, so the photo
                // decodes at about 1000×750.
                while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(mPath, options);
                // Reads the shared ImageFilter instance. A null filter leaves the photo as
                // decoded.
                GPUImageFilter filter = ImageFilter.getInstance().getFilter();
                if (filter != null) {
                    try {
                        GPUImage gpuImage = new GPUImage(UploadImagePostActivity.this);
                        gpuImage.setFilter(filter);
                        bitmap = gpuImage.getBitmapWithFilterApplied(bitmap);
                    } catch (Throwable t) {
                        // Without OpenGL ES 2 the photo goes unfiltered.
                    }
                }
                // mFile is assigned only after filtering, so save cannot send the photo before its
                // filter is applied.
                mFile = Utils.createFileFromBitmap(UploadImagePostActivity.this, bitmap);
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                mImage.setImageBitmap(bitmap);
            }
        }
    }

    /** Sends the post; answers the server's reply, or null when it could not be sent. */
    class UploadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... caption) {
            List<PostParameter> params = new ArrayList<PostParameter>();
            // The main media goes in the part named "file", and the thumbnail, when there is one,
            // in "thumbnail".
            params.add(new PostParameter("file", mFile));
            if (mThumbnail != null) {
                params.add(new PostParameter("thumbnail", mThumbnail));
            }
            // The MIME type follows the media type. The caption is passed whole and also as the
            // hashtags that EditPostActivity.hashtagsOf finds in it.
            MultipartPost post = new MultipartPost(mMediatype.equals("video") ? "video/mp4" : "image/jpeg", params,
                    UploadImagePostActivity.this, mLocation, mLatitude, mLongitude,
                    EditPostActivity.hashtagsOf(caption[0]), new String[0], mMediatype, caption[0]);
            try {
                // Any exception yields null, which onPostExecute reports as a connection error.
                return post.send(Utils.API_URL + "/SharedContent/upload-post");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonResponse) {
            isUploading = false;
            setProgressBarIndeterminateVisibility(false);
            UserRegisterResponseModel response = null;
            try {
                // Gson returns null for a null reply and throws on malformed JSON. Both leave
                // response null and lead to the connection message.
                response = new Gson().fromJson(jsonResponse, UserRegisterResponseModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A stat of "ok" means success. Otherwise the field error's message is shown when
            // there is one, else the generic connection error.
            if (response != null && "ok".equals(response.getStat())) {
                // Back to a new main screen, whose feed shows the new post.
                Intent intent = new Intent(UploadImagePostActivity.this, MainActivity.class);
                // CLEAR_TOP removes the screens above an existing MainActivity in the task,
                // including this one's predecessors in the posting flow.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else if (response != null && response.getField() != null) {
                Crouton.makeText(UploadImagePostActivity.this, response.getField().getErr(), Style.ALERT).show();
            } else {
                Crouton.makeText(UploadImagePostActivity.this, getString(R.string.error_connection), Style.ALERT).show();
            }
        }
    }
}
