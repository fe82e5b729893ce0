/*
 * Models a wage summary as a list of MywageInfo entries, on top of whatever BaseData supplies.
 * Each entry holds a picture string and three money totals as text. These fields repeat part of
 * MyReward.MyRewardInfo but form a separate type, so values do not move between the two without
 * copying.
 */
package com.belrimex.model;

import java.util.List;

public class Mywage extends BaseData{

    /**
     * This field is package-private, unlike data in the other models. Code outside
     * com.belrimex.model has to go through getData and setData.
     */
    List<MywageInfo> data;

    public List<MywageInfo> getData() {
        return data;
    }

    public void setData(List<MywageInfo> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so an instance needs an enclosing Mywage to be created.
     */
    public class MywageInfo{

        public String getHead_pic() {
            return head_pic;
        }

        public void setHead_pic(String head_pic) {
            this.head_pic = head_pic;
        }

        public String head_pic;

        public String getAccumulative() {
            return accumulative;
        }

        public void setAccumulative(String accumulative) {
            this.accumulative = accumulative;
        }

        public String getWithdraw() {
            return withdraw;
        }

        public void setWithdraw(String withdraw) {
            this.withdraw = withdraw;
        }

        public String getRemain() {
            return remain;
        }

        public void setRemain(String remain) {
            this.remain = remain;
        }

        public String accumulative;
        public String withdraw;
        public String remain;
    }
}
