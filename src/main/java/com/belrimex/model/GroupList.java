/*
 * Models a response made of a rescode, a msg and a list of GroupDetail rows, each row a wide set
 * of string-valued group and stock figures. GroupList implements Serializable itself and has no
 * parent class, unlike the BaseData-based models nearby, so its status fields are declared here.
 * Every member is public, and each getter or setter only reads or writes one field, so callers can
 * use either route. Nothing is computed or checked, and rates and prices stay text until a caller
 * parses them.
 */
package com.belrimex.model;

import java.io.Serializable;
import java.util.List;

public class GroupList implements Serializable {

    /**
     * Status code and message are kept as strings, and no value is interpreted here.
     */
    public String rescode;
    public String msg;
    /**
     * Stays null until setData or a direct assignment fills it. getData hands back this same
     * reference, so changes made through the returned list show up here.
     */
    public List<GroupDetail> data;

    public String getRescode() {
        return rescode;
    }

    public void setRescode(String rescode) {
        this.rescode = rescode;
    }

    public List<GroupDetail> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<GroupDetail> data) {
        this.data = data;
    }

    /**
     * Static nested, so rows can be built without a GroupList instance, as in new
     * GroupList.GroupDetail(). This type is separate from GroupValue.GroupDetail even though most
     * fields match, so moving a row between them means copying it field by field.
     */
    public static class GroupDetail{

        public String getRow() {
            return Row;
        }

        /**
         * Assigns to the capital-R field Row. The parameter row differs only in case, so no this
         * qualifier is needed to tell them apart.
         */
        public void setRow(String row) {
            Row = row;
        }

        public String Row;
        /**
         * groupID and the later groupid are two distinct fields because Java names are
         * case-sensitive. Setting one leaves the other unchanged, and each has its own getter and
         * setter.
         */
        public String groupID;
        public String groupName;
        public String createUserID;
        public String createUserName;
        public String createDate;
        /**
         * riskValue, marketValue, the rate fields and the rest of these figures are strings, so
         * sorting or arithmetic on them needs parsing first. For example, comparing "10" and "9"
         * as strings puts "10" first.
         */
        public String riskValue;
        public String buyNumber;
        public String marketValue;
        public String groupPhoto;
        public String totleRate;
        public String syRate;
        public String weekRate;
        public String dayRate;
        public String percentage;
        public String stockname;
        public String stockid;
        public String risefall;
        public String groupPerPass;
        public String groupid;
        public String nowPrice;

        public String getGroupID() {
            return groupID;
        }

        public void setGroupID(String groupID) {
            this.groupID = groupID;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getCreateUserID() {
            return createUserID;
        }

        public void setCreateUserID(String createUserID) {
            this.createUserID = createUserID;
        }

        public String getCreateUserName() {
            return createUserName;
        }

        public void setCreateUserName(String createUserName) {
            this.createUserName = createUserName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getRiskValue() {
            return riskValue;
        }

        public void setRiskValue(String riskValue) {
            this.riskValue = riskValue;
        }

        public String getBuyNumber() {
            return buyNumber;
        }

        public void setBuyNumber(String buyNumber) {
            this.buyNumber = buyNumber;
        }

        public String getMarketValue() {
            return marketValue;
        }

        public void setMarketValue(String marketValue) {
            this.marketValue = marketValue;
        }

        public String getGroupPhoto() {
            return groupPhoto;
        }

        public void setGroupPhoto(String groupPhoto) {
            this.groupPhoto = groupPhoto;
        }

        public String getTotleRate() {
            return totleRate;
        }

        public void setTotleRate(String totleRate) {
            this.totleRate = totleRate;
        }

        public String getSyRate() {
            return syRate;
        }

        public void setSyRate(String syRate) {
            this.syRate = syRate;
        }

        public String getWeekRate() {
            return weekRate;
        }

        public void setWeekRate(String weekRate) {
            this.weekRate = weekRate;
        }

        public String getDayRate() {
            return dayRate;
        }

        public void setDayRate(String dayRate) {
            this.dayRate = dayRate;
        }

        public String getGroupid() {
            return groupid;
        }

        public void setGroupid(String groupid) {
            this.groupid = groupid;
        }

        public String getStockid() {
            return stockid;
        }

        public void setStockid(String stockid) {
            this.stockid = stockid;
        }

        public String getStockname() {
            return stockname;
        }

        public void setStockname(String stockname) {
            this.stockname = stockname;
        }

        public String getPercentage() {
            return percentage;
        }

        public void setPercentage(String percentage) {
            this.percentage = percentage;
        }

        public String getRisefall() {
            return risefall;
        }

        public void setRisefall(String risefall) {
            this.risefall = risefall;
        }

        public String getGroupPerPass() {
            return groupPerPass;
        }

        public void setGroupPerPass(String groupPerPass) {
            this.groupPerPass = groupPerPass;
        }

        public String getNowPrice() {
            return nowPrice;
        }

        public void setNowPrice(String nowPrice) {
            this.nowPrice = nowPrice;
        }
    }
}
