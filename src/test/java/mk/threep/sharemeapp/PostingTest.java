/*
 * Walks the posting screens end to end under Robolectric. Each test starts a screen, takes the
 * intent it launched through shadowOf(...).getNextStartedActivity or
 * getNextStartedActivityForResult, builds the next screen from that intent and hands results back
 * with receiveResult. It then checks the backend's stored Post and the rows of the home ("tab0")
 * or profile ("tab3") feed. Place search points Utils.FOURSQUARE_URL at a FoursquareStub started
 * with start(0), and location fixes come from the shadowed LocationManager. Media are files
 * written to the cache dir, with video size, length and frame registered on
 * ShadowMediaMetadataRetriever, and GPUImage screens need allowGl first. Waits poll with
 * idleUntil, mostly on row text or on the exact bitmap size an ImageView shows.
 */
package mk.threep.sharemeapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.Callable;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import mk.threep.sharemeapp.activities.AddFilterActivity;
import mk.threep.sharemeapp.activities.EditPostActivity;
import mk.threep.sharemeapp.activities.FourSquareLocationActivity;
import mk.threep.sharemeapp.activities.FullScreenVideo;
import mk.threep.sharemeapp.activities.MainActivity;
import mk.threep.sharemeapp.activities.TakePhotoActivity;
import mk.threep.sharemeapp.activities.TakeVideoActivity;
import mk.threep.sharemeapp.activities.UploadImagePostActivity;
import mk.threep.sharemeapp.stubs.BackendStub.Post;
import mk.threep.sharemeapp.stubs.FoursquareStub;
import mk.threep.sharemeapp.util.HorizontalListView;
import mk.threep.sharemeapp.util.ImageFilter;
import mk.threep.sharemeapp.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posting: text, share and edit through EditPostActivity, the place picker, photo and video posts. */
public class PostingTest extends AppTest {

    @Test
    public void textPostWithAPlaceShowsInTheFeed() throws Exception {
        signIn("ana", "Ana Lee");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the empty-feed layout means the first feed load has finished before the add
        // button is used.
        idleUntil(() -> main.findViewById(R.id.layout_no_posts).isShown());
        main.findViewById(R.id.btn_add_text).performClick();
        // The same intent object is later passed to receiveResult on main, which routes the result
        // back as the answer to this very request.
        Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
        EditPostActivity edit = Robolectric.buildActivity(EditPostActivity.class, add).setup().get();
        type(edit, R.id.edit_post_text, "Coffee time #morning");
        type(edit, R.id.edit_post_caption, "At last #coffee");
        edit.findViewById(R.id.edit_post_location).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        // pickPlace finishes the place screen and returns its result intent. Delivering that
        // intent with RESULT_OK is what fills the location field with the venue name.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, pickPlace(pick, 41.9962, 21.4317));
        assertEquals("Macedonia Square", ((TextView) edit.findViewById(R.id.edit_post_location)).getText().toString());

        shadowOf(edit).clickMenuItem(R.id.menu_save);
        idleUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Post.location holds strings, so the coordinates are compared as text, exactly as the
        // backend stored them.
        Post post = backend.posts().get(0);
        assertEquals("41.9961", post.location.get("latitude"));
        assertEquals("21.4316", post.location.get("longitude"));
        // The feed shows the new post only after MainActivity receives the add result. The poll
        // then waits for row 0 to carry the new text.
        shadowOf(main).receiveResult(add, Activity.RESULT_OK, null);
        ListView home = list(main, "tab0", R.id.list_profile_feed);
        idleUntil(() -> home.getAdapter() != null && text(row(home, 0), R.id.txt_post_text).equals("Coffee time #morning"));
        assertEquals("Macedonia Square", text(row(home, 0), R.id.txt_location_name));
        assertEquals("At last #coffee", text(row(home, 0), R.id.txt_post_name));
    }

