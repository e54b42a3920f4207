/*
 * Holds the FourSquareVenuesModel entries from the response part; the list is null until setVenues
 * is called.
 */
package mk.threep.sharemeapp.models;

import java.util.List;

public class FourSquareVenuesListModel {
    List<FourSquareVenuesModel> venues;

    public List<FourSquareVenuesModel> getVenues() {
        return venues;
    }

    public void setVenues(List<FourSquareVenuesModel> venues) {
        this.venues = venues;
    }
}
