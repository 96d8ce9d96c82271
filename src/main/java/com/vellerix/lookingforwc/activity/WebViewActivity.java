/*
 * Shows a web page whose URL and title come from the launching intent, with JavaScript enabled,
 * and closes when the finish icon is tapped.
 */
package com.vellerix.lookingforwc.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellerix.lookingforwc.R;
import com.vellerix.lookingforwc.base.BaseActivity;

/**
 * 网页 Activity
 */
public class WebViewActivity extends BaseActivity {

	private WebView webView;
	private TextView tv_title;
	private ImageView iv_finish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		tv_title = (TextView) findViewById(R.id.fun_title);
		iv_finish = (ImageView) findViewById(R.id.finish);
		webView = (WebView) findViewById(R.id.webView);
		// The title extra is shown as given; a missing extra leaves the title blank.
		tv_title.setText(getIntent().getStringExtra("title"));
		// JavaScript stays enabled for every page loaded here, including pages reached by
		// following links.
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页面内打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
		iv_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
