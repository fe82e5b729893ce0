/*
 * Holds one employer page as a single ParttimeInfo, which pairs one CompanyInfo with a list of
 * JobInfo rows; both are inner classes of ParttimeInfo, so each needs an enclosing instance.
 * getData returns the field, null until assigned.
 */
package com.belrimex.model;

import java.util.List;

/**
 * One employer and its jobs (ParttimeUrl); data is a single object.
 */
public class Parttime extends BaseData {

    public ParttimeInfo data;

    public ParttimeInfo getData() {
        return data;
    }

    public class ParttimeInfo {

        public CompanyInfo company_info;
        public List<JobInfo> job_info;

        public CompanyInfo getCompany_info() {
            return company_info;
        }

        public List<JobInfo> getJob_info() {
            return job_info;
        }

        public class CompanyInfo {

            public String recruiter_name;
            public String recruiter_logo;

            public String getRecruiter_name() {
                return recruiter_name;
            }

            public String getRecruiter_logo() {
                return recruiter_logo;
            }
        }

        /**
         * Same simple name as JobList.JobInfo but a different class, with title, wage and unit
         * instead of job_title and cash; refer to it as ParttimeInfo.JobInfo where both are in
         * scope.
         */
        public class JobInfo {

            public String job_id;
            public String title;
            public String district;
            public String publish_time;
            public String wage;
            public String unit;
            /**
             * tag stays null, not empty, when unassigned.
             */
            public List<String> tag;

            public String getJob_id() {
                return job_id;
            }

            public String getTitle() {
                return title;
            }

            public String getDistrict() {
                return district;
            }

            public String getPublish_time() {
                return publish_time;
            }

            public String getWage() {
                return wage;
            }

            public String getUnit() {
                return unit;
            }

            public List<String> getTag() {
                return tag;
            }
        }
    }
}
