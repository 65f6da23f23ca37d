/*
 * Wraps a 2D AMap MapView for an activity: setupMapView binds the view and runs its onCreate,
 * initMap then configures the controls and moves the camera, and the lifecycle methods forward to
 * the view. Location runs beside it: requestLocation starts a continuous client that reports to
 * the caller's listener, and the caller passes each fix to onLocationChanged, which forwards it to
 * the map listener registered by activate. The activity kept by requestLocation is reused by
 * activate, and deactivate or onDestroy stop and release the client.
 */
package com.zalvetec.maps;

import android.app.Activity;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

public class BaseMap {
    private MapView mapView = null;
    private AMap aMap;
    private UiSettings uiSettings;
    private Activity activity;

    /**
     * Null until set, then filled lazily by getDefaultLatLng with a fixed fallback coordinate.
     */
    private LatLng defaultLatLng;

    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;

    public void setupMapView(MapView mapView, Bundle savedInstanceState) {
        this.mapView = mapView;

        if (this.mapView != null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
            // init
            mapView.onCreate(savedInstanceState);
        }
    }

    public void setDefaultLatLng(double lat, double lon) {
        // A latitude or longitude of zero or below is ignored and the previous default is kept, so
        // only points with both values positive can be set.
        if (lat <= 0 || lon <= 0) return;
        defaultLatLng = new LatLng(lat, lon);
    }

    public LatLng getDefaultLatLng() {
        if (defaultLatLng == null) {
            defaultLatLng = new LatLng(31.231706, 121.472644);
        }
        return defaultLatLng;
    }

    // 地图初始化
    public void initMap(boolean isLocation, LocationSource locationSource) {
        // Needs setupMapView with a non-null view first, because aMap is used here without a
        // check.
        uiSettings = aMap.getUiSettings();
        uiSettings.setCompassEnabled(false);
        uiSettings.setScaleControlsEnabled(true);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
        if (isLocation && locationSource != null) {
            aMap.setLocationSource(locationSource);
            uiSettings.setMyLocationButtonEnabled(false);
            aMap.setMyLocationEnabled(true);
        }
        // Centers on the default point, then applies zoom level 18 as a separate camera update.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(getDefaultLatLng()));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
    }

    public MarkerOptions getMarkerOptions(String title, String des, double lon, double lat) {
        MarkerOptions markerOptions = new MarkerOptions();
        // Arguments arrive as lon then lat, but LatLng takes latitude first, so the order is
        // swapped here.
        markerOptions.position(new LatLng(lat, lon));
        markerOptions.title(title);
        markerOptions.snippet(des);
        return markerOptions;
    }

    public void addMarker(MarkerOptions markerOptions) {
        if (aMap != null && markerOptions != null) aMap.addMarker(markerOptions);
    }

    public Marker addMarkerNew(MarkerOptions markerOptions) {
        // Same as addMarker but returns the created marker, or null when the map is not set up or
        // the options are null.
        return aMap != null && markerOptions != null ? aMap.addMarker(markerOptions) : null;
    }


    // 获取定位
    public synchronized void requestLocation(Activity activity, AMapLocationListener mLocationListener) {
        // Kept so that activate can restart location later with the same activity.
        this.activity = activity;
        // Continuous updates every 6000 ms in high-accuracy mode, without address lookup. Each
        // call builds a new client and ends the previous one.
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(false);//是否返回地址信息
        mLocationOption.setOnceLocation(false);
        mLocationOption.setInterval(6000);

        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(activity);
        mLocationClient.setLocationListener(mLocationListener);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    public void onLocationChanged(AMapLocation amapLocation) {
        // Forwards a fix from the caller's location listener to the map's location layer; fixes
        // that arrive before activate or after deactivate are dropped.
        if (mListener != null) {
            mListener.onLocationChanged(amapLocation);
        }
    }

    public void activate(LocationSource.OnLocationChangedListener listener, AMapLocationListener mLocationListener) {
        mListener = listener;
        // Uses the activity kept from the last requestLocation call, and only while no client runs:
        // before any such call there is none to use, and a running client is kept.
        if (activity != null && mLocationClient == null) requestLocation(activity, mLocationListener);
    }

    public void deactivate(AMapLocationListener mLocationListener) {
        // Clearing the listener first stops onLocationChanged from feeding the map, and nulling
        // the client lets a later activate start a new one.
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
        mLocationOption = null;
    }

    //==============================================================================================

    public void onResume() {
        if (mapView != null) mapView.onResume();
    }

    public void onPause(AMapLocationListener mLocationListener) {
        if (mapView != null) mapView.onPause();
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (mapView != null) mapView.onSaveInstanceState(savedInstanceState);
    }

    //==============================================================================================

    public void onDestroy(AMapLocationListener mLocationListener) {
        if (mapView != null) mapView.onDestroy();
        // The map view is destroyed before the location client is stopped and released.
        deactivate(mLocationListener);
    }
}
