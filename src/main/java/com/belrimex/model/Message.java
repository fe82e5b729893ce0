package com.belrimex.model;

/**
 * An unread push message id and the phone of the member it belongs to. Kept as a fastjson list in
 * the preferences.
 */
public class Message {

    public String message_id;
    public String phone;

    public Message() {
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
