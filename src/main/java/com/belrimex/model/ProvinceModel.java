package com.belrimex.model;

import java.util.List;

/**
 * A province of the local province_data.xml, with its cities.
 */
public class ProvinceModel {

    private String name;
    private List<CityModel> cityList;

    public ProvinceModel(String name, List<CityModel> cityList) {
        this.name = name;
        this.cityList = cityList;
    }

    public String getName() {
        return name;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }
}
