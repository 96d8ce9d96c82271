/*
 * Collects free-text feedback and posts it, with the stored session id, to the server's opinion
 * endpoint. Tapping OK runs getText, which rejects empty input with a toast and otherwise calls
 * send. The callback disables the button while the request is in flight and closes the screen when
 * the reply's status is 1.
 */
package com.vellerix.lookingforwc.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.vellerix.lookingforwc.R;
import com.vellerix.lookingforwc.base.BaseActivity;
import com.vellerix.lookingforwc.model.DataBase;
import com.vellerix.lookingforwc.utils.JsonParse;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 意见反馈 Activity
 * */
public class UserAdviceActivity extends BaseActivity {

	private ImageView back;
	private SharedPreferences sp;
	private EditText et;
	private Button okButton;
	/**
	 * Last text read from the box by getText; send reads it when it builds the request.
	 */
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_advice);
		sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		back = (ImageView) findViewById(R.id.back);
		okButton = (Button) findViewById(R.id.user_advice_ok);
		et = (EditText) findViewById(R.id.user_advice_et);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getText();
			}
		});
	}

	private void getText() {
		content = et.getText().toString();
		// Only an empty string is rejected; text made only of spaces is still sent.
		if (null == content || 0 == content.length()) {
			Toast.makeText(this, "请填写反馈内容", Toast.LENGTH_SHORT).show();
		} else {
			send();
		}
	}

	/** 发送意见反馈 */
	private void send() {

		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("message", content);
		// Falls back to an empty session id when nothing is stored under "sessionId" in the "user"
		// preferences.
		params.put("sessionid", sp.getString("sessionId", ""));
		fh.post("http://wc.service.example/Home/UserOperation/Opinion", params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				// Disabling OK while the request runs stops repeated taps from sending duplicates;
				// onSuccess and onFailure both enable it again.
				okButton.setEnabled(false);
			}

			@Override
			public void onSuccess(Object t) {
				okButton.setEnabled(true);

				DataBase data = JsonParse.getDataBase(t.toString());
				// Status 1 closes the screen; in either case the server's info text is shown as a
				// toast.
				if (1 == data.getStatus()) {
					finish();
				}
				Toast.makeText(UserAdviceActivity.this, data.getInfo(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				okButton.setEnabled(true);
			}
		});
	}
}
