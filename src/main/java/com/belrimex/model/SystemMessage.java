/*
 * Holds system messages as a list of SystemMessageInfo entries of id, title and time strings;
 * getData returns the list field itself, null until assigned, so callers check before iterating.
 */
package com.belrimex.model;

import java.util.List;

/**
 * The system messages (SystemMessageUrl).
 */
public class SystemMessage extends BaseData {

    public List<SystemMessageInfo> data;

    public List<SystemMessageInfo> getData() {
        return data;
    }

    public class SystemMessageInfo {

        public String message_id;
        public String title;
        public String time;

        public String getMessage_id() {
            return message_id;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }
    }
}
