/*
 * Holds one node of a province, city and county tree, using this one class for every level: a
 * province node fills provinceId, provinceName and citys, a city node fills cityId, cityName and
 * counties, and a county node fills countyId and countyName. The body list holds further AreaBean
 * nodes, so one instance can also wrap a whole list of them. getPickerViewText, which toString
 * also returns, turns whichever name is set into a label with its administrative suffixes removed.
 */
package com.zalvetec.search.bean;

import android.text.TextUtils;

import java.util.List;

public class AreaBean {

    private int provinceId;
    private String provinceName;
    private List<AreaBean> citys;

    private int cityId;
    private String cityName;
    private List<AreaBean> counties;

    private int countyId;
    private String countyName;


    private List<AreaBean> body;

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setCitys(List<AreaBean> citys) {
        this.citys = citys;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public List<AreaBean> getCitys() {
        return citys;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCounties(List<AreaBean> counties) {
        this.counties = counties;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public List<AreaBean> getCounties() {
        return counties;
    }

    public void setCountyId(int countyId) {
        this.countyId = countyId;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public int getCountyId() {
        return countyId;
    }

    public String getCountyName() {
        return countyName;
    }

    public List<AreaBean> getBody() {
        return body;
    }

    public void setBody(List<AreaBean> body) {
        this.body = body;
    }

    /**
     * The names are checked in the order province, city, county, so a node with more than one name
     * set shows only the first non-empty one. If all three are null or empty, the label is an
     * empty string.
     */
    public String getPickerViewText() {
        //返回Picker显示的名称,去掉行政区划后缀
        String dPickerViewText = "";
        if (!TextUtils.isEmpty(provinceName)) {
            // Every occurrence of 省 and 自治区 is removed, not only a trailing one, while the city
            // and county branches strip their own sets of words.
            dPickerViewText = provinceName.replaceAll("省", "").replace("自治区", "");
        } else if (!TextUtils.isEmpty(cityName)) {
            dPickerViewText = cityName.replaceAll("市", "").replace("自治州", "").replace("地区", "").replace("行政区", "");
        } else if (!TextUtils.isEmpty(countyName)) {
            dPickerViewText =  countyName.replaceAll("市", "").replace("自治州", "").replace("地区", "");
        }
        return dPickerViewText;
    }

    /** The picker wheels show this. */
    @Override
    public String toString() {
        return getPickerViewText();
    }
}
