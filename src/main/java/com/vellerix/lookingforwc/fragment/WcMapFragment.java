/*
 * Shows a map that finds the user's position, loads nearby toilets from a server and places one
 * marker for each, then plans a walking route to whichever marker is tapped. Turning on the
 * location layer makes the map call activate, which starts location updates. Each valid fix saves
 * the start point and the coordinates, calls getWcList and, when a session exists, reports the
 * position to the server. The list callback broadcasts the raw data and, on status 1, replaces
 * list and redraws the markers. A marker tap fills the info panel, sets wcId and asks AMapNavi for
 * a walking route. The route callbacks set mIsCalculateRouteSuccess, which startGPSNavi checks
 * before it opens navigation.
 */
package com.vellerix.lookingforwc.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.vellerix.lookingforwc.Manifest;
import com.vellerix.lookingforwc.R;
import com.vellerix.lookingforwc.activity.SimpleNaviActivity;
import com.vellerix.lookingforwc.activity.WcInfoActivity;
import com.vellerix.lookingforwc.model.DataBase;
import com.vellerix.lookingforwc.model.Wc;
import com.vellerix.lookingforwc.utils.JsonParse;
import com.vellerix.lookingforwc.utils.LogU;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Acts as the map's location source, the location listener, the marker click listener and the
 * navigation listener, and registers itself for each of these in setUpMap and activate.
 */
