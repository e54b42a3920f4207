/*
 * Read-only latitude and longitude pair. Each is 0.0 when absent from the data.
 */
package mk.threep.sharemeapp.models;

/**
 * A venue's coordinates.
 */
public class FourSquareLocationModel {

    double lat;
    double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
