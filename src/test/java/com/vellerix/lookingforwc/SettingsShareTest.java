package com.vellerix.lookingforwc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.vellerix.lookingforwc.activity.MainActivity;
import com.vellerix.lookingforwc.activity.SettingActivity;
import com.vellerix.lookingforwc.activity.WebViewActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 13 and 14: share, the comment page and the settings screen. */
public class SettingsShareTest extends AppTestBase {

	private View menu(MainActivity main) {
		main.findViewById(R.id.img_user).performClick();
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/** Job 13: 分享 hands the text and link to the share chooser; 评论 opens the comment page. */
	@Test
	public void shareAndCommentPage() {
		MainActivity main = launchMain();
		View menu = menu(main);
		menu.findViewById(R.id.pop_user_rl_share).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("点击下载公厕指南 http://download.restroom-finder.example/app/",
				send.getStringExtra(Intent.EXTRA_TEXT));

		menu.findViewById(R.id.pop_user_rl_pinglun).performClick();
		WebViewActivity web = follow(main, WebViewActivity.class);
		assertEquals("评论页面", ((TextView) web.findViewById(R.id.fun_title)).getText().toString());
		assertEquals("http://app.qq.com/#id=detail&appid=YOUR_APP_ID",
				shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	/** Job 14: version, update dialog, download and install, contact call, logout. */
	@Test
	public void settingsUpdateCallLogout() throws Exception {
		login("13900000014");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = launchMain();
		menu(main).findViewById(R.id.pop_user_rl_set).performClick();
		SettingActivity set = follow(main, SettingActivity.class);
		assertEquals("1.0", ((TextView) set.findViewById(R.id.newVersion)).getText().toString());

		set.findViewById(R.id.setting_version).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复了已知问题，优化了厕所搜索。", shadowOf(update).getMessage().toString());
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
		Intent install = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "lookingforwc-1.1.apk"), apk);
		assertTrue(apk.length() > 0);

		set.findViewById(R.id.setting_lianxi).performClick();
		Intent call = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:55501234", call.getDataString());

		set.findViewById(R.id.bt_ok).performClick();
		assertTrue(userPrefs().getAll().isEmpty());
		assertTrue(set.isFinishing());
	}

	/** Version check logged out: the logout button is hidden and the check asks to log in. */
	@Test
	public void versionCheckLoggedOut() {
		SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.GONE, set.findViewById(R.id.bt_ok).getVisibility());
		set.findViewById(R.id.setting_version).performClick();
		waitForToast("所传参数为空，请先登录！");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
