/*
 * Holds the records as a list of PigeonListInfo rows, each a set of strings plus a tag list;
 * getData returns the list field itself, null until assigned.
 */
package com.belrimex.model;

import java.util.List;

/**
 * The member's no-show records (PigeonListUrl).
 */
public class PigeonList extends BaseData {

    public List<PigeonListInfo> data;

    public List<PigeonListInfo> getData() {
        return data;
    }

    public class PigeonListInfo {

        public String job_type;
        public String job_title;
        public String district;
        /**
         * time is a single string, unlike the separate start and end values in JobDetail; nothing
         * here parses it.
         */
        public String time;
        public String cash;
        public List<String> tag;

        public String getJob_type() {
            return job_type;
        }

        public String getJob_title() {
            return job_title;
        }

        public String getDistrict() {
            return district;
        }

        public String getTime() {
            return time;
        }

        public String getCash() {
            return cash;
        }

        public List<String> getTag() {
            return tag;
        }
    }
}
