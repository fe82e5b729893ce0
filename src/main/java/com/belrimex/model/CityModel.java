/*
 * Pairs a city name with its list of DistrictModel entries, set once by the constructor and never
 * reassigned; getDistrictList returns that same list, not a copy.
 */
package com.belrimex.model;

import java.util.List;

/**
 * A city of the local province_data.xml, with its districts.
 */
public class CityModel {

    private String name;
    private List<DistrictModel> districtList;

    public CityModel(String name, List<DistrictModel> districtList) {
        this.name = name;
        this.districtList = districtList;
    }

    public String getName() {
        return name;
    }

    public List<DistrictModel> getDistrictList() {
        return districtList;
    }
}
