/*
 * Speaks navigation prompts aloud. Registered as a navigation listener, it passes each prompt's
 * text to the platform text-to-speech engine and ignores every other navigation event. One
 * instance is kept per application context. init() must run before prompts arrive, because it
 * creates the engine.
 */
package com.vellerix.lookingforwc.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;

/** 导航语音播报 */
public class TTSController implements AMapNaviListener {

	private static TTSController instance;
	private Context context;
	private TextToSpeech tts;

	private TTSController(Context context) {
		this.context = context;
	}

	// 每个 Application 一个
	public static TTSController getInstance(Context context) {
		// A new instance is made only when none exists or the application context differs, and
		// init() must then be called on it again.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new TTSController(context.getApplicationContext());
		}
		return instance;
	}

	public void init() {
		tts = new TextToSpeech(context, null);
	}

	@Override
	public void onGetNavigationText(int type, String text) {
		// QUEUE_ADD plays prompts in arrival order instead of cutting off the one being spoken;
		// the prompt type serves as the utterance ID.
		tts.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(type));
	}

	@Override
	public void onArriveDestination() {}

	@Override
	public void onArrivedWayPoint(int arg0) {}

	@Override
	public void onCalculateRouteFailure(int arg0) {}

	@Override
	public void onCalculateRouteSuccess() {}

	@Override
	public void onEndEmulatorNavi() {}

	@Override
	public void onGpsOpenStatus(boolean arg0) {}

	@Override
	public void onInitNaviFailure() {}

	@Override
	public void onInitNaviSuccess() {}

	@Override
	public void onLocationChange(AMapNaviLocation arg0) {}

	@Override
	public void onNaviInfoUpdate(NaviInfo arg0) {}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo arg0) {}

	@Override
	public void onReCalculateRouteForTrafficJam() {}

	@Override
	public void onReCalculateRouteForYaw() {}

	@Override
	public void onStartNavi(int arg0) {}

	@Override
	public void onTrafficStatusUpdate() {}
}
