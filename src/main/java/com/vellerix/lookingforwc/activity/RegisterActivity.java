/*
 * Logs in or registers a user by phone number and SMS code. A counting flag is shared by the text
 * watcher, the send button and the 60-second timer, and it keeps the send button disabled until
 * the countdown ends. On a status-1 reply the user fields are committed to the "user" preferences,
 * the stored location is reported, and the user id is queued as the JPush alias through the
 * Handler before the screen closes. JPush replies with a timeout code re-queue the alias after a
 * minute while a network is available.
 */
package com.vellerix.lookingforwc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.vellerix.lookingforwc.R;
import com.vellerix.lookingforwc.base.BaseActivity;
import com.vellerix.lookingforwc.model.DataBase;
import com.vellerix.lookingforwc.model.User;
import com.vellerix.lookingforwc.utils.CommonUtil;
import com.vellerix.lookingforwc.utils.ExampleUtil;
import com.vellerix.lookingforwc.utils.FuncUtil;
import com.vellerix.lookingforwc.utils.JsonParse;
import com.vellerix.lookingforwc.utils.LogU;

import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

@SuppressLint("NewApi")
public class RegisterActivity extends BaseActivity {

	/**
	 * The Handler message code that carries an alias string to be set with JPush.
	 */
	private static final int MSG_SET_ALIAS = 1001;

	private TextView tv_send;
	private ImageView btBack;
	private EditText tel;
	private EditText code;
	private Button btn;
	private TimeCount time;
	private String TAG = "RegisterActivity";
	private String sTel;
	private String sCode;
	/**
	 * Set true when a code is requested and cleared only in TimeCount.onFinish; while it is true
	 * the watcher keeps the send button disabled.
	 */
	private boolean counting; // 倒计时中
	private SharedPreferences sp;
	private SharedPreferences.Editor ed;
	/**
	 * The "uLoc" preferences supply the "lng" and "lat" strings sent after login, with "" used
	 * when either is absent.
	 */
	private SharedPreferences spLoc;
	private Context instance;

