package com.belrimex.model;

import java.util.List;

/**
 * The scrolling notices of the home page (BroadcastUrl).
 */
public class Broadcast extends BaseData {

    public List<BroadcastInfo> data;

    public List<BroadcastInfo> getData() {
        return data;
    }

    public class BroadcastInfo {

        public String content;

        public String getContent() {
            return content;
        }
    }
}
