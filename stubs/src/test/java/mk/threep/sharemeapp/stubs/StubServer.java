// Base of the stand-in servers (backend, Twitter, Foursquare): an HttpServer on 127.0.0.1 and request helpers.
package mk.threep.sharemeapp.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Runs a loopback HttpServer whose one root context sends every path to the subclass's serve, one
 * request at a time under this object's lock, so handlers never run concurrently. Each request is
 * first read whole into a Call: the raw query is parsed into case-insensitive names with repeated
 * values kept in order, and the body is buffered as bytes. A RuntimeException from parsing or
 * serving becomes a 500 whose plain-text body is the exception's string, and the exchange is
 * closed afterwards either way.
 */
public abstract class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private HttpServer server;

    /** Serves on 127.0.0.1 at the given port, or at a free one for 0. */
    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    Call call = new Call(exchange);
                    synchronized (StubServer.this) {
                        serve(call);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain; charset=utf-8", ("" + e).getBytes("UTF-8"));
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Not synchronized: a request still waiting for the lock would keep HttpServer.stop waiting forever. */
    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Answers one request; runs while holding this server's lock. */
    protected abstract void serve(Call call) throws IOException;

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Parses "a=1&b=2" into names (any case) and their values in order. */
    static Map<String, List<String>> parseForm(String text) {
        Map<String, List<String>> map = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!map.containsKey(name)) map.put(name, new ArrayList<String>());
            map.get(name).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    /** One request: path, query (names in any case), headers, body; and the ways to answer it. */
    static class Call {
        final HttpExchange exchange;
        final String path;
        final Map<String, List<String>> query;
        final byte[] body;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            path = exchange.getRequestURI().getPath();
            query = parseForm(exchange.getRequestURI().getRawQuery());
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) bytes.write(buffer, 0, n);
            body = bytes.toByteArray();
        }

        String param(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> params(String name) {
            List<String> values = query.get(name);
            return values == null ? Collections.<String>emptyList() : values;
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String text() {
            try {
                return new String(body, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The body as a JSON object; empty for no body or anything that is not an object. */
        JsonObject json() {
            try {
                JsonElement element = JsonParser.parseString(text());
                return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        void json(int status, Object value) throws IOException {
            send(exchange, status, "application/json; charset=utf-8", GSON.toJson(value).getBytes("UTF-8"));
        }

        void text(int status, String type, String value) throws IOException {
            send(exchange, status, type + "; charset=utf-8", value.getBytes("UTF-8"));
        }

        void bytes(String type, byte[] value) throws IOException {
            send(exchange, 200, type, value);
        }
    }
}
