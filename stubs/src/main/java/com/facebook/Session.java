// Stand-in for the Facebook SDK's Session: the one session the feed dialog is opened with.
package com.facebook;

public class Session {

    private static final Session ACTIVE = new Session();

    private Session() {
    }

    /**
     * Never null, unlike the Facebook SDK, which gives null when no session is open.
     */
    public static Session getActiveSession() {
        return ACTIVE;
    }
}
