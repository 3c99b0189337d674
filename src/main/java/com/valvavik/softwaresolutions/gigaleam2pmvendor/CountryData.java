/*
 * Holds parallel arrays of country names and codes, matched to each other by index.
 */
package com.valvavik.softwaresolutions.gigaleam2pmvendor;

public class CountryData {
    public static final String[] countryNames = new String[]{
            "india"
    };

    public static final String[] countryAreaCodes = new String[]{
            "91"
    };

}