public class WcMapFragment extends Fragment implements AMap.OnMarkerClickListener, LocationSource,
        AMapLocationListener, AMapNaviListener {

    protected static final String TAG = "WcMapFragment";
    // 地图
    private AMap aMap;
    private MapView mapView;
    // 用于显示当前的位置
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Created lazily in activate and set back to null in deactivate, so it is non-null only while
     * location updates are running.
     */
    private LocationManagerProxy mAMapLocationManager;
    private NaviLatLng mNaviStart;
    /**
     * Both start fields are set from the same fix before getWcList runs, so any marker the user
     * can tap already has a start point.
     */
    private LatLng latlng_start, latlng_end;
    private RouteOverLay mRouteOverLay;// 路线图层
    /**
     * Checked by startGPSNavi; onCalculateRouteSuccess sets it true only when the path is
     * non-null, and onCalculateRouteFailure sets it false.
     */
    private boolean mIsCalculateRouteSuccess = false;
    private LinearLayout ll_dh, ll_info;// 导航和详情点击按钮
    private TextView tv_name, tv_address, tv_jl, tv_type;
    private AMapNavi mAMapNavi;
    // 标题栏
    private RelativeLayout rl_title;
    private ProgressDialog dialog;
    private SharedPreferences sp, spUser;
    private SharedPreferences.Editor ed;
    /**
     * Replaced by each status-1 list response; marker titles are indexes into this list.
     */
    private ArrayList<Wc> list;
    private ArrayList<Marker> markers = new ArrayList<Marker>();
    /**
     * Id of the last tapped toilet, kept as text for the detail activity; it is null until a
     * marker is tapped.
     */
    private String wcId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wc_map, null);

        // "uLoc" receives the latest fix from onLocationChanged; "user" supplies the session id
        // and user id used to report the position.
        sp = getActivity().getSharedPreferences("uLoc", Context.MODE_PRIVATE);
        spUser = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        mapView = (MapView) view.findViewById(R.id.map);
        // MapView needs the saved state before init calls getMap; the later lifecycle overrides
        // keep passing events to it.
        mapView.onCreate(savedInstanceState);// 此方法必须重写

        setView(view);
        init(view);
        return view;
    }

    private void setView(View view) {
        rl_title = (RelativeLayout) view.findViewById(R.id.fragment_wc_map_rl);
        ll_dh = (LinearLayout) view.findViewById(R.id.fragment_wc_map_ll_dh);
        ll_info = (LinearLayout) view.findViewById(R.id.fragment_wc_map_ll_info);
        tv_name = (TextView) view.findViewById(R.id.fragment_wc_map_tv_name);
        tv_address = (TextView) view.findViewById(R.id.fragment_wc_map_tv_address);
        tv_jl = (TextView) view.findViewById(R.id.fragment_wc_map_jl);
        tv_type = (TextView) view.findViewById(R.id.fragment_wc_map_tv_type);
        ll_dh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation opens only after a route plan has succeeded; otherwise a toast asks
                // the user to plan a route first.
                startGPSNavi();
            }
        });
        ll_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // wcId is still null here if no marker has been tapped yet.
                Intent intent = new Intent(getActivity(), WcInfoActivity.class);
                intent.putExtra("wcId", wcId);
                startActivity(intent);
            }
        });
    }

    private void init(View view) {
        // setUpMap runs only the first time aMap is obtained.
        if (aMap == null) {
            aMap = mapView.getMap();
            this.setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // The shared navigation instance reports route results back to this fragment's
        // onCalculateRoute callbacks.
        mAMapNavi = AMapNavi.getInstance(getActivity());
        mAMapNavi.setAMapNaviListener(this);

        // Built once and reused; each successful route passes the new path to it.
        mRouteOverLay = new RouteOverLay(aMap, null);

        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // Starts the camera at zoom level 16 before the first fix arrives.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        aMap.getUiSettings().setZoomControlsEnabled(false);// 隐藏缩放按钮
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 改为定位一次

        // 监听marker点击
        aMap.setOnMarkerClickListener(this);
        AMapNavi.getInstance(getActivity()).setAMapNaviListener(this);
    }

    // 添加wc图标
    private void addMarkers() {
        LogU.i(TAG, "addMarkers=" + list.toString());
        // 先移除上次的wc图标, 图标标题是新列表中的序号
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        for (int i = 0; i < list.size(); i++) {
            // The title holds the list index as text; for example, the third entry gets "2", which
            // onMarkerClick parses back to find the entry.
            markers.add(aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(list.get(i).getLat(), list.get(i).getLng()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_icon)).title(i + "")));
        }
    }

    /**
     * 导航
     */
    private void startGPSNavi() {
        if (mIsCalculateRouteSuccess) {
            Intent gpsIntent = new Intent(getActivity(), SimpleNaviActivity.class);
            Bundle bundle = new Bundle();
            boolean isemulator = false;
            // isemulator is always false here, so the navigation screen is asked for real
            // navigation and not emulation; activityindex is passed as 3.
            bundle.putBoolean("isemulator", isemulator);
            bundle.putInt("activityindex", 3);
            gpsIntent.putExtras(bundle);
            // REORDER_TO_FRONT brings an existing instance of the navigation activity to the front
            // instead of stacking a new one.
            gpsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(gpsIntent);
        } else {
            Toast.makeText(getActivity(), "请先进行相对应的路径规划，再进行导航", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 步行
     */
    private void calculateFootRoute(NaviLatLng mNaviEnd) {
        // onCalculateRouteSuccess or onCalculateRouteFailure dismisses the dialog, or the failure
        // branch below does it when the request could not be started.
        showProgressDialog();
        // The return value only tells whether the request started; the route itself arrives later
        // through the navigation callbacks.
        boolean isSuccess = mAMapNavi.calculateWalkRoute(mNaviStart, mNaviEnd);
        latlng_end = new LatLng(mNaviEnd.getLatitude(), mNaviEnd.getLongitude());
        // This is the straight-line distance, not the route length: a distance of 1234.5 m divided
        // by 1000 gives 1.2345, which is shown as "1.23km".
        float distance = AMapUtils.calculateLineDistance(latlng_start, latlng_end) / 1000;
        // The pattern always prints two decimals and at least one integer digit, so 0.05 km shows
        // as "0.05".
        DecimalFormat df = new DecimalFormat("######0.00");
        tv_jl.setText(df.format(distance) + "km");
        if (!isSuccess) {
            dialog.dismiss();
            Toast.makeText(getActivity(), "路线计算失败,检查参数情况", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * These Android LocationListener overrides do nothing; fixes are handled in the AMapLocation
     * overload below.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * 定位成功后回调函数 要想在地图上显示自己当前位置，那就必须要有AMapLocationListener接口，则必须要要监听当前的位置
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Error code 0 marks a valid fix; mListener is null after deactivate, so any fix that
        // arrives after that is ignored.
        if (mListener != null && amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
            mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
            Double geoLat = amapLocation.getLatitude();
            Double geoLng = amapLocation.getLongitude();
            mNaviStart = new NaviLatLng(geoLat, geoLng);
            latlng_start = new LatLng(geoLat, geoLng);
            String address = amapLocation.getAddress();
            LogU.i("info", geoLat + "|" + geoLng + "|" + address);
            // Each accepted fix sends a new list request, so the markers refresh as the user
            // moves.
            getWcList("" + geoLat, "" + geoLng);
            // 存储当前的地址信息和经纬度
            ed = sp.edit();
            ed.putString("lat", "" + geoLat);
            ed.putString("lng", "" + geoLng);
            ed.putString("address", address);
            // commit writes the values at once and blocks; other screens can read the last fix
            // from "uLoc".
            ed.commit();
            // The position is sent only when a non-empty session id is stored; the empty branch
            // skips logged-out users.
            if ((spUser.getString("sessionId", null) == null)
                    || (spUser.getString("sessionId", null).length() == 0)) {
            } else {
                // 定位后更新服务器端的经纬度
                FinalHttp fh = new FinalHttp();
                // The query carries the stored user id (-1 if none), the coordinates and the
                // session id; a failed request is silently ignored.
                fh.get("http://api.toiletmap.example/Home/UserOperation/locationUser?uid="
                        + spUser.getLong("userId", -1) + "&lng=" + geoLng + "&lat=" + geoLat + "&sessionid="
                        + spUser.getString("sessionId", null), new AjaxCallBack<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        LogU.e(TAG, "服务器位置更新~");
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);

                    }
                });
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The listener is replaced on every call, but the location manager is created only once
        // until deactivate clears it.
        mListener = listener;
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
            // Asks the "lbs" provider for updates about every 10000 ms or after a 10 m move,
            // delivered to onLocationChanged(AMapLocation).
            mAMapLocationManager.requestLocationData("lbs", 10000, 10f, this);
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();
        }
        // Setting this to null lets a later activate build a new manager after the old one has
        // been destroyed.
        mAMapLocationManager = null;
    }

    /**
     * marker点击时调用
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Hides the default info window because details go in the fragment's own panel instead.
        marker.hideInfoWindow();
        String id = marker.getTitle();
        // The title is the index that addMarkers stored, so it selects the matching entry in the
        // current list.
        int i = Integer.parseInt(id);
        if (i < 0) {
            Toast.makeText(getActivity(), "自己的位置", Toast.LENGTH_SHORT).show();
        }
        tv_name.setText(list.get(i).getName());
        tv_address.setText("" + list.get(i).getAddre() + "·" + list.get(i).getDaoxiang());

        tv_type.setText(list.get(i).getType() + " ");

        wcId = list.get(i).getId() + "";
        // 开始规划路径,wc
        NaviLatLng mNaviEnd = new NaviLatLng(marker.getPosition().latitude, marker.getPosition().longitude);
        calculateFootRoute(mNaviEnd);
        // Returning true marks the click as handled by this listener.
        return true;
    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onArrivedWayPoint(int wayID) {

    }

    @Override
    public void onCalculateRouteFailure(int arg0) {
        dialog.dismiss();
        // Without a route, startGPSNavi shows its toast instead of opening navigation.
        mIsCalculateRouteSuccess = false;
    }

    /**
     * 路径规划成功回调
     */
    @Override
    public void onCalculateRouteSuccess() {
        dialog.dismiss();
        AMapNaviPath naviPath = mAMapNavi.getNaviPath();
        // With no path, the flag and the title bar stay as they were.
        if (naviPath == null) {
            return;
        }
        // The shared overlay gets the new path and is added to the map again.
        mRouteOverLay.setRouteInfo(naviPath);
        mRouteOverLay.addToMap();
        mIsCalculateRouteSuccess = true;
        // Shows the panel with the navigation and details buttons once a route exists.
        rl_title.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onGetNavigationText(int type, String text) {

    }

    @Override
    public void onGpsOpenStatus(boolean arg0) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation arg0) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviinfo) {

    }

    @Override
    @Deprecated
    public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onStartNavi(int arg0) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    // 周围厕所列表
    private void getWcList(String lat, String lng) {
        FinalHttp fh = new FinalHttp();
        fh.get("http://api.toiletmap.example/Home/Index/index?lat=" + lat + "&lng=" + lng,
                new AjaxCallBack<Object>() {

                    @Override
                    public void onSuccess(Object t) {
                        // The response can arrive after the fragment is detached, when getActivity
                        // returns null and the broadcast below could not be sent.
                        if (getActivity() == null) {
                            return;// 碎片已离开界面
                        }
                        LogU.i(TAG, "__返回的list的数据t为:" + t.toString());
                        DataBase data = JsonParse.getDataBase(t.toString());
                        LogU.i(TAG, "data为:" + data.getData());
                        Intent intent = new Intent();
                        intent.setAction("com.enjoy.looking.wclist.action");
                        intent.putExtra("wclist", data.getData());
                        // Sends the raw data string, whatever the status, to receivers of this
                        // action that hold the given permission.
                        getActivity().sendBroadcast(intent, Manifest.permission.JPUSH_MESSAGE);
                        // Only status 1 is parsed into a new list; any other status keeps the
                        // previous list and markers.
                        if (1 == data.getStatus()) {
                            list = JsonParse.getHomeWcList(data.getData());
                            // 添加marker
                            LogU.i(TAG, list.toString());
                            addMarkers();
                        }
                    }
                });

    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        // MapView needs each lifecycle event passed on; these overrides do that for resume, pause,
        // save and destroy.
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Removes this fragment from the shared navigation instance so route callbacks stop after
        // it is destroyed.
        mAMapNavi.removeAMapNaviListener(this);
    }

    private void showProgressDialog() {
        // A new dialog is built for each route request and replaces the previous reference that
        // the callbacks dismiss.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("路径规划中,请稍等!");
        dialog.show();
    }

}
