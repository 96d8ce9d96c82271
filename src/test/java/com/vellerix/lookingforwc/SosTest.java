package com.vellerix.lookingforwc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.vellerix.lookingforwc.activity.MainActivity;
import com.vellerix.lookingforwc.activity.SosActivity;
import com.vellerix.lookingforwc.activity.SosWaittingActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 15: the SOS request, its waiting state, minimize and cancel; the checks before sending. */
public class SosTest extends AppTestBase {

	private SharedPreferences sos() {
		return app.getSharedPreferences("sos_info", Context.MODE_PRIVATE);
	}

	private SosActivity openSos(MainActivity main) {
		main.findViewById(R.id.img_sos).performClick();
		return follow(main, SosActivity.class);
	}

	/** Job 15: pick sex and goods, send, wait; minimize keeps it, cancel clears it; others get the message. */
	@Test
	public void sosRequestWaitMinimizeCancel() throws Exception {
		login("13900000015");
		MainActivity main = launchMain();
		waitFor(() -> app.getSharedPreferences("uLoc", 0).contains("lat"));
		SosActivity sos = openSos(main);
		sos.findViewById(R.id.iv_sos_girl).performClick();
		sos.findViewById(R.id.iv_sos_paper).performClick();
		sos.findViewById(R.id.bt_sos_sure).performClick();
		waitForToast("求助信息已发送");
		assertEquals(View.GONE, sos.findViewById(R.id.bt_sos_sure).getVisibility());
		assertEquals(View.VISIBLE, sos.findViewById(R.id.ll_sos_buttons).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, sos.findViewById(R.id.tv_sos_words).getVisibility());
		assertFalse(sos.findViewById(R.id.iv_sos_boy).isClickable());

		String other = serverLogin("13800000001").getString("sessionid");
		JSONObject msg = call("Home/UserOperation/messageList?sessionid=" + other).getJSONArray("data").getJSONObject(0);
		assertEquals("您收到一条厕友求助信息", msg.getString("title"));
		assertTrue(msg.getString("content").matches("13900000015#.*#厕纸#0"));

		sos.findViewById(R.id.bt_sos_minimize).performClick();
		assertTrue(sos.isFinishing());
		assertEquals("haveSOS", sos().getString("haveSOS", null));
		main.findViewById(R.id.img_sos).performClick();
		SosWaittingActivity waiting = follow(main, SosWaittingActivity.class);
		assertTrue(waiting.findViewById(R.id.iv_sosW_girl).isSelected());
		assertTrue(waiting.findViewById(R.id.iv_sosW_paper).isSelected());
		assertFalse(waiting.findViewById(R.id.iv_sosW_girlPaper).isSelected());

		waiting.findViewById(R.id.bt_sosW_cancel).performClick();
		assertTrue(waiting.isFinishing());
		assertNull(sos().getString("haveSOS", null));
		openSos(main);
	}

	/** Sending needs a sex, some goods and a session; refused requests do not start waiting. */
	@Test
	public void sosChecks() {
		MainActivity main = launchMain();
		SosActivity sos = openSos(main);
		View sure = sos.findViewById(R.id.bt_sos_sure);
		sure.performClick();
		assertEquals("亲~请选择您的性别", ShadowToast.getTextOfLatestToast());
		sos.findViewById(R.id.iv_sos_boy).performClick();
		sure.performClick();
		assertEquals("亲~请选择您需求的装备", ShadowToast.getTextOfLatestToast());
		sos.findViewById(R.id.iv_sos_girl_paper).performClick();
		sure.performClick();
		waitForToast("请先登录");
		assertEquals(View.VISIBLE, sure.getVisibility());
		assertEquals(View.GONE, sos.findViewById(R.id.ll_sos_buttons).getVisibility());
		assertNull(sos().getString("haveSOS", null));
	}
}
