/*
 * Drives the account screens end to end against the HTTP server that AppTestBase starts. menu taps
 * the user icon and returns the popup the app showed last. sentCode requests an SMS code through
 * RegisterActivity and reads the code the server recorded for the typed number. Login runs from
 * the menu title through RegisterActivity into the "user" prefs and the push alias, and editing
 * goes through UserSetActivity. Each test uses its own phone number.
 */
package com.vellerix.lookingforwc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.vellerix.lookingforwc.activity.MainActivity;
import com.vellerix.lookingforwc.activity.RegisterActivity;
import com.vellerix.lookingforwc.activity.UserSetActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 8-9: login and user settings, and RegisterActivity's checks. */
public class AccountTest extends AppTestBase {

	private View menu(MainActivity main) {
		// The popup exists only after the click, so getLatestPopupWindow must be read after
		// performClick.
		main.findViewById(R.id.img_user).performClick();
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	private static String menuName(View menu) {
		return ((TextView) menu.findViewById(R.id.pop_user_name_tv)).getText().toString();
	}

	/** Asks for a code; the user reads it from the text message the server sent the phone. */
	private static String sentCode(RegisterActivity reg) {
		// The request is answered on the main looper, so sentCode waits for the confirmation toast
		// before asking the server; reading earlier could find no code for the number.
		reg.findViewById(R.id.tv_send_code).performClick();
		waitForToast("验证码已发送");
		return server.sentCode(text(reg, R.id.et_register_tel));
	}

	/** Job 8: menu title → RegisterActivity, code from the server, login stores the session and sets the alias. */
	@Test
	public void loginFromMenu() throws Exception {
		MainActivity main = launchMain();
		// Waits until the app has written a location into "uLoc", so the menu is opened after the
		// first fix is handled.
		waitFor(() -> app.getSharedPreferences("uLoc", 0).contains("lat"));
		menu(main).findViewById(R.id.pop_user_rl_title).performClick();
		RegisterActivity reg = follow(main, RegisterActivity.class);
		View send = reg.findViewById(R.id.tv_send_code);
		// A ten-digit number leaves the send button disabled, and the eleven-digit one below
		// enables it.
		type(reg, R.id.et_register_tel, "1390000000");
		assertFalse(send.isEnabled());
		type(reg, R.id.et_register_tel, "13900000002");
		assertTrue(send.isEnabled());
		type(reg, R.id.et_enter_code, sentCode(reg));
		reg.findViewById(R.id.bt_register).performClick();
		// The activity finishing is the sign that the login answer arrived and was stored.
		waitFor(reg::isFinishing);

		long id = userPrefs().getLong("userId", -1);
		assertEquals("13900000002", userPrefs().getString("sTel", null));
		// Status 1 from messageList shows that the stored sessionId is one the server accepts.
		assertEquals(1, call("Home/UserOperation/messageList?sessionid=" + userPrefs().getString("sessionId", ""))
				.getInt("status"));
		// The push alias is set asynchronously and read from a static field of JPushInterface, so
		// the test polls until it equals the stored userId.
		waitFor(() -> String.valueOf(id).equals(ReflectionHelpers.getStaticField(JPushInterface.class, "alias")));
		assertEquals("游客", menuName(menu(main)));
	}

	/** Job 9: menu title when logged in → UserSetActivity; name and sex saved on the server and in prefs. */
	@Test
	public void editNameAndSex() throws Exception {
		login("13900000003");
		MainActivity main = launchMain();
		menu(main).findViewById(R.id.pop_user_rl_title).performClick();
		UserSetActivity set = follow(main, UserSetActivity.class);
		((EditText) set.findViewById(R.id.user_set_et)).setText("小红");
		((RadioButton) set.findViewById(R.id.rb_female)).performClick();
		set.findViewById(R.id.bt_ok).performClick();
		waitForToast("修改成功");
		assertTrue(set.isFinishing());

		assertEquals("小红", userPrefs().getString("realName", null));
		assertEquals(0, userPrefs().getInt("sex", -1));
		JSONObject user = serverLogin("13900000003");
		assertEquals("小红", user.getString("realname"));
		assertEquals(0, user.getInt("sex"));
		assertEquals("小红", menuName(menu(main)));
	}

	/** RegisterActivity: empty phone, empty code, and a wrong code, which the server refuses. */
	@Test
	public void registerChecks() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		EditText tel = reg.findViewById(R.id.et_register_tel), code = reg.findViewById(R.id.et_enter_code);
		View ok = reg.findViewById(R.id.bt_register);
		ok.performClick();
		assertEquals("手机号不能为空", String.valueOf(tel.getError()));
		tel.setText("13900000008");
		ok.performClick();
		assertEquals("验证码不能为空", String.valueOf(code.getError()));

		// Appending a digit makes the code wrong while a real code is still pending on the server,
		// so the refusal comes from the server and not from a local check.
		code.setText(sentCode(reg) + "1");
		ok.performClick();
		waitForToast("验证码错误");
		assertFalse(reg.isFinishing());
		// A refused code must leave no session in the "user" prefs.
		assertNull(userPrefs().getString("sessionId", null));
	}
}
