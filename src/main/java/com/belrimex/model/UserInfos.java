/*
 * Holds the profile response as a list of UserInfo; only the inner UserInfo implements
 * Serializable, and getData returns the list field itself, null until assigned.
 */
package com.belrimex.model;

import java.io.Serializable;
import java.util.List;

/**
 * The member's profile (MycenterUrl). Passed between screens as a Serializable extra.
 */
public class UserInfos extends BaseData {

    public List<UserInfo> data;

    public List<UserInfo> getData() {
        return data;
    }

    /**
     * As a non-static inner class, a serialized UserInfo also writes its hidden reference to the
     * enclosing UserInfos, so that object and the lists held in tag and photo must be serializable
     * too, or writing throws NotSerializableException.
     */
    public class UserInfo implements Serializable {

        public String nickname;
        public String head_pic;
        public String sex_id;
        public String phone;
        public List<String> tag;
        public String realname_type;
        /**
         * userlv, hunterlv, pigeonlv and score are Strings, so comparing levels needs parsing
         * first.
         */
        public String userlv;
        public String hunterlv;
        public String pigeonlv;
        public String score;
        public List<String> photo;

        public String getNickname() {
            return nickname;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public String getSex_id() {
            return sex_id;
        }

        public String getPhone() {
            return phone;
        }

        public List<String> getTag() {
            return tag;
        }

        public String getRealname_type() {
            return realname_type;
        }

        public String getUserlv() {
            return userlv;
        }

        public String getHunterlv() {
            return hunterlv;
        }

        public String getPigeonlv() {
            return pigeonlv;
        }

        public String getScore() {
            return score;
        }

        public List<String> getPhoto() {
            return photo;
        }
    }
}
