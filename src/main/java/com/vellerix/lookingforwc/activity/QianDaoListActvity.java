/*
 * Lists the signed-in user's sign-in records and opens a detail screen for the one tapped. The
 * user id and session id come from the "user" preferences and are sent with a single GET. The
 * reply replaces the list adapter wholesale. Pull-to-refresh repeats the same fetch through
 * setData; pull-up loading is switched off, so the whole list arrives in one response.
 */
package com.vellerix.lookingforwc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.vellerix.lookingforwc.R;
import com.vellerix.lookingforwc.adapter.WcListAdapter;
import com.vellerix.lookingforwc.base.BaseActivity;
import com.vellerix.lookingforwc.model.DataBase;
import com.vellerix.lookingforwc.model.Wc;
import com.vellerix.lookingforwc.utils.JsonParse;
import com.vellerix.lookingforwc.utils.LogU;
import com.vellerix.lookingforwc.utils.CommonUtil;
import com.vellerix.lookingforwc.xListView.XListView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class QianDaoListActvity extends BaseActivity implements XListView.IXListViewListener{
	
	protected static final String TAG = "QianDaoListActvity";
	private XListView lv;
	private ArrayList<Wc> list;
	private WcListAdapter adapter;
	/**
	 * The "user" preferences file holds the "userId" and "sessionId" that RegisterActivity stores
	 * after a successful login.
	 */
	private SharedPreferences sp;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_qiandao);
		sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		setView();
		setData();
	}
	
	
	private void setView() {
		lv = (XListView) findViewById(R.id.user_qiandao_lv);
		lv.setXListViewListener(this);
		// Pull-up loading is disabled, so onLoadMore is left empty and no paging takes place.
		lv.setPullLoadEnable(false);
		back = (ImageView) findViewById(R.id.back);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(QianDaoListActvity.this,WcInfoActivity.class);
				// The tapped Wc's id is passed as a String under the "wcId" extra.
				intent.putExtra("wcId", String.valueOf(((Wc) parent.getItemAtPosition(position)).getId()));
				startActivity(intent);
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void setData() {
		// A new list is created on every load or refresh; the adapter is rebuilt in the callback,
		// so the old rows are not merged with the new ones.
		list = new ArrayList<Wc>();
		getListData();
	}
	
	private void getListData() {
		FinalHttp fh = new FinalHttp();
		// When no user is stored, the defaults -1 and "" are sent as they are, and the server's
		// status decides the outcome.
		fh.get("http://service.example/Home/UserOperation/signList?uid="+sp.getLong("userId", -1)+"&sessionid="+sp.getString("sessionId", ""), new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                LogU.i(TAG,"________签到列表返回的数据:" + t.toString());
                // The refresh header is stopped first, so it ends whatever status comes back.
                onLoad();
                DataBase data = JsonParse.getDataBase(t.toString());
                LogU.i(TAG, t.toString());
                // Status 1 parses the data into the list; any other status installs an empty
                // adapter, so stale rows from an earlier load disappear.
                if(1==data.getStatus()) {
                	list = JsonParse.getQianDaoList(data.getData());
                	adapter = new WcListAdapter(QianDaoListActvity.this, list, 2);
                    lv.setAdapter(adapter);
                }else {
                	lv.setAdapter(new WcListAdapter(QianDaoListActvity.this, new ArrayList<Wc>(), 2));
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                onLoad();
                // A failed request also clears the list, leaving no stale rows.
                lv.setAdapter(new WcListAdapter(QianDaoListActvity.this, new ArrayList<Wc>(), 2));
            }
        });
	}
	


	/**
	 * 加载停止,刷新设置
	 */
	private void onLoad() {
		lv.stopRefresh();
		// The header shows when the last load ended, stamped with the current time.
		String date = CommonUtil.getCurrentTime();
		lv.setRefreshTime(date);
	}

	@Override
	public void onRefresh() {
		setData();
	}

	@Override
	public void onLoadMore() {}

}
