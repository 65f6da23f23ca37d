/*
 * Sport detail screen showing an AMap 2D map with the user's location. onBaseCreate hands the map
 * view and the saved state to BaseMap, sets up the map, and requests location with this activity
 * acting both as the location listener and as the map's location source. The lifecycle overrides
 * forward to baseMap. New positions reach the map through the listener that activate passes to
 * baseMap.
 */
package com.zalvetec.search.ui.activity;

import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.zalvetec.maps.BaseMap;
import com.zalvetec.search.R;
import com.zalvetec.search.ui.base.BaseActivity;

/**
 * 运动详情
 */
public class DetailSportActivity extends BaseActivity implements
        AMapLocationListener, LocationSource {

    private BaseMap baseMap = new BaseMap();
    private MapView mapView;

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);

        showLeftRightButton(true,false);

        // setupMapView receives mapView, which initView assigns, so it relies on initView having
        // run by this point. The saved state is passed on so the map can restore itself.
        baseMap.setupMapView(mapView, savedInstanceState);
        baseMap.initMap(true, this);
        // This activity is passed twice: once as the location listener and once as the map's
        // location source.
        baseMap.requestLocation(this, this);
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_detailsport;
    }

    @Override
    public void initView() {
        setTitle(R.string.sport_detail);
        mapView = getView(R.id.dmap_view);
    }

    @Override
    public void initData() {
        mapView.getMap();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void bindDataToView() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        if(baseMap != null){
            // The AMap MapView needs its host's onPause, onResume, onDestroy and
            // onSaveInstanceState forwarded to it; these overrides do that through baseMap.
            baseMap.onPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(baseMap != null){
            baseMap.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(baseMap != null){
            baseMap.onDestroy(this);
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(baseMap != null){
            baseMap.onSaveInstanceState(outState);
        }
    }

    /**
     * Location updates are passed on to the map's location layer, which activate() gave to
     * baseMap.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        baseMap.onLocationChanged(aMapLocation);
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        if (baseMap != null) {
            // baseMap stores the map's listener together with this activity, so later positions
            // from onLocationChanged reach the map layer.
            baseMap.activate(onLocationChangedListener, this);
        }
    }
    @Override
    public void deactivate() {
        if (baseMap != null) {
            // Lets baseMap release what activate set up.
            baseMap.deactivate(this);
        }
    }
}
