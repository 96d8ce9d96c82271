// Stand-in for the navigation SDK's navigation view: shows the latest navigation text.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows only the latest navigation text; the SDK view draws a navigation map.
 */
public class AMapNaviView extends FrameLayout {
	private final TextView text;
	private AMapNavi navi;

	public AMapNaviView(Context context, AttributeSet attrs) {
		super(context, attrs);
		text = new TextView(context);
		addView(text);
	}

	public void onCreate(Bundle savedInstanceState) {
		navi = AMapNavi.getInstance(getContext());
		navi.views.add(this);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		navi.views.remove(this);
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	void show(String navigationText) {
		text.setText(navigationText);
	}
}
