package com.vellerix.lookingforwc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.vellerix.lookingforwc.activity.ChangeWcActivity;
import com.vellerix.lookingforwc.activity.MainActivity;
import com.vellerix.lookingforwc.activity.RegisterActivity;
import com.vellerix.lookingforwc.activity.UserMapMarkerActivity;
import com.vellerix.lookingforwc.activity.WcInfoActivity;
import com.vellerix.lookingforwc.model.Wc;

import org.json.JSONObject;
import org.junit.Test;

/** Jobs 4 and 5: a toilet's details, rating, check-in, correcting and reporting it. */
public class ToiletDetailTest extends AppTestBase {

	/** Main screen, list tab, tap the named toilet's row: its details once loaded. */
	private WcInfoActivity openInfo(String name) {
		MainActivity main = launchMain();
		ListView list = (ListView) main.findViewById(R.id.wc_list_lv);
		waitFor(() -> list.getAdapter() != null);
		main.findViewById(R.id.img_list).performClick();
		int row = 0;
		while (!name.equals(((Wc) list.getAdapter().getItem(row)).getName())) {
			row++;
		}
		list.performItemClick(null, row, row);
		WcInfoActivity info = follow(main, WcInfoActivity.class);
		waitFor(() -> text(info, R.id.wc_info_tv01).length() > 0);
		return info;
	}

	/** Job 4: the details show the toilet; rate it, check in, and 纠错 opens the correction form. */
	@Test
	public void detailsRateAndCheckIn() throws Exception {
		String sid = login("13800000011").getString("sessionid");
		WcInfoActivity info = openInfo("文化宫卫生间");
		assertEquals("文化宫卫生间", text(info, R.id.wc_info_tv01));
		assertEquals("文化宫一层·大厅左转", text(info, R.id.wc_info_address));
		assertEquals("设施: 厕纸 镜子", text(info, R.id.wc_info_content));
		assertEquals("男 3个", text(info, R.id.wc_info_num_man));
		assertEquals("女 3个", text(info, R.id.wc_info_num_woman));

		info.findViewById(R.id.wc_info_ll_pingfen).performClick();
		assertTrue(info.findViewById(R.id.ll_appraise_layout).isShown());
		info.findViewById(R.id.tv_appraise_good4).performClick();
		waitForToast("评价成功");
		waitFor(() -> "已评分".equals(text(info, R.id.wc_info_pingfen)));
		assertEquals(4f, ((RatingBar) info.findViewById(R.id.store_info_ratingbar)).getRating(), 0f);
		info.findViewById(R.id.wc_info_ll_qiandao).performClick();
		waitForToast("签到成功");
		waitFor(() -> "已签到".equals(text(info, R.id.wc_info_qiandao)));
		info.findViewById(R.id.wc_info_ll_qiandao).performClick();
		waitForToast("今天已经签到过了");
		JSONObject wc = call("Home/Index/showWc?wid=2&sessionid=" + sid).getJSONObject("data");
		assertEquals("1", wc.getString("commentstatus"));
		assertEquals("1", wc.getString("signstatus"));
		assertEquals(4.0, wc.getDouble("score"), 0);

		info.findViewById(R.id.wc_info_ll_jiucuo).performClick();
		assertEquals("文化宫卫生间", text(follow(info, ChangeWcActivity.class), R.id.change_wc_et_name));
	}

	/** Job 4, logged out: 评分, 签到 and 纠错 each open the login screen. */
	@Test
	public void loggedOutActionsOpenLogin() {
		WcInfoActivity info = openInfo("广场东侧公厕");
		for (int id : new int[] { R.id.wc_info_ll_pingfen, R.id.wc_info_ll_qiandao, R.id.wc_info_ll_jiucuo }) {
			info.findViewById(id).performClick();
			follow(info, RegisterActivity.class);
		}
		assertFalse(info.findViewById(R.id.ll_appraise_layout).isShown());
	}