    @Test
    public void shareAnotherUsersPostAndEditOnesOwn() throws Exception {
        String ana = signIn("ana", "Ana Lee");
        String ben = backend.addUser("ben", "secret1", "ben@mail.example", "Ben Ward");
        // Ana follows Ben, so her home feed holds her own post and his, and scrollToEnd waits for
        // both rows. Row 1 is Ben's because his post was added first.
        backend.follow(ana, ben);
        backend.addPost(ben, "text", "Sunny day in town", null, "");
        backend.addPost(ana, "text", "My first words", null, "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView home = list(main, "tab0", R.id.list_profile_feed);
        idleUntil(() -> home.getAdapter() != null);
        scrollToEnd(home, 2);

        // Sharing opens the same EditPostActivity with Ben's text filled in and disabled, so only
        // the caption can change.
        row(home, 1).findViewById(R.id.btn_share_post).performClick();
        Intent share = shadowOf(main).getNextStartedActivityForResult().intent;
        EditPostActivity edit = Robolectric.buildActivity(EditPostActivity.class, share).setup().get();
        EditText text = (EditText) edit.findViewById(R.id.edit_post_text);
        assertEquals("Sunny day in town", text.getText().toString());
        assertFalse(text.isEnabled());
        type(edit, R.id.edit_post_caption, "Worth a look #sun");
        shadowOf(edit).clickMenuItem(R.id.menu_save);
        idleUntil(edit::isFinishing);
        // The share becomes Ana's newest post. Row 0 therefore shows her name and caption over
        // Ben's text.
        shadowOf(main).receiveResult(share, Activity.RESULT_OK, null);
        idleUntil(() -> home.getAdapter() != null && text(row(home, 0), R.id.txt_post_name).equals("Worth a look #sun"));
        assertEquals("Sunny day in town", text(row(home, 0), R.id.txt_post_text));
        assertEquals("Ana Lee", text(row(home, 0), R.id.txt_user_name));

        // The profile fragment is added under tag "tab3" only after the tab is tapped, so its
        // presence is awaited before the list is looked up.
        main.findViewById(R.id.tab_profile).performClick();
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("tab3") != null);
        ListView profile = list(main, "tab3", R.id.list_profile_feed);
        idleUntil(() -> profile.getAdapter() != null);
        // Three rows are awaited, and row 2 holds Ana's own original post. choose("Edit") picks
        // that entry from the menu opened by btn_more_post.
        scrollToEnd(profile, 3);
        row(profile, 2).findViewById(R.id.btn_more_post).performClick();
        choose("Edit");
        Intent editing = shadowOf(main).getNextStartedActivityForResult().intent;
        EditPostActivity own = Robolectric.buildActivity(EditPostActivity.class, editing).setup().get();
        type(own, R.id.edit_post_text, "My first words, edited");
        type(own, R.id.edit_post_caption, "Now #edited");
        shadowOf(own).clickMenuItem(R.id.menu_save);
        idleUntil(own::isFinishing);
        shadowOf(main).receiveResult(editing, Activity.RESULT_OK, null);
        // After the edit result, row 2 is refreshed in place rather than moved to the top.
        idleUntil(() -> profile.getAdapter() != null && text(row(profile, 2), R.id.txt_post_text).equals("My first words, edited"));
        assertEquals("Now #edited", text(row(profile, 2), R.id.txt_post_name));
    }

