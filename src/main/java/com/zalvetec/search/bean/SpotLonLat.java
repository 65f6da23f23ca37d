package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

/**
 * Read-only coordinate pair whose latitude and longitude are strings; any numeric use needs
 * parsing first.
 */
public class SpotLonLat extends BaseBean {

    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
