/*
 * Shares its layout with the video chooser and only relabels the camera button. A click starts
 * either the camera, told to write into a new file in the app's Pictures album, or the image
 * picker. The result callback takes the picture's address from the saved field for the camera, or
 * from the returned intent for the picker. It then starts the filter screen and closes, so the
 * chooser does not come back.
 */
package mk.threep.sharemeapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import java.io.File;

import mk.threep.sharemeapp.R;

/**
 * Takes a picture with the camera or picks one from the gallery, then hands it to the filter
 * screen (extra "uri").
 */
public class TakePhotoActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Request codes that let onActivityResult tell a camera result from a picker result, so the
     * two values must differ.
     */
    private static final int TAKE_PHOTO = 0;
    private static final int PICK_PHOTO = 1;

    /**
     * Set just before the camera starts. The camera writes into this file rather than returning
     * the picture in the result intent, so onActivityResult reads the address from here.
     */
    private Uri mPhotoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_media);
        ((Button) findViewById(R.id.btn_take_camera)).setText(R.string.btn_camera);
        findViewById(R.id.btn_take_camera).setOnClickListener(this);
        findViewById(R.id.btn_take_gallery).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_take_camera) {
            // The app's album, where the media scanner finds the camera's picture.
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    getString(R.string.app_name));
            // The result is ignored because mkdirs also returns false when the album already
            // exists.
            dir.mkdirs();
            // The millisecond timestamp gives each shot its own file name, so no earlier picture
            // is overwritten.
            mPhotoUri = Uri.fromFile(new File(dir, "photo_" + System.currentTimeMillis() + ".jpg"));
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
            startActivityForResult(intent, TAKE_PHOTO);
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the user on this screen with nothing handed on.
        if (resultCode != RESULT_OK) {
            return;
        }
        Uri uri = requestCode == TAKE_PHOTO ? mPhotoUri : data.getData();
        Intent intent = new Intent(this, AddFilterActivity.class);
        intent.putExtra("uri", uri.toString());
        startActivity(intent);
        // Finishing here means that going back from the filter screen skips this chooser.
        finish();
    }
}
