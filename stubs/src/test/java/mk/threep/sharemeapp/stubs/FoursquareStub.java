// Stands in for Foursquare's venue search (GET /v2/venues/search?ll=lat,lng): venues from venues.json, nearest first.
package mk.threep.sharemeapp.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FoursquareStub extends StubServer {

    private final JsonArray venues;

    /** Serves the venues of the class path's venues.json (stubs/src/test/resources). */
    public FoursquareStub() throws IOException {
        Reader reader = new InputStreamReader(FoursquareStub.class.getResourceAsStream("/venues.json"), "UTF-8");
        try {
            venues = JsonParser.parseReader(reader).getAsJsonArray();
        } finally {
            reader.close();
        }
    }

    @Override
    protected void serve(Call call) throws IOException {
        if (!call.path.equals("/v2/venues/search")) {
            call.json(404, reply(404, "Endpoint not found", null));
            return;
        }
        // Only ll is read: without ll this fails with a 500 from StubServer, where Foursquare
        // answers 400, and client credentials, v, query, radius and limit are ignored, so every
        // venue in the file comes back.
        String[] ll = call.param("ll").split(",");
        double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement venue : venues) {
            JsonObject copy = venue.getAsJsonObject().deepCopy();
            JsonObject location = copy.getAsJsonObject("location");
            location.addProperty("distance", Math.round(meters(lat, lng,
                    location.get("lat").getAsDouble(), location.get("lng").getAsDouble())));
            found.add(copy);
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(distance(a), distance(b));
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject venue : found) list.add(venue);
        call.json(200, reply(200, null, list));
    }

    private static long distance(JsonObject venue) {
        return venue.getAsJsonObject("location").get("distance").getAsLong();
    }

    /** Great-circle distance in meters. */
    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static JsonObject reply(int code, String errorDetail, JsonArray venues) {
        JsonObject meta = new JsonObject();
        meta.addProperty("code", code);
        if (errorDetail != null) meta.addProperty("errorDetail", errorDetail);
        JsonObject response = new JsonObject();
        if (venues != null) response.add("venues", venues);
        JsonObject reply = new JsonObject();
        reply.add("meta", meta);
        reply.add("response", response);
        return reply;
    }
}
