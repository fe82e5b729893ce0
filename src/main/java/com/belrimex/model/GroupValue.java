/*
 * Models a response that pairs a list of GroupDetail rows with a second list, zs, of GroupZs day
 * and dayRate pairs, plus rescode and msg strings. Like GroupList, it implements Serializable
 * directly instead of extending BaseData. The two lists are independent fields: nothing here ties
 * an entry in zs to a row in data or checks their lengths. Getters and setters only read or write
 * single public fields, and no value is parsed or validated.
 */
package com.belrimex.model;

import java.io.Serializable;
import java.util.List;

public class GroupValue implements Serializable{
    /**
     * Status code and message are raw strings, and callers decide what any value means.
     */
    public String rescode;
    public String msg;
    /**
     * Both lists start null and are returned by reference, so a caller that mutates the list from
     * getData or getZs changes this object's state.
     */
    public List<GroupDetail> data;
    public List<GroupZs> zs;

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

    public List<GroupZs> getZs() {
        return zs;
    }

    public void setZs(List<GroupZs> zs) {
        this.zs = zs;
    }

    /**
     * Static nested holder for one day entry. Both fields are strings, so dayRate must be parsed
     * before it is used as a number, and entries keep the order of the list as it was set.
     */
    public static class GroupZs{
        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getDayRate() {
            return dayRate;
        }

        public void setDayRate(String dayRate) {
            this.dayRate = dayRate;
        }

        public String day;
        public String dayRate;
    }

    /**
     * A separate type from GroupList.GroupDetail: it has isBuy and lowBuyMoney but no nowPrice, so
     * code written against one does not compile against the other without changes.
     */
    public static class GroupDetail{

        public String getRow() {
            return Row;
        }

        /**
         * Writes the capital-R field Row directly. The lower-case parameter name keeps the two
         * apart without a this qualifier.
         */
        public void setRow(String row) {
            Row = row;
        }

        public String Row;
        /**
         * groupID here and groupid further down are different fields because Java is
         * case-sensitive. Each is read and written only through its own accessor pair or by direct
         * access.
         */
        public String groupID;
        public String groupName;
        public String createUserID;
        public String createUserName;
        public String createDate;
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
        /**
         * isBuy is a String rather than a boolean, so callers compare its text. lowBuyMoney is
         * also text and must be parsed before it is compared with any amount.
         */
        public String isBuy;
        public String lowBuyMoney;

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


        /**
         * Accessors for the two fields that GroupList.GroupDetail does not have. Like the rest,
         * they neither convert nor check the value.
         */
        public String getIsBuy() {
            return isBuy;
        }

        public void setIsBuy(String isBuy) {
            this.isBuy = isBuy;
        }

        public String getLowBuyMoney() {
            return lowBuyMoney;
        }

        public void setLowBuyMoney(String lowBuyMoney) {
            this.lowBuyMoney = lowBuyMoney;
        }
    }
}
