/*
 * Holds messages as a list of JobMessageInfo rows, each pairing message content and time with job
 * and recruiter string ids; getData returns the list field unchanged, null until assigned.
 */
package com.belrimex.model;

import java.util.List;

/**
 * The member's job messages (JobMessageUrl).
 */
public class JobMessage extends BaseData {

    public List<JobMessageInfo> data;

    public List<JobMessageInfo> getData() {
        return data;
    }

    public class JobMessageInfo {

        /**
         * message_id is a String, the same type as Message.message_id, so the two can be matched
         * with equals.
         */
        public String message_id;
        public String type_id;
        public String content;
        public String create_time;
        public String job;
        public String job_id;
        public String recruiter_id;
        /**
         * The type ids are Strings, so any branch on them compares text.
         */
        public String interview_type_id;
        public String enroll_type_id;

        public String getMessage_id() {
            return message_id;
        }

        public String getType_id() {
            return type_id;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getJob() {
            return job;
        }

        public String getJob_id() {
            return job_id;
        }

        public String getRecruiter_id() {
            return recruiter_id;
        }

        public String getInterview_type_id() {
            return interview_type_id;
        }

        public String getEnroll_type_id() {
            return enroll_type_id;
        }
    }
}
