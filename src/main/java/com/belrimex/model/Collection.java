/*
 * Maps the collected-jobs reply: BaseData's status fields plus a list of entries holding ids, job
 * text, wage, unit and tags as strings, and one boolean that the list screen can flip.
 */
package com.belrimex.model;

import java.util.List;

/**
 * The member's collected jobs (CollectionUrl). isselect is local state of the list.
 */
public class Collection extends BaseData {

    public List<CollectionInfo> data;

    public List<CollectionInfo> getData() {
        return data;
    }

    /**
     * An inner class, so creating an entry directly needs an enclosing Collection instance.
     */
    public class CollectionInfo {

        public String collection_id;
        public String job_id;
        public String recruiter_id;
        public String jobtype;
        public String title;
        public String district;
        public String publish_time;
        public String wage;
        public String unit;
        public List<String> tag;
        /**
         * The only field that is not a string and the only one with a setter; it starts false on
         * each new entry until the list sets it.
         */
        public boolean isselect;

        public String getCollection_id() {
            return collection_id;
        }

        public String getJob_id() {
            return job_id;
        }

        public String getRecruiter_id() {
            return recruiter_id;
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

        /**
         * Returns the stored list itself, so changes made through it change this entry.
         */
        public List<String> getTag() {
            return tag;
        }

        public boolean isIsselect() {
            return isselect;
        }

        public void setIsselect(boolean isselect) {
            this.isselect = isselect;
        }
    }
}
