/*
 * Carries a single EndDetailInfo record rather than a list, alongside whatever BaseData supplies.
 * The record is a flat set of strings with paired getters and setters and no logic, so dates, ids
 * and the number field arrive as text. Any parsing or validation is left to callers.
 */
package com.belrimex.model;

public class EndDetail extends BaseData {

    public EndDetailInfo getData() {
        return data;
    }

    public void setData(EndDetailInfo data) {
        this.data = data;
    }

    /**
     * Starts null until setData is called, and getData returns it as is, so callers reading fields
     * through it must check for null first.
     */
    public EndDetailInfo data;

    /**
     * Declared non-static, so each instance is tied to an enclosing EndDetail and cannot be
     * created without one.
     */
    public class EndDetailInfo{

        /**
         * Every field here is a public String with no default, so unset values read as null
         * whether accessed directly or through the getters.
         */
        public String content;
        public String result;
        public String deal_time;
        public String state_id;
        public String hiredate;
        public String dimissiondate;
        public String number;
        public String enlist_id;
        public String comment_content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getDeal_time() {
            return deal_time;
        }

        public void setDeal_time(String deal_time) {
            this.deal_time = deal_time;
        }

        public String getState_id() {
            return state_id;
        }

        public void setState_id(String state_id) {
            this.state_id = state_id;
        }

        public String getHiredate() {
            return hiredate;
        }

        public void setHiredate(String hiredate) {
            this.hiredate = hiredate;
        }

        public String getDimissiondate() {
            return dimissiondate;
        }

        public void setDimissiondate(String dimissiondate) {
            this.dimissiondate = dimissiondate;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getEnlist_id() {
            return enlist_id;
        }

        public void setEnlist_id(String enlist_id) {
            this.enlist_id = enlist_id;
        }

        public String getComment_content() {
            return comment_content;
        }

        public void setComment_content(String comment_content) {
            this.comment_content = comment_content;
        }
    }
}
