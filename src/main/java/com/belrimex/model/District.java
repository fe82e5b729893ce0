/*
 * Extends BaseData with a list of districts, each a district_id and district_name pair, both
 * strings, and the getters return the public fields as stored.
 */
package com.belrimex.model;

import java.util.List;

/**
 * The districts of a city (DistrictUrl).
 */
public class District extends BaseData {

    public List<DistrictInfo> data;

    public List<DistrictInfo> getData() {
        return data;
    }

    public class DistrictInfo {

        public String district_id;
        public String district_name;

        public String getDistrict_id() {
            return district_id;
        }

        public String getDistrict_name() {
            return district_name;
        }
    }
}
