/*
 * Notification record built in one step from five strings: user id, type, action id, read flag and
 * creation date. Every value is stored as text, and nothing here checks its format.
 */
package mk.threep.sharemeapp.models;

public class NotificationModel {

    private String userid;
    private String type;
    private String actionid;
    /**
     * The read state is a String, not a boolean, so any code that tests it must agree on its exact
     * text.
     */
    private String isread;
    /**
     * The date is kept as raw text, so ordering notifications by it needs parsing first, or a text
     * format that sorts the same way.
     */
    private String datecreated;

    public NotificationModel(String userid, String type, String actionid, String isread, String datecreated) {
        this.userid = userid;
        this.type = type;
        this.actionid = actionid;
        this.isread = isread;
        this.datecreated = datecreated;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getActionid() {
        return actionid;
    }

    public void setActionid(String actionid) {
        this.actionid = actionid;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public String getDatecreated() {
        return datecreated;
    }

    public void setDatecreated(String datecreated) {
        this.datecreated = datecreated;
    }
}
