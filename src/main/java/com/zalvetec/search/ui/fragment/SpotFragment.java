/*
 * Shows a map of nearby game spots and records a sport session from step-counter and location
 * callbacks, with every server call picked by an integer tag in onRequest and handled by the same
 * tag in onRequestResponse. Good location fixes add to a buffered track polyline while stepHelper
 * reports state 1, and they ask for a new spot list (tag 1) when there is no earlier fix, no
 * spots, or AMapHelper.isCanRequest allows it; that response rebuilds the spot markers. Starting
 * sends tag 7, and counting begins only when that succeeds. Stopping sends tag 9, whose success
 * sends tag 8, whose success takes a map screenshot, shows a summary dialog and resets the
 * session. Health step events add gains to shared preferences, which the handler task uploads as
 * tag 6 every 30 seconds and clears after each successful upload.
 */
package com.zalvetec.search.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.zalvetec.library.app.BaseAppInfo;
import com.zalvetec.library.base.adapter.BaseCommonAdapter;
import com.zalvetec.library.base.adapter.BaseViewHolder;
import com.zalvetec.library.utils.ListUtils;
import com.zalvetec.library.utils.StringUtils;
import com.zalvetec.library.utils.ui.BitmapUtils;
import com.zalvetec.library.utils.ui.DisplayUtils;
import com.zalvetec.maps.BaseMap;
import com.zalvetec.maps.entity.LocationEntity;
import com.zalvetec.olib.slideuppanel.SlidingUpPanelLayout;
import com.zalvetec.search.R;
import com.zalvetec.search.bean.Spot;
import com.zalvetec.search.bean.User;
import com.zalvetec.search.comm.AMapHelper;
import com.zalvetec.search.comm.LoginHelper;
import com.zalvetec.search.db.LocalSharePreference;
import com.zalvetec.search.http.JsonRequest;
import com.zalvetec.search.http.ResponseBean;
import com.zalvetec.search.step.StepEventListener;
import com.zalvetec.search.step.StepHelper;
import com.zalvetec.search.ui.base.BaseFragment;
import com.zalvetec.search.ui.game.common.GameHelper;
import com.zalvetec.search.utils.ImageUtils;
import com.zalvetec.search.utils.ToastUtils;
import com.zalvetec.search.views.DialogPop;
import com.zalvetec.search.views.SocialShare;
import com.nineoldandroids.view.ViewHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页运动界面
 */
