/*
 * Holds provinces as a list of id-and-name string pairs; the id is text, so lookups by id compare
 * with equals. getData returns the field, null until assigned.
 */
package com.belrimex.model;

import java.util.List;

/**
 * Provinces with their ids (ProvinceUrl).
 */
public class Province extends BaseData {

    public List<ProvinceInfo> data;

    public List<ProvinceInfo> getData() {
        return data;
    }

    public class ProvinceInfo {

        public String province_id;
        public String province_name;

        public String getProvince_id() {
            return province_id;
        }

        public String getProvince_name() {
            return province_name;
        }
    }
}
