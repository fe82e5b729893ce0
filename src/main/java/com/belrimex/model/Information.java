/*
 * Holds one resume as a single InformationInfo under data instead of a list, so callers read
 * fields straight off getData() with no indexing; the field stays null until assigned.
 */
package com.belrimex.model;


/**
 * The member's resume (InformationlistUrl); data is a single object.
 */
public class Information extends BaseData {

    public InformationInfo data;

    public InformationInfo getData() {
        return data;
    }

    /**
     * Every value, including the sex and education ids and height, is a String, so any numeric use
     * needs parsing first.
     */
    public class InformationInfo {

        public String name;
        public String school;
        public String introduction;
        public String birth;
        public String sex_id;
        public String education_id;
        public String height;

        public String getName() {
            return name;
        }

        public String getSchool() {
            return school;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getBirth() {
            return birth;
        }

        public String getSex_id() {
            return sex_id;
        }

        public String getEducation_id() {
            return education_id;
        }

        public String getHeight() {
            return height;
        }
    }
}
