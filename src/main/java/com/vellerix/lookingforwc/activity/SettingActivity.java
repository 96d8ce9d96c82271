/*
 * Settings screen: reads the stored session id from the "user" preferences, shows the app's
 * version name, and routes taps on four views through one onClick switch. The version row, when a
 * network and a session exist, fetches version data over HTTP and hands the parsed result to
 * UpdateManager. The bottom button wipes the "user" preferences and closes the screen.
 */
package com.vellerix.lookingforwc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellerix.lookingforwc.R;
import com.vellerix.lookingforwc.base.BaseActivity;
import com.vellerix.lookingforwc.model.DataBase;
import com.vellerix.lookingforwc.model.VersionData;
import com.vellerix.lookingforwc.utils.ApplicationData;
import com.vellerix.lookingforwc.utils.CommonUtil;
import com.vellerix.lookingforwc.utils.JsonParse;
import com.vellerix.lookingforwc.utils.LogUtil;
import com.vellerix.lookingforwc.utils.UpdateManager;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 设置
 * 
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = "SettingActivity";
	private LinearLayout ll_lianxi;
	private LinearLayout ll_version;
	private TextView newVersion;
	private ImageView back;
	private String version;

	private String sessionid;
	private Button btnZX;
	private SharedPreferences spUser;
	private UpdateManager updateManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		spUser = getSharedPreferences("user", Context.MODE_PRIVATE);
		// The empty-string default stands for no login: it hides the button below and makes
		// getVersion refuse to send a request.
		sessionid = spUser.getString("sessionId", "");
		version = CommonUtil.getVersionName(this);
		back = (ImageView) findViewById(R.id.back);
		btnZX=(Button)findViewById(R.id.bt_ok);
		newVersion = (TextView) findViewById(R.id.newVersion);
		// The button is shown only when a session id is stored, since its single action is
		// clearing the stored login.
		if (sessionid.length() != 0 && sessionid != null) {
			 btnZX.setVisibility(View.VISIBLE);
			}else {
				btnZX.setVisibility(View.GONE);
			}
		if (!TextUtils.isEmpty(version)) {
			newVersion.setText(version);
		}

		ll_lianxi = (LinearLayout) findViewById(R.id.setting_lianxi);
		ll_version = (LinearLayout) findViewById(R.id.setting_version);
		back.setOnClickListener(this);
		btnZX.setOnClickListener(this);
		ll_lianxi.setOnClickListener(this);
		ll_version.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.setting_version:
			// Connectivity is checked before getVersion so that an offline tap produces a toast
			// instead of a failed request.
			if (CommonUtil.isNetWorkConnected(ApplicationData.instance)) {
				getVersion();
			} else {
				Toast.makeText(this, "网络异常，请检查网络连接！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.setting_lianxi:
			// ACTION_CALL places the call directly instead of opening the dialer, so the app needs
			// the call-phone permission for this to work.
			Intent intent = new Intent(
					Intent.ACTION_CALL,
					Uri.parse("tel:" + "55501234"));
			startActivity(intent);
			break;
		case R.id.bt_ok:
			clearSp();
			break;
		default:
			break;
		}

	}

	private void getVersion() {
		// Without a session id the request would carry an empty parameter, so the user is asked to
		// log in instead.
		if (TextUtils.isEmpty(sessionid)) {
			Toast.makeText(this, "所传参数为空，请先登录！", Toast.LENGTH_SHORT).show();
		} else {
			FinalHttp fh = new FinalHttp();

			fh.get("http://wc.app.example/Home/Version/version?sessionid="
					+ sessionid, new AjaxCallBack<Object>() {
				@Override
				public void onStart() {

				};

				@Override
				public void onSuccess(Object t) {
					DataBase data = JsonParse.getDataBase(t.toString());
					LogUtil.d(TAG, "result=" + t.toString());
					// Status 1 means getData holds the version payload; any other status shows the
					// server's info text.
					if (1 == data.getStatus()) {
						VersionData version = JsonParse.getVersion(data.getData());
						LogUtil.d(TAG, "version=" + version.toString());
						// The parsed version and the true flag are passed on; what the user sees
						// next is decided inside doCheckForUpdate.
						updateManager = new UpdateManager(
								SettingActivity.this, true, version);
						updateManager.doCheckForUpdate();

					} else {
						Toast.makeText(SettingActivity.this, data.getInfo(),
								Toast.LENGTH_SHORT).show();
					}
				};

			});
		}
	}
	
	   private void clearSp()
	    {
	    	// commit writes synchronously before finish runs, so every key in "user", sessionId
	    	// included, is gone once this screen closes.
	    	spUser.edit().clear().commit();
	    	finish();
	    }
}