    @Test
    public void photoPostWithAFilterShowsInTheFeed() throws Exception {
        signIn("ana", "Ana Lee");
        // allowGl must run before AddFilterActivity is built, because its GPUImageView needs
        // OpenGL ES 2 reported.
        allowGl();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_add_photo).performClick();
        TakePhotoActivity take = Robolectric.buildActivity(TakePhotoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        take.findViewById(R.id.btn_take_gallery).performClick();
        Intent pick = shadowOf(take).getNextStartedActivityForResult().intent;
        // The file's 64x48 size is what the upload preview and the feed image are later matched
        // on.
        File photo = picture(new File(context().getCacheDir(), "beach.jpg"), 64, 48);
        shadowOf(take).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        AddFilterActivity filters = Robolectric.buildActivity(AddFilterActivity.class, shadowOf(take).getNextStartedActivity()).setup().get();
        ((HorizontalListView) filters.findViewById(R.id.horizontallistview)).performItemClick(null, 2, 0);
        // Strip position 2 is the first tone-curve filter. The preview's current filter is kept in
        // order to compare it after menu_next.
        GPUImageFilter chosen = ((GPUImageView) filters.findViewById(R.id.image_filter)).getFilter();
        assertTrue(chosen instanceof GPUImageToneCurveFilter);
        shadowOf(filters).getOptionsMenu().performIdentifierAction(R.id.menu_next, 0);
        // menu_next hands on the same filter instance through the ImageFilter singleton, which is
        // where later screens read it.
        assertSame(chosen, ImageFilter.getInstance().getFilter());

        // GL draws nothing here, so the photo goes up as it is
        MainActivity feed = upload(shadowOf(filters).getNextStartedActivity(), 64, 48, "Beach day #summer");
        ListView home = list(feed, "tab0", R.id.list_profile_feed);
        idleUntil(() -> home.getAdapter() != null && text(row(home, 0), R.id.txt_post_name).equals("Beach day #summer"));
        // Waits until row 0 shows a 64x48 bitmap, meaning the uploaded file itself is being served
        // back into the feed.
        idleUntil(served(row(home, 0), 64, 48));
    }

