/*
 * Pairs a type string with a message string, both held in public mutable fields.
 */
package com.dranono.pay1distributor.EventBus;

public class NotificationPayload {

    public String mType;
    public String mMessage;

    public NotificationPayload(String type, String message) {
        this.mType = type;
        this.mMessage = message;
    }
}
