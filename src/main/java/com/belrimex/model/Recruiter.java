/*
 * Holds an employer's details as a list of RecruiterInfo; because data is a list, a reader must
 * check it is non-null and non-empty before calling get(0).
 */
package com.belrimex.model;

import java.util.List;

/**
 * An employer's details (RecruiterUrl); only the first entry is read.
 */
public class Recruiter extends BaseData {

    public List<RecruiterInfo> data;

    public List<RecruiterInfo> getData() {
        return data;
    }

    public class RecruiterInfo {

        public String logo;
        public String company_name;
        public String address;
        public String intro;
        /**
         * score is a String and pic a List<String> that stays null, not empty, when unassigned.
         */
        public String score;
        public List<String> pic;

        public String getLogo() {
            return logo;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getAddress() {
            return address;
        }

        public String getIntro() {
            return intro;
        }

        public String getScore() {
            return score;
        }

        public List<String> getPic() {
            return pic;
        }
    }
}
