/*
 * Hosts the AMap navigation view and starts guidance on the shared AMapNavi instance. Guidance is
 * emulated when the launching intent sets "isemulator" to true, and uses GPS otherwise. Each
 * lifecycle callback is forwarded to the map view, and destroying the screen stops navigation.
 */
package com.vellerix.lookingforwc.activity;

import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.vellerix.lookingforwc.R;
import com.vellerix.lookingforwc.base.BaseActivity;

/**
 * 导航界面
 */
public class SimpleNaviActivity extends BaseActivity {

	private AMapNaviView mAmapAMapNaviView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simplenavi);
		boolean isemulator = getIntent().getBooleanExtra("isemulator", false);
		mAmapAMapNaviView = (AMapNaviView) findViewById(R.id.simplenavimap);
		// Hands the saved state to the map view so it can restore itself. Every later lifecycle
		// callback below is mirrored to the view in the same way.
		mAmapAMapNaviView.onCreate(savedInstanceState);
		AMapNavi.getInstance(this).startNavi(isemulator ? AMapNavi.EmulatorNaviMode : AMapNavi.GPSNaviMode);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mAmapAMapNaviView.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAmapAMapNaviView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mAmapAMapNaviView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAmapAMapNaviView.onDestroy();
		AMapNavi.getInstance(this).stopNavi();
	}
}
