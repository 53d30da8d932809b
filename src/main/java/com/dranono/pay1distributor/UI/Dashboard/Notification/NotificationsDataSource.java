/*
 * Holds one notification as five public string fields with matching getters and setters.
 * Activity_ViewAllNotifications gets lists of these from the Database, and AdapterAllNotifications
 * displays them.
 */
package com.dranono.pay1distributor.UI.Dashboard.Notification;

public class NotificationsDataSource {

    public String title;
    public String type;
    public String description;
    public String status;
    /**
     * AdapterAllNotifications parses this as a long of epoch milliseconds for display.
     */
    public String time;

    /**
     * Leaves every field null until its setter is called.
     */
    public NotificationsDataSource() {
    }

    public String get_title() {
        return title;
    }

    public String get_type() {
        return type;

    }

    public String get_description() {
        return description;
    }

    public String get_status() {
        return status;

    }

    public String get_time() {
        return time;
    }

    public void set_title(String title) {
        this.title = title;
    }

    public void set_type(String type) {
        this.type = type;
    }

    public void set_description(String description) {
        this.description = description;
    }

    public void set_status(String status) {
        this.status = status;
    }

    public void set_time(String time) {
        this.time = time;
    }
}
