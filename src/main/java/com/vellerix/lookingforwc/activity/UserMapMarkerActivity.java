/*
 * Lets the user drag a marker to pick a location, then sends that location's coordinates and
 * address back in a broadcast. onCreate reads the "from" extra and the last stored lat/lng from
 * the "uLoc" preferences, places a draggable marker there and starts a reverse-geocode lookup.
 * Each drag end updates lat/lng and starts a new lookup. The confirm button is disabled at
 * start-up and whenever a drag begins, and onRegeocodeSearched enables it only after it receives a
 * formatted address. The MapView lifecycle calls follow the activity's own lifecycle.
 */
package com.vellerix.lookingforwc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.vellerix.lookingforwc.Manifest;
import com.vellerix.lookingforwc.R;
import com.vellerix.lookingforwc.base.BaseActivity;

/** 标注位置的地图 */
public class UserMapMarkerActivity extends BaseActivity implements AMap.OnMarkerClickListener, AMap.OnMarkerDragListener, AMap.OnMapLoadedListener,
		GeocodeSearch.OnGeocodeSearchListener {

	private AMap aMap;
	private MapView mapView;
	/**
	 * lat and lng start at the stored location and are overwritten at each drag end; confirm sends
	 * their current values.
	 */
	private double lat;
	private double lng;
	private LatLng marker;
	private GeocodeSearch geocoderSearch;
	private String addressName;
	private Button btn_ture;
	private Button btn_cancel;
	private ImageView back;
	private SharedPreferences sp;
	/**
	 * Expected values of the "from" intent extra; they choose which broadcast action confirm
	 * sends.
	 */
	public static final int FROM_ADD = 1;
	public static final int FROM_CHANGE = 2;
	/**
	 * Stays -1 when the extra is missing; confirm then shows an error toast and closes without
	 * sending a broadcast.
	 */
	private int from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_map_marker);
		sp = getSharedPreferences("uLoc", Context.MODE_PRIVATE);
		from = getIntent().getIntExtra("from", -1);
		// Must run before mapView.onCreate, because mapView is looked up here.
		setView();
		mapView.onCreate(savedInstanceState);// 此方法必须调用
		// aMap is null only on the first pass, so setUpMap runs once for each creation of the
		// activity.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	private void setUpMap() {
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

		aMap.setOnMarkerClickListener(this);// 设置amap的点击监听
		aMap.setOnMarkerDragListener(this);// 设置amap的拖动监听
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件

		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		// With nothing stored, both coordinates default to -1; a stored string that is not a
		// number makes parseDouble throw NumberFormatException.
		lat = Double.parseDouble(sp.getString("lat", "-1"));
		lng = Double.parseDouble(sp.getString("lng", "-1"));
		marker = new LatLng(lat, lng);
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker));

		addMarkersToMap();// 往地图上添加marker
		// Confirm stays off until the lookup for the starting point returns an address.
		btn_ture.setEnabled(false);
		getAddress(new LatLonPoint(lat, lng));// 标记起始位置的地址
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	private void addMarkersToMap() {
		// Hue 210 gives the default marker a blue tint; draggable(true) is what makes the drag
		// callbacks below fire.
		aMap.addMarker(new MarkerOptions().draggable(true).position(marker).icon(BitmapDescriptorFactory.defaultMarker(210f)));
	}

	private void setView() {
		back = (ImageView) findViewById(R.id.back);
		mapView = (MapView) findViewById(R.id.map);

		btn_cancel = (Button) findViewById(R.id.user_marker_cancle);
		btn_ture = (Button) findViewById(R.id.user_marker_ture);
		btn_ture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 添加厕所 - 将地址和经纬度传回添加详细信息Activity
				if (FROM_ADD == from) {
					Intent addIntent = new Intent("com.enjoy.looking.addwc.action");
					addIntent.putExtra("lat", lat);
					addIntent.putExtra("lng", lng);
					addIntent.putExtra("address", addressName);
					// Passing a permission limits delivery to receivers that hold it.
					sendBroadcast(addIntent, Manifest.permission.JPUSH_MESSAGE);
				}
				// 修改厕所 - 将地址和经纬度传回修改详细信息Activity
				else if (FROM_CHANGE == from) {
					Intent changeIntent = new Intent("com.enjoy.looking.changewc.action");
					changeIntent.putExtra("lat", lat);
					changeIntent.putExtra("lng", lng);
					changeIntent.putExtra("address", addressName);
					sendBroadcast(changeIntent, Manifest.permission.JPUSH_MESSAGE);
				} else {
					Toast.makeText(UserMapMarkerActivity.this, "数据传输有误:-1", Toast.LENGTH_SHORT).show();
				}
				// Runs after all three branches, including the error toast, so confirm always
				// closes the screen.
				finish();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onMarkerClick(Marker marker) {

		// Returning false leaves the map's default marker-click behaviour in place.
		return false;
	}

	@Override
	public void onMapLoaded() {

	}

	@Override
	public void onMarkerDrag(Marker arg0) {

	}

	@SuppressWarnings("static-access")
	@Override
	public void onMarkerDragEnd(Marker arg0) {
		Toast.makeText(UserMapMarkerActivity.this, "停止拖拽", Toast.LENGTH_SHORT).show();
		// The marker's final position replaces the current coordinates before the new lookup, so
		// confirm sends the dragged point.
		lat = arg0.getPosition().latitude;
		lng = arg0.getPosition().longitude;
		getAddress(new LatLonPoint(lat, lng));
	}

	@Override
	public void onMarkerDragStart(Marker arg0) {
		Toast.makeText(UserMapMarkerActivity.this, "开始拖拽", Toast.LENGTH_SHORT).show();
		// Prevents confirm from sending the previous address while the marker is being moved.
		btn_ture.setEnabled(false);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

	}

	/** 响应逆地理编码 */
	public void getAddress(final LatLonPoint latLonPoint) {
		// Asks for the address within a 200 m radius of the point; the lookup is asynchronous and
		// its result arrives in onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}

	/** 逆地理编码回调 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only code 0 with a non-null formatted address sets addressName and enables confirm.
		// Every other outcome shows a toast and leaves the button off, and unknown codes are shown
		// with their number.
		if (rCode == 0) {
			// 搜索到address
			if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
				// Appends a suffix meaning "nearby" to the formatted address; this string is the
				// address confirm sends.
				addressName = result.getRegeocodeAddress().getFormatAddress() + "附近";
				btn_ture.setEnabled(true);
			} else {
				Toast.makeText(this, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT).show();
			}
		} else if (rCode == 27) {
			Toast.makeText(this, "搜索失败,请检查网络连接！", Toast.LENGTH_SHORT).show();
		} else if (rCode == 32) {
			Toast.makeText(this, "key验证无效！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "未知错误，请稍后重试!错误码为" + rCode, Toast.LENGTH_SHORT).show();
		}
	}
}
