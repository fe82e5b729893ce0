/*
 * Holds the records as a list of WageListInfo entries; getData returns the list field itself, null
 * until assigned.
 */
package com.belrimex.model;

import java.util.List;

/**
 * Income and withdrawal records (WagelistUrl, RewardlistUrl, WithdrawlistUrl,
 * WithdrawrewardlistUrl).
 */
public class WageList extends BaseData {

    public List<WageListInfo> data;

    public List<WageListInfo> getData() {
        return data;
    }

    public class WageListInfo {

        public String title;
        public String create_time;
        /**
         * income is a String, so adding rows up means parsing each value first; nothing here
         * checks its format.
         */
        public String income;
        public String remark;

        public String getTitle() {
            return title;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getIncome() {
            return income;
        }

        public String getRemark() {
            return remark;
        }
    }
}
