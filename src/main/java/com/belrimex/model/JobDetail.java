/*
 * Holds a job's detail response as a list of JobDetailInfo, each nesting one CommentInfo and one
 * ConsultationInfo beside their own count strings. Every scalar value is a String and every list a
 * List<String>, so counts, coordinates and flags need parsing or string comparison before use.
 * Unassigned fields, lists and nested objects stay null.
 */
package com.belrimex.model;

import java.util.List;

/**
 * One job's details (JobDetailUrl); data is a list of which only the first entry is read.
 */
public class JobDetail extends BaseData {

    public List<JobDetailInfo> data;

    public List<JobDetailInfo> getData() {
        return data;
    }

    /**
     * A non-static inner class of JobDetail, with CommentInfo and ConsultationInfo nested one
     * level deeper; creating one of those needs an enclosing JobDetailInfo, which in turn needs a
     * JobDetail.
     */
    public class JobDetailInfo {

        public String title;
        public String district;
        public String publish_time;
        /**
         * read_num and the other fields named as counts are Strings; Integer.parseInt on "12"
         * gives 12 but throws NumberFormatException on "" or on non-numeric text, so parse
         * defensively.
         */
        public String read_num;
        public String collectiontype;
        public List<String> tag;
        public String job_type_name;
        public String need_people_num;
        /**
         * wage and unit are two separate strings with no combined getter, so any display that
         * needs both has to join them itself.
         */
        public String wage;
        public String unit;
        /**
         * The date and time fields are plain strings in whatever form they were assigned; nothing
         * in this class parses or checks them.
         */
        public String start_date;
        public String end_date;
        public String work_start_time;
        public String work_end_time;
        public String work_place;
        /**
         * is_interview is a String, not a boolean, so any test on it is a text comparison such as
         * equals.
         */
        public String is_interview;
        public String work_content;
        public String recruiter_name;
        public String address;
        /**
         * lng and lat are Strings; Double.parseDouble turns "120.5" into 120.5 for a map position
         * and throws NumberFormatException on empty or malformed text.
         */
        public String lng;
        public String lat;
        public String dead_time;
        public String enlist_count;
        public List<String> head_pic;
        public String comment_count;
        /**
         * comment_info is one CommentInfo object, not a list, and nothing here ties it to
         * comment_count, so a count of 5 still comes with at most one comment object.
         */
        public CommentInfo comment_info;
        public String consultation_Count;
        /**
         * consultation, like comment_info, is a single object paired with the separately held
         * consultation_Count string.
         */
        public ConsultationInfo consultation;

        public String getTitle() {
            return title;
        }

        public String getDistrict() {
            return district;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public String getRead_num() {
            return read_num;
        }

        public String getCollectiontype() {
            return collectiontype;
        }

        public List<String> getTag() {
            return tag;
        }

        public String getJob_type_name() {
            return job_type_name;
        }

        public String getNeed_people_num() {
            return need_people_num;
        }

        public String getWage() {
            return wage;
        }

        public String getUnit() {
            return unit;
        }

        public String getStart_date() {
            return start_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public String getWork_start_time() {
            return work_start_time;
        }

        public String getWork_end_time() {
            return work_end_time;
        }

        public String getWork_place() {
            return work_place;
        }

        public String getIs_interview() {
            return is_interview;
        }

        public String getWork_content() {
            return work_content;
        }

        public String getRecruiter_name() {
            return recruiter_name;
        }

        public String getAddress() {
            return address;
        }

        public String getLng() {
            return lng;
        }

        public String getLat() {
            return lat;
        }

        public String getDead_time() {
            return dead_time;
        }

        public String getEnlist_count() {
            return enlist_count;
        }

        public List<String> getHead_pic() {
            return head_pic;
        }

        public String getComment_count() {
            return comment_count;
        }

        public CommentInfo getComment_info() {
            return comment_info;
        }

        public String getConsultation_Count() {
            return consultation_Count;
        }

        public ConsultationInfo getConsultation() {
            return consultation;
        }

        public class CommentInfo {

            public String comment_head_pic;
            public String comment_nickname;
            public String comment_content;
            public String comment_publish_time;
            /**
             * This title hides JobDetailInfo's title inside CommentInfo; code in here that needs
             * the job's title must write JobDetailInfo.this.title.
             */
            public String title;
            public String comment_lv;
            public String score;

            public String getComment_head_pic() {
                return comment_head_pic;
            }

            public String getComment_nickname() {
                return comment_nickname;
            }

            public String getComment_content() {
                return comment_content;
            }

            public String getComment_publish_time() {
                return comment_publish_time;
            }

            public String getTitle() {
                return title;
            }

            public String getComment_lv() {
                return comment_lv;
            }

            public String getScore() {
                return score;
            }
        }

        /**
         * Its head pic, nickname, time and level mirror CommentInfo's fields under a consultation_
         * prefix, but it adds replay and has no score or title.
         */
        public class ConsultationInfo {

            public String consultation_head_pic;
            public String consultation_nickname;
            public String consultation_publish_time;
            public String consultation_content;
            public String replay;
            public String consultation_lv;

            public String getConsultation_head_pic() {
                return consultation_head_pic;
            }

            public String getConsultation_nickname() {
                return consultation_nickname;
            }

            public String getConsultation_publish_time() {
                return consultation_publish_time;
            }

            public String getConsultation_content() {
                return consultation_content;
            }

            public String getReplay() {
                return replay;
            }

            public String getConsultation_lv() {
                return consultation_lv;
            }
        }
    }
}
