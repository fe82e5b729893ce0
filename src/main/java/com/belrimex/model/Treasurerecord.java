/*
 * Models a list of TreasurerecordInfo rows, on top of whatever BaseData supplies. Each row holds
 * level, index, nickname, income and sort values as strings, and the accessors only read or write
 * single fields.
 */
package com.belrimex.model;

import java.util.List;

public class Treasurerecord extends BaseData{

    public List<TreasurerecordInfo> data;

    public List<TreasurerecordInfo> getData() {
        return data;
    }

    public void setData(List<TreasurerecordInfo> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, tied to an enclosing Treasurerecord instance.
     */
    public class TreasurerecordInfo{

        public String getHunterlv() {
            return hunterlv;
        }

        public void setHunterlv(String hunterlv) {
            this.hunterlv = hunterlv;
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUserlv() {
            return userlv;
        }

        public void setUserlv(String userlv) {
            this.userlv = userlv;
        }

        public String getIncome() {
            return income;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String hunterlv;
        /**
         * index and sort are strings, so ordering by them as text differs from numeric order; for
         * example, "10" sorts before "2". The list itself keeps whatever order it was set with.
         */
        public String index;
        public String nickname;
        public String userlv;
        public String income;
        public String sort;
    }
}
