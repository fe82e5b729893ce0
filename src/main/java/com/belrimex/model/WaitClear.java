/*
 * Holds in-progress jobs as a list of WaitClearInfo rows keyed by string ids; getData returns the
 * list field itself, null until assigned.
 */
package com.belrimex.model;

import java.util.List;

/**
 * Jobs in progress, waiting for settlement (WaitclearUrl).
 */
public class WaitClear extends BaseData {

    public List<WaitClearInfo> data;

    public List<WaitClearInfo> getData() {
        return data;
    }

    public class WaitClearInfo {

        /**
         * Each row carries three ids as Strings, labor_relation_id besides the job_id and
         * recruiter_id found in the other job classes.
         */
        public String labor_relation_id;
        public String job_id;
        public String recruiter_id;
        public String type;
        public String title;
        public String time;
        /**
         * day_count is a String; Integer.parseInt("3") gives 3 but throws NumberFormatException on
         * empty text.
         */
        public String day_count;

        public String getLabor_relation_id() {
            return labor_relation_id;
        }

        public String getJob_id() {
            return job_id;
        }

        public String getRecruiter_id() {
            return recruiter_id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getDay_count() {
            return day_count;
        }
    }
}
