/*
 * Shows one toilet's details, identified by the string ID from the launching intent. A signed-in
 * user can rate it, check in, or open ChangeWcActivity to correct it. getWcInfo() runs on every
 * resume and again after each successful rating or check-in, so the labels follow the server's
 * latest answer, including whether this user has already rated or checked in. Actions that need an
 * account go through isLogin(), which opens RegisterActivity instead when no session ID is stored.
 * Rating takes two steps: the rating row reveals a panel of five score buttons, and choosing one
 * hides the panel and sends the score.
 */
package com.vellerix.lookingforwc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vellerix.lookingforwc.R;
import com.vellerix.lookingforwc.base.BaseActivity;
import com.vellerix.lookingforwc.model.DataBase;
import com.vellerix.lookingforwc.model.Wc;
import com.vellerix.lookingforwc.utils.GlobalConsts;
import com.vellerix.lookingforwc.utils.JsonParse;
import com.vellerix.lookingforwc.utils.LogU;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 厕所详情
 */
public class WcInfoActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = "WcInfoActivity";
	private ImageView back;
	private TextView tv_name, tv_address, tv_content, tv_man, tv_woman, tv_pingfen, tv_qiandao;
	private RatingBar ratingBar;
	private LinearLayout ll_pingfen, ll_qiandao, ll_jiucuo, ll_appraise;
	private SharedPreferences sp;
	private String wcId;
	/**
	 * Set only by a successful detail reply and null until then, which is why the correction
	 * action checks it.
	 */
	private Wc wc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wc_info);
		sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		// Kept as the raw string from the intent and pasted into every request URL.
		wcId = getIntent().getStringExtra("wcId");
		setView();
	}

	private void setView() {
		back = (ImageView) findViewById(R.id.wc_info_back);
		tv_name = (TextView) findViewById(R.id.wc_info_tv01);
		tv_address = (TextView) findViewById(R.id.wc_info_address);
		tv_content = (TextView) findViewById(R.id.wc_info_content);
		tv_man = (TextView) findViewById(R.id.wc_info_num_man);
		tv_woman = (TextView) findViewById(R.id.wc_info_num_woman);
		tv_pingfen = (TextView) findViewById(R.id.wc_info_pingfen);
		tv_qiandao = (TextView) findViewById(R.id.wc_info_qiandao);
		ratingBar = (RatingBar) findViewById(R.id.store_info_ratingbar);
		ll_pingfen = (LinearLayout) findViewById(R.id.wc_info_ll_pingfen);
		ll_qiandao = (LinearLayout) findViewById(R.id.wc_info_ll_qiandao);
		ll_jiucuo = (LinearLayout) findViewById(R.id.wc_info_ll_jiucuo);
		ll_appraise = (LinearLayout) findViewById(R.id.ll_appraise_layout);
		back.setOnClickListener(this);
		ll_pingfen.setOnClickListener(this);
		ll_qiandao.setOnClickListener(this);
		ll_jiucuo.setOnClickListener(this);
		// The five score buttons all route to onClick, which maps each one to a score from 1 to 5.
		findViewById(R.id.tv_appraise_good1).setOnClickListener(this);
		findViewById(R.id.tv_appraise_good2).setOnClickListener(this);
		findViewById(R.id.tv_appraise_good3).setOnClickListener(this);
		findViewById(R.id.tv_appraise_good4).setOnClickListener(this);
		findViewById(R.id.tv_appraise_good5).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here also refreshes the page after returning from ChangeWcActivity or
		// RegisterActivity.
		getWcInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wc_info_back:
			finish();
			break;
		case R.id.wc_info_ll_pingfen:
			// Only reveals the score panel; nothing is sent until a score is chosen.
			if (isLogin()) {
				ll_appraise.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.wc_info_ll_qiandao:
			if (isLogin()) {
				send(GlobalConsts.USER_QIANDAO + "wid=" + wcId + "&uid=" + sp.getLong("userId", -1)
						+ "&sessionid=" + sp.getString("sessionId", ""));
			}
			break;
		case R.id.wc_info_ll_jiucuo:
			// Also waits for the details to load, because the loaded Wc is passed to the
			// correction screen as a Serializable extra.
			if (isLogin() && wc != null) {
				Intent intent = new Intent(this, ChangeWcActivity.class);
				intent.putExtra("wc_info", wc);
				intent.putExtra("wcId", wcId);
				startActivity(intent);
			}
			break;
		case R.id.tv_appraise_good1:
			appraise(1);
			break;
		case R.id.tv_appraise_good2:
			appraise(2);
			break;
		case R.id.tv_appraise_good3:
			appraise(3);
			break;
		case R.id.tv_appraise_good4:
			appraise(4);
			break;
		case R.id.tv_appraise_good5:
			appraise(5);
			break;
		default:
			break;
		}
	}

	// 未登录时打开登录页
	private boolean isLogin() {
		// Only a missing session ID counts as signed out; an empty stored string passes this
		// check.
		if (sp.getString("sessionId", null) == null) {
			startActivity(new Intent(this, RegisterActivity.class));
			return false;
		}
		return true;
	}

	private void appraise(int score) {
		// Hides the panel before sending, so one score is chosen each time the panel is opened.
		ll_appraise.setVisibility(View.GONE);
		send(GlobalConsts.COMMENT + "wid=" + wcId + "&uid=" + sp.getLong("userId", -1) + "&score="
				+ score + "&sessionid=" + sp.getString("sessionId", ""));
	}

	// 评分或签到, 成功后刷新详情
	private void send(String url) {
		FinalHttp fh = new FinalHttp();
		fh.get(url, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				DataBase data = JsonParse.getDataBase(t.toString());
				// Only a status-1 reply triggers a reload, which updates the rated and checked-in
				// labels. The server's message is toasted either way.
				if (1 == data.getStatus()) {
					getWcInfo();
				}
				Toast.makeText(WcInfoActivity.this, data.getInfo(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void getWcInfo() {
		FinalHttp fh = new FinalHttp();
		fh.get(GlobalConsts.WC_INFO + "wid=" + wcId + "&uid=" + sp.getLong("userId", -1)
				+ "&sessionid=" + sp.getString("sessionId", ""), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				LogU.i(TAG, "厕所详情返回的数据:" + t.toString());
				DataBase data = JsonParse.getDataBase(t.toString());
				if (1 == data.getStatus()) {
					wc = JsonParse.getWc(data.getData());
					tv_name.setText(wc.getName());
					tv_address.setText(wc.getAddre() + "·" + wc.getDaoxiang());
					// Facilities arrive as one '|'-separated string; for example, "a|b|c" is shown
					// as "a b c".
					tv_content.setText("设施: " + wc.getContent().replace("|", " "));
					tv_man.setText("男 " + wc.getMnum() + "个");
					tv_woman.setText("女 " + wc.getWnum() + "个");
					// The double score is narrowed to a float for the rating bar.
					ratingBar.setRating((float) wc.getScore());
					// Calling equals on the literal "1" treats a null status as not done instead
					// of throwing.
					boolean pingfen = "1".equals(wc.getCommentstatus());
					boolean qiandao = "1".equals(wc.getSignstatus());
					tv_pingfen.setText(pingfen ? "已评分" : "评分");
					tv_qiandao.setText(qiandao ? "已签到" : "签到");
					ll_pingfen.setSelected(pingfen);
					ll_qiandao.setSelected(qiandao);
				} else {
					Toast.makeText(WcInfoActivity.this, data.getInfo(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
