/*
 * Lists the toilets belonging to the signed-in user. The list is fetched again every time the
 * screen resumes, so a toilet added through AddWcActivity appears on return. The request carries
 * the stored user ID and session ID. A status-1 reply replaces the list; any other reply empties
 * it and toasts the server's message. The inner adapter reads the activity's list field directly,
 * and tapping a row opens WcInfoActivity for that item's ID.
 */
package com.vellerix.lookingforwc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellerix.lookingforwc.R;
import com.vellerix.lookingforwc.base.BaseActivity;
import com.vellerix.lookingforwc.model.DataBase;
import com.vellerix.lookingforwc.model.Wc;
import com.vellerix.lookingforwc.utils.GlobalConsts;
import com.vellerix.lookingforwc.utils.JsonParse;
import com.vellerix.lookingforwc.utils.LogU;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 我的厕所
 */
public class UserWcListActivity extends BaseActivity {

	protected static final String TAG = "UserWcListActivity";
	private ListView lv;
	private ImageView back;
	private TextView tv_add;
	private SharedPreferences sp;
	/**
	 * Replaced as a whole by each reply rather than edited in place. The adapter and the click
	 * handler both read whichever list the field currently holds.
	 */
	private ArrayList<Wc> list = new ArrayList<Wc>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_wc_list);
		sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		lv = (ListView) findViewById(R.id.user_wc_lv);
		back = (ImageView) findViewById(R.id.back);
		tv_add = (TextView) findViewById(R.id.user_wc_add);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserWcListActivity.this, AddWcActivity.class));
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(UserWcListActivity.this, WcInfoActivity.class);
				// The ID is sent as a string extra because WcInfoActivity reads it with
				// getStringExtra.
				intent.putExtra("wcId", list.get(position).getId() + "");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate reloads the list after returning from the add or
		// detail screens.
		getListData();
	}

	private void getListData() {
		FinalHttp fh = new FinalHttp();
		fh.get(GlobalConsts.USER_WC_LIST + "uid=" + sp.getLong("userId", -1) + "&sessionid="
				+ sp.getString("sessionId", ""), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				LogU.i(TAG, "我的厕所返回的数据:" + t.toString());
				DataBase data = JsonParse.getDataBase(t.toString());
				if (1 == data.getStatus()) {
					list = JsonParse.getUserWcList(data.getData());
				} else {
					list = new ArrayList<Wc>();
					Toast.makeText(UserWcListActivity.this, data.getInfo(), Toast.LENGTH_SHORT).show();
				}
				// A new adapter is set after each reply instead of notifying the old one, because
				// the list reference itself has changed.
				lv.setAdapter(new UserWcAdapter());
			}
		});
	}

	class UserWcAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return list.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated once and then reused. Every field is set again below, so a
				// recycled row does not keep the previous item's text.
				convertView = LayoutInflater.from(UserWcListActivity.this).inflate(R.layout.item_user_wc, null);
			}
			// The address line joins addre and daoxiang with a middle dot; for example, "X" and
			// "Y" show as "X·Y".
			Wc wc = list.get(position);
			((TextView) convertView.findViewById(R.id.wc_list_item_name)).setText(wc.getName());
			((TextView) convertView.findViewById(R.id.wc_list_item_address)).setText(wc.getAddre() + "·" + wc.getDaoxiang());
			((TextView) convertView.findViewById(R.id.wc_list_item_type)).setText(wc.getType());
			return convertView;
		}
	}
}
