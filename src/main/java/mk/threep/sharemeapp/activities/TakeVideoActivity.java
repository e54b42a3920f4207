/*
 * Mirrors the photo chooser on the same layout, relabelling the camera button for recording. Both
 * choices are started for a result. The returned content address is turned into a file path, and
 * the upload screen starts with the video extras.
 */
package mk.threep.sharemeapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import mk.threep.sharemeapp.R;
import mk.threep.sharemeapp.util.Utils;

/**
 * Records a video or picks one from the gallery, then hands it to the upload screen as a video
 * post (extras "path" and "mediatype").
 */
public class TakeVideoActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_media);
        ((Button) findViewById(R.id.btn_take_camera)).setText(R.string.btn_record);
        findViewById(R.id.btn_take_camera).setOnClickListener(this);
        findViewById(R.id.btn_take_gallery).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_take_camera) {
            // The request codes 0 and 1 are never read back. Both results are handled the same
            // way, since each returns the video's address in the intent data.
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), 0);
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a cancelled pick, or when no address came back, nothing is started and the chooser
        // stays open.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Intent intent = new Intent(this, UploadImagePostActivity.class);
        // The upload screen decodes from a filesystem path, so the content address is converted
        // through Utils first.
        intent.putExtra("path", Utils.getRealPathFromURI(this, data.getData()));
        intent.putExtra("mediatype", "video");
        startActivity(intent);
        // Closing the chooser makes back from the upload screen skip it.
        finish();
    }
}
