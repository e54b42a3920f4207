/*
 * Sends the given string as a JSON-typed body and decodes answers through
 * StringRequestNoBody.parseUtf8, so both request types read text the same way.
 */
package mk.threep.sharemeapp.util;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

/**
 * A Volley request that sends a JSON body (application/json, UTF-8) and reads the answer as
 * text. Callers override getHeaders() for the auth headers.
 */
public class StringRequestWithBody extends StringRequest {

    private final String mBody;

    public StringRequestWithBody(int method, String url, String body, Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        mBody = body;
    }

    /**
     * The body-less form passes null, so getBody returns null and no body is sent.
     */
    public StringRequestWithBody(int method, String url, Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
        this(method, url, null, listener, errorListener);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        if (mBody == null) return null;
        try {
            // UTF-8 is set explicitly so the bytes match the charset named in getBodyContentType;
            // for example, "é" becomes two bytes.
            return mBody.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return mBody.getBytes();
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return StringRequestNoBody.parseUtf8(response);
    }
}
