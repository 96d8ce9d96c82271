/*
 * Lists the user's messages from the server in a pull-down refresh list, and tapping a help
 * message opens the dialer. setData runs on create and on every refresh. It requests the list with
 * the stored session id, parses the JSON "data" array of title/content pairs into msgList and sets
 * a new adapter. On request failure, a non-"1" status or a parse error it shows an empty adapter
 * instead. onLoad stops the refresh indicator once the request ends either way.
 */
package com.vellerix.lookingforwc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.vellerix.lookingforwc.R;
import com.vellerix.lookingforwc.adapter.UserMsgAdapter;
import com.vellerix.lookingforwc.base.BaseActivity;
import com.vellerix.lookingforwc.model.UserMsg;
import com.vellerix.lookingforwc.utils.FuncUtil;
import com.vellerix.lookingforwc.utils.LogU;
import com.vellerix.lookingforwc.utils.LogUtil;
import com.vellerix.lookingforwc.utils.CommonUtil;
import com.vellerix.lookingforwc.xListView.XListView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 消息 Activity
 * 
 * */
public class UserMsgActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView lv;
	private ImageView back;
	private SharedPreferences sp;
	private Context instance;
	/**
	 * Replaced with a fresh list on each successful response; the item click handler indexes into
	 * it.
	 */
	private ArrayList<UserMsg> msgList;
	private String TAG = "UserMsgActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(TAG, "onCreate()方法中");
		setContentView(R.layout.activity_user_msg);
		sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		setView();
		setData();
		addListener();
	}

	private void addListener() {
		// 打电话 联系帮助消息一 点击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one ahead of msgList indexes, so position 1 maps to msgList
				// entry 0.
				if (msgList.get(position - 1).getMsgTitle().equals("帮助消息")) {
					String str = msgList.get(position - 1).getMsgContent(); // 帮助电话号码消息
					// Content is expected as text#number; the part after the first "#" is dialled,
					// so "help#123456" dials 123456.
					String[] strArray = str.split("#");
					// ACTION_DIAL opens the dialer with the number filled in but does not place
					// the call.
					Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + strArray[1]));
					intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentPhone);
				} else {
					view.setClickable(false);
				}
			}
		});

	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRefresh() {
		setData();
	}

	/** 初始化View */
	private void setView() {
		instance = this;
		lv = (XListView) findViewById(R.id.user_msg_lv);
		lv.setXListViewListener(this);
		// Load-more is turned off, so onLoadMore stays empty and only pull-down refresh reloads
		// the list.
		lv.setPullLoadEnable(false);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 设置数据 */
	private void setData() {

		FinalHttp fh = new FinalHttp();
		LogUtil.i(TAG, "http://wc.service.example/Home/UserOperation/messageList");
		fh.get("http://wc.service.example/Home/UserOperation/messageList?" + "sessionid=" + sp.getString("sessionId", ""), new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				onLoad();
				LogUtil.i(TAG, "请求返回的数据为:" + t.toString());

				JSONTokener jsonTokener = new JSONTokener(t.toString());
				// A new list for each response, so a refresh replaces the old messages instead of
				// adding to them.
				msgList = new ArrayList<UserMsg>();
				try {
					JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
					String loginStatus = jsonObject.getString("status");
					// Status must be the string "1"; anything else gives a failure toast and an
					// empty list.
					if (!FuncUtil.isNullOrEmpty(loginStatus) && loginStatus.equals("1")) { // 请求数据成功
						String dataStr = jsonObject.getString("data").toString();
						LogU.i(TAG, "data的数据为dataStr:" + dataStr);
						if (FuncUtil.isNotNull(dataStr)) {
							JSONTokener dataJsonTokener = new JSONTokener(dataStr);
							JSONArray jsonArr = (JSONArray) dataJsonTokener.nextValue();
							try {
								LogU.i(TAG, "try中");
								for (int j = 0; j < jsonArr.length(); j++) {
									LogU.i(TAG, "for中");
									UserMsg uMsg = new UserMsg();
									JSONObject dealStr = jsonArr.getJSONObject(j);
									uMsg.setMsgTitle(dealStr.getString("title"));
									uMsg.setMsgContent(dealStr.getString("content"));
									msgList.add(uMsg);
									// A new adapter is set after each item is added, so the last
									// one covers the whole list.
									lv.setAdapter(new UserMsgAdapter(instance, msgList));
								}
							} catch (Exception e) {
								// An item missing "title" or "content" ends up here, and the list
								// is shown empty even if earlier items parsed.
								LogU.i(TAG, "--------解析出错, catch中");
								lv.setAdapter(new UserMsgAdapter(instance, new ArrayList<UserMsg>()));
								e.printStackTrace();
							}
						}
					} else {
						FuncUtil.showToast(instance, "获取信息失败！");
						lv.setAdapter(new UserMsgAdapter(instance, new ArrayList<UserMsg>()));
					}
				} catch (Exception e) {
					e.printStackTrace();
					FuncUtil.showToast(instance, "数据异常，请稍后重试...");
					lv.setAdapter(new UserMsgAdapter(instance, new ArrayList<UserMsg>()));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				onLoad();
				lv.setAdapter(new UserMsgAdapter(instance, new ArrayList<UserMsg>()));
			}
		});
	}

	/** 停止刷新并更新刷新时间 */
	private void onLoad() {
		// Ends the pull-down animation and stamps the list with the time of this load.
		lv.stopRefresh();
		lv.setRefreshTime(CommonUtil.getCurrentTime());
	}
}
