/*
 * Holds one certification record as a single object of four strings, read directly from getData()
 * with no indexing.
 */
package com.belrimex.model;


/**
 * The stored certification data (RealnameshowUrl); data is a single object.
 */
public class Realnameshow extends BaseData {

    public RealnameshowInfo data;

    public RealnameshowInfo getData() {
        return data;
    }

    public class RealnameshowInfo {

        public String realname;
        public String id_num;
        /**
         * The two id card pictures are separate strings, a and b, not a list; either stays null
         * when unassigned.
         */
        public String id_card_pic_a;
        public String id_card_pic_b;

        public String getRealname() {
            return realname;
        }

        public String getId_num() {
            return id_num;
        }

        public String getId_card_pic_a() {
            return id_card_pic_a;
        }

        public String getId_card_pic_b() {
            return id_card_pic_b;
        }
    }
}
