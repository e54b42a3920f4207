/*
 * Describes one image filter by a name and two int values, filterimg and filtercurve. The
 * constructor sets all three and setters can change them. Nothing here checks the ints, so their
 * meaning and valid range rest with the code that reads them.
 */
package mk.threep.sharemeapp.models;

public class FilterModel {

    String filtername;
    int filterimg;
    int filtercurve;

    public FilterModel(String filtername, int filterimg, int filtercurve) {
        this.filtername = filtername;
        this.filterimg = filterimg;
        this.filtercurve = filtercurve;
    }

    public String getFiltername() {
        return filtername;
    }

    public void setFiltername(String filtername) {
        this.filtername = filtername;
    }

    public int getFilterimg() {
        return filterimg;
    }

    public void setFilterimg(int filterimg) {
        this.filterimg = filterimg;
    }

    public int getFiltercurve() {
        return filtercurve;
    }

    public void setFiltercurve(int filtercurve) {
        this.filtercurve = filtercurve;
    }
}
