/*
 * Holds slides as a list of SlideInfo entries, each a pic, a type_id and a url, all strings;
 * getData returns the list field itself, null until assigned.
 */
package com.belrimex.model;

import java.util.List;

/**
 * The banner slides of the home page (SlideUrl).
 */
public class SlideList extends BaseData {

    public List<SlideInfo> data;

    public List<SlideInfo> getData() {
        return data;
    }

    public class SlideInfo {

        public String pic;
        public String type_id;
        public String url;

        public String getPic() {
            return pic;
        }

        public String getType_id() {
            return type_id;
        }

        public String getUrl() {
            return url;
        }
    }
}
