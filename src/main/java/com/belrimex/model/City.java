/*
 * Extends BaseData with a list of cities, each an id and a name, both strings, and the getters
 * return the public fields unchanged.
 */
package com.belrimex.model;

import java.util.List;

/**
 * Cities with their ids (AllcityUrl, CityUrl).
 */
public class City extends BaseData {

    public List<CityInfo> data;

    public List<CityInfo> getData() {
        return data;
    }

    public class CityInfo {

        public String city_id;
        public String city_name;

        public String getCity_id() {
            return city_id;
        }

        public String getCity_name() {
            return city_name;
        }
    }
}
