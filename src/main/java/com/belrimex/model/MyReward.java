/*
 * Models a reward summary as a list of MyRewardInfo entries. Each entry holds totals, a member
 * count, a list of member picture strings and a nested list of PeopleInfo entries for individual
 * people. The types nest three levels deep as non-static inner classes, so a PeopleInfo belongs to
 * a MyRewardInfo, which in turn belongs to a MyReward. All accessors just read or write one field,
 * and counts and money amounts are strings.
 */
package com.belrimex.model;

import java.util.List;

public class MyReward extends BaseData{

    public List<MyRewardInfo> data;

    public List<MyRewardInfo> getData() {
        return data;
    }

    public void setData(List<MyRewardInfo> data) {
        this.data = data;
    }

    public class MyRewardInfo{

        /**
         * member_count is text and is not derived from member_pic, so the two can disagree;
         * nothing here keeps them in step.
         */
        public String member_count;

        public List<String> member_pic;

        public List<String> getMember_pic() {
            return member_pic;
        }

        public void setMember_pic(List<String> member_pic) {
            this.member_pic = member_pic;
        }

        public String getMember_count() {
            return member_count;
        }

        public void setMember_count(String member_count) {
            this.member_count = member_count;
        }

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

        public List<PeopleInfo> people;

        public List<PeopleInfo> getPeople() {
            return people;
        }

        public void setPeople(List<PeopleInfo> people) {
            this.people = people;
        }

        /**
         * Has its own head_pic field, which hides MyRewardInfo.head_pic inside this class, so
         * getHead_pic here returns the person's value and not the summary's.
         */
        public class PeopleInfo{
            public String nickname;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getHead_pic() {
                return head_pic;
            }

            public void setHead_pic(String head_pic) {
                this.head_pic = head_pic;
            }

            public String getHunterlv() {
                return hunterlv;
            }

            public void setHunterlv(String hunterlv) {
                this.hunterlv = hunterlv;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            /**
             * money is a string like the summary totals, so summing across people requires parsing
             * each entry first.
             */
            public String head_pic;
            public String hunterlv;
            public String money;
        }
    }
}
