/*
 * Overrides only the response parsing: the bytes are decoded with the charset named in the
 * Content-Type header, with UTF-8 as the default.
 */
package mk.threep.sharemeapp.util;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

/**
 * A Volley request without a body whose answer is read as text (UTF-8 unless the answer names
 * another charset). Callers override getHeaders() for the auth headers.
 */
public class StringRequestNoBody extends StringRequest {

    public StringRequestNoBody(int method, String url, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return parseUtf8(response);
    }

    /**
     * Shared with StringRequestWithBody. An unknown charset name falls back to the platform
     * default, and the cache headers are kept so Volley can cache the answer.
     */
    static Response<String> parseUtf8(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
