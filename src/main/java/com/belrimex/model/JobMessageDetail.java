/*
 * Holds one message detail as a single object whose info class carries a superset of fields; any
 * field left unassigned stays null, so readers check before use. Every value is a String apart
 * from the tag list.
 */
package com.belrimex.model;

import java.util.List;

/**
 * One job message or workflow notice (JobMessageDetailsUrl, StatedetailsUrl); data is a
 * single object.
 */
public class JobMessageDetail extends BaseData {

    public JobMessageDetailInfo data;

    public JobMessageDetailInfo getData() {
        return data;
    }

    public class JobMessageDetailInfo {

        public String title;
        public String recruiter_name;
        /**
         * interview_time, report_time and time are three separate strings; none is parsed, so
         * their format is whatever was assigned.
         */
        public String interview_time;
        public String report_time;
        public String time;
        public String address;
        public String person;
        /**
         * tel is a String, so a number starting with 0 keeps that digit, which an int would drop.
         */
        public String tel;
        public String remark;
        public String job_type;
        /**
         * job_title, job_name and title are three separate name fields; a reader must pick the one
         * its source fills.
         */
        public String job_title;
        public String district;
        public String publish_at;
        public String cash;
        /**
         * tag stays null, not empty, when unassigned.
         */
        public List<String> tag;
        public String job_id;
        public String recruiter_id;
        public String content;
        public String job_name;

        public String getTitle() {
            return title;
        }

        public String getRecruiter_name() {
            return recruiter_name;
        }

        public String getInterview_time() {
            return interview_time;
        }

        public String getReport_time() {
            return report_time;
        }

        public String getTime() {
            return time;
        }

        public String getAddress() {
            return address;
        }

        public String getPerson() {
            return person;
        }

        public String getTel() {
            return tel;
        }

        public String getRemark() {
            return remark;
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

        public String getJob_id() {
            return job_id;
        }

        public String getRecruiter_id() {
            return recruiter_id;
        }

        public String getContent() {
            return content;
        }

        public String getJob_name() {
            return job_name;
        }
    }
}
