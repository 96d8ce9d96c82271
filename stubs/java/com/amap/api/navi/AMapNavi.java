// Stand-in for the navigation SDK: one per application; a walk route is the straight line, and
// navigating it reports start, one spoken text with its length and arrival, on the main looper.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class AMapNavi {
	public static final int GPSNaviMode = 1, EmulatorNaviMode = 2;

	private static AMapNavi instance;
	private final Context app;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<AMapNaviListener> listeners = new ArrayList<>();
	final List<AMapNaviView> views = new ArrayList<>();
	private AMapNaviPath path;

	private AMapNavi(Context app) {
		this.app = app;
	}

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null || instance.app != context.getApplicationContext()) {
			instance = new AMapNavi(context.getApplicationContext());
		}
		return instance;
	}

	public void setAMapNaviListener(AMapNaviListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeAMapNaviListener(AMapNaviListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The route here is the straight line from start to end; the SDK plans a real walking route.
	 */
	public boolean calculateWalkRoute(NaviLatLng start, NaviLatLng end) {
		path = new AMapNaviPath(start, end);
		report(l -> l.onCalculateRouteSuccess());
		return true;
	}

	public AMapNaviPath getNaviPath() {
		return path;
	}

	/**
	 * Here arrival follows the start text at once; the SDK reports it on reaching the destination.
	 */
	public boolean startNavi(int mode) {
		if (path == null) {
			return false;
		}
		String text = "开始导航，全程" + path.getAllLength() + "米";
		report(l -> l.onStartNavi(mode));
		report(l -> l.onGetNavigationText(1, text));
		main.post(() -> {
			for (AMapNaviView view : new ArrayList<>(views)) {
				view.show(text);
			}
		});
		report(l -> l.onArriveDestination());
		return true;
	}

	public void stopNavi() {
		main.removeCallbacksAndMessages(null);
	}

	private void report(Consumer<AMapNaviListener> event) {
		main.post(() -> {
			for (AMapNaviListener listener : new ArrayList<>(listeners)) {
				event.accept(listener);
			}
		});
	}
}
