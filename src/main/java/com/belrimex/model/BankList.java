/*
 * Maps the payout account reply: BaseData's status fields plus a data list whose entries hold
 * type_id, account and nickname, all as strings.
 */
package com.belrimex.model;

import java.util.List;

/**
 * The bound payout accounts (BankListUrl): type_id "2" Alipay, otherwise WeChat.
 */
public class BankList extends BaseData {

    public List<BankListInfo> data;

    public List<BankListInfo> getData() {
        return data;
    }

    public class BankListInfo {

        public String type_id;
        public String account;
        public String nickname;

        public String getType_id() {
            return type_id;
        }

        public String getAccount() {
            return account;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
