/*
 * Starts local servers for the backend, Foursquare and Twitter, then builds the manifest's
 * launcher activity and draws its window into a PNG. The servers and URLs are in place before the
 * activity is created, and the main looper is idled before the view tree is measured, laid out and
 * drawn by hand.
 */
package mk.threep.sharemeapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import mk.threep.sharemeapp.stubs.BackendStub;
import mk.threep.sharemeapp.stubs.FoursquareStub;
import mk.threep.sharemeapp.stubs.TwitterStub;
import mk.threep.sharemeapp.util.Utils;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (a launcher, not a test): serves the backend stand-in on port 8080 and the other stand-ins on
 * free ports, brings up the manifest's launcher activity under Robolectric and saves what it shows to
 * target/start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        new BackendStub().start(8080);
        FoursquareStub foursquare = new FoursquareStub();
        // Port 0 lets the server take any free port, so url() is only read after start.
        foursquare.start(0);
        // FOURSQUARE_URL is a static field, so it has to be set before the activity is built.
        Utils.FOURSQUARE_URL = foursquare.url();
        TwitterStub twitter = new TwitterStub();
        twitter.start(0);
        twitter.pointTwitter4jHere();

        // Asking for the launch intent follows whichever activity the manifest marks as launcher,
        // rather than naming one here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Robolectric's paused main looper runs posted tasks only when idled, so this runs what
        // setup queued.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // for the stream to open.
        File out = new File("target/start.png");
        FileOutputStream stream = new FileOutputStream(out);
        // PNG is lossless, so the quality of 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("The start shows " + launcher.getSimpleName() + ": " + out.getAbsolutePath());
    }
}
