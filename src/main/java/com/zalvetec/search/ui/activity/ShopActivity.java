/*
 * Shows one merchant's position on a 2D map beside the device's own location. The merchant item
 * comes in as a serializable intent extra, and BaseMap wires up the map view and the location
 * requests, which call back here as both LocationSource and AMapLocationListener. Each successful
 * fix stores its coordinates, then refreshMapView removes the other markers, adds the merchant
 * marker and fits the camera around what remains. Lifecycle and saved-state calls are handed on to
 * BaseMap so the map and the locator follow the activity.
 */
package com.zalvetec.search.ui.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.zalvetec.library.utils.StringUtils;
import com.zalvetec.maps.BaseMap;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.UserProps;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.ui.base.BaseActivity;
import com.zalvetec.search.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopActivity extends  BaseActivity implements LocationSource, AMapLocationListener{

    private UserProps.UserPropsItems item;
    /**
     * Latitude and longitude of the last successful fix; isMyLocation uses them to pick out the
     * device's own marker, and both stay 0.0 until the first fix arrives.
     */
    private double latitude;
    private double longitude;
    private MapView mapView;
    private BaseMap baseMap = new BaseMap();
    private LatLng latLng = null;
    private List<LatLng> locations = new ArrayList<>();
    public boolean isFirst = false;//防止每次定位都重新设置中心点和显示比例

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        // The item is read before super.onBaseCreate, so it is already set when any location
        // callback calls getMarkerOptions.
        item = (UserProps.UserPropsItems) getIntent().getSerializableExtra("UserPropsItems");
        super.onBaseCreate(savedInstanceState);
        showLeftRightButton(true, false);
        // setupMapView is handed mapView, which only initView assigns, so that view lookup must
        // have run by this point.
        baseMap.setupMapView(mapView, savedInstanceState);
        baseMap.initMap(true, this);
        baseMap.requestLocation(this, this);
    }
    @Override
    public int getLayoutContent() { return R.layout.activity_shop; }
    @Override
    public void initView() {
        setTitle(R.string.refer_shop);
        mapView = getView(R.id.smap_view);
    }
    @Override
    public void initData() {
        // Stroke and fill are both transparent, so the accuracy circle is hidden and only the
        // custom location icon shows.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        myLocationStyle.strokeWidth(1f);// 设置圆形的边框粗细
        mapView.getMap().setMyLocationStyle(myLocationStyle);// 设置定位蓝点的Style
    }
    @Override
    public void initListener() { }
    @Override
    public void bindDataToView() {}

    /**
     * Order matters: old markers go first, the new marker must exist before moveToLocation gathers
     * bounds from the markers on screen.
     */
    public void refreshMapView(){
        removerMarker();
        baseMap.addMarker(getMarkerOptions(item));
        moveToLocation();
    }

    public MarkerOptions getMarkerOptions(UserProps.UserPropsItems propsItem){
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.zhong_dian));
        markerOptions.snippet(propsItem.getId());
        markerOptions.title(item.getPlatformName());
        // The merchant position is parsed from the string coordinates in the item's geo info.
        double lat = Double.parseDouble(StringUtils.nullStrToEmpty(item.getMerGeoInfo().getLatitude()));
        double lon = Double.parseDouble(StringUtils.nullStrToEmpty(item.getMerGeoInfo().getLongitude()));
        markerOptions.position(new LatLng(lat,lon));
        return markerOptions;
    }

    public void removerMarker(){
        // Only markers currently on screen are examined; any marker at exactly the last fix
        // position is kept as the device's own.
        List<Marker> makers = mapView.getMap().getMapScreenMarkers();
        for (Marker marker : makers) {
            if(!isMyLocation(marker)) marker.remove();
        }
        mapView.invalidate();
    }

    public boolean isMyLocation(Marker marker){
        boolean isOk = false;
        if(marker != null){
            // Exact double equality, so a marker at (31.2304, 121.4737) counts only if the fix had
            // those very values; before any fix only a marker at (0.0, 0.0) would match, and a
            // null marker gives false.
            if(marker.getPosition().latitude == latitude &&
                    marker.getPosition().longitude == longitude){
                isOk = true;
            }
        }
        return isOk;
    }

    public void moveToLocation() {
        List<Marker> markers = mapView.getMap().getMapScreenMarkers();
        // The bounds cover every on-screen marker, and 10 is the padding in pixels around them.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : markers) {
            builder.include(marker.getPosition());
        }
        // Any exception from building the bounds or animating is printed and the camera stays
        // where it was.
        try {
            mapView.getMap().animateCamera(
                    CameraUpdateFactory.newLatLngBounds(builder.build(), 10)
            );

            // On the first call only, a second animation zooms to level 16 over the fitted view;
            // after that, later fixes refit the bounds without changing that rule.
            if (!isFirst) {
                mapView.getMap().animateCamera(CameraUpdateFactory.zoomTo(16));
                isFirst = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //激活定位
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Called by the map when it wants location updates; the map's listener is passed on to
        // BaseMap with this activity as the AMap location listener.
        if (baseMap!=null)
            baseMap.activate(onLocationChangedListener, this);
    }

    //停止定位
    @Override
    public void deactivate() {
        if (baseMap!=null)
            baseMap.deactivate(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (baseMap!=null)
            baseMap.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (baseMap!=null) baseMap.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        baseMap.onDestroy(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (baseMap!=null)
            baseMap.onSaveInstanceState(outState);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // BaseMap gets every result first, including failed ones, before this method checks the
        // error code.
        if (baseMap!=null)
            baseMap.onLocationChanged(aMapLocation);
        // An error code of 0 marks a successful fix; other results leave the stored coordinates
        // and markers untouched.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            // The coordinates are stored before refreshMapView, because removerMarker compares
            // markers against them.
            this.latitude = aMapLocation.getLatitude();
            this.longitude = aMapLocation.getLongitude();
            refreshMapView();
            String address = aMapLocation.getAddress();
            String country = aMapLocation.getCountry();//国家信息
            String province = aMapLocation.getProvince();//省信息
            String city = aMapLocation.getCity();//城市信息
            String district = aMapLocation.getDistrict();//城区信息
            String street = aMapLocation.getStreet();//街道信息
            String cityCode = aMapLocation.getCityCode();//城市编码
            String adCode = aMapLocation.getAdCode();//区域编码
        }
    }

    @Override
    public void onRequest(int tag) {
        super.onRequest(tag);
    }
    @Override
    public void onRequestResponse(boolean isSuccess, String msg, ResponseBean responseBean) {
        super.onRequestResponse(isSuccess, msg, responseBean);
        if (!isSuccess) {
            ToastUtils.toastShort(msg);
        } else {
            ToastUtils.toastShort(msg);
        }
    }
}
