/*
 * Top-level Foursquare reply split into two parts: meta, which carries the status code, and
 * response, which carries the venue list. Both parts are null until they are set.
 */
package mk.threep.sharemeapp.models;

public class FourSquareResponseModel {

    FourSquareStatusResponseModel meta;

    FourSquareVenuesListModel response;

    public FourSquareStatusResponseModel getMeta() {
        return meta;
    }

    public void setMeta(FourSquareStatusResponseModel meta) {
        this.meta = meta;
    }

    public FourSquareVenuesListModel getResponse() {
        return response;
    }

    public void setResponse(FourSquareVenuesListModel response) {
        this.response = response;
    }
}
