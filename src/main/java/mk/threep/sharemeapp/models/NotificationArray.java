/*
 * Wraps one page's notifications under a single field. The list is null when the reply lacks it.
 */
package mk.threep.sharemeapp.models;

import java.util.List;

/**
 * One page of the signed-in user's notifications.
 */
public class NotificationArray {

    List<NotificationModel> notifications;

    public List<NotificationModel> getNotifications() {
        return notifications;
    }
}