	TextWatcher txtWatcher = new TextWatcher() {
		// Holds the latest text from onTextChanged so that afterTextChanged can check its length.
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The length bounds mean exactly 11 characters: an 11-character number while not
			// counting enables send, while 10 or 12 characters disable it.
			if (!counting && temp.length() > 10 && temp.length() < 12) {
				tv_send.setEnabled(true);
				tv_send.setTextColor(0xFF5A5A5A);
			} else {
				tv_send.setEnabled(false);
				tv_send.setTextColor(0xFFd5d5d5);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setView();
	}

	private void setView() {
		instance = this;
		sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		spLoc = getSharedPreferences("uLoc", Context.MODE_PRIVATE);
		tel = (EditText) findViewById(R.id.et_register_tel);
		code = (EditText) findViewById(R.id.et_enter_code);
		btn = (Button) findViewById(R.id.bt_register);
		tv_send = (TextView) findViewById(R.id.tv_send_code);
		btBack = (ImageView) findViewById(R.id.regist_back);
		// Counts down 60000 ms in total, ticking every 1000 ms.
		time = new TimeCount(1000 * 60, 1000);// 构造CountDownTimer对象
		tel.addTextChangedListener(txtWatcher);
		tv_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is raised before the timer starts, so later edits cannot re-enable the
				// button in mid-countdown; the number is sent untrimmed here, while login trims
				// it.
				counting = true;
				time.start();
				sTel = tel.getText().toString();
				getNum(sTel);
			}
		});

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				sTel = tel.getText().toString().trim();
				sCode = code.getText().toString().trim();
				// The phone number is checked before the code, so only the first empty field shows
				// an error.
				if (sTel.isEmpty()) {
					tel.setError("手机号不能为空");
				} else {
					if (sCode.isEmpty()) {
						code.setError("验证码不能为空");
					} else {
						// 验证码由服务器在登录时校验
						registerOrLogin();
					}
				}
			}
		});

		btBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 登录或注册
	 */
	private void registerOrLogin() {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// Both values are posted as form fields named phoneNum and codeNum.
		params.put("phoneNum", sTel);
		params.put("codeNum", sCode);
		fh.post("http://service.example/Home/User/Login", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						DataBase data = JsonParse
								.getDataBase(t.toString());
						LogU.e(TAG, "result status=" + data.getStatus());
						if (1 == data.getStatus()) {
							User user = JsonParse
									.getUser(data.getData());
							// commit writes the preferences synchronously, so the user id and
							// session are stored before this screen finishes.
							ed = sp.edit();
							ed.putString("realName", user.getReakname());
							ed.putLong("userId", user.getId());
							ed.putString("sessionId", user.getSessionid());
							ed.putString("avatar", user.getAvatar());
							ed.putString("sTel", sTel);
							ed.putInt("sex", user.getSex());
							ed.commit();
							// The location report is fire-and-forget: every callback only calls
							// super and the result is ignored.
							FinalHttp fh = new FinalHttp();
							fh.get("http://service.example/Home/UserOperation/locationUser?uid="
									+ user.getId()
									+ "&lng="
									+ spLoc.getString("lng", "")
									+ "&lat="
									+ spLoc.getString("lat", "")
									+ "&sessionid=" + user.getSessionid(),
							new AjaxCallBack<Object>() {

								@Override
								public void onStart() {
									super.onStart();
								}

								@Override
								public void onSuccess(Object t) {
									super.onSuccess(t);
								}

								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									super.onFailure(t, errorNo, strMsg);
								}
							});
							// The alias is the numeric user id as text; it is only queued on the
							// Handler, so finish() does not wait for JPush.
							setAlias(String.valueOf(user.getId()));
							finish();
						} else {
							// Any status other than 1 shows the server's info message and leaves
							// the screen open.
							Toast.makeText(RegisterActivity.this,
									data.getInfo(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	// 定义一个倒计时的内部类
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, send is re-enabled regardless of the current phone length,
			// until the watcher next runs.
			counting = false;
			tv_send.setText("重新获取验证码");
			tv_send.setEnabled(true);
			tv_send.setTextColor(0xFF5A5A5A);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_send.setEnabled(false);
			// Integer division gives whole seconds, e.g. 45500 ms left shows "45后可重新发送".
			tv_send.setText(millisUntilFinished / 1000 + "后可重新发送");
		}
	}

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				LogU.i(TAG, logs);
				break;

			// The code treats 6002 as a timeout and re-queues the same alias after 60 s, but only
			// while a network is connected.
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				LogU.i(TAG, logs);
				if (CommonUtil.isNetWorkConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias),
							1000 * 60);
				} else {
					LogU.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				LogU.e(TAG, logs);
			}

			// Every outcome is logged again at error level after the per-case logging.
			LogU.e(TAG, logs);
		}

	};

	/**
	 * Handles MSG_SET_ALIAS by passing the alias with null tags to JPush, with mAliasCallback
	 * receiving the result; both the first attempt and the timeout retries go through here.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				LogU.i(TAG, "Set alias in handler.");
				JPushInterface
						.setAliasAndTags(getApplicationContext(),
								(String) msg.obj, null, mAliasCallback);
				break;

			default:
				LogU.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};

	/**
	 * 设置别名
	 * 
	 * @param alias
	 */
	private void setAlias(String alias) {
		// An empty alias, or one that ExampleUtil rejects, shows a toast and returns without
		// setting anything.
		if (TextUtils.isEmpty(alias)) {
			FuncUtil.showToast(instance, "TextUtils.isEmpty(alias)");
			return;
		}
		if (!ExampleUtil.isValidTagAndAlias(alias)) {
			FuncUtil.showToast(instance,
					"!ExampleUtil.isValidTagAndAlias(alias)");
			return;
		}
		LogU.i("alias", alias);
		// 调用JPush API设置Alias
		mHandler.sendMessage(mHandler
				.obtainMessage(MSG_SET_ALIAS, alias));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops onTick and onFinish from touching views after the Activity is
		// gone.
		time.cancel();
	}

	/**
	 * 获取验证码
	 * @param phone
	 */
	private void getNum(String phone) {
		FinalHttp fh = new FinalHttp();
		// Only success is handled: the server's info text is shown as a toast, and a failed
		// request shows nothing while the countdown keeps running.
		fh.get("http://service.example/Home/User/getverify?phoneNum=" + phone, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                DataBase data = JsonParse.getDataBase(t.toString());
                Toast.makeText(RegisterActivity.this, data.getInfo(), Toast.LENGTH_SHORT).show();
            }

        });
	}
}
