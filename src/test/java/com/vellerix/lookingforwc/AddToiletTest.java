/*
 * Covers adding a toilet and listing a user's own toilets. openMyToilets reaches
 * UserWcListActivity through the main screen's user menu and waits for its list adapter. markOnMap
 * drives UserMapMarkerActivity by dragging the map view's first child, then waits for the resolved
 * address to reach the form. Each test first logs a different number in with login. It then checks
 * the outcome through its own myList and showWc requests to the server, not only through the
 * screens.
 */
package com.vellerix.lookingforwc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vellerix.lookingforwc.activity.AddWcActivity;
import com.vellerix.lookingforwc.activity.MainActivity;
import com.vellerix.lookingforwc.activity.UserMapMarkerActivity;
import com.vellerix.lookingforwc.activity.UserWcListActivity;
import com.vellerix.lookingforwc.activity.WcInfoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 and 7: adding a toilet from my toilets, and the list of my toilets. */
public class AddToiletTest extends AppTestBase {

	/** Main screen, user menu, 我的厕所: the list once loaded. */
	private UserWcListActivity openMyToilets() {
		MainActivity main = launchMain();
		main.findViewById(R.id.img_user).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_user_rl_add).performClick();
		UserWcListActivity mine = follow(main, UserWcListActivity.class);
		// The adapter is set only once the list request answers, so a null adapter means loading
		// has not finished.
		waitFor(() -> ((ListView) mine.findViewById(R.id.user_wc_lv)).getAdapter() != null);
		return mine;
	}

	/** 地图标记: drag the pin up and right, wait for its address, 确定; the form shows the address. */
	private static void markOnMap(AddWcActivity form) {
		form.findViewById(R.id.add_wc_map).performClick();
		UserMapMarkerActivity marker = follow(form, UserMapMarkerActivity.class);
		// The drag is a single DOWN at (100,100) and UP at (160,60), which moves the pin right and
		// up on screen.
		View pin = ((ViewGroup) marker.findViewById(R.id.map)).getChildAt(0);
		View ok = marker.findViewById(R.id.user_marker_ture);
		pin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		pin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 160, 60, 0));
		// The toast is read straight after the UP event, so the drag end is handled at once. The
		// confirm button stays disabled until the address lookup answers.
		assertEquals("停止拖拽", ShadowToast.getTextOfLatestToast());
		assertFalse(ok.isEnabled());
		waitFor(ok::isEnabled);
		ok.performClick();
		assertTrue(marker.isFinishing());
		// The address reaches the form only after the marker screen finishes, so the test polls
		// for it.
		waitFor(() -> text(form, R.id.add_wc_tv_address_loc).equals("北京市东城区示例路1号附近"));
	}

	/** Job 6: 我的厕所 → 添加厕所, mark the place on the map, fill in and send; the server holds it. */
	@Test
	public void addToilet() throws Exception {
		String sid = login("13800000021").getString("sessionid");
		UserWcListActivity mine = openMyToilets();
		mine.findViewById(R.id.user_wc_add).performClick();
		AddWcActivity form = follow(mine, AddWcActivity.class);
		markOnMap(form);
		// The second category button comes back from the server as cateid "公共场所".
		form.findViewById(R.id.add_type_rb2).performClick();
		type(form, R.id.add_wc_et_address, "图书馆一层");
		type(form, R.id.add_wc_et_address_daoxiang, "入口右转");
		type(form, R.id.add_wc_et_name, "图书馆卫生间");
		// Two taps on the men's plus and one on the women's give mnum 2 and wnum 1 below, so both
		// counts start at 0 on a new form.
		form.findViewById(R.id.add_wc_img_man_add).performClick();
		form.findViewById(R.id.add_wc_img_man_add).performClick();
		form.findViewById(R.id.add_wc_img_woman_add).performClick();
		// The two ticked boxes come back as one string joined with '|', "热水|烘干机".
		form.findViewById(R.id.add_wc_check2).performClick();
		form.findViewById(R.id.add_wc_check5).performClick();
		form.findViewById(R.id.add_wc_btn_true).performClick();
		waitForToast("添加成功，感谢您的分享");
		assertTrue(form.isFinishing());

		// For this fresh user, myList holds only the toilet just added, and its id feeds showWc.
		JSONArray list = call("Home/UserOperation/myList?sessionid=" + sid).getJSONArray("data");
		assertEquals(1, list.length());
		JSONObject wc = call("Home/Index/showWc?wid=" + list.getJSONObject(0).getLong("id")).getJSONObject("data");
		assertEquals("图书馆卫生间", wc.getString("businessname"));
		assertEquals("公共场所", wc.getString("cateid"));
		assertEquals("北京市东城区示例路1号附近", wc.getString("address"));
		assertEquals("图书馆一层", wc.getString("addre"));
		assertEquals("入口右转", wc.getString("guide"));
		assertEquals("热水|烘干机", wc.getString("wcconf"));
		assertEquals(2, wc.getInt("mnum"));
		assertEquals(1, wc.getInt("wnum"));
		// The pin moved up and right, so the marked point must lie north and east of the fix (LAT,
		// LNG), within 0.01 degrees.
		assertTrue(wc.getDouble("lat") > LAT && wc.getDouble("lat") < LAT + 0.01);
		assertTrue(wc.getDouble("lng") > LNG && wc.getDouble("lng") < LNG + 0.01);
	}

	/** Job 7: my toilets lists the toilets this user added; a row opens its details. */
	@Test
	public void myToiletsList() throws Exception {
		String sid = login("13800000022").getString("sessionid");
		// The toilet is created directly through the add request, so only the list screen is under
		// test. cateid "3" reads back as "商业场所" in the row.
		long id = call("Home/UserOperation/add", "sessionid", sid, "cateid", "3", "businessname", "站前便利店洗手间",
				"address", "北京市东城区示例路60号", "addre", "站前便利店", "guide", "收银台后", "lat", "39.9100",
				"lng", "116.3980", "mnum", "1", "wnum", "1").getJSONObject("data").getLong("id");
		UserWcListActivity mine = openMyToilets();
		ListView lv = (ListView) mine.findViewById(R.id.user_wc_lv);
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("站前便利店洗手间", ((TextView) row.findViewById(R.id.wc_list_item_name)).getText().toString());
		// The row's address line joins addre and guide with a middle dot.
		assertEquals("站前便利店·收银台后", ((TextView) row.findViewById(R.id.wc_list_item_address)).getText().toString());
		assertEquals("商业场所", ((TextView) row.findViewById(R.id.wc_list_item_type)).getText().toString());
		// The server id is passed as the row id, and the detail screen must receive the same id as
		// the string extra "wcId".
		lv.performItemClick(row, 0, id);
		WcInfoActivity info = follow(mine, WcInfoActivity.class);
		assertEquals(String.valueOf(id), info.getIntent().getStringExtra("wcId"));
	}

	/** AddWcActivity's form checks: no mark, no address, no guide, 0 places (a cleared count is 0), no name; nothing is sent. */
	@Test
	public void addFormChecks() throws Exception {
		String sid = login("13800000023").getString("sessionid");
		// Without MainActivity no fix is stored, so "uLoc" is filled by hand under the same "lat"
		// and "lng" keys, as strings.
		app.getSharedPreferences("uLoc", 0).edit().putString("lat", "" + LAT).putString("lng", "" + LNG).commit();
		AddWcActivity form = Robolectric.buildActivity(AddWcActivity.class).setup().get();
		// clickExpecting needs its toast at once, so each check runs synchronously and in this
		// order: mark, address, guide, places, name.
		clickExpecting(form, R.id.add_wc_btn_true, "请通过地图标记你要添加的厕所");
		markOnMap(form);
		clickExpecting(form, R.id.add_wc_btn_true, "请填写你要添加的厕所的地址");
		type(form, R.id.add_wc_et_address, "图书馆一层");
		clickExpecting(form, R.id.add_wc_btn_true, "请填写你要添加的厕所的导向");
		type(form, R.id.add_wc_et_address_daoxiang, "入口右转");
		// Clearing the men's count and then subtracting shows that an empty field is taken as 0
		// and does not go below 0.
		type(form, R.id.add_wc_et_man, "");
		form.findViewById(R.id.add_wc_img_man_subtract).performClick();
		assertEquals("0", text(form, R.id.add_wc_et_man));
		clickExpecting(form, R.id.add_wc_btn_true, "厕所坑位不能为0");
		// One women's place is enough to pass the places check, so a zero men's count alone does
		// not block the form.
		form.findViewById(R.id.add_wc_img_woman_add).performClick();
		clickExpecting(form, R.id.add_wc_btn_true, "请填写厕所名称");
		assertFalse(form.isFinishing());
		// None of the refused submissions reached the server.
		assertEquals(0, call("Home/UserOperation/myList?sessionid=" + sid).getJSONArray("data").length());
	}
}
