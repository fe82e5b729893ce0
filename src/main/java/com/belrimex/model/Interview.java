/*
 * Wraps a list of InterviewInfo rows shared by several workflow lists; a row keeps null in any
 * field that nothing assigned, so a screen reading fields outside its own list must check for
 * null. getData returns the list field itself, without copying.
 */
package com.belrimex.model;

import java.util.List;

/**
 * Job rows of the application workflow lists (InterviewUrl, EnrollUrl, DeclineUrl,
 * FindjobUrl); each endpoint fills the fields it knows.
 */
public class Interview extends BaseData {

    public List<InterviewInfo> data;

    public List<InterviewInfo> getData() {
        return data;
    }

    /**
     * A non-static inner class, so each InterviewInfo holds a hidden reference to an enclosing
     * Interview and can't be created without one.
     */
    public class InterviewInfo {

        /**
         * All ids and states here are Strings; compare them with equals, since == only matches the
         * same object.
         */
        public String job_id;
        public String recruiter_id;
        public String enlist_id;
        public String interview_id;
        public String interview_state;
        public String enrollment_id;
        public String state_id;
        public String residue_time;
        public String cause;
        public String jobtype;
        public String title;
        public String district;
        public String publish_time;
        public String wage;
        public String unit;
        /**
         * The tag list stays null rather than empty when unassigned, so iterate only after a null
         * check.
         */
        public List<String> tag;

        public String getJob_id() {
            return job_id;
        }

        public String getRecruiter_id() {
            return recruiter_id;
        }

        public String getEnlist_id() {
            return enlist_id;
        }

        public String getInterview_id() {
            return interview_id;
        }

        public String getInterview_state() {
            return interview_state;
        }

        public String getEnrollment_id() {
            return enrollment_id;
        }

        public String getState_id() {
            return state_id;
        }

        public String getResidue_time() {
            return residue_time;
        }

        public String getCause() {
            return cause;
        }

        public String getJobtype() {
            return jobtype;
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
