/*
 * Adds to BaseData a list whose entries each carry one clock-in time, kept as a string.
 */
package com.belrimex.model;

import java.util.List;

/**
 * 打卡记录 (ChecklistUrl), one page of clock-in times.
 */
public class CheckList extends BaseData {

    public List<CheckListInfo> data;

    public List<CheckListInfo> getData() {
        return data;
    }

    public class CheckListInfo {

        public String check_time;

        public String getCheck_time() {
            return check_time;
        }
    }
}
