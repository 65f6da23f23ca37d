/*
 * Read-only address record: ids for the address and its province, city and area, consignee name
 * and phone, a full address line, and a default flag. All ids are kept as strings.
 */
package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

/**
 * 收货地址. areaId is the county id.
 */
public class UserLocal extends BaseBean {

    private String id;
    private String consigneeName;
    private String consigneePhone;
    private String fullAddress;
    private String provinceId;
    private String cityId;
    private String areaId;
    /**
     * A plain boolean, so it reads false whenever no value was set.
     */
    private boolean def;

    public String getId() {
        return id;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getAreaId() {
        return areaId;
    }

    public boolean isDef() {
        return def;
    }
}
