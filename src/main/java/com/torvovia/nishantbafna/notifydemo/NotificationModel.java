/*
 * Text and sticky flag of one notification, converted to and from JSON with Gson.
 */
package com.torvovia.nishantbafna.notifydemo;

public class NotificationModel {
    public String  name;

    public boolean isSticky;

    public NotificationModel(String name, boolean isSticky) {
        this.name = name;

        this.isSticky = isSticky;
    }
}
