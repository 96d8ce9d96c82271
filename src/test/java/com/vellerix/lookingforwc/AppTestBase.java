package com.vellerix.lookingforwc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import com.vellerix.lookingforwc.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** Starts the stand-in server for a test class and points the app's hosts at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * The fix every test gives the device; server positions are compared against it.
	 */
	public static final double LAT = 39.9087, LNG = 116.3975;
	protected static StubServer server;
	protected Application app;

	@BeforeClass
	public static void startServer() {
		// Port 0 lets the system pick a free port.
		server = StubServer.start(0);
		// Plain http requests in this JVM go through this proxy, so every host the app names
		// reaches the test server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUpDevice() {
		app = RuntimeEnvironment.getApplication();
		// Granted before any activity starts, so location requests are not refused.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** Runs the main looper until the condition holds (the app's HTTP answers come on it). */
	protected static void waitFor(BooleanSupplier condition) {
		// 200 rounds of 25 ms: about 5 s before "timed out".
		for (int i = 0; i < 200; i++) {
			// Idles first so callbacks already posted run before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("timed out");
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A request of the test's own to the stand-in server, through the same proxy as the app. */
	protected static JSONObject call(String path, String... form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://wc.service.example/" + path).openConnection();
		// With form pairs, setDoOutput turns the request into a POST; without them it is a GET.
		if (form.length > 0) {
			StringBuilder body = new StringBuilder();
			// form holds name, value pairs; only values are URL-encoded, and an odd length throws
			// at the last name.
			for (int i = 0; i < form.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
			}
			c.setDoOutput(true);
			c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(out);
		}
		return new JSONObject(out.toString("UTF-8"));
	}

	/** Logs a phone number in at the server with the code texted to it; the user's data. */
	protected static JSONObject serverLogin(String phone) throws Exception {
		// getverify has to come first so the server holds a code for this phone.
		call("Home/User/getverify?phoneNum=" + phone);
		return call("Home/User/Login", "phoneNum", phone, "codeNum", server.sentCode(phone)).getJSONObject("data");
	}

	/** Logs a phone number in at the server and keeps the session as RegisterActivity does. */
	protected JSONObject login(String phone) throws Exception {
		JSONObject user = serverLogin(phone);
		// commit writes at once, so the activity started next already reads the session.
		app.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("realName", user.getString("realname")).putLong("userId", user.getLong("userid"))
				.putString("sessionId", user.getString("sessionid")).putString("avatar", user.getString("avatar"))
				.putString("sTel", phone).putInt("sex", user.getInt("sex")).commit();
		return user;
	}

	protected SharedPreferences userPrefs() {
		return app.getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	/** MainActivity as the launcher starts it, with a location fix given to the device. */
	protected MainActivity launchMain() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, MainActivity.class.getName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// The fix is given after setup, once MainActivity has been resumed.
		giveFix(LAT, LNG);
		return main;
	}

	/** A GPS fix given to the device. */
	protected void giveFix(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		// Both clocks are set to now, as a real fix carries both.
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** Clicks a control whose answer is a toast shown at once. */
	protected static void clickExpecting(Activity a, int id, String toast) {
		a.findViewById(id).performClick();
		// No waiting: the toast must already be shown when the click returns.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/** Starts the activity the given one asked for, as the system would. */
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// getNextStartedActivity takes the intent off the queue, so each started activity can be
		// followed once.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// Built from the intent actually sent, so its extras reach the new activity.
		return Robolectric.buildActivity(expected, next).setup().get();
	}
}
