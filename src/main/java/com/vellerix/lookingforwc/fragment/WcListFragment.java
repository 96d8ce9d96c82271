/*
 * Shows a list of toilets delivered by broadcast instead of fetched by the fragment itself, and
 * opens WcInfoActivity for the tapped one. setView registers WcListReceiver each time the view is
 * created, and onDestroyView unregisters it, so a receiver exists only while a view does. Each
 * broadcast replaces both list and adapter.
 */
package com.vellerix.lookingforwc.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellerix.lookingforwc.Manifest;
import com.vellerix.lookingforwc.R;
import com.vellerix.lookingforwc.activity.WcInfoActivity;
import com.vellerix.lookingforwc.adapter.WcListAdapter;
import com.vellerix.lookingforwc.model.Wc;
import com.vellerix.lookingforwc.utils.JsonParse;
import com.vellerix.lookingforwc.utils.LogU;

import java.util.ArrayList;

/** 厕所列表碎片 */
public class WcListFragment extends Fragment {
	private ListView lv;
	private WcListAdapter adapter;
	private WcListReceiver receiver;
	private ArrayList<Wc> list;
	public static final String TAG = "WcListFragment";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_wc_list, null);
		setView(view);
		return view;
	}
	
	/** 视图初始化  */

	private void setView(View v) {
		
		//广播注册过滤
		receiver = new WcListReceiver();
		IntentFilter filter = new IntentFilter("com.enjoy.looking.wclist.action");
		// Restricted to senders holding the permission named by Manifest.permission.JPUSH_MESSAGE,
		// so broadcasts on this action from senders without it are not delivered.
		getActivity().registerReceiver(receiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
		
		lv=(ListView) v.findViewById(R.id.wc_list_lv);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(getActivity(), WcInfoActivity.class);
				// getId() is converted to its string form for the wcId extra.
				intent.putExtra("wcId", list.get(position).getId()+"");
				startActivity(intent);
			}
		});
	}

	//广播接收器
	public class WcListReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent data) {
			String wclist=data.getStringExtra("wclist");
			LogU.i(TAG, "wclist的内容为:" + wclist);
			// The wclist extra carries JSON that JsonParse turns into the list; list and adapter
			// are swapped together so that click positions match the rows shown.
			list = JsonParse.getHomeWcList(wclist);
			adapter = new WcListAdapter(getActivity(), list, 1);
			lv.setAdapter(adapter);
		}
	}
	
	@Override
	public void onDestroyView() {
		// 注销广播接收器, 视图重建时会重新注册
		super.onDestroyView();
		getActivity().unregisterReceiver(receiver);
	}
}