    @Test
    public void videoPostPlaysFromTheFeed() throws Exception {
        signIn("ana", "Ana Lee");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_add_video).performClick();
        TakeVideoActivity take = Robolectric.buildActivity(TakeVideoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The camera button must ask for ACTION_VIDEO_CAPTURE. Its result carries the file from
        // clip(), whose registered 80x60 frame becomes the upload preview.
        take.findViewById(R.id.btn_take_camera).performClick();
        Intent record = shadowOf(take).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
        shadowOf(take).receiveResult(record, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip())));

        MainActivity feed = upload(shadowOf(take).getNextStartedActivity(), 80, 60, "Waves #sea");
        ListView home = list(feed, "tab0", R.id.list_profile_feed);
        idleUntil(() -> home.getAdapter() != null && text(row(home, 0), R.id.txt_post_name).equals("Waves #sea"));
        idleUntil(served(row(home, 0), 80, 60)); // the thumbnail
        row(home, 0).findViewById(R.id.btn_play_video).performClick();
        FullScreenVideo player = Robolectric.buildActivity(FullScreenVideo.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        // FullScreenVideo is checked through its VideoView, taken as the first child of the
        // content view. The URI it plays must point under the backend's /files/ path.
        VideoView view = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        String played = shadowOf(view).getVideoURIString();
        assertTrue(played.startsWith(backend.url() + "/files/"));
        // The "\\A" delimiter makes Scanner read the whole stream as a single token. The served
        // bytes must equal the text clip() wrote.
        assertEquals("a recorded clip", new Scanner(new URL(played).openStream(), "UTF-8").useDelimiter("\\A").next());
    }

    @Test
    public void postFormsCheckTheTextKeepAPlaceOptionalAndShowTheServersRefusal() throws Exception {
        String ana = signIn("ana", "Ana Lee");
        String ben = backend.addUser("ben", "secret1", "ben@mail.example", "Ben Ward");
        // backend.posts() keeps insertion order: Ben's photo is index 0, the plain text post index
        // 1 and the share index 2.
        String hills = backend.addFile("image/jpeg", new byte[]{1, 2, 3});
        String photo = backend.addPost(ben, "image", "", hills, "Hills");

        EditPostActivity add = form("Add", "text", "", null);
        EditText text = (EditText) add.findViewById(R.id.edit_post_text);
        // Saving with empty text sets error_empty_post on the field and leaves the form open.
        // Nothing is sent.
        shadowOf(add).clickMenuItem(R.id.menu_save);
        assertEquals(add.getString(R.string.error_empty_post), text.getError().toString());
        assertFalse(add.isFinishing());
        text.setText("Plain words #plain");
        shadowOf(add).clickMenuItem(R.id.menu_save);
        idleUntil(add::isFinishing);
        Post plain = backend.posts().get(1);
        assertEquals(ana, plain.userid);
        assertEquals("Plain words #plain", plain.text);
        // The form is opened with location "No Location", yet the stored name is empty. Hashtags
        // are taken from the text without their '#'.
        assertEquals("", plain.location.get("name"));
        assertEquals(Arrays.asList("plain"), plain.hashtags);

        // In Share mode for an image post the text field is hidden and the picture shown. The
        // stored share copies the original's mediatype and file id.
        EditPostActivity share = form("Share", "image", photo, hills);
        assertFalse(share.findViewById(R.id.edit_post_text).isShown());
        assertTrue(share.findViewById(R.id.edit_post_image).isShown());
        shadowOf(share).clickMenuItem(R.id.menu_save);
        idleUntil(share::isFinishing);
        Post shared = backend.posts().get(2);
        assertEquals(ana, shared.userid);
        assertEquals("image", shared.mediatype);
        assertEquals(hills, shared.uri);

        // Ana editing Ben's post gets the server's refusal shown on screen. The form stays open
        // and Ben's caption "Hills" is unchanged.
        EditPostActivity edit = form("Edit", "image", photo, hills);
        type(edit, R.id.edit_post_caption, "Mine now");
        shadowOf(edit).clickMenuItem(R.id.menu_save);
        idleUntil(() -> shows(edit, "You can edit only your own posts."));
        assertFalse(edit.isFinishing());
        assertEquals("Hills", backend.post(photo).caption);
    }

    @Test
    public void placePickerWithoutALocationFindsNothingAndSaysWhenLocationGoesOffOrTheSearchFails() throws Exception {
        EditPostActivity edit = form("Add", "text", "", null);
        edit.findViewById(R.id.edit_post_location).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        ShadowLocationManager location = location();
        // With both providers off, the place screen shows no-locations at once with no spinner.
        // Cancelling it leaves the form reading "No Location".
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        FourSquareLocationActivity places = Robolectric.buildActivity(FourSquareLocationActivity.class, pick).setup().get();
        assertTrue(shows(places, places.getString(R.string.txt_no_locations_found)));
        assertFalse(places.findViewById(R.id.progress_bar_location).isShown());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(shows(edit, "No Location"));

        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With GPS on, the screen waits for a fix with its spinner shown. Turning GPS off during
        // that wait must bring up crouton_gps_disabled.
        FourSquareLocationActivity waiting = Robolectric.buildActivity(FourSquareLocationActivity.class, pick).setup().get();
        assertTrue(waiting.findViewById(R.id.progress_bar_location).isShown());
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idleUntil(() -> shows(waiting, waiting.getString(R.string.crouton_gps_disabled)));

        // Starting and then stopping a stub leaves a URL nothing answers on. The venue search that
        // follows a network fix therefore fails with error_connection and hides the spinner.
        FoursquareStub down = new FoursquareStub();
        down.start(0);
        Utils.FOURSQUARE_URL = down.url();
        down.stop();
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        FourSquareLocationActivity failed = Robolectric.buildActivity(FourSquareLocationActivity.class, pick).setup().get();
        location.simulateLocation(new Location(LocationManager.NETWORK_PROVIDER));
        idleUntil(() -> shows(failed, failed.getString(R.string.error_connection)));
        assertFalse(failed.findViewById(R.id.progress_bar_location).isShown());
    }

    @Test
    public void cameraOrGalleryHandTheMediaOnAndAFailedUploadSaysSo() throws Exception {
        // MediaScanner is registered as the provider for MediaStore.AUTHORITY before the photo
        // screen is built.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        TakePhotoActivity photo = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();
        photo.findViewById(R.id.btn_take_camera).performClick();
        Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
        // A cancelled capture starts nothing new: the only intent the shadow still reports is the
        // camera request itself, and the screen stays open.
        shadowOf(photo).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(camera, shadowOf(photo).getNextStartedActivity()); // and nothing after it
        assertFalse(photo.isFinishing());
        photo.findViewById(R.id.btn_take_camera).performClick();
        camera = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is told where to write through EXTRA_OUTPUT. The test writes a picture there
        // and returns RESULT_OK with no data, and the screen must pass that same URI on as "uri".
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(output.getPath()), 64, 48);
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(output.toString(), shadowOf(photo).getNextStartedActivity().getStringExtra("uri"));

        TakeVideoActivity video = Robolectric.buildActivity(TakeVideoActivity.class).setup().get();
        video.findViewById(R.id.btn_take_gallery).performClick();
        Intent gallery = shadowOf(video).getNextStartedActivityForResult().intent;
        // The video gallery picker targets the external video store. The chosen file goes on as a
        // plain "path" together with mediatype "video".
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        File clip = clip();
        shadowOf(video).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        Intent next = shadowOf(video).getNextStartedActivity();
        assertEquals(clip.getPath(), next.getStringExtra("path"));
        assertEquals("video", next.getStringExtra("mediatype"));

        signIn("ana", "Ana Lee");
        // With the stored app_token replaced by "expired", saving fails. The upload screen shows
        // error_connection, stays open and no post is stored.
        Utils.setStringToPrefs(context(), "app_token", "expired");
        UploadImagePostActivity upload = Robolectric.buildActivity(UploadImagePostActivity.class, next).setup().get();
        idleUntil(preview(upload, 80, 60));
        shadowOf(upload).clickMenuItem(R.id.menu_save);
        idleUntil(() -> shows(upload, upload.getString(R.string.error_connection)));
        assertFalse(upload.isFinishing());
        assertTrue(backend.posts().isEmpty());
    }

    @Test
    public void filterStripPreviewsEachFilterAndPassesOriginalOnAsAFreshFilter() throws Exception {
        allowGl();
        // The "shareme_prefs" value "480" becomes the preview's layout height.
        Utils.setStringToPrefs(context(), "shareme_prefs", "480");
        Uri picture = Uri.fromFile(picture(new File(context().getCacheDir(), "hills.jpg"), 64, 48));
        Intent intent = new Intent(context(), AddFilterActivity.class).putExtra("uri", picture.toString());
        AddFilterActivity filters = Robolectric.buildActivity(AddFilterActivity.class, intent).setup().get();
        HorizontalListView strip = (HorizontalListView) filters.findViewById(R.id.horizontallistview);
        GPUImageView preview = (GPUImageView) filters.findViewById(R.id.image_filter);
        assertEquals(480, preview.getLayoutParams().height);
        // The strip has 25 entries. Position 0 starts highlighted, 1 is the contrast filter and 2
        // to 24 are tone curves.
        assertEquals(25, strip.getAdapter().getCount());
        assertTrue(highlighted(strip, 0));

        strip.performItemClick(null, 1, 0);
        assertTrue(preview.getFilter() instanceof GPUImageContrastFilter);
        assertTrue(highlighted(strip, 1) && !highlighted(strip, 0));
        // Each click must install a new filter instance, so no two positions share one.
        for (int i = 2; i < 25; i++) { // each tone curve of res/raw loads
            GPUImageFilter before = preview.getFilter();
            strip.performItemClick(null, i, 0);
            assertTrue(preview.getFilter() instanceof GPUImageToneCurveFilter && preview.getFilter() != before);
        }
        // Position 0 is also a tone-curve filter. menu_next passes on a fresh one of the same
        // class rather than the previewed instance, along with the picture's path.
        strip.performItemClick(null, 0, 0);
        GPUImageFilter original = preview.getFilter();
        assertTrue(original instanceof GPUImageToneCurveFilter);
        shadowOf(filters).getOptionsMenu().performIdentifierAction(R.id.menu_next, 0);
        assertTrue(ImageFilter.getInstance().getFilter() instanceof GPUImageToneCurveFilter);
        assertNotSame(original, ImageFilter.getInstance().getFilter());
        assertEquals(picture.getPath(), shadowOf(filters).getNextStartedActivity().getStringExtra("path"));
    }

    /** Shows a post form as the feed's buttons and rows open it. */
    private static EditPostActivity form(String mode, String mediatype, String postid, String picture) {
        Intent intent = new Intent(context(), EditPostActivity.class).putExtra("fragment", mode)
                .putExtra("mediatype", mediatype).putExtra("postid", postid).putExtra("location", "No Location")
                .putExtra("caption", "").putExtra("text", "").putExtra("urlimagevideo", picture);
        return Robolectric.buildActivity(EditPostActivity.class, intent).setup().get();
    }

    private static ShadowLocationManager location() {
        return shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE));
    }

    /** On the place screen, with the device at lat,lng, picks the nearest venue; answers the screen's result. */
    private static Intent pickPlace(Intent pick, double lat, double lng) throws Exception {
        FoursquareStub foursquare = new FoursquareStub();
        foursquare.start(0);
        try {
            Utils.FOURSQUARE_URL = foursquare.url();
            location().setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            FourSquareLocationActivity places = Robolectric.buildActivity(FourSquareLocationActivity.class, pick).setup().get();
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            location().simulateLocation(fix);
            ListView list = (ListView) places.findViewById(R.id.location_list);
            idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            list.performItemClick(null, 0, 0);
            assertTrue(places.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(places).getResultCode());
            return shadowOf(places).getResultIntent();
        } finally {
            foursquare.stop();
        }
    }

    /** Uploads with this caption once the upload screen shows its preview (this size); answers the main screen it goes to. */
    private static MainActivity upload(Intent intent, int width, int height, String caption) throws Exception {
        UploadImagePostActivity upload = Robolectric.buildActivity(UploadImagePostActivity.class, intent).setup().get();
        idleUntil(preview(upload, width, height));
        type(upload, R.id.upload_post_caption, caption);
        shadowOf(upload).clickMenuItem(R.id.menu_save);
        idleUntil(upload::isFinishing);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(upload).getNextStartedActivity()).setup().get();
    }

    /** Whether the upload screen shows its preview, i.e. the file to send is ready (its placeholder is smaller). */
    private static Callable<Boolean> preview(Activity upload, int width, int height) {
        return sized((ImageView) upload.findViewById(R.id.upload_post_image), width, height);
    }

    /** Whether the row shows the picture the stand-in serves (the placeholders have other sizes). */
    private static Callable<Boolean> served(View row, int width, int height) {
        return sized((ImageView) row.findViewById(R.id.image_post), width, height);
    }

    /**
     * Both the drawable type and the exact width and height must match. A placeholder drawable
     * fails one check or the other.
     */
    private static Callable<Boolean> sized(ImageView image, int width, int height) {
        return () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == width
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight() == height;
    }

    /**
     * Builds a fresh row with getView and compares its background colour to color_filter_selector.
     * This assumes the row's background is a ColorDrawable.
     */
    private static boolean highlighted(HorizontalListView strip, int position) {
        View row = strip.getAdapter().getView(position, null, strip);
        return ((ColorDrawable) row.getBackground()).getColor() == context().getResources().getColor(R.color.color_filter_selector);
    }

    /** GPUImageView starts only where the device reports OpenGL ES 2. */
    private static void allowGl() {
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower,
        // so 0x20000 reads as 2.0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
    }

    /** A video file with its size, length and an 80x60 frame, as a camera records it. */
    private static File clip() throws Exception {
        File video = new File(context().getCacheDir(), "clip.mp4");
        FileOutputStream out = new FileOutputStream(video);
        out.write("a recorded clip".getBytes("UTF-8"));
        out.close();
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "80");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "60");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1000000, Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888));
        return video;
    }
}
