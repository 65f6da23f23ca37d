/*
 * Performs a single location lookup with a timeout: getLocation starts a one-shot, battery-saving
 * client that also asks for address data, and posts a delayed message to the handler. The first
 * successful fix is stored, the client is stopped, and a LocationEntity is built and passed to
 * onSuccess; error results are ignored. If the delay passes without a fix, the handler reports
 * onFailure and then releases the client. stopLocation is shared by all three paths and also
 * cancels the pending timeout.
 */
package com.zalvetec.maps;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zalvetec.maps.entity.LocationEntity;

/**
 * 获取一个地址
 */
public class BaseMapLocation implements AMapLocationListener {

    private OnBaseMapLocationListener mLocationListener;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private AMapLocation mAmapLocation;

    public void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
        mLocationOption = null;
        // Removing pending messages cancels the timeout, so a success that stops the client cannot
        // be followed by onFailure.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }

    // timeout 超时秒数
    public synchronized void getLocation(Activity activity, int timeout, OnBaseMapLocationListener listener) {
        // 如果在定位，就不再进行定位了。
        if (mLocationClient != null && mLocationClient.isStarted()) {
            return;
        }
        // A client that ended with an error is released, and its pending timeout removed.
        stopLocation();
        // Cleared so the timeout handler can tell whether this run produced a fix.
        mAmapLocation = null;
        mLocationListener = listener;

        //声明mLocationOption对象
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mLocationOption.setNeedAddress(true);//是否返回地址信息
        mLocationOption.setOnceLocation(true);
        //初始化client
        mLocationClient = new AMapLocationClient(activity);
        //设置定位参数
        mLocationClient.setLocationListener(this);
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
        //超时关闭
        mHandler.sendEmptyMessageDelayed(1, (timeout * 1000));
    }

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that
     * constructs this object, which must have one. getLocation posts its message after timeout
     * seconds times 1000, so 10 gives 10000 ms and 0 fires at once.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mLocationListener != null) {
                // Only a run with no stored fix counts as failed; the message's what value is not
                // checked.
                if (mAmapLocation == null) {
                    // 未定位，关闭定位。
                    mLocationListener.onFailure();
                }
            }
            stopLocation();
        }
    };

    public interface OnBaseMapLocationListener {

        /**
         * 定位成功
         */
        void onSuccess(LocationEntity mLocationEntity);

        void onFailure();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Results with an error code are dropped without a callback, so only the timeout can then
        // report failure.
        if (aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            mAmapLocation = aMapLocation;
            stopLocation();
        } else {
            return;
        }
        LocationEntity mLocationEntity = new LocationEntity();

        mLocationEntity.setLat(aMapLocation.getLatitude());
        mLocationEntity.setLon(aMapLocation.getLongitude());

        // GPS fixes carry speed and bearing as strings; other providers carry the address fields
        // requested by setNeedAddress, with desc taken from the extras bundle when present.
        if (mAmapLocation.getProvider().equals("gps")) {
            mLocationEntity.setSpeed("" + aMapLocation.getSpeed());
            mLocationEntity.setBearing("" + aMapLocation.getBearing());
        } else {
            mLocationEntity.setCountry(aMapLocation.getCountry());//国家
            mLocationEntity.setProvince(aMapLocation.getProvince());//省份
            mLocationEntity.setCity(aMapLocation.getCity());//城市
            mLocationEntity.setCityCode(aMapLocation.getCityCode());//城市编码
            mLocationEntity.setDistrict(aMapLocation.getDistrict());//区域 如朝阳区
            mLocationEntity.setDistrictCode(aMapLocation.getAdCode());//地区编码
            mLocationEntity.setAddress(aMapLocation.getAddress());//详细地址
            mLocationEntity.setRoad(aMapLocation.getRoad());
            mLocationEntity.setDesc("");
            Bundle locBundle = aMapLocation.getExtras();
            if (locBundle != null) {
                mLocationEntity.setDesc(locBundle.getString("desc"));
            }
        }
        mLocationEntity.doString();

        if (mAmapLocation != null) {
            mLocationListener.onSuccess(mLocationEntity);
        }
    }
}
