package com.belrimex.model;


/**
 * Whether an account of one type is bound (BbankShowUrl); data is a single object.
 */
public class BankShow extends BaseData {

    public BankShowInfo data;

    public BankShowInfo getData() {
        return data;
    }

    public class BankShowInfo {

        public String account;

        public String getAccount() {
            return account;
        }
    }
}
