/*
 * Feeds JPush broadcasts to MyJPushReceiver and checks the dialogs and activities it opens. push
 * builds an intent whose extra JSON carries a type and a '#'-separated txt, with the notification
 * text as the alert. deliver calls the receiver, runs the main looper and returns the dialog that
 * appeared, failing if none is new. The SOS flow needs a logged-in user and MainActivity in front.
 * The branch test runs with no activity started.
 */
package com.vellerix.lookingforwc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellerix.lookingforwc.activity.MainActivity;
import com.vellerix.lookingforwc.activity.UserMsgActivity;
import com.vellerix.lookingforwc.utils.MyJPushReceiver;

import cn.jpush.android.api.JPushInterface;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 16: SOS pushes delivered to MyJPushReceiver; its foreground/background and unknown branches. */
public class PushTest extends AppTestBase {
	/**
	 * The fields are separated by '#'. The dialog shows the first two as phone and address, and
	 * the third appears in its content line.
	 */
	private static final String SOS_TXT = "13800000001#北京市东城区示例路1号#厕纸#0#1001";

	private static Intent push(String action, String type, String alert) {
		// The JSON is built by concatenation, so type and SOS_TXT must contain no quotes or
		// backslashes.
		return new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA,
				"{\"type\":\"" + type + "\",\"txt\":\"" + SOS_TXT + "\"}").putExtra(JPushInterface.EXTRA_ALERT, alert);
	}

	private Dialog deliver(Intent push) {
		// The previous latest dialog is kept, so a dialog from an earlier delivery is not taken
		// for a new one.
		Dialog before = ShadowDialog.getLatestDialog();
		new MyJPushReceiver().onReceive(app, push);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue("no new dialog", shown != before && shown.isShowing());
		return shown;
	}

	/** Job 16: an opened sosMsg shows the request (avatar, call, help, ignore); a sosHelpMsg leads to the messages. */
	@Test
	public void sosPushes() throws Exception {
		login("13900000016");
		MainActivity main = launchMain();
		Dialog sos = deliver(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "sosMsg", "您收到一条厕友求助信息"));
		assertEquals("有萌妹子需要厕纸，求好心厕友们帮助！", text(sos, R.id.tv_sosDialog_content));
		assertEquals("北京市东城区示例路1号", text(sos, R.id.tv_sosDialog_address));
		assertEquals("13800000001", text(sos, R.id.tv_sosDialog_phoneNum));
		ImageView avatar = (ImageView) sos.findViewById(R.id.iv_sosDialog_header);
		Drawable placeholder = avatar.getDrawable();
		// The avatar loads in the background, so each poll also advances the looper clock by 250
		// ms until the placeholder is replaced by a bitmap.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			return avatar.getDrawable() != placeholder && avatar.getDrawable() instanceof BitmapDrawable;
		});

		sos.findViewById(R.id.iv_sosDialog_callPhone).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());
		// Helping closes the dialog and leads the server to post a "帮助消息" to the requester, ending
		// with the helper's phone. The test logs in as the requester to read it.
		sos.findViewById(R.id.bt_sosDialog_doGoodThings).performClick();
		assertFalse(sos.isShowing());
		String sid = serverLogin("13800000001").getString("sessionid");
		waitFor(() -> {
			try {
				JSONArray msgs = call("Home/UserOperation/messageList?sessionid=" + sid).getJSONArray("data");
				return msgs.length() > 0 && msgs.getJSONObject(0).getString("title").equals("帮助消息")
						&& msgs.getJSONObject(0).getString("content").endsWith("#13900000016");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});

		Intent opened = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "sosMsg", "您收到一条厕友求助信息");
		// Sending through the system, with package and category set, checks that the app's
		// registered receiver handles the opened action, unlike the direct calls.
		app.sendBroadcast(opened.addCategory(app.getPackageName()).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(again != sos && again.isShowing());
		again.findViewById(R.id.bt_sosDialog_ignore).performClick();
		assertFalse(again.isShowing());

		// A sosHelpMsg shows a dialog even when only received. Tapping its body closes it and
		// opens UserMsgActivity.
		Dialog help = deliver(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "sosHelpMsg", "小明愿意帮助你"));
		assertEquals("小明愿意帮助你", text(help, R.id.tv_dialog_sosHelp_content));
		help.findViewById(R.id.base_dialog_sosHelp_ll).performClick();
		assertFalse(help.isShowing());
		follow(main, UserMsgActivity.class);
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** With no screen in front an opened push starts MainActivity; unknown actions do nothing. */
	@Test
	public void receiverBranches() {
		new MyJPushReceiver().onReceive(app, push(JPushInterface.ACTION_NOTIFICATION_OPENED, "sosMsg", "求助"));
		// Here the receiver has only the application context, which needs FLAG_ACTIVITY_NEW_TASK
		// to start an activity.
		Intent start = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
		assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// Clears the record so the unknown-action check starts with no broadcasts.
		shadowOf(app).clearBroadcastIntents();

		new MyJPushReceiver().onReceive(app, push("cn.jpush.android.intent.UNKNOWN", "sosMsg", "求助"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		// A null latest dialog means neither call in this test showed one.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
