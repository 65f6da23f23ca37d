/*
 * Static geometry helpers over AMap LatLng points. Accuracy and movement thresholds decide whether
 * a location fix or a move is worth acting on. getIndexSpots keeps the stored spots within 50
 * metres of a position by way of caculateDistance. getAngle turns getSlope's
 * latitude-over-longitude ratio into a heading.
 */
package com.zalvetec.search.comm;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.zalvetec.library.utils.ListUtils;
import com.zalvetec.search.bean.Spot;

import java.util.ArrayList;
import java.util.List;

public class AMapHelper {

    /**
     * Largest accepted accuracy radius in metres; SPOT_DISTANCE and MOVE_DISTANCE are also metre
     * thresholds.
     */
    public static final float SPOT_ACCURACY = 100;
    public static final float SPOT_DISTANCE = 50;
    public static final float MOVE_DISTANCE = 1200;

    /**
     * Public mutable coordinates that start at 0 and are not written by any method here, so
     * whichever caller writes last wins.
     */
    public static double LAT = 0;
    public static double LON = 0;

    /**
     * 判断定位精度范围是否有效
     */
    public static boolean isAccuracy(float accuracy) {
        // Zero or negative accuracy fails, as does anything above 100: 30 passes, 100 passes, 150
        // fails.
        return accuracy > 0 && accuracy <= SPOT_ACCURACY;
    }

    /**
     * 两个定位点之间的距离是否大于等于1200米
     */
    public static boolean isCanRequest(LatLng latLng1, LatLng latLng2) {
        // A null point makes the distance 0, so this returns false instead of throwing.
        return caculateDistance(latLng1, latLng2) >= MOVE_DISTANCE;
    }

    /**
     * 根据当前位置，计算本地的定位点
     * 遍历本地定位点，和当前位置比较
     * 判断在50米范围内，返回
     */
    public static List<Spot> getIndexSpots(List<Spot> spots, LatLng location) {
        List<Spot> indexSpots = new ArrayList<>();
        if (!ListUtils.isEmpty(spots) && location != null) {
            for (Spot spot : spots) {
                LatLng spotLocation = new LatLng(spot.getLat(), spot.getLon());
                // The bound is inclusive, so a spot exactly 50 m away is kept, and matches keep
                // the input order.
                if (caculateDistance(spotLocation, location) <= SPOT_DISTANCE) {
                    indexSpots.add(spot);
                }
            }
        }
        return indexSpots;
    }

    /**
     * 计算两点--间的距离（米）
     */
    public static float caculateDistance(LatLng latLng1, LatLng latLng2) {
        // Straight-line distance in metres from AMapUtils; a null argument yields 0 instead of an
        // exception.
        return (latLng1 != null && latLng2 != null) ? AMapUtils.calculateLineDistance(latLng1, latLng2) : 0;
    }

    /**
     * 计算俩定位点之间的夹角
     */
    public static double getAngle(LatLng srcLatLng, LatLng dstLatLng) {
        double angle = 0;
        double slope = getSlope(srcLatLng, dstLatLng);
        // Equal longitudes mean a vertical line: heading north gives 0, while heading south or
        // identical points give 180.
        if (slope == Double.MAX_VALUE) {
            if (dstLatLng.latitude > srcLatLng.latitude) {
                angle = 0;
            } else {
                angle = 180;
            }
        } else {
            float deltAngle = 0;
            // This corrects atan's half-plane. From (0,0) to lat 1, lon -1 the slope is -1 and the
            // product is negative, so 180 is added: -45 + 180 - 90 = 45. To lat 1, lon 1 it is 45
            // - 90 = -45.
            if ((dstLatLng.latitude - srcLatLng.latitude) * slope < 0) {
                deltAngle = 180;
            }
            angle = 180 * (Math.atan(slope) / Math.PI) + deltAngle - 90;
        }
        return angle;
    }

    /**
     * 两个点连线的截距
     * y=kx+b
     * b=y-kx
     */
    public static double getInterception(double slope, LatLng srcLatLng) {
        return srcLatLng.latitude - slope * srcLatLng.longitude;
    }

    /**
     * 两个点连线的斜率
     * slope=(y2-y1)/(x2-x1)
     */
    public static double getSlope(LatLng srcLatLng, LatLng dstLatLng) {
        if (dstLatLng.longitude == srcLatLng.longitude) {
            // Marks a vertical line; getAngle tests for this value, so no division by zero occurs.
            return Double.MAX_VALUE;
        }
        return ((dstLatLng.latitude - srcLatLng.latitude) / (dstLatLng.longitude - srcLatLng.longitude));
    }

}
