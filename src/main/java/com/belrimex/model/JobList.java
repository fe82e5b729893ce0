/*
 * Holds job-list rows as a list of JobInfo; every value is a String or List<String>, and getData
 * returns the list field itself, null until assigned.
 */
package com.belrimex.model;

import java.util.List;

/**
 * Jobs of the home page and of a hot category (JobListUrl, HotListUrl).
 */
public class JobList extends BaseData {

    public List<JobInfo> data;

    public List<JobInfo> getData() {
        return data;
    }

    /**
     * Non-static inner class, so each JobInfo is tied to an enclosing JobList; it shares its
     * simple name with Parttime's nested JobInfo, so imports must name the right one.
     */
    public class JobInfo {

        public String job_id;
        public String recruiter_id;
        public String job_type;
        public String job_title;
        public String district;
        public String publish_at;
        public String cash;
        public List<String> tag;
        /**
         * Both recommend fields are Strings rather than booleans, so any check on them compares
         * text.
         */
        public String leader_recommend;
        public String merchant_recomment;

        public String getJob_id() {
            return job_id;
        }

        public String getRecruiter_id() {
            return recruiter_id;
        }

        public String getJob_type() {
            return job_type;
        }

        public String getJob_title() {
            return job_title;
        }

        public String getDistrict() {
            return district;
        }

        public String getPublish_at() {
            return publish_at;
        }

        public String getCash() {
            return cash;
        }

        public List<String> getTag() {
            return tag;
        }

        public String getLeader_recommend() {
            return leader_recommend;
        }

        public String getMerchant_recomment() {
            return merchant_recomment;
        }
    }
}