	/** Job 5: the form comes prefilled; report it, re-mark it on the map and send the correction. */
	@Test
	public void correctAndReportToilet() throws Exception {
		String sid = login("13800000012").getString("sessionid");
		WcInfoActivity info = openInfo("购物中心洗手间");
		info.findViewById(R.id.wc_info_ll_jiucuo).performClick();
		ChangeWcActivity change = follow(info, ChangeWcActivity.class);
		assertTrue(((RadioButton) change.findViewById(R.id.change_type_rb3)).isChecked());
		assertEquals("北京市西城区样板街20号", text(change, R.id.change_wc_tv_address_loc));
		assertEquals("购物中心一层", text(change, R.id.change_wc_et_address));
		assertEquals("电梯旁", text(change, R.id.change_wc_et_address_daoxiang));
		assertEquals("5", text(change, R.id.change_wc_et_man));
		for (int id : new int[] { R.id.change_wc_check1, R.id.change_wc_check3, R.id.change_wc_check5 }) {
			assertTrue(((CheckBox) change.findViewById(id)).isChecked());
		}

		change.findViewById(R.id.change_wc_jubao).performClick();
		waitForToast("举报成功，感谢您的支持！");
		assertEquals(2, call("Home/UserOperation/juBao?wid=3&sessionid=" + sid).getJSONObject("data").getInt("reports"));

		change.findViewById(R.id.change_wc_map).performClick();
		UserMapMarkerActivity marker = follow(change, UserMapMarkerActivity.class);
		View pin = ((ViewGroup) marker.findViewById(R.id.map)).getChildAt(0);
		pin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		pin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 160, 60, 0));
		View ok = marker.findViewById(R.id.user_marker_ture);
		waitFor(ok::isEnabled);
		ok.performClick();
		waitFor(() -> text(change, R.id.change_wc_tv_address_loc).equals("北京市东城区示例路1号附近"));

		type(change, R.id.change_wc_et_name, "购物中心二层洗手间");
		change.findViewById(R.id.change_wc_img_man_add).performClick();
		change.findViewById(R.id.change_wc_btn_true).performClick();
		waitForToast("修改成功，感谢您的纠错");
		assertTrue(change.isFinishing());
		JSONObject wc = call("Home/Index/showWc?wid=3").getJSONObject("data");
		assertEquals("购物中心二层洗手间", wc.getString("businessname"));
		assertEquals(6, wc.getInt("mnum"));
		assertEquals("北京市东城区示例路1号附近", wc.getString("address"));
		assertTrue(wc.getDouble("lat") > LAT && wc.getDouble("lng") > LNG);
	}

	/** ChangeWcActivity's form checks: each empty or zero field stops the update with its toast (a cleared count
	 * is 0); the pin left where it starts brings its own address. */
	@Test
	public void correctionFormChecks() throws Exception {
		login("13800000013");
		WcInfoActivity info = openInfo("广场东侧公厕");
		info.findViewById(R.id.wc_info_ll_jiucuo).performClick();
		ChangeWcActivity change = follow(info, ChangeWcActivity.class);
		type(change, R.id.change_wc_et_address, "");
		clickExpecting(change, R.id.change_wc_btn_true, "请填写你要添加的厕所的地址");
		type(change, R.id.change_wc_et_address, "广场东门");
		type(change, R.id.change_wc_et_address_daoxiang, "");
		clickExpecting(change, R.id.change_wc_btn_true, "请填写你要添加的厕所的导向");
		type(change, R.id.change_wc_et_address_daoxiang, "东门向北50米");
		type(change, R.id.change_wc_et_man, "0");
		type(change, R.id.change_wc_et_woman, "");
		change.findViewById(R.id.change_wc_img_woman_subtract).performClick();
		change.findViewById(R.id.change_wc_img_woman_subtract).performClick();
		assertEquals("0", text(change, R.id.change_wc_et_woman));
		clickExpecting(change, R.id.change_wc_btn_true, "厕所坑位不能为0");
		change.findViewById(R.id.change_wc_img_woman_add).performClick();
		type(change, R.id.change_wc_et_name, "");
		clickExpecting(change, R.id.change_wc_btn_true, "请填写厕所名称");

		change.findViewById(R.id.change_wc_map).performClick();
		View ok = follow(change, UserMapMarkerActivity.class).findViewById(R.id.user_marker_ture);
		waitFor(ok::isEnabled);
		ok.performClick();
		waitFor(() -> text(change, R.id.change_wc_tv_address_loc).equals("北京市东城区示例路1号附近"));
		assertFalse(change.isFinishing());
		assertEquals("广场东侧公厕", call("Home/Index/showWc?wid=1").getJSONObject("data").getString("businessname"));
	}

	/** A status-0 answer: with a stale session the details screen shows the server's 请先登录. */
	@Test
	public void staleSessionShowsServerInfo() throws Exception {
		login("13800000014");
		userPrefs().edit().putString("sessionId", "stale").commit();
		MainActivity main = launchMain();
		ListView list = (ListView) main.findViewById(R.id.wc_list_lv);
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, 0, 0);
		WcInfoActivity info = follow(main, WcInfoActivity.class);
		waitForToast("请先登录");
		assertEquals("", text(info, R.id.wc_info_tv01));
	}
}
