/*
 * Extends BaseData with a list of consultation entries: the asker's head_pic, nickname and lv, the
 * text and time, company_name and the replay field, all strings.
 */
package com.belrimex.model;

import java.util.List;

/**
 * The consultations of one job (ConsultationListUrl, MyConsultationListUrl).
 */
public class ConsultationList extends BaseData {

    public List<ConsultationListInfo> data;

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<ConsultationListInfo> getData() {
        return data;
    }

    /**
     * An inner class, so constructing an entry directly needs an enclosing ConsultationList.
     */
    public class ConsultationListInfo {

        public String head_pic;
        public String nickname;
        public String content;
        public String create_time;
        public String company_name;
        public String replay;
        public String lv;

        public String getHead_pic() {
            return head_pic;
        }

        public String getNickname() {
            return nickname;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getReplay() {
            return replay;
        }

        public String getLv() {
            return lv;
        }
    }
}
