package com.vellerix.lookingforwc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vellerix.lookingforwc.activity.MainActivity;
import com.vellerix.lookingforwc.activity.QianDaoListActvity;
import com.vellerix.lookingforwc.activity.UserAdviceActivity;
import com.vellerix.lookingforwc.activity.UserMsgActivity;
import com.vellerix.lookingforwc.activity.WcInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 10-12: messages, check-ins, feedback; and the feedback screen's rules. */
public class UserListsTest extends AppTestBase {

	private View menuItem(MainActivity main, int id) {
		main.findViewById(R.id.img_user).performClick();
		return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private static View view(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	private static String row(ListView lv, int position, int textId) {
		return ((TextView) view(lv, position).findViewById(textId)).getText().toString();
	}

	/** Job 10: the user's messages are listed; tapping a help message dials the helper. */
	@Test
	public void messagesAndDial() throws Exception {
		long me = login("13900000011").getLong("userid");
		String helper = serverLogin("13900000012").getString("sessionid");
		call("Home/SosHelp/addSos", "sessionid", helper, "sex", "1", "goods", "厕纸", "address", "广场东门");
		call("Home/SosHelp/doGood?suid=" + me + "&sessionid=" + helper);
		MainActivity main = launchMain();
		menuItem(main, R.id.pop_user_rl_msg).performClick();
		UserMsgActivity msgs = follow(main, UserMsgActivity.class);
		ListView lv = msgs.findViewById(R.id.user_msg_lv);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
		assertTrue(row(lv, 1, R.id.item_user_msg_tv).startsWith("帮助消息\n    厕友愿意帮助你，请联系#13900000012"));
		assertTrue(row(lv, 2, R.id.item_user_msg_tv).contains("有位帅锅需要厕纸"));

		lv.performItemClick(view(lv, 2), 2, 0);
		assertNull(shadowOf(msgs).getNextStartedActivity());
		lv.performItemClick(view(lv, 1), 1, 0);
		Intent dial = shadowOf(msgs).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000012", dial.getDataString());
	}

	/** Job 11: toilets the user checked in at, with counts; a row opens its details. */
	@Test
	public void checkInsOpenDetails() throws Exception {
		String sid = login("13900000013").getString("sessionid");
		call("Home/UserOperation/sign?wid=3&sessionid=" + sid);
		MainActivity main = launchMain();
		menuItem(main, R.id.pop_user_rl_qiandao).performClick();
		QianDaoListActvity list = follow(main, QianDaoListActvity.class);
		ListView lv = list.findViewById(R.id.user_qiandao_lv);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		ListAdapter rows = lv.getAdapter();
		assertEquals("购物中心洗手间", row(lv, 1, R.id.wc_list_item_name));
		assertEquals("商业场所", row(lv, 1, R.id.wc_list_item_type));
		assertEquals("1", row(lv, 1, R.id.qiandao_list_item_num));
		assertEquals("购物中心一层·电梯旁", row(lv, 1, R.id.wc_list_item_address));

		list.onRefresh();
		lv.performItemClick(view(lv, 1), 1, rows.getItemId(1));
		WcInfoActivity info = follow(list, WcInfoActivity.class);
		assertEquals("3", info.getIntent().getStringExtra("wcId"));
		TextView name = info.findViewById(R.id.wc_info_tv01);
		waitFor(() -> "购物中心洗手间".equals(name.getText().toString()));
	}

	/** Job 12: feedback is sent, the server's answer is shown and the screen closes. */
	@Test
	public void sendFeedback() throws Exception {
		login("13900000014");
		MainActivity main = launchMain();
		menuItem(main, R.id.pop_user_rl_fankui).performClick();
		UserAdviceActivity advice = follow(main, UserAdviceActivity.class);
		((EditText) advice.findViewById(R.id.user_advice_et)).setText("希望增加更多厕所");
		advice.findViewById(R.id.user_advice_ok).performClick();
		waitForToast("感谢您的反馈");
		assertTrue(advice.isFinishing());
	}

	/** UserAdviceActivity: empty text is refused; a stale session gets the server's 请先登录 and stays. */
	@Test
	public void feedbackRules() {
		userPrefs().edit().putString("sessionId", "stale").putLong("userId", 1001).commit();
		UserAdviceActivity advice = Robolectric.buildActivity(UserAdviceActivity.class).setup().get();
		View ok = advice.findViewById(R.id.user_advice_ok);
		ok.performClick();
		waitForToast("请填写反馈内容");
		((EditText) advice.findViewById(R.id.user_advice_et)).setText("厕所很干净");
		ok.performClick();
		waitForToast("请先登录");
		assertFalse(advice.isFinishing());
		assertTrue(ok.isEnabled());
	}
}
