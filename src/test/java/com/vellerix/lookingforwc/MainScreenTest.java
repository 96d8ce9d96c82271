/*
 * Checks MainActivity's frame: three pager pages switched by the tab labels, the user menu when
 * logged out, and what Back does. Back is expected to start the home screen, so the test first
 * registers a home activity with the package manager.
 */
package com.vellerix.lookingforwc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellerix.lookingforwc.activity.MainActivity;
import com.vellerix.lookingforwc.activity.RegisterActivity;
import com.vellerix.lookingforwc.viewpager.MyViewPager;

import org.junit.Test;

/** Job 1: the three tabs, the user menu and Back. */
public class MainScreenTest extends AppTestBase {

	@Test
	public void tabsMenuAndBack() {
		MainActivity main = launchMain();
		MyViewPager pager = (MyViewPager) main.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		main.findViewById(R.id.tv_guid3).performClick();
		// tv_guid3 selects page 2 and tv_guid2 page 1, so the tabs map to zero-based pages.
		assertEquals(2, pager.getCurrentItem());
		main.findViewById(R.id.tv_guid2).performClick();
		assertEquals(1, pager.getCurrentItem());

		main.findViewById(R.id.img_user).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View menu = popup.getContentView();
		// With no user prefs the name line reads "登录", and pop_user_rl_qiandao starts
		// RegisterActivity.
		assertEquals("登录", ((TextView) menu.findViewById(R.id.pop_user_name_tv)).getText().toString());
		menu.findViewById(R.id.pop_user_rl_qiandao).performClick();
		assertEquals(RegisterActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.launcher";
		launcher.activityInfo.name = "com.example.launcher.Home";
		// Without a resolvable home activity, the Back intent would have no component to check, so
		// one is registered.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
		// onKeyDown is called directly, and the started home intent shows that Back sends the user
		// home.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent home = shadowOf(main).getNextStartedActivity();
		assertEquals("com.example.launcher.Home", home.getComponent().getClassName());
	}
}
