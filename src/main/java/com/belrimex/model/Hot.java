/*
 * Holds the hot-category response as a list of HotInfo entries, each a name, logo and job class id
 * kept as strings; getData returns the list field itself, null until assigned.
 */
package com.belrimex.model;

import java.util.List;

/**
 * The hot job categories of the home page (HotUrl).
 */
public class Hot extends BaseData {

    public List<HotInfo> data;

    public List<HotInfo> getData() {
        return data;
    }

    public class HotInfo {

        public String name;
        public String logo;
        public String job_class_id;

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getJob_class_id() {
            return job_class_id;
        }
    }
}
