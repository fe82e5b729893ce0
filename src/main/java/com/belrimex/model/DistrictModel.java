package com.belrimex.model;

/**
 * A district of the local province_data.xml and its zip code.
 */
public class DistrictModel {

    private String name;
    private String zipcode;

    public DistrictModel(String name, String zipcode) {
        this.name = name;
        this.zipcode = zipcode;
    }

    public String getName() {
        return name;
    }

    public String getZipcode() {
        return zipcode;
    }
}
