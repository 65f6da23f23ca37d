/*
 * The package's contents are a single list of UserPropsItems, and each kind of content uses the
 * same item shape. Every field is read-only, and any part not set reads null, or 0 for amount. A
 * consumer walks items, then each item's prop for name, description and image, and each item's
 * merGeoInfo for location text and coordinates.
 */
package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

import java.util.List;

/**
 * The contents of one package: props, chips or coupons.
 */
public class UserProps extends BaseBean {

    /**
     * Null, not empty, when no list was set, so it needs a null check before iterating.
     */
    private List<UserPropsItems> items;

    public List<UserPropsItems> getItems() {
        return items;
    }

    public static class UserPropsItems extends BaseBean {

        private String id;
        /**
         * The count is a string here, so arithmetic needs parsing first.
         */
        private String num;
        private UserPropsItemsProp prop;
        private String merName;
        private String platformSeq;
        private String platformName;
        private String expireDate;
        /**
         * An int that reads 0 when no value was set.
         */
        private int amount;
        /**
         * Nested location details; null for an item that carries none.
         */
        private MerGeoInfo merGeoInfo;

        public String getId() {
            return id;
        }

        public String getNum() {
            return num;
        }

        public UserPropsItemsProp getProp() {
            return prop;
        }

        public String getMerName() {
            return merName;
        }

        public String getPlatformSeq() {
            return platformSeq;
        }

        public String getPlatformName() {
            return platformName;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public int getAmount() {
            return amount;
        }

        public MerGeoInfo getMerGeoInfo() {
            return merGeoInfo;
        }

        /**
         * The id is a numeric string here, unlike the int id of a game prop.
         */
        public static class UserPropsItemsProp extends BaseBean {

            private String id;
            private String name;
            private String desc;
            private String image;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDesc() {
                return desc;
            }

            public String getImage() {
                return image;
            }
        }

        /**
         * Location text plus latitude and longitude, all kept as strings.
         */
        public static class MerGeoInfo extends BaseBean {

            private String cityName;
            private String areaName;
            private String detailAddress;
            private String latitude;
            private String longitude;

            public String getCityName() {
                return cityName;
            }

            public String getAreaName() {
                return areaName;
            }

            public String getDetailAddress() {
                return detailAddress;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }
        }
    }
}
