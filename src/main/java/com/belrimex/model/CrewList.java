/*
 * Extends BaseData with a list of crew entries holding member_id, head_pic, userlv, nickname,
 * member, money and success as strings, plus a locally set isselect flag.
 */
package com.belrimex.model;

import java.util.List;

/**
 * The hunter's crew members (CrewListUrl). isselect is local state of the list.
 */
public class CrewList extends BaseData {

    public List<CrewListInfo> data;

    public List<CrewListInfo> getData() {
        return data;
    }

    public class CrewListInfo {

        public String member_id;
        public String head_pic;
        public String userlv;
        public String nickname;
        public String member;
        /**
         * money and success are strings, so any arithmetic on them needs parsing first.
         */
        public String money;
        public String success;
        /**
         * Defaults to false on each new entry and changes only through setIsselect or direct
         * assignment.
         */
        public boolean isselect;

        public String getMember_id() {
            return member_id;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public String getUserlv() {
            return userlv;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMember() {
            return member;
        }

        public String getMoney() {
            return money;
        }

        public String getSuccess() {
            return success;
        }

        public boolean isIsselect() {
            return isselect;
        }

        public void setIsselect(boolean isselect) {
            this.isselect = isselect;
        }
    }
}
