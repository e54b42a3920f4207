/*
 * Streams a multipart body straight into an HttpURLConnection. Every file part from the
 * PostParameter list goes first, in list order, then the text fields in a fixed order, then the
 * closing boundary. The constructor only stores values; send does all the work and can be called
 * again, reopening the connection and rereading the files each time. Auth values are read from the
 * preferences at send time.
 */
package mk.threep.sharemeapp.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * Sends files and a post's fields as one multipart/form-data POST, with the appkey, userid and
 * securitytoken headers. The part "file" is sent with the given MIME type; other file parts
 * (e.g. a video's "thumbnail") with the type their name suggests. Fields that are null are left
 * out; an array field is sent as one part per element.
 */
public class MultipartPost {

    /**
     * The boundary must not occur inside any part's content, because the server splits the body on
     * it.
     */
    private static final String BOUNDARY = "----MultipartPostBoundary7d93b2a1";

    private String mMimeType;
    private List<PostParameter> mParams;
    private Context mContext;
    private String mLocation;
    private String mLatitude;
    private String mLongitude;
    private String[] mHashtags;
    private String[] mTaggedusers;
    private String mMediatype;
    private String mCaption;

    public MultipartPost(String mimeType, List<PostParameter> params, Context context, String location,
                         String latitude, String longitude, String[] hashtags, String[] taggedusers,
                         String mediatype, String caption) {
        mMimeType = mimeType;
        mParams = params;
        mContext = context;
        mLocation = location;
        mLatitude = latitude;
        mLongitude = longitude;
        mHashtags = hashtags;
        mTaggedusers = taggedusers;
        mMediatype = mediatype;
        mCaption = caption;
    }

    /** Posts to url and returns the answer's body; an HTTP error status throws IOException. */
    public String send(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        // Chunked mode sends the body as it is written, so large files are not held whole in
        // memory to learn their length.
        connection.setChunkedStreamingMode(8192);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        connection.setRequestProperty("appkey", "YOUR_APP_KEY");
        String userId = Utils.getStringFromPrefs(mContext, "app_user_id");
        String token = Utils.getStringFromPrefs(mContext, "app_token");
        // A header whose preference is unset is left off rather than sent empty.
        if (userId != null) connection.setRequestProperty("userid", userId);
        if (token != null) connection.setRequestProperty("securitytoken", token);

        OutputStream out = connection.getOutputStream();
        try {
            for (PostParameter param : mParams) {
                writeFile(out, param.getName(), param.getValue());
            }
            writeField(out, "location", mLocation);
            writeField(out, "latitude", mLatitude);
            writeField(out, "longitude", mLongitude);
            if (mHashtags != null) for (String tag : mHashtags) writeField(out, "hashtags", tag);
            if (mTaggedusers != null) for (String user : mTaggedusers) writeField(out, "taggedusers", user);
            writeField(out, "mediatype", mMediatype);
            writeField(out, "caption", mCaption);
            // The closing boundary carries two trailing dashes; without it the body is unfinished.
            write(out, "--" + BOUNDARY + "--\r\n");
        } finally {
            out.close();
        }

        // getResponseCode waits for the server's answer. Statuses of 400 and up are read from the
        // error stream, which can be null, hence the empty-body fallback.
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        String body = in == null ? "" : readAll(in);
        connection.disconnect();
        // For example, a 500 throws with "HTTP 500: " followed by the server's body.
        if (status >= 400) throw new IOException("HTTP " + status + ": " + body);
        return body;
    }

    private void writeField(OutputStream out, String name, String value) throws IOException {
        // Skipping null fields means an unset caption or location sends no part at all, not an
        // empty one.
        if (value == null) return;
        write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n"
                + "Content-Type: text/plain; charset=UTF-8\r\n\r\n" + value + "\r\n");
    }

    private void writeFile(OutputStream out, String name, File file) throws IOException {
        // Only the part named "file" uses the constructor's MIME type; a name-based guess that
        // fails, such as for a file with no extension, falls back to application/octet-stream.
        String type = "file".equals(name) ? mMimeType : URLConnection.guessContentTypeFromName(file.getName());
        if (type == null) type = "application/octet-stream";
        write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name
                + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: " + type + "\r\n\r\n");
        InputStream in = new FileInputStream(file);
        try {
            // The file is copied in 8 KB pieces until read returns -1 at its end.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        } finally {
            in.close();
        }
        // Each part's content ends with CRLF before the next boundary line.
        write(out, "\r\n");
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The whole answer is gathered in memory and decoded as UTF-8, whatever charset the server
        // names.
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) bytes.write(buffer, 0, n);
        in.close();
        return bytes.toString("UTF-8");
    }
}
