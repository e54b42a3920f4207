/*
 * Read-only venue filled by deserialization. location is null when the data has none.
 */
package mk.threep.sharemeapp.models;

/**
 * A venue near the device: its name and where it is.
 */
public class FourSquareVenuesModel {

    String name;
    FourSquareLocationModel location;

    public String getName() {
        return name;
    }

    public FourSquareLocationModel getLocation() {
        return location;
    }
}
