/*
 * Extends BaseData with a list of job entries carrying labor_relation_id, enlist_id, job_id and
 * recruiter_id, plus type, title, money, type_id, state_id and complaint_id, all strings.
 */
package com.belrimex.model;

import java.util.List;

/**
 * Finished jobs (EndlistUrl) and jobs waiting for an evaluation (WaitcommentUrl).
 */
public class EndList extends BaseData {

    public List<EndListInfo> data;

    public List<EndListInfo> getData() {
        return data;
    }

    public class EndListInfo {

        public String labor_relation_id;
        public String enlist_id;
        public String job_id;
        public String recruiter_id;
        /**
         * type and type_id are two separate fields with separate getters, and nothing here derives
         * one from the other.
         */
        public String type;
        public String title;
        public String money;
        public String type_id;
        public String state_id;
        /**
         * Like every field here complaint_id is a string, so any comparison or sum needs parsing
         * first.
         */
        public String complaint_id;

        public String getLabor_relation_id() {
            return labor_relation_id;
        }

        public String getEnlist_id() {
            return enlist_id;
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

        public String getMoney() {
            return money;
        }

        public String getType_id() {
            return type_id;
        }

        public String getState_id() {
            return state_id;
        }

        public String getComplaint_id() {
            return complaint_id;
        }
    }
}
