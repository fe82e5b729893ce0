package com.belrimex.model;

/**
 * 打卡状态 (CheckUrl): the payload is a single CheckInfo, not a list.
 */
public class Check extends BaseData {

    public CheckInfo data;

    public CheckInfo getData() {
        return data;
    }

    /**
     * work_state "0" means the member has not started work yet; day_count is the number of
     * clock-in days.
     */
    public class CheckInfo {

        public String job_id;
        public String title;
        public String work_state;
        public String day_count;

        public String getJob_id() {
            return job_id;
        }

        public String getTitle() {
            return title;
        }

        public String getWork_state() {
            return work_state;
        }

        public String getDay_count() {
            return day_count;
        }
    }
}