public class SpotFragment extends BaseFragment implements StepEventListener,
		View.OnClickListener, AMapLocationListener, LocationSource,
		AMap.OnMarkerClickListener {

	private SlidingUpPanelLayout slidePanelLayout;

	/**
	 * Spots shown as markers: replaced by a tag 1 response, appended to by a tag 0 response, and
	 * searched by marker snippet in onMarkerClick; while it is empty, every good fix triggers a
	 * new spot request.
	 */
	final List<Spot> spotList = new ArrayList<Spot>();
	private MapView mapView;
	private View slideArrow;

	private BaseMap baseMap = new BaseMap();

	/**
	 * Marker icon edge in pixels (34dp), set in initData; getMarkerOptions needs it set first, and
	 * the my-location icon uses three times this size.
	 */
	private static int ITEM_SIZE;

	private TextView tvSpotTime;
	private TextView tvSpotStep;
	private TextView tvSpotDistance;
	private TextView tvSpotVelocity;
	private TextView tvSportCalories;
	private TextView tody_calorie;
	private TextView tody_step;
	private TextView qz_calorie;
	private TextView tv_jy;
	private Button btn_myLocation;
	/**
	 * Start and end markers, set only by the tag 7 and tag 8 responses and hidden again in
	 * refresh.
	 */
	private Marker endMark;
	private Marker startMark;
	/**
	 * Coordinates of the last successful fix; they stay 0 until one arrives and are used for
	 * request parameters and for the start and end markers.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Null until the first successful fix, so moveing has no target before then.
	 */
	private LatLng curLatLng;
	/**
	 * Position at which spots were last requested; onLocationChanged compares each new fix against
	 * it to decide whether to ask again.
	 */
	private LatLng lastLatLng;
	private CheckBox btn_start_pause;
	/**
	 * Marker of the last clicked spot, removed in onActivityResult after a game is played; it
	 * stays null for spots named "WB", so those markers are never removed that way.
	 */
	Marker clickMarker;
	/**
	 * Session id returned by the tag 7 response and sent back with tags 8 and 9.
	 */
	private String sportId;
	/**
	 * Track points not yet drawn; addPolyLocation keeps this at three points or fewer.
	 */
	private List<LatLng> polyLocations = new ArrayList<LatLng>();
	/**
	 * Every track segment drawn, kept so refresh can remove them from the map.
	 */
	private List<Polyline> polyLines = new ArrayList<Polyline>();

	/**
	 * Number of spot markers added by refreshMapView; onActivityResult counts it down, and at 0 it
	 * asks for new spots.
	 */
	private int marketNum = 0; // 标记

	/**
	 * getState returns 0 before a session, 2 when paused, and any other value is treated as
	 * running by onClick; location tracking checks for 1.
	 */
	private final StepHelper stepHelper = new StepHelper();
	/**
	 * Stays false until the camera has been fitted to the markers once; after that moveToLocation
	 * does nothing.
	 */
	private boolean isFirst = false;
	/**
	 * Latest values from onStepChange, sent with tags 8 and 9 and shown in the summary dialog; the
	 * distance is divided by 1000 wherever it is displayed.
	 */
	private double currentDistance;
	private double currentVelocity;
	private double currentCalories;
	private int currentStep;
	// Health totals of the previous step event, so each event adds only its own gain.
	private int lastHealthStep;
	private double lastHealthDistance;
	private double lastHealthCalories;

	/**
	 * Delay in milliseconds between runs of the health upload task.
	 */
	private static final long UPDATA_HEALTH_DATA = 30000; // 30 * 1000

	@Override
	public void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		// Uses mapView, so initView must already have assigned it before this runs.
		baseMap.setupMapView(mapView, savedInstanceState);
		baseMap.setDefaultLatLng(AMapHelper.LAT, AMapHelper.LON);
		baseMap.initMap(true, this);
		baseMap.requestLocation(getActivity(), this);
		stepHelper.startStepCount(getActivity());
		stepHelper.setOnStepEventListener(this);

		// The first health upload runs at once, and the task then reposts itself every
		// UPDATA_HEALTH_DATA.
		handler.post(task); // 上传数据
	}

	@Override
	public int getLayoutContent() {
		return R.layout.fragment_spot;
	}

	@Override
	public void initView() {
		slideArrow = getView(R.id.iv_slide_arrow);
		slidePanelLayout = getView(R.id.sliding_layout);
		mapView = getView(R.id.amap_view);
		tvSpotTime = getView(R.id.tv_time);
		tvSpotStep = getView(R.id.tv_step_count);
		tvSpotDistance = getView(R.id.tv_kilometre);
		tvSpotVelocity = getView(R.id.tv_velocity);
		tvSportCalories = getView(R.id.tv_calorie);
		tody_calorie = getView(R.id.tody_calorie);
		tody_step = getView(R.id.tody_step);
		qz_calorie = getView(R.id.qz_calorie);
		tv_jy = getView(R.id.tv_jy);

		btn_start_pause = getView(R.id.btn_start_pause);
		btn_myLocation = getView(R.id.btn_myLocation);

		ViewHelper.setRotation(slideArrow, 0);
		initLocationList();
		startMyLocationAnimation();

	}

	@Override
	public void initData() {
		// Converts 34dp to pixels for this device; the my-location icon below is scaled to 3 *
		// ITEM_SIZE on each side.
		ITEM_SIZE = DisplayUtils.dip2px(getContext(), 34);
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromBitmap(BitmapUtils.compressedBitmap(getContext(),
						R.drawable.location_marker, ITEM_SIZE * 3,
						ITEM_SIZE * 3))); // 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.TRANSPARENT);
		myLocationStyle.radiusFillColor(Color.TRANSPARENT);
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		mapView.getMap().setMyLocationStyle(myLocationStyle);
		mapView.getMap().getUiSettings().setCompassEnabled(true);
		mapView.getMap().getUiSettings().setMyLocationButtonEnabled(true);
	}

	@Override
	public void initListener() {
		mapView.getMap().setOnMarkerClickListener(this);
		// Tapping the panel itself hides it completely rather than collapsing it.
		slidePanelLayout.setOnClickListener(this);
		getView(R.id.btn_stop).setOnClickListener(this);
		btn_start_pause.setOnClickListener(this);
		slidePanelLayout
				.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
					@Override
					public void onPanelSlide(View panel, float slideOffset) {
					}

					@Override
					public void onPanelCollapsed(View panel) {
						ViewHelper.setRotation(slideArrow, 0);
					}

					@Override
					public void onPanelExpanded(View panel) {
						ViewHelper.setRotation(slideArrow, 180);
					}

					@Override
					public void onPanelAnchored(View panel) {
					}

					@Override
					public void onPanelHidden(View panel) {
					}
				});
		btn_myLocation.setOnClickListener(this);
	}

	@Override
	public void bindDataToView() {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Spot markers carry the spot id as their snippet, set in getMarkerOptions. Markers with
		// no matching spot, such as start and end, do nothing here but still count as handled.
		Spot spot = GameHelper.getSpot(spotList,
				marker.getSnippet()); // Id；
		if (spot != null) {
			// For a "WB" spot clickMarker is cleared, so a later game result cannot remove that
			// marker.
			if (!spot.getSportName().equals("WB"))
				clickMarker = marker;
			else
				clickMarker = null;

			LatLng curLatLng = new LatLng(latitude, longitude);
			float distance = AMapHelper.caculateDistance(curLatLng,
					marker.getPosition());
			boolean overDistance = false;
			// Uses the last fix. A spot more than 500 away, in the unit caculateDistance returns,
			// is passed to the game screen as over distance.
			if (distance > 500) { // 判断距离
				overDistance = true;
			}

			GameHelper.goSpotGameActivity(getActivity(), spot, overDistance);
		}
		// Returning true tells the map the click was handled.
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sliding_layout: // 滑动面板
			slidePanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
			break;
		case R.id.btn_myLocation: // 定位到我的位置
			moveing();
			break;
		case R.id.btn_start_pause:
			// State 0 only sends the StartSport request; stepHelper.startSport runs later, in the
			// tag 7 success branch. A click in state 2 resumes the session; any other state pauses
			// it.
			if (stepHelper.getState() == 0) {
				ToastUtils.toastShort("运动开始");
				onRequest(7);
			} else if (stepHelper.getState() == 2) { // 运动暂停
				ToastUtils.toastShort("继续运动");
				stepHelper.continueSport(); // 开始运动
			} else {
				ToastUtils.toastShort("运动暂停");
				stepHelper.pauseSport(); // 运动暂停
			}
			break;
		case R.id.btn_stop: // 停止运动
			// Stopping does nothing before a session starts. Otherwise it sends tag 9, whose
			// success chains to tag 8.
			if (stepHelper.getState() != 0) { // 是否开始运动
				onRequest(9);
			}
			break;
		default:
			break;
		}
	}

	private void refreshMapView() {
		// removerMarker removes only markers that have both a title and a snippet, so the start
		// and end markers go too, but the untitled two-icon marker stays.
		removerMarker();
		// Reset before the loop so the count matches the list just drawn.
		marketNum = 0;
		for (Spot spot : spotList) {
			MarkerOptions markerOptions = getMarkerOptions(spot);
			baseMap.addMarkerNew(markerOptions);
			marketNum++;
		}
		moveToLocation();
	}

	private MarkerOptions getMarkerOptions(Spot spot) {
		MarkerOptions options = new MarkerOptions();
		options.position(new LatLng(spot.getLat(), spot.getLon()));
		options.title(spot.getSportName());
		// The snippet is the only link between a marker and its Spot, used in onMarkerClick.
		options.snippet(spot.getId());
		options.anchor(0.5f, 0.5f);
		options.icon(BitmapDescriptorFactory.fromBitmap(BitmapUtils
				.compressedBitmap(getContext(), spot.getSpotTypeRes(),
						ITEM_SIZE, ITEM_SIZE)));
		return options;
	}

	private MarkerOptions getMark(LatLng latLng, String title, String id,
			int imageId) {
		MarkerOptions options = new MarkerOptions();
		options.position(latLng);
		options.title(title);
		options.snippet(id);
		options.anchor(0.5f, 0.5f);
		options.icon(BitmapDescriptorFactory.fromResource(imageId));
		return options;
	}

	Interpolator interpolator;
	long start;

	private void growInto(final Marker marker) {
		marker.setVisible(false);
		final Handler handler = new Handler();
		start = SystemClock.uptimeMillis();
		final Bitmap bitMap = BitmapFactory.decodeResource(getResources(),
				R.drawable.zi_se_jian_bian);
		final int width = bitMap.getWidth();
		final int height = bitMap.getHeight();
		interpolator = new AccelerateInterpolator();
		handler.post(new Runnable() {

			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				float t = interpolator.getInterpolation((float) elapsed / 3000);
				if (t > 1f) { // 超时尺寸限定
					t = 1f;
				}

				int scaleWidth = (int) (width * t);
				int scaleHeight = (int) (height * t);
				if (scaleWidth > 0 && scaleHeight > 0) {
					ArrayList<BitmapDescriptor> list = marker.getIcons();
					if (list != null && list.size() > 0) {
						Bitmap oldBitmap = marker.getIcons().get(0).getBitmap();
						if (oldBitmap != null && !oldBitmap.isRecycled()) {
							oldBitmap.recycle();
						}
					}
					marker.setIcon(BitmapDescriptorFactory
							.fromBitmap(Bitmap.createScaledBitmap(bitMap,
									scaleWidth, scaleHeight, true)));

					ArrayList<BitmapDescriptor> newIcons = new ArrayList<BitmapDescriptor>();
					newIcons.add(BitmapDescriptorFactory
							.fromResource(R.drawable.jitizhandou));
					newIcons.add(BitmapDescriptorFactory
							.fromBitmap(Bitmap.createScaledBitmap(bitMap,
									scaleWidth, scaleHeight, true)));
					marker.setIcons(newIcons);
					marker.setVisible(true);
				}
				if (t < 1.0 && count < 10) {
					handler.postDelayed(this, 10);
				}
			}
		});
	}

	public void removerMarker() {
		List<Marker> makers = mapView.getMap().getMapScreenMarkers();
		for (Marker marker : makers) {
			// Markers without a title or snippet are not spot, start or end markers and are left
			// on the map.
			if (TextUtils.isEmpty(marker.getTitle())
					|| TextUtils.isEmpty(marker.getSnippet())) {
				continue;
			}
			marker.remove();
			marker.destroy();
		}
	}

	public void moveToLocation() {
		if (!isFirst) {
			// 首次加载地图 显示游戏标记
			List<Marker> makers = mapView.getMap().getMapScreenMarkers();
			// Builds bounds around the markers on the map, then animates to them with 10 pixels of
			// padding and finally to zoom level 16.
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (Marker marker : makers) {
				builder.include(marker.getPosition());
			}
			// If either camera call throws, isFirst stays false and the fit is tried again on the
			// next fix or refresh.
			try {
				mapView.getMap().animateCamera(
						CameraUpdateFactory.newLatLngBounds(builder.build(),
								10));
				mapView.getMap().animateCamera(CameraUpdateFactory.zoomTo(16));
				isFirst = true;
			} catch (Exception e) { // 当地图没有能够显示时
				e.printStackTrace();
			}
		}
	}

	public void moveing() {
		// Jumps to the last fix at zoom 16 without animation.
		mapView.getMap().moveCamera(
				CameraUpdateFactory.newLatLngZoom(curLatLng, 16));
	}

	public boolean isLocationExit(LatLng latLng) {
		boolean isExit = false;
		// Exact coordinate match, checked only against the buffered points (at most three), so
		// only a repeat within the current segment is dropped.
		for (LatLng l : polyLocations) {
			if ((l.latitude == latLng.latitude)
					&& (l.longitude == latLng.longitude)) {
				isExit = true;
				break;
			}
		}
		return isExit;
	}

	public boolean isCanDrawLine() {
		if (polyLocations.size() >= LOCATION_COUNT)
			return true;
		return false;
	}

	/**
	 * 满3个点画一段线，保留最后一个点作为下一段的起点
	 */
	public void addPolyLocation(LatLng latLng) {
		if (latLng != null) {
			if (!isLocationExit(latLng)) {
				polyLocations.add(latLng);
			}
			// Example: fixes A, B and C draw the line A-B-C and leave [C]; D and E then draw
			// C-D-E, so the segments join at C. A fix equal to the kept C is skipped as a
			// duplicate.
			if (isCanDrawLine()) {
				drawPolyLine(); // 开始画线
				int size = polyLocations.size();
				LatLng endLatLng = polyLocations.get(size - 1);

				// Clearing down to the last point keeps the buffer from growing and gives the next
				// segment its start.
				polyLocations.clear();
				polyLocations.add(endLatLng);
			}
		}
	}

	public void drawPolyLine() {
		PolylineOptions polylineOptions = new PolylineOptions();
		polylineOptions.width(10);
		polylineOptions.setDottedLine(false);
		polylineOptions.geodesic(true);
		polylineOptions.color(Color.argb(0xFF, 0xFF, 0x00, 0x01));
		for (LatLng latLng : polyLocations) {
			polylineOptions.add(latLng);
		}

		// The Polyline is kept so refresh can remove it when the session ends.
		polyLines.add(mapView.getMap().addPolyline(polylineOptions));
	}

	private static final int LOCATION_COUNT = 3;

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (baseMap != null) {
			// Passed to baseMap first, before the error check, so it gets failed fixes too.
			baseMap.onLocationChanged(aMapLocation);
		}
		// An error code of 0 marks a usable fix; other fixes only reach baseMap.
		if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
			addLocationList(aMapLocation);
			mapView.getMap()
					.setMyLocationRotateAngle(aMapLocation.getBearing());
			latitude = aMapLocation.getLatitude();
			longitude = aMapLocation.getLongitude();
			// Only fixes that pass AMapHelper.isAccuracy while the step state is 1 go into the
			// drawn track; the location list records every good fix in state 1.
			if (AMapHelper.isAccuracy(aMapLocation.getAccuracy())
					&& (stepHelper.getState() == 1)) {
				LatLng currLatLng = new LatLng(latitude, longitude);
				addPolyLocation(currLatLng);
			}

			curLatLng = new LatLng(latitude, longitude);
			float distance = AMapHelper.caculateDistance(curLatLng, lastLatLng);
			List<Spot> indexSpots = AMapHelper.getIndexSpots(spotList,
					curLatLng);

			String locationInfo = "旋转角度：" + aMapLocation.getBearing() + "\n" + "位置：lat="
					+ latitude + ",lon=" + longitude + "\n" + "距上次位置的距离："
					+ distance + "\n" + "当前" + 50.0F
					+ "米范围游戏个数：" + indexSpots.size();

			// Asks again on the first fix, when there are no spots, or when isCanRequest allows it
			// between this fix and the last request point.
			if ((lastLatLng == null) || (ListUtils.isEmpty(spotList))
					|| AMapHelper.isCanRequest(curLatLng, lastLatLng)) {
				// Updated before the request, so later fixes are measured from here even if the
				// request fails.
				lastLatLng = curLatLng;
				onRequest(1);
			}
			// After the first successful fit this call does nothing.
			moveToLocation();
		}
	}

	@Override
	public void onStepChange(int step, double distance, double calories,
			double velocity) { // 运动数据监听

		// The labels are updated only once the views exist; the current values below are stored
		// either way.
		if (tvSpotDistance != null) {
			tvSpotStep.setText(step + "步");

			String disStr = "0";
			// A distance of exactly zero is shown as "0" instead of "0.0"; any other value is
			// divided by 1000.
			if (distance != 0)
				disStr = distance / 1000 + "";
			tvSpotDistance.setText(disStr);
			tvSportCalories.setText(calories + "大卡");
			tvSpotVelocity.setText(velocity + "km/h");
		}
		// These values feed the end-of-sport requests and the summary dialog.
		this.currentStep = step;
		this.currentDistance = distance;
		this.currentCalories = calories;
		this.currentVelocity = velocity;
	}

	@Override
	public void onStepChangeForHealth(int step, double distance,
			double calories, double velocity) { // 收集健康数据
		saveHealthData(step, distance, calories, velocity);
	}

	/**
	 * 健康数据：保存与上次记录的差值，由定时任务上传
	 */
	private void saveHealthData(int step, double distance, double calories,
			double velocity) {
		// The stored values hold gains not yet uploaded. A successful tag 6 upload saves them as
		// empty strings, and the checks below read those as 0.
		String stepStr_old = LocalSharePreference.get("health_step");
		String distanceStr_old = LocalSharePreference.get("health_distance");
		String caloriesStr_old = LocalSharePreference.get("health_calories");

		if (StringUtils.isEmpty(stepStr_old))
			stepStr_old = "0";

		if (StringUtils.isEmpty(distanceStr_old))
			distanceStr_old = "0";

		if (StringUtils.isEmpty(caloriesStr_old))
			caloriesStr_old = "0";

		// The stored step is always written as an int sum, so Integer.valueOf can parse what this
		// method saves.
		int setpInt_old = Integer.valueOf(stepStr_old);
		double distanceInt_old = Double.valueOf(distanceStr_old);
		double caloriesInt_old = Double.valueOf(caloriesStr_old);

		// Adds the gain over the previous event's total to the stored gain, which a successful
		// upload clears. Stored 30, previous total 120 and step 150 save 60. A total below the
		// previous one adds 0.
		int stepDiff = step - lastHealthStep;
		double distanceDiff = distance - lastHealthDistance;
		double caloriesDiff = calories - lastHealthCalories;
		lastHealthStep = step;
		lastHealthDistance = distance;
		lastHealthCalories = calories;

		if (stepDiff < 0)
			stepDiff = 0;
		if (distanceDiff < 0)
			distanceDiff = 0;
		if (caloriesDiff < 0)
			caloriesDiff = 0;

		LocalSharePreference.save("health_step", setpInt_old + stepDiff + "");
		LocalSharePreference.save("health_distance", distanceInt_old + distanceDiff + "");
		LocalSharePreference.save("health_calories", caloriesInt_old + caloriesDiff + "");
		// Velocity is overwritten with the latest value, not added up, and the tag 6 success
		// branch does not clear it.
		LocalSharePreference.save("health_velocity", velocity + "");
	}

	@Override
	public void onTimerChanged(long timer, String time) {
		if (tvSpotTime != null)
			tvSpotTime.setText(time);
	}

	@Override
	public void onTimerChangedHealth(long timer, String time) {

	}

	@Override
	public void onPause() {
		super.onPause();
		if (baseMap != null) {
			baseMap.onPause(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (baseMap != null) {
			baseMap.onResume();
		}
		// Reloads the currency, the two calorie totals and today's steps each time the fragment
		// resumes.
		onRequest(2);// 游币
		onRequest(3); // 日卡卡里
		onRequest(4); // 课外卡里
		onRequest(5); // 当日步数

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (baseMap != null) {
			baseMap.onDestroy(SpotFragment.this);
		}

		if (stepHelper != null) {
			stepHelper.stopStepCount(getActivity());
		}
		// Stops the self-reposting upload task before the handler reference is dropped.
		handler.removeCallbacks(task);
		handler = null;

		LoginHelper.clearHealthData(); // 清空数据
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (baseMap != null) {
			baseMap.onSaveInstanceState(outState);
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
		if (baseMap != null) {
			baseMap.activate(onLocationChangedListener, SpotFragment.this);
		}
	}

	@Override
	public void deactivate() {
		if (baseMap != null) {
			baseMap.deactivate(SpotFragment.this);
		}

	}

	@Override
	public void onRequest(int tag) {
		super.onRequest(tag);
		JsonRequest jsonRequest;
		JSONObject jsonparam = null;
		// Each tag passed to the request builder here is the one onRequestResponse switches on for
		// the reply.
		switch (tag) {
		case 1: // 获取新游戏；
			jsonRequest = postJsonRequest(tag, "RandomSport");
			jsonparam = new JSONObject();
			try {
				// Coordinates are sent as strings, taken from the last successful fix.
				jsonparam.put("latitude", latitude + "");
				jsonparam.put("longitude", longitude + "");

				jsonRequest.addParams(jsonparam.toString(),
						LoginHelper.getLocalInfo("key"));

				addRequest(jsonRequest);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:// 获取游币充值金额
			jsonRequest = postJsonRequest(tag, "UserJYCurrency");
			jsonparam = new JSONObject();
			try {
				jsonparam.put("", "");
				jsonRequest.addParams(jsonparam.toString(),
						LoginHelper.getLocalInfo("key"));
				addRequest(jsonRequest);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case 3: // 获取日卡卡里 UserCalorie
			jsonRequest = postDataRequest(tag, "UserCalorie");
			jsonparam = new JSONObject();
			try {
				jsonparam.put("", "");
				jsonRequest.addParams(jsonparam.toString(),
						LoginHelper.getLocalInfo("key"));
				addRequest(jsonRequest);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case 4: // 获取课外卡里 UserRUCalorie；
			jsonRequest = postDataRequest(tag, "UserRUCalorie");
			jsonparam = new JSONObject();
			try {
				jsonparam.put("", "");
				jsonRequest.addParams(jsonparam.toString(),
						LoginHelper.getLocalInfo("key"));
				addRequest(jsonRequest);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 5: // 获取当日步数；
			jsonRequest = postDataRequest(tag, "UserTodaySteps");
			jsonparam = new JSONObject();
			try {
				jsonparam.put("", "");
				jsonRequest.addParams(jsonparam.toString(),
						LoginHelper.getLocalInfo("key"));
				addRequest(jsonRequest);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 6: // 定时上传步数；
			jsonRequest = postDataRequest(tag, "UploadUserHealthInfo");
			String stepStr = LocalSharePreference.get("health_step");
			// Nothing is sent while the stored step gain is empty or 0. Distance, calories and
			// velocity are read as stored strings, and any of them may still be empty.
			if (!StringUtils.isEmpty(stepStr)) {
				int step = Integer.valueOf(stepStr);
				if (step > 0) {
					stepStr = String.valueOf(step);
					String distanceStr = LocalSharePreference
							.get("health_distance");
					String caloriesStr = LocalSharePreference
							.get("health_calories");
					String velocityStr = LocalSharePreference
							.get("health_velocity");

					JSONObject jsonparam6 = new JSONObject();
					try {
						jsonparam6.put("stepNum", stepStr);
						jsonparam6.put("kilo", distanceStr);
						jsonparam6.put("calorie", caloriesStr);
						jsonparam6.put("aveSpeed", velocityStr);

						jsonRequest.addParams(jsonparam6.toString(),
								LoginHelper.getLocalInfo("key"));
						addRequest(jsonRequest);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case 7: // 开始运动
			jsonRequest = postDataRequest(tag, "StartSport");
			jsonparam = new JSONObject();
			try {
				jsonparam.put("", "");
				jsonRequest.addParams(jsonparam.toString(),
						LoginHelper.getLocalInfo("key"));
				addRequest(jsonRequest);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 8: // 运动结束
			jsonRequest = postDataRequest(tag, "EndSport");
			jsonparam = new JSONObject();
			try {
				jsonparam.put("sportId", sportId); // 运动id
				jsonparam.put("stepNum", currentStep); // 步数
				jsonparam.put("kilo", currentDistance); // 公里数
				jsonparam.put("calorie", currentCalories); // 卡卡里
				jsonparam.put("aveSpeed", currentVelocity); // 当前平均速度

				jsonRequest.addParams(jsonparam.toString(),
						LoginHelper.getLocalInfo("key"));
				addRequest(jsonRequest);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 9: // 结束时上传 位置
			jsonRequest = postDataRequest(tag, "UploadSportGeo");
			jsonparam = new JSONObject();
			try {
				jsonparam.put("sportId", sportId); // 运动id
				jsonparam.put("stepNum", currentStep); // 步数
				jsonparam.put("kilo", currentDistance); // 公里数
				jsonparam.put("calorie", currentCalories); // 卡卡里
				jsonparam.put("aveSpeed", currentVelocity); // 当前平均速度
				// The end position goes in "geos" as "lat,lon" text.
				jsonparam.put("geos", latitude + "," + longitude); // 结束坐标

				jsonRequest.addParams(jsonparam.toString(),
						LoginHelper.getLocalInfo("key"));
				addRequest(jsonRequest);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestResponse(boolean isSuccess, String msg,
			ResponseBean responseBean) {
		super.onRequestResponse(isSuccess, msg, responseBean);
		// On failure only tag 7 has extra handling: the start box is unchecked because the session
		// never started and the state stays 0.
		if (!isSuccess) {
			ToastUtils.toastShort(msg);

			if (responseBean != null) {
				int rtag = responseBean.getResponseTag();
				switch (rtag) { // 失败处理：
				case 7: // 开始运动
					if (btn_start_pause != null) {
						btn_start_pause.setChecked(false);
					}
					break;
				default:
					break;
				}

			}
		} else {

			// The logged-in user is read once and saved back by each branch that changes it.
			User user = LoginHelper.getLoginUser();
			switch (responseBean.getResponseTag()) {
			case 0:
				List<Spot> newSpotList = responseBean.parseDataToList(Spot.class);

				if (newSpotList != null) {
					// Tag 0 appends to the current spots, while tag 1 below replaces them.
					spotList.addAll(newSpotList);
					refreshMapView();
				}
				break;
			case 1:
				List<Spot> currSpotList = responseBean.parseDataToList(Spot.class);
				if (currSpotList != null) {
					spotList.clear();
					spotList.addAll(currSpotList);
					refreshMapView();
					onRequest(0);
				}
				break;
			case 2:// 游币
				// Data is parsed as a double and shown through Double's text form, so a value of
				// 12 appears as "12.0".
				user.setJy(Double.valueOf(responseBean.getData().toString()));
				LoginHelper.setLoginUser(user);
				tv_jy.setText(Double.valueOf(responseBean.getData().toString())
						+ "");
				break;
			case 3:// UserCalorie 日卡卡里
				user.setUserCalorie(Double.valueOf(responseBean.getData()
						.toString()));
				LoginHelper.setLoginUser(user);
				tody_calorie.setText(Double.valueOf(
						responseBean.getData().toString()) + "");
				break;

			case 4:// UserRUCalorie 课外卡里
				user.setRuCalorie(Double.valueOf(responseBean.getData()
						.toString()));
				LoginHelper.setLoginUser(user);
				qz_calorie.setText(Double.valueOf(
						responseBean.getData().toString()) + "");
				break;
			case 5:// UserTodaySteps当日步数
				user.setTodayStep(Double.valueOf(responseBean.getData()
						.toString()));
				LoginHelper.setLoginUser(user);
				tody_step.setText(Double.valueOf(
						responseBean.getData().toString()) + "");
				break;
			case 6:// 健康数据已上传，清空已上传的增量
				// Cleared only after a successful upload; on failure the gain stays and is sent
				// again on the next run.
				LocalSharePreference.save("health_step", "");
				LocalSharePreference.save("health_distance", "");
				LocalSharePreference.save("health_calories", "");
				break;
			case 7:// 开始运动
				// Step counting starts only after the server returns a session id; the start
				// marker goes at the last fix.
				sportId = (String) responseBean.getData();
				stepHelper.startSport();
				MarkerOptions marker = getMark(new LatLng(latitude, longitude),
						"start", "start", R.drawable.kai_shi);
				startMark = baseMap.addMarkerNew(marker);
				break;
			case 8:// 运动结束
				MarkerOptions markerOptionEnd = getMark(new LatLng(latitude,
						longitude), "end", "end", R.drawable.zhong_dian);
				endMark = baseMap.addMarkerNew(markerOptionEnd);

				// The screenshot arrives later in a callback, so every end-of-session step (save,
				// summary, stop, reset) happens inside it.
				mapView.getMap().getMapScreenShot(
						new AMap.OnMapScreenShotListener() {
							@Override
							public void onMapScreenShot(Bitmap bitmap) {

								//用来保存地图截屏
								String url = ImageUtils.saveCroppedImage(bitmap);
								ToastUtils.toastShort("运动结束");
								btn_start_pause.setChecked(false);
								showSportData(bitmap, url);
								stepHelper.stopSport();
								slidePanelLayout
										.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
								tvSpotTime.setText("--");
								tvSpotStep.setText("--");
								tvSpotDistance.setText("--");
								tvSportCalories.setText("--");
								tvSpotVelocity.setText("--");
								refresh(); // 刷新地图
							}
						});
				break;
			case 9: // 结束时上传位置
				onRequest(8);
				break;
			default:
				break;
			}
		}
	}

	private void refresh() {
		baseMap.initMap(true, this);
		// Assumes both the start and end markers exist, which holds when this is reached through
		// the tag 8 chain after a tag 7 success.
		startMark.setVisible(false);
		endMark.setVisible(false);
		// Removes the drawn segments from the map so the next session starts with an empty track.
		for (Polyline p : polyLines) { // 清空所有的线
			p.remove();
		}
	}

	private LocationAdapter locationAdapter;
	public List<LocationEntity> locationEntities = new ArrayList<LocationEntity>();
	private TextView tvLocation;

	/**
	 * 初始化，定位信息列表
	 */
	public void initLocationList() {
		tvLocation = getView(R.id.tv_location);
		// The adapter keeps this same list, so addLocationList's additions show up after
		// notifyDataSetChanged.
		locationEntities.clear();
		final ListView listView = getView(R.id.location_listview);
		locationAdapter = new LocationAdapter(getActivity(), locationEntities);
		listView.setAdapter(locationAdapter);

		tvLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the label toggles the list between hidden and shown.
				listView.setVisibility(listView.isShown() ? View.GONE
						: View.VISIBLE);
			}
		});
	}

	/**
	 * 添加带两种图标的标记，实现两种状态的交替
	 */
	public void startMyLocationAnimation() {
		// The marker has no title or snippet, so removerMarker never removes it.
		ArrayList<BitmapDescriptor> list = new ArrayList<BitmapDescriptor>();
		list.add(BitmapDescriptorFactory.fromResource(R.drawable.zhandou));
		list.add(BitmapDescriptorFactory.fromResource(R.drawable.zhuabu));
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(new LatLng(AMapHelper.LAT, AMapHelper.LON));
		markerOptions.draggable(true);
		markerOptions.icons(list);
		baseMap.addMarker(markerOptions);
	}

	private void addLocationList(AMapLocation aMapLocation) {
		// Fixes are listed only while the step state is 1.
		if (stepHelper.getState() == 1) {
			LocationEntity locationEntity = new LocationEntity();
			locationEntity.setLat(aMapLocation.getLatitude());
			locationEntity.setLon(aMapLocation.getLongitude());
			locationEntity.setAccuracy(aMapLocation.getAccuracy());
			locationEntities.add(locationEntity);
			locationAdapter.notifyDataSetChanged();
		}
	}

	private View view;
	private DialogPop pop;

	private void showSportData(Bitmap bitmap, final String url) {
		view = View.inflate(getActivity(),
				R.layout.popup_window_sportdata, null);

		ImageButton closeBtn = (ImageButton) view.findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pop is assigned further down, before show, so it exists by the time this button
				// can be tapped.
				pop.dismiss();
			}
		});

		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
		imageView.setImageBitmap(bitmap);

		TextView tv_stepSportCount = (TextView) view
				.findViewById(R.id.tv_stepSportCount); // 步数
		tv_stepSportCount.setText(currentStep + "");

		TextView tv_sportCaloris = (TextView) view
				.findViewById(R.id.tv_sportCaloris); // 卡卡里
		tv_sportCaloris.setText(currentCalories + "");

		TextView tv_sportDistance = (TextView) view
				.findViewById(R.id.tv_sportDistance); // 公里
		// Distance is divided by 1000 for the kilometre label.
		tv_sportDistance.setText(currentDistance / 1000 + "");

		TextView tv_speedSport = (TextView) view
				.findViewById(R.id.tv_speedSport); // 速度
		tv_speedSport.setText(currentVelocity + "");

		TextView tv_share = (TextView) view
				.findViewById(R.id.tv_share);

		TextView tv_current_time= (TextView) view
				.findViewById(R.id.tv_current_time);
		tv_current_time.setText(getCurrentTime());

		tv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SocialShare(getActivity(), 0).with(BaseAppInfo.getAppName(),
						url, getString(R.string.share_msg),
						getString(R.string.company_url)).showShare();
			}
		});

		pop = new DialogPop(getActivity(),
				R.style.alertdialog, 1);
		pop.setContentView(view);
		// With canceling turned off, the close button is the only way to dismiss the dialog.
		pop.setCanceledOnTouchOutside(false);
		pop.setCancelable(false);
		Window mWindow = pop.getWindow();
		mWindow.setWindowAnimations(R.style.popinandout);
		mWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		pop.show();

	}

	int count = 1;

	private void GetandSaveCurrentImage() {
		// 1.构建Bitmap
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		Bitmap Bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// 2.获取屏幕
		View decorview = getActivity().getWindow().getDecorView();
		decorview.setDrawingCacheEnabled(true);
		Bmp = decorview.getDrawingCache();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// The game result only removes the clicked marker when isPlay is true and the stored
			// "result" value is "0".
			boolean isPlay = data.getBooleanExtra("isPlay", false);
			if (isPlay && "0".equals(LoginHelper.getLocalInfo("result"))) {
				if (clickMarker != null) {
					clickMarker.remove();
					marketNum--;
					// When the last spot marker is gone, new spots are requested for the last fix.
					if (marketNum == 0) {
						onRequest(1);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	private String getCurrentTime() {
		// Formats the current time with a local SimpleDateFormat each call for the summary dialog.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}


	/**
	 * 定位信息列表适配器
	 */
	public class LocationAdapter extends BaseCommonAdapter<LocationEntity> {

		public LocationAdapter(Activity context, List<LocationEntity> data) {
			super(context, data);
		}

		@Override
		protected int getLayoutResource(int viewType) {
			return R.layout.list_item_spot_location;
		}

		@Override
		protected BaseViewHolder onCreateViewHolder(int viewType,
				View convertView, ViewGroup parent) {
			return new BaseViewHolder(viewType, convertView, parent);
		}

		@Override
		protected void onBindViewHolder(BaseViewHolder viewHolder, int position) {
			LocationEntity item = getItem(position);
			// Each row shows its list index, followed by longitude, latitude and accuracy.
			String info = position + ":lon=" + item.getLon() + ",lat="
					+ item.getLat() + ",精度=" + item.getAccuracy();
			viewHolder.setText(R.id.tv_location_info, info);
		}
	}

	/**
	 * Runs the health upload task; onDestroy removes its callbacks.
	 */
	private Handler handler = new Handler();
	private Runnable task = new Runnable() {
		@Override
		public void run() {
			// Reposts before sending, so uploads keep their 30 second rhythm even if onRequest
			// throws.
			handler.postDelayed(this, UPDATA_HEALTH_DATA);
			onRequest(6);
		}
	};

}
