/*
 * Gathers stateless helpers around two shared resources: one Volley queue tied to the application
 * context, and one private preferences file holding the signed-in user's id and token. The
 * preference getters accept a null context, but the setters do not. authHeaders and MultipartPost
 * both read the id and token from these preferences, so requests made before sign-in carry no user
 * values.
 */
package mk.threep.sharemeapp.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Patterns;
import android.webkit.MimeTypeMap;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import mk.threep.sharemeapp.R;

/**
 * Static helpers: the app's preferences, device accounts and network, files and dates.
 */
public class Utils {

    /** Base of every backend request URL, scheme://host:port. */
    public static String API_URL = "http://localhost:8080";

    /** Base of the Foursquare venue search. */
    public static String FOURSQUARE_URL = "https://api.foursquare.com";

    /**
     * Every preference helper uses this one file name; changing it loses the values already
     * stored.
     */
    private static final String PREFS_NAME = "sharemeapp_prefs";

    /**
     * requestQueue is rebuilt if a different application context asks, so it never holds on to a
     * stale one.
     */
    private static RequestQueue requestQueue;
    private static Context requestQueueContext;

    /** The app's one request queue: screens and rows share its threads instead of starting their own. */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        // Using the application context means an activity passed in is never held by the queue.
        Context app = context.getApplicationContext();
        if (requestQueue == null || requestQueueContext != app) {
            requestQueue = Volley.newRequestQueue(app);
            requestQueueContext = app;
        }
        return requestQueue;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Returns the stored value, or null when the key was never set. */
    public static String getStringFromPrefs(Context context, String key) {
        // A null context is treated like an unset key.
        if (context == null) return null;
        return getPrefs(context).getString(key, null);
    }

    public static void setStringToPrefs(Context context, String key, String value) {
        // commit writes synchronously on the calling thread, so the value is saved before this
        // returns.
        getPrefs(context).edit().putString(key, value).commit();
    }

    /** Returns the stored value, or false when the key was never set. */
    public static boolean getBooleanFromPrefs(Context context, String key) {
        if (context == null) return false;
        return getPrefs(context).getBoolean(key, false);
    }

    public static void setBooleanToPrefs(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    /** The appkey, userid and securitytoken headers of the app's backend requests. */
    public static Map<String, String> authHeaders(Context context) {
        // Unlike MultipartPost, which skips unset values, these headers are always put, with null
        // when the preference is unset.
        Map<String, String> params = new HashMap<String, String>();
        params.put("appkey", "YOUR_APP_KEY");
        params.put("userid", getStringFromPrefs(context, "app_user_id"));
        params.put("securitytoken", getStringFromPrefs(context, "app_token"));
        return params;
    }

    /** The device accounts whose names are e-mail addresses, in account order. */
    public static Set<String> getUserEmailAccounts(Context context) {
        // A LinkedHashSet drops duplicate names while keeping the order in which the accounts
        // came.
        Set<String> emails = new LinkedHashSet<String>();
        for (Account account : AccountManager.get(context).getAccounts()) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                emails.add(account.name);
            }
        }
        return emails;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isIntentAvailable(Context context, String action) {
        // True when at least one activity can handle the bare action under default matching.
        return context.getPackageManager().queryIntentActivities(new Intent(action),
                PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /** Writes the bitmap as a JPEG file in the cache folder and returns that file. */
    public static File createFileFromBitmap(Context context, Bitmap bitmap) throws IOException {
        // A null bitmap becomes an IOException, so callers handle a single failure path.
        if (bitmap == null) throw new IOException("No bitmap");
        // createTempFile adds a unique middle part, so two calls never return the same file.
        File file = File.createTempFile("upload_", ".jpg", context.getCacheDir());
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * The file path of a picture's or video's URI: the path of a file URI, the media store's DATA column,
     * or else a copy of the content in the cache folder.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        Cursor cursor = null;
        try {
            // The DATA column may be missing or null for content from other apps, and then the
            // code falls through to copying.
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // getColumnIndex gives -1 when the column is absent, and a null value also falls
                // through.
                if (column >= 0 && cursor.getString(column) != null) return cursor.getString(column);
            }
        } catch (Exception e) {
            // no DATA column: the content is copied below
        } finally {
            if (cursor != null) cursor.close();
        }
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            // The extension comes from the content's MIME type, so video/mp4 gives .mp4, and jpg
            // is used when the type is unknown.
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
            File file = File.createTempFile("picked_", "." + (ext == null ? "jpg" : ext), context.getCacheDir());
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            in.close();
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            // If copying fails too, the URI's own path is returned, which may not name a readable
            // file.
            return uri.getPath();
        }
    }

    /** Opens the SMS app with an invitation to the given number. */
    public static void sendSmsIntent(String phone, Context context) {
        // smsto: with the number fills in the recipient, and sms_body is the extra that carries
        // the message text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", context.getString(R.string.msg_invite_friend));
        context.startActivity(intent);
    }

    /** Opens the e-mail app with an invitation to the given address. */
    public static void sendEmailIntent(String email, Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.msg_invite_friend));
        context.startActivity(intent);
    }

    /**
     * The age of a UTC date "yyyy-MM-dd'T'HH:mm:ss.SSS" as a short text: seconds, minutes,
     * hours, days or weeks ("5m", "3h", "2w"). A date that does not parse gives "".
     */
    public static String dateOfPost(String date) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; the
        // parse runs in UTC because the text carries no zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date created;
        try {
            // A null date goes through the same parse-failure path instead of throwing.
            created = format.parse(date == null ? "" : date);
        } catch (ParseException e) {
            return "";
        }
        // Dates in the future are clamped to 0, giving "0s".
        long seconds = Math.max(0, (new Date().getTime() - created.getTime()) / 1000);
        if (seconds < 60) return seconds + "s";
        // Division truncates: 7199 seconds is past 3600, so it gives 7199/3600 = 1, that is "1h",
        // and 604800 seconds is the first "1w".
        if (seconds < 3600) return (seconds / 60) + "m";
        if (seconds < 86400) return (seconds / 3600) + "h";
        if (seconds < 604800) return (seconds / 86400) + "d";
        return (seconds / 604800) + "w";
    }
}
