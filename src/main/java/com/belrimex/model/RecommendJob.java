/*
 * Holds recommended jobs as a list of RecommendJobInfo rows; getData returns the list field
 * itself, null until assigned.
 */
package com.belrimex.model;

import java.util.List;

/**
 * Jobs recommended under a rejection notice (RecommendJobUrl).
 */
public class RecommendJob extends BaseData {

    public List<RecommendJobInfo> data;

    public List<RecommendJobInfo> getData() {
        return data;
    }

    public class RecommendJobInfo {

        /**
         * job_id and recruiter_id are Strings, the same type JobList and JobMessage use for their
         * ids, so values pass between them without conversion.
         */
        public String job_id;
        public String recruiter_id;
        public String job_type;
        public String job_name;
        public String create_time;

        public String getJob_id() {
            return job_id;
        }

        public String getRecruiter_id() {
            return recruiter_id;
        }

        public String getJob_type() {
            return job_type;
        }

        public String getJob_name() {
            return job_name;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
