/*
 * Shows one news item: the id comes from the launching Intent, the detail is fetched over HTTP
 * once the views are bound, and the async success callback fills the title, date, content and
 * thumbnail views. The response is read in two stages: the outer object's "status" must be "1",
 * then its "data" field is read as text and tokenized again into the news object. Parse errors, a
 * missing network and a failed request each end in a toast rather than a retry.
 */
package com.vellerix.lookingforwc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellerix.lookingforwc.R;
import com.vellerix.lookingforwc.utils.FuncUtil;
import com.vellerix.lookingforwc.utils.LogU;
import com.vellerix.lookingforwc.utils.CommonUtil;
import com.squareup.picasso.Picasso;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 新闻详情Activity
 */
public class NewsDetailActivity extends Activity {

	private String TAG = "NewsDetailActivity";
	/**
	 * Kept as a Context reference because inside the anonymous callbacks `this` is the callback,
	 * not the Activity.
	 */
	private NewsDetailActivity instance = this;

	private TextView tvNewsTitle; // 新闻标题
	private TextView tvNewsContent; // 新闻内容
	private TextView tvNewsDate; // 新闻日期
	private ImageView ivNewsThumb; // 新闻图片
	/**
	 * Read from the "newsID" Intent extra and appended unencoded to the request query.
	 */
	private String newsID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		initView();
	}

	private void initView() {
		newsID = getIntent().getStringExtra("newsID");
		
		/* 返回按钮 */
		findViewById(R.id.iv_newsDetail_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The views must be bound before the fetch starts, because the success callback writes
		// into these fields.
		tvNewsTitle = (TextView) findViewById(R.id.tv_newsDetail_newsTitle);
		tvNewsDate = (TextView) findViewById(R.id.tv_newsDetail_newsDate);
		tvNewsContent = (TextView) findViewById(R.id.tv_newsDetail_newsContent);
		ivNewsThumb = (ImageView) findViewById(R.id.iv_newsDetail_newsThumb);
		
		getNewsContent();
	}

	/**
	 * 获取新闻详情
	 */
	private void getNewsContent() {
		// Without a network only a toast is shown; the views keep their layout defaults and
		// nothing retries.
		if (!CommonUtil.isNetWorkConnected(instance)) {
			FuncUtil.showToast(instance, "无可用网络！");
		} else {
			FinalHttp fh = new FinalHttp();
			fh.get("http://service.example/Api/News/show?id=" + newsID,
					new AjaxCallBack<Object>() {

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							LogU.i(TAG, "新闻详情返回的数据:" + t.toString());
							JSONTokener jsonTokener = new JSONTokener(t
									.toString());
							JSONObject jsonObject;
							try {
								// nextValue returns the top-level JSON value; a non-object
								// response fails the cast and lands in the outer catch.
								jsonObject = (JSONObject) jsonTokener
										.nextValue();
								// 获取json对象中的status，判断是否有数据
								String getDataStatus = jsonObject
										.getString("status");
								// Only the exact string "1" counts as success; any other status
								// shows the server's "info" text instead.
								if (!FuncUtil.isNullOrEmpty(getDataStatus)
										&& getDataStatus.equals("1")) {
									// 先获取data，status返回1，也有可能是无数据
									String newsStr = jsonObject.getString(
											"data").toString();

									if (FuncUtil.isNotNullNoTrim(newsStr)) {
										JSONTokener jsonTokener1 = new JSONTokener(newsStr);

										JSONObject jsonObj = (JSONObject) jsonTokener1
												.nextValue();
										// A missing field or a non-numeric createtime fails here,
										// and any view already set before the failure keeps its
										// new text.
										try {
											tvNewsTitle.setText(jsonObj
													.getString("title"));
											// createtime arrives as a string, is parsed to a long
											// and handed to FuncUtil.formatTime for display.
											tvNewsDate
													.setText(FuncUtil.formatTime(Long
															.parseLong(jsonObj
																	.getString("createtime"))));
											tvNewsContent.setText(jsonObj
													.getString("content"));
											// An empty thumb hides the image view entirely;
											// otherwise the relative path is appended to the
											// service host, with a stub shown while loading and a
											// fallback image on error.
											if(FuncUtil.isNotNullNoTrim(jsonObj
													.getString("thumb"))) {
												Picasso.with(instance)
														.load("http://service.example/" + jsonObj
																.getString("thumb"))
														.placeholder(
																R.drawable.icon_stub)
														.error(R.drawable.empty_img)
														.into(ivNewsThumb);
											} else {
												ivNewsThumb.setVisibility(View.GONE);
											}

										} catch (Exception e) {
											e.printStackTrace();
											LogU.i(TAG,
													"--------解析出错, catch中");
											FuncUtil.showToast(instance,
													"数据异常，请稍后重试...");
										}
									} else {
										FuncUtil.showToast(instance,
												"暂无数据！");
									}
								} else {
									// If "info" is also absent, getString throws and the outer
									// catch shows the generic error toast.
									FuncUtil.showToast(instance, jsonObject
											.getString("info").toString());
								}

							} catch (Exception e) {
								e.printStackTrace();
								FuncUtil.showToast(instance,
										"数据异常，请稍后重试...");
							}

						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							FuncUtil.showToast(instance, "服务器异常，数据获取失败！");
							LogU.i(TAG, "获取新闻列表失败, 返回数据:" + t.toString()
									+ ",strMsg:" + strMsg);
						}
					});
		}
	}
}
