/*
 * Shows a grid of entertainment links fetched from a remote JSON service and opens the tapped one
 * in WebViewActivity. setView wires the click listener and then calls getYuleUrls, so the listener
 * exists before any data arrives. The success callback refills urlList in place and hands that
 * same list to a new YuleAdapter, which keeps grid positions aligned with list indices for the
 * click handler. A missing network, a status other than "1", an empty data string and parse errors
 * each end in a toast or an empty adapter rather than a crash.
 */
package com.vellerix.lookingforwc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.vellerix.lookingforwc.R;
import com.vellerix.lookingforwc.activity.WebViewActivity;
import com.vellerix.lookingforwc.adapter.YuleAdapter;
import com.vellerix.lookingforwc.model.YuleUrl;
import com.vellerix.lookingforwc.utils.FuncUtil;
import com.vellerix.lookingforwc.utils.LogU;
import com.vellerix.lookingforwc.utils.CommonUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**  
 * 项目名称：LookingForWc
 * 类描述：  附近娱乐
 */
public class FunFragment extends Fragment {

	private GridView gvFunList;
	/**
	 * Host activity captured in setView; it is the context for toasts, the network check and the
	 * adapters.
	 */
	private Context instance;
	private String TAG = "FunFragment";
	/**
	 * Shared between the success callback that fills it and the click listener that reads it by
	 * position; it is never replaced, only cleared and refilled.
	 */
	private ArrayList<YuleUrl> urlList = new ArrayList<YuleUrl>();
	private YuleAdapter mAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fun_mine, null);
		setView(view);
		return view;
	}
	
	/** 初始化数据 */
	private void setView(View v) {
		
		instance = this.getActivity();
		gvFunList = (GridView) v.findViewById(R.id.gv_funFragment);
		gvFunList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int positon, long arg3) {
				// The position indexes urlList directly, which holds because the adapter was built
				// from this same list; both the url and title extras come from that entry.
				getActivity().startActivity(new Intent(getActivity(), WebViewActivity.class)
				.putExtra("url", urlList.get(positon).getYuleUrl()).putExtra("title", urlList.get(positon).getYuleName()));
			}
		});
		getYuleUrls();
		
	}
	/** 获取全部娱乐地址列表  */

	private void getYuleUrls() {
		// With no network nothing is requested and the grid keeps whatever adapter it had, which
		// is none on first load.
		Boolean netState = CommonUtil.isNetWorkConnected(instance);
		if(!netState){
			FuncUtil.showToast(instance, "无可用网络！");
		}else{
			FinalHttp fh = new FinalHttp();
			fh.get("http://toilet-service.example/Api/Yule", new AjaxCallBack<Object>() {
									
				@Override
				public void onSuccess(Object resultObject) {
					super.onSuccess(resultObject);
					LogU.i(TAG, "娱乐地址返回的数据:" + resultObject.toString());
					//最外层{}对象
					JSONTokener jsonTokener = new JSONTokener(resultObject.toString());
					try {
						JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
						String getDataStatus = jsonObject.getString("status");
						
						// Only a non-empty status equal to "1" counts as success; for example,
						// status "0" skips parsing and shows the server's info message instead.
						if(!FuncUtil.isNullOrEmpty(getDataStatus) && getDataStatus.equals("1")){
							String yuleListStr = jsonObject.getString("data").toString();
							
							if(FuncUtil.isNotNullNoTrim(yuleListStr)){
								JSONTokener jsonTokener1 = new JSONTokener(yuleListStr);
								// This cast sits outside the inner try, so a data value that is
								// not an array fails here and reaches the outer catch with its
								// generic toast.
								JSONArray jsonArray = (JSONArray) jsonTokener1.nextValue();
								try {
									// Cleared before refilling so that repeated loads do not
									// append duplicates; if an element fails midway, urlList keeps
									// the items parsed so far.
									urlList.clear();
									for(int i = 0; i < jsonArray.length(); i++){
										YuleUrl yuleUrlItem = new YuleUrl();
										JSONObject jsonObj = jsonArray.getJSONObject(i);
										yuleUrlItem.setYuleID(jsonObj.getString("id"));
										yuleUrlItem.setYuleName(jsonObj.getString("name"));
										yuleUrlItem.setYulePic(jsonObj.getString("pic"));
										yuleUrlItem.setYuleUrl(jsonObj.getString("url"));
										urlList.add(yuleUrlItem);
									}
									LogU.i(TAG, "list的大小为:" + urlList.size());
									mAdapter = new YuleAdapter(urlList, instance);
									gvFunList.setAdapter(mAdapter);
								} catch (Exception e) {
									e.printStackTrace();
									// A failed element leaves the grid on an adapter given null
									// rather than on the partial list.
									gvFunList.setAdapter(new YuleAdapter(null, instance));
									LogU.i(TAG, "--------解析出错, catch中");
								}
							}else{
								FuncUtil.showToast(instance, "暂无数据！");
							}
						}else{
							FuncUtil.showToast(instance, jsonObject.getString("info").toString());
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						FuncUtil.showToast(instance, "数据异常，请稍后重试...");
					}
				}
				
				/**
				 * t 请求失败的异常信息
     			 * strMsg 错误描述信息
				 * */
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					FuncUtil.showToast(instance, "服务器异常，数据获取失败！");
					LogU.i(TAG, "获取新闻列表失败, 返回数据:" + t.toString() + ",strMsg:" + strMsg);
				}
				
			});
		}
	}

}
