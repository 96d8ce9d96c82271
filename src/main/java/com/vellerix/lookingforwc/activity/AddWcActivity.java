/*
 * Collects a new toilet's details from a form and posts them to a server. The location comes from
 * a separate map screen and arrives through a broadcast receiver registered in onCreate, which
 * fills the address label and the coordinates. The plus and minus icons change the stall counts,
 * and the send button runs getData's checks in order before addWc posts the form.
 */
package com.vellerix.lookingforwc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellerix.lookingforwc.Manifest;
import com.vellerix.lookingforwc.R;
import com.vellerix.lookingforwc.base.BaseActivity;
import com.vellerix.lookingforwc.model.DataBase;
import com.vellerix.lookingforwc.utils.FuncUtil;
import com.vellerix.lookingforwc.utils.JsonParse;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AddWcActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private ImageView man_add;
	private ImageView man_subtract;
	private ImageView woman_add;
	private ImageView woman_subtract;
	
	private EditText man_num_et;
	private EditText woman_num_et;
	
	private EditText et_name;
	private EditText et_address;
	private EditText et_address_daoxiang;
	private RadioGroup rg;
	private RadioButton rb_wc_wc;
	private RadioButton rb_wc_cs;
	private RadioButton rb_wc_sy;
	
	private TextView tv_address_loc;
	private Button btn_cancle;
	private Button btn_send;
	
	private RelativeLayout rl_map;
	
	private CheckBox cb_cezhi;
	private CheckBox cb_reshui;
	private CheckBox cb_jingzi;
	private CheckBox cb_xishouye;
	private CheckBox cb_hongganji;
	
	private int man_num = 0; // 卫生间男性数量
	private int woman_num = 0; // 卫生间女性数量
	/**
	 * Starts at 2 to match rb_wc_wc, which setView checks by default; the radio listener maps the
	 * three buttons to 2, 1 and 3.
	 */
	private int typeId = 2; // 厕所类型id
	/**
	 * Set only by AddMarkerReceiver; until a broadcast arrives it stays 0.0.
	 */
	private double fromLat; // 纬度
	private double fromLng; // 经度
	
	/**
	 * Pipe-terminated list of selected equipment codes, or null when none is ticked; rebuilt on
	 * every send attempt.
	 */
	private String peizhi; // 设备
	
	private AddMarkerReceiver receiver; // 广播
	
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		setContentView(R.layout.activity_user_addwc);
		
		sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		
		// 注册广播，接受数据
		receiver = new AddMarkerReceiver();
		IntentFilter filter = new IntentFilter("com.enjoy.looking.addwc.action");
		// Delivery is limited to senders holding the JPUSH_MESSAGE permission; the matching
		// unregister is in onDestroy.
		registerReceiver(receiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
		
		setView();
	}
	
	// 初始化视图
	private void setView() {
		back = (ImageView) findViewById(R.id.back);
		man_add = (ImageView) findViewById(R.id.add_wc_img_man_add);
		man_subtract = (ImageView) findViewById(R.id.add_wc_img_man_subtract);
		woman_add = (ImageView) findViewById(R.id.add_wc_img_woman_add);
		woman_subtract = (ImageView) findViewById(R.id.add_wc_img_woman_subtract);

		tv_address_loc = (TextView) findViewById(R.id.add_wc_tv_address_loc);
		// 数据
		et_name = (EditText) findViewById(R.id.add_wc_et_name);
		et_address = (EditText) findViewById(R.id.add_wc_et_address);
		// 类型
		rg = (RadioGroup) findViewById(R.id.add_type_rg);
		rb_wc_wc = (RadioButton) findViewById(R.id.add_type_rb1);
		rb_wc_cs = (RadioButton) findViewById(R.id.add_type_rb2);
		rb_wc_sy = (RadioButton) findViewById(R.id.add_type_rb3);
		
		et_address_daoxiang = (EditText) findViewById(R.id.add_wc_et_address_daoxiang);
		
		man_num_et = (EditText) findViewById(R.id.add_wc_et_man);
		woman_num_et = (EditText) findViewById(R.id.add_wc_et_woman);
		rl_map = (RelativeLayout) findViewById(R.id.add_wc_map);
		// 卫生间配置
		cb_cezhi = (CheckBox) findViewById(R.id.add_wc_check1);
		cb_reshui = (CheckBox) findViewById(R.id.add_wc_check2);
		cb_jingzi = (CheckBox) findViewById(R.id.add_wc_check3);
		cb_xishouye = (CheckBox) findViewById(R.id.add_wc_check4);
		cb_hongganji = (CheckBox) findViewById(R.id.add_wc_check5);
		
		btn_cancle = (Button) findViewById(R.id.add_wc_btn_false);
		btn_send = (Button) findViewById(R.id.add_wc_btn_true);
		
		back.setOnClickListener(this);
		man_add.setOnClickListener(this);
		man_subtract.setOnClickListener(this);
		woman_add.setOnClickListener(this);
		woman_subtract.setOnClickListener(this);
		rl_map.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		
		// Checked before the listener is attached, so no change event fires here and typeId keeps
		// its initial value of 2.
		rb_wc_wc.setChecked(true);
		
		// radioButton的改变方法
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == rb_wc_wc.getId()) {
					typeId = 2;
				} else if(checkedId == rb_wc_cs.getId()) {
					typeId = 1;
				} else if(checkedId == rb_wc_sy.getId()) {
					typeId = 3;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add_wc_map:
			// Nothing is read back from this launch; the chosen place reaches this screen only
			// through AddMarkerReceiver.
			intent = new Intent(this, UserMapMarkerActivity.class);
			intent.putExtra("from", 1);
			startActivity(intent);
			break;
		case R.id.add_wc_img_man_subtract:
			// Re-reads the field each time so hand-typed values are respected; a field reading 3
			// becomes 2, while one reading 0 is rewritten as 0 and returns early.
			man_num = FuncUtil.parseNum(man_num_et.getText().toString());
			if(man_num-1 < 0) {
				man_num_et.setText(0+"");
				return;
			}
			man_num_et.setText((man_num-1)+"");
			break;
		case R.id.add_wc_img_man_add:
			// Takes the current text, adds one and writes it back, so 4 becomes 5.
			man_num = FuncUtil.parseNum(man_num_et.getText().toString());
			man_num_et.setText((man_num+1)+"");
			break;
		case R.id.add_wc_img_woman_subtract:
			woman_num = FuncUtil.parseNum(woman_num_et.getText().toString());
			if(woman_num-1 < 0) {
				woman_num_et.setText(0+"");
				return;
			}
			woman_num_et.setText((woman_num-1)+"");
			break;
		case R.id.add_wc_img_woman_add:
			woman_num = FuncUtil.parseNum(woman_num_et.getText().toString());
			woman_num_et.setText((woman_num+1)+"");
			break;
		case R.id.add_wc_btn_false:
			finish();
			break;
		case R.id.add_wc_btn_true:
			getData();
			break;		
		}
		
	}
	
	/**
	 * Each check shows a toast and returns on the first failure, so the user sees one problem at a
	 * time and addWc runs only when all pass.
	 */
	private void getData() {
		// The address label is filled only by the broadcast, so an empty label means no map
		// location was picked.
		if(tv_address_loc.getText().toString() == null || tv_address_loc.getText().toString().length() == 0) {
			Toast.makeText(this, "请通过地图标记你要添加的厕所", Toast.LENGTH_SHORT).show();
			return;
		}
		if(et_address.getText().toString() == null || et_address.getText().toString().length() == 0) {
			Toast.makeText(this, "请填写你要添加的厕所的地址", Toast.LENGTH_SHORT).show();
			return;
		}
		if(et_address_daoxiang.getText().toString() == null || et_address_daoxiang.getText().toString().length() == 0) {
			Toast.makeText(this, "请填写你要添加的厕所的导向", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Codes follow checkbox order 1 to 5, each followed by a pipe; ticking the first and third
		// gives "1|3|".
		peizhi = "";
		if(cb_cezhi.isChecked()) {
			peizhi = "1|";
		}
		if(cb_reshui.isChecked()) {
			peizhi = peizhi + "2|";
		}
		if(cb_jingzi.isChecked()) {
			peizhi = peizhi + "3|";
		}
		if(cb_xishouye.isChecked()) {
			peizhi = peizhi + "4|";
		}
		if(cb_hongganji.isChecked()) {
			peizhi = peizhi + "5|";
		}
		// 未选择任何设备时不发送设备参数
		if(peizhi.length() == 0) {
			peizhi = null;
		}
		
		// Rejects only when both count fields read exactly "0"; one nonzero count is enough to
		// continue.
		if("0".equals(man_num_et.getText().toString()) && "0".equals(woman_num_et.getText().toString())) {
			Toast.makeText(this, "厕所坑位不能为0", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(et_name.getText().toString() == null || et_name.getText().toString().length() == 0) {
			Toast.makeText(this, "请填写厕所名称", Toast.LENGTH_SHORT).show();
			return;
		}
		
		addWc();
	}
	
	// 添加厕所
	private void addWc() {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// Falls back to -1 when no user id is stored.
		params.put("uid", sp.getLong("userId", -1) + ""); // 用户ID
		params.put("cateid", typeId + ""); // 厕所种类
		params.put("addre", et_address.getText().toString()); // 厕所所在的建筑
		params.put("address", tv_address_loc.getText().toString()); // 位置
		params.put("guide", et_address_daoxiang.getText().toString()); // 导向
		// These coordinates come from the last broadcast received, not from the typed address.
		params.put("lng", fromLng + ""); // 经度
		params.put("lat", fromLat + ""); // 纬度
		// Null when no equipment box was ticked.
		params.put("wcconf", peizhi); // 设备
		// Sent as the raw field text, not the man_num field, which holds the value from the last
		// plus or minus tap.
		params.put("mnum", man_num_et.getText().toString()); // 男厕坑数
		params.put("wnum", woman_num_et.getText().toString()); // 女厕坑数
		params.put("businessname", et_name.getText().toString()); // 添加的厕所名称
		params.put("sessionid", sp.getString("sessionId", ""));
		Log.e("sendData", typeId+"|" +peizhi);
		
		fh.post("http://wc.example/Home/UserOperation/add", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				// The response body is parsed into a status and a message.
				DataBase data = JsonParse.getDataBase(t.toString());

				// Status 1 closes the screen; for any other status the form stays open, and the
				// server's message is shown either way.
				if (1 == data.getStatus()) {
					finish();
				}
				Toast.makeText(AddWcActivity.this, data.getInfo(), Toast.LENGTH_SHORT).show();
			}

		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
	}
	
	// 接受数据的广播
	class AddMarkerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Overwrites any earlier pick; a missing lat or lng extra yields -1.
			tv_address_loc.setText(intent.getStringExtra("address"));
			fromLat = intent.getDoubleExtra("lat", -1);
			fromLng = intent.getDoubleExtra("lng", -1);
		}
		
	}

}
