/*
 * Read-only place of a post. The coordinates stay strings, so they must be parsed before any
 * arithmetic.
 */
package mk.threep.sharemeapp.models;

/**
 * The place of a post: its name and coordinates, as text.
 */
public class LocationModel {

    String name;
    String longitude;
    String latitude;

    public String getName() {
        return name;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
}
