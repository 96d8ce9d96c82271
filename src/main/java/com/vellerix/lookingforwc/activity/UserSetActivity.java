/*
 * Shows the signed-in user's stored profile (avatar, ID, name and sex) from the "user" preferences
 * and posts an edited name and sex to the server. The form is filled from local values only.
 * save() sends the edits with the stored session ID. Only when the server answers with status 1
 * does it write the new values back to the preferences and close the screen, so local data follows
 * the server. The save button is disabled while a request is in flight.
 */
package com.vellerix.lookingforwc.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.vellerix.lookingforwc.R;
import com.vellerix.lookingforwc.base.BaseActivity;
import com.vellerix.lookingforwc.model.DataBase;
import com.vellerix.lookingforwc.utils.GlobalConsts;
import com.vellerix.lookingforwc.utils.JsonParse;
import com.vellerix.lookingforwc.utils.RoundImageView;
import com.squareup.picasso.Picasso;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 个人设置
 */
public class UserSetActivity extends BaseActivity {

	private ImageView back;
	private TextView tv_id;
	private RoundImageView img_head;
	private EditText et_name;
	private RadioGroup rg_sex;
	private RadioButton rb_male, rb_female;
	private Button btn_save;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_set);
		sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		back = (ImageView) findViewById(R.id.back);
		tv_id = (TextView) findViewById(R.id.user_set_id);
		img_head = (RoundImageView) findViewById(R.id.user_set_head);
		et_name = (EditText) findViewById(R.id.user_set_et);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		rb_male = (RadioButton) findViewById(R.id.rb_male);
		rb_female = (RadioButton) findViewById(R.id.rb_female);
		btn_save = (Button) findViewById(R.id.bt_ok);
		// Builds the avatar address by appending the stored file name to a fixed image host; the
		// default head image is shown while it loads.
		Picasso.with(this).load("http://img.restroom-finder.example/" + sp.getString("avatar", ""))
				.placeholder(R.drawable.user_head_normal).into(img_head);
		// Shows -1 when no user ID has been stored.
		tv_id.setText("ID: " + sp.getLong("userId", -1));
		et_name.setText(sp.getString("realName", ""));
		// Sex is stored as 1 for male and anything else for female; a missing value defaults to 1,
		// which checks male.
		if (sp.getInt("sex", 1) == 1) {
			rb_male.setChecked(true);
		} else {
			rb_female.setChecked(true);
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/** 保存昵称和性别 */
	private void save() {
		final String name = et_name.getText().toString().trim();
		// Maps the radio choice back to the stored encoding: 1 for male, 0 otherwise.
		final int sex = rg_sex.getCheckedRadioButtonId() == R.id.rb_male ? 1 : 0;
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("sessionid", sp.getString("sessionId", ""));
		params.put("realname", name);
		params.put("sex", sex + "");
		fh.post(GlobalConsts.USER_SET, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				btn_save.setEnabled(false);
			}

			@Override
			public void onSuccess(Object t) {
				btn_save.setEnabled(true);
				DataBase data = JsonParse.getDataBase(t.toString());
				if (1 == data.getStatus()) {
					// Preferences change only after the server accepts, so a rejected save leaves
					// the old name and sex stored locally.
					sp.edit().putString("realName", name).putInt("sex", sex).commit();
					finish();
				}
				// The server's info message is toasted for every parsed reply, accepted or not.
				Toast.makeText(UserSetActivity.this, data.getInfo(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A network failure only re-enables the button: no message is shown and the form
				// keeps its edits.
				btn_save.setEnabled(true);
			}
		});
	}
}
