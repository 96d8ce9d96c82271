/*
 * Shows a form for editing an existing toilet record that arrives in the launching intent, and
 * also lets the user report that record. onCreate reads the record and its id, registers a
 * receiver for location updates, then setView fills the form from the record. Tapping the map area
 * opens UserMapMarkerActivity; the chosen location comes back only through ChangeMarkerReceiver,
 * which updates the address text and the coordinates in fromLat/fromLng. Sending validates the
 * form, then posts it together with the user id and session read from the "user" preferences, and
 * closes on status 1. The receiver is unregistered in onDestroy.
 */
package com.vellerix.lookingforwc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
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

import com.vellerix.lookingforwc.R;
import com.vellerix.lookingforwc.base.BaseActivity;
import com.vellerix.lookingforwc.model.DataBase;
import com.vellerix.lookingforwc.model.Wc;
import com.vellerix.lookingforwc.utils.FuncUtil;
import com.vellerix.lookingforwc.utils.JsonParse;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 修改厕所信息
 */
public class ChangeWcActivity extends BaseActivity implements View.OnClickListener{

	private EditText man_num_et,woman_num_et,et_address_loc,et_address_daoxiang,et_name;
	private ImageView back,man_add,man_subtract,woman_add,woman_subtract;
	private TextView tv_jubao,tv_address;
	private RelativeLayout rl_map;
	private CheckBox cb_cezhi,cb_reshui,cb_jingzi,cb_xishouye,cb_hongganji;
	private Button btn_cancle,btn_send;
	private RadioGroup rg;
	/**
	 * Category id posted as "cateid"; setView sets it from the record's type, and the radio
	 * listener keeps it in step with later changes. If the type matches none of the three labels
	 * it stays 0.
	 */
	private int typeId;
	private RadioButton rb_wc_wc,rb_wc_cs,rb_wc_sy;
	private Wc wc;
	private SharedPreferences sp;
	private ChangeMarkerReceiver receiver;
	/**
	 * Coordinates posted on save; they start as the record's own and are replaced whenever a
	 * marker broadcast arrives.
	 */
	private double fromLat,fromLng;
	private String wcId;
	/**
	 * Scratch values parsed from the count fields on each plus or minus tap; what gets posted is
	 * the text of the fields themselves.
	 */
	private int man_num = 0,woman_num = 0;
	private String peizhi = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_wc);
		sp = getSharedPreferences("user", MODE_PRIVATE);
		// The intent must carry a Wc under "wc_info", since the next lines dereference it straight
		// away.
		wc = (Wc) getIntent().getSerializableExtra("wc_info");
		wcId = getIntent().getStringExtra("wcId");
		fromLat = wc.getLat();
		fromLng = wc.getLng();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		receiver = new ChangeMarkerReceiver();
		// The action string must match the one the map screen broadcasts. On API 33 and above the
		// not-exported flag limits delivery to broadcasts from this app.
		IntentFilter filter = new IntentFilter("com.enjoy.looking.changewc.action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		setView();
	}
	private void setView() {
		back = (ImageView) findViewById(R.id.back);
		man_add = (ImageView) findViewById(R.id.change_wc_img_man_add);
		man_subtract = (ImageView) findViewById(R.id.change_wc_img_man_subtract);
		woman_add = (ImageView) findViewById(R.id.change_wc_img_woman_add);
		woman_subtract = (ImageView) findViewById(R.id.change_wc_img_woman_subtract);
		tv_jubao = (TextView) findViewById(R.id.change_wc_jubao);
		et_address_loc = (EditText) findViewById(R.id.change_wc_et_address);
		rg = (RadioGroup) findViewById(R.id.change_type_rg);
		rb_wc_wc = (RadioButton) findViewById(R.id.change_type_rb1);
		rb_wc_cs = (RadioButton) findViewById(R.id.change_type_rb2);
		rb_wc_sy = (RadioButton) findViewById(R.id.change_type_rb3);
		et_address_daoxiang = (EditText) findViewById(R.id.change_wc_et_address_daoxiang);
		tv_address = (TextView) findViewById(R.id.change_wc_tv_address_loc);
		man_num_et = (EditText) findViewById(R.id.change_wc_et_man);
		woman_num_et = (EditText) findViewById(R.id.change_wc_et_woman);
		et_name = (EditText) findViewById(R.id.change_wc_et_name);
		rl_map = (RelativeLayout) findViewById(R.id.change_wc_map);
		cb_cezhi = (CheckBox) findViewById(R.id.change_wc_check1);
		cb_reshui = (CheckBox) findViewById(R.id.change_wc_check2);
		cb_jingzi = (CheckBox) findViewById(R.id.change_wc_check3);
		cb_xishouye = (CheckBox) findViewById(R.id.change_wc_check4);
		cb_hongganji = (CheckBox) findViewById(R.id.change_wc_check5);
		btn_cancle = (Button) findViewById(R.id.change_wc_btn_false);
		btn_send = (Button) findViewById(R.id.change_wc_btn_true);
		back.setOnClickListener(this);
		man_add.setOnClickListener(this);
		man_subtract.setOnClickListener(this);
		woman_add.setOnClickListener(this);
		woman_subtract.setOnClickListener(this);
		tv_jubao.setOnClickListener(this);
		rl_map.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		
		
		// Maps the record's type label to a category id: the first label gives 2, the second 1 and
		// the third 3. Any other label shows a toast and leaves typeId at 0.
		if("公共厕所".equals(wc.getType())){
			rb_wc_wc.setChecked(true);
			typeId = 2;
		}else if("公共场所".equals(wc.getType())){
			rb_wc_cs.setChecked(true);
			typeId = 1;
		}else if("商业场所".equals(wc.getType())){
			rb_wc_sy.setChecked(true);
			typeId = 3;
		}else{
			Toast.makeText(this, "厕所类型获取异常", Toast.LENGTH_SHORT).show();
		}
		// Appending "" turns each count into text, because setText with an int would be taken as a
		// string resource id.
		man_num_et.setText(wc.getMnum()+"");
		woman_num_et.setText(wc.getWnum()+"");
		et_address_loc.setText(wc.getAddre());
		tv_address.setText(wc.getAddress());
		et_address_daoxiang.setText(wc.getDaoxiang());
		et_name.setText(wc.getName());
		// Stored facilities may be separated by "|" or ","; both become commas before the split,
		// so "a|b,c" gives three tokens. Unknown tokens are ignored, and a repeated token only
		// checks the same box again.
		String[] strs = wc.getContent().replace("|", ",").split(",");
		for (int i = 0; i < strs.length; i++) {
			Log.e("strs", strs[i]);
			if("厕纸".equals(strs[i])){
				cb_cezhi.setChecked(true);
			}
			if("热水".equals(strs[i])){
				cb_reshui.setChecked(true);
			}
			if("镜子".equals(strs[i])){
				cb_jingzi.setChecked(true);
			}
			if("洗手液".equals(strs[i])){
				cb_xishouye.setChecked(true);
			}
			if("烘干机".equals(strs[i])){
				cb_hongganji.setChecked(true);
			}
		}
		// The listener is added after the initial setChecked above, so it does not fire for the
		// starting state; typeId was already set directly.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == rb_wc_wc.getId()){
					typeId = 2;
				}else if(checkedId == rb_wc_cs.getId()){
					typeId = 1;
				}else if(checkedId == rb_wc_sy.getId()){
					typeId = 3;
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.change_wc_jubao://厕所举报
			report();
			break;
		case R.id.change_wc_img_man_add:
			// Re-parses the field on every tap so that hand edits are respected; for example, a
			// field showing "3" becomes "4".
			man_num = FuncUtil.parseNum(man_num_et.getText().toString());
			man_num_et.setText((man_num + 1)+"");
			break;
		case R.id.change_wc_img_man_subtract:
			man_num = FuncUtil.parseNum(man_num_et.getText().toString());
			// Clamped at zero: "0" stays "0" and "2" becomes "1".
			if((man_num - 1) < 0){
				man_num_et.setText(0+"");
			}else{
				man_num_et.setText((man_num - 1)+"");
			}
			break;
		case R.id.change_wc_img_woman_add:
			woman_num = FuncUtil.parseNum(woman_num_et.getText().toString());
			woman_num_et.setText((woman_num + 1)+"");
			break;
		case R.id.change_wc_img_woman_subtract:
			woman_num = FuncUtil.parseNum(woman_num_et.getText().toString());
			if((woman_num - 1) < 0){
				woman_num_et.setText(0+"");
			}else{
				woman_num_et.setText((woman_num - 1)+"");
			}
			break;
		case R.id.change_wc_map:
			Intent intent = new Intent(this,UserMapMarkerActivity.class);
			intent.putExtra("from", 2);
			startActivity(intent);
			break;
		case R.id.change_wc_btn_false:
			finish();
			break;
		case R.id.change_wc_btn_true:
			updata();
			break;
		default:
			break;
		}
	}
	//修改更新厕所信息
	private void updata() {
		// The checks run in order and stop at the first failure, so only one toast shows. The
		// address text comes only from the record or from a map broadcast.
		if(tv_address.getText().toString() == null || tv_address.getText().toString().length() == 0){
			Toast.makeText(this, "请通过地图标记你要添加的厕所", Toast.LENGTH_SHORT).show();
			return;
		}
		if(et_address_loc.getText().toString() == null || et_address_loc.getText().toString().length() == 0){
			Toast.makeText(this,"请填写你要添加的厕所的地址", Toast.LENGTH_SHORT).show();
			return;
		}
		if(et_address_daoxiang.getText().toString() == null || et_address_daoxiang.getText().toString().length() == 0){
			Toast.makeText(this, "请填写你要添加的厕所的导向", Toast.LENGTH_SHORT).show();
			return;
		}
		// Reset so that repeated sends do not pile up codes. Each checked box adds its code with a
		// trailing bar; paper and mirror give "1|3|". The first branch assigns instead of
		// appending, which is the same because the string was just cleared.
		peizhi = "";
		if(cb_cezhi.isChecked()){
			peizhi = "1|";
		}
		if(cb_reshui.isChecked()){
			peizhi = peizhi + "2|";
		}
		if(cb_jingzi.isChecked()){
			peizhi = peizhi + "3|";
		}
		if(cb_xishouye.isChecked()){
			peizhi = peizhi + "4|";
		}
		if(cb_hongganji.isChecked()){
			peizhi = peizhi + "5|";
		}
		
		// Compares the raw text, so submission is blocked only when both fields read exactly "0".
		if("0".equals(man_num_et.getText().toString()) && "0".equals(woman_num_et.getText().toString())){
			Toast.makeText(this,"厕所坑位不能为0", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(et_name.getText().toString() == null || et_name.getText().toString().length() == 0){
			Toast.makeText(this,"请填写厕所名称", Toast.LENGTH_SHORT).show();
			return;
		}
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("wid", wcId);
		// Falls back to -1 when no user id is stored and to "" when no session is stored.
		params.put("uid", sp.getLong("userId", -1)+"");
		params.put("cateid", typeId+"");
		params.put("addre", et_address_loc.getText().toString());
		params.put("address", tv_address.getText().toString());
		params.put("guide", et_address_daoxiang.getText().toString());
		// These are the coordinates from the marker broadcast if one has arrived, and otherwise
		// the record's original ones.
		params.put("lng", fromLng+"");
		params.put("lat", fromLat+"");
		params.put("wcconf", peizhi);
		params.put("mnum", man_num_et.getText().toString());
		params.put("wnum", woman_num_et.getText().toString());
		params.put("sessionid", sp.getString("sessionId", ""));
		params.put("businessname", et_name.getText().toString());
		fh.post("http://api.example/Home/UserOperation/update", params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				// The send button stays disabled while the request is in flight; both onSuccess
				// and onFailure enable it again, so a second tap cannot start a duplicate update.
				btn_send.setEnabled(false);
			}
			@Override
			public void onSuccess(Object t) {
				btn_send.setEnabled(true);
				// Status 1 closes the screen. The server's info message is shown in toast in
				// either case.
				DataBase data = JsonParse.getDataBase(t.toString());
				if(1 == data.getStatus()){
					finish();
				}
				Toast.makeText(ChangeWcActivity.this, data.getInfo(), Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				btn_send.setEnabled(true);
			}
		});
	}
	//举报厕所
	private void report() {
		FinalHttp fh = new FinalHttp();
		// A report needs no form input; the record, the user and the session are sent as query
		// parameters on a GET.
		fh.get("http://api.example/Home/UserOperation/juBao?wid="+wcId+"&uid="+sp.getLong("userId", -1l)+"&sessionid="+sp.getString("sessionId", ""),new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				// Enables the report button again after onStart disabled it. On status 1 a fixed
				// thank-you toast is shown; otherwise the server's info message is shown.
				tv_jubao.setEnabled(true);
				DataBase data = JsonParse.getDataBase(t.toString());
				if(1 == data.getStatus()){
					Toast.makeText(ChangeWcActivity.this, "举报成功，感谢您的支持！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(ChangeWcActivity.this, data.getInfo(), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onStart() {
				tv_jubao.setEnabled(false);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				tv_jubao.setEnabled(true);
			}
		});
	}
	/**
	 * As an inner class it writes straight into the form and the coordinate fields. If the lat or
	 * lng extra is missing, the value falls back to the record's coordinates, not to the last
	 * location picked.
	 */
	class ChangeMarkerReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			tv_address.setText(intent.getStringExtra("address"));
			fromLat = intent.getDoubleExtra("lat", wc.getLat());
			fromLng = intent.getDoubleExtra("lng", wc.getLng());
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so the receiver stops receiving once the activity
		// is gone.
		unregisterReceiver(receiver);
	}
}
