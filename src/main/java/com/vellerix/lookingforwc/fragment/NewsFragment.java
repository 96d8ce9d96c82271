/*
 * Shows a pull-to-refresh list of news items fetched from a remote JSON service and opens
 * NewsDetailActivity with the tapped item's id. initView wires the click listener and the refresh
 * layout, then calls getData for the first load; each later pull calls getData again through
 * onRefresh. A successful load builds a fresh newsList and a new NewsAdapter over it, so the click
 * handler's positions match the rows shown. The no-network, success and failure paths all turn the
 * refresh spinner off, and most failures swap in an adapter built with null.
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
import android.widget.ListView;

import com.vellerix.lookingforwc.R;
import com.vellerix.lookingforwc.activity.NewsDetailActivity;
import com.vellerix.lookingforwc.adapter.NewsAdapter;
import com.vellerix.lookingforwc.model.News;
import com.vellerix.lookingforwc.utils.FuncUtil;
import com.vellerix.lookingforwc.utils.LogU;
import com.vellerix.lookingforwc.utils.CommonUtil;
import com.vellerix.lookingforwc.views.SwipeRefreshLayout;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**  
 * 项目名称：LookingForWc
 * 类描述：  行业动态
 */
public class NewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	private ListView lvNews;
	private SwipeRefreshLayout mSwipeLayout;
	private Context instance;
	/**
	 * Null until the first successful response; each load replaces it with a new list rather than
	 * clearing the old one.
	 */
	private ArrayList<News> newsList;
	private NewsAdapter mAdapter;
	private String TAG = "NewsFragment";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news, null);
		initView(view);
		return view;
	}
	
	private void initView(View view){
		instance = this.getActivity();
		lvNews = (ListView) view.findViewById(R.id.lv_undoneTask);
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent mIntent = new Intent(getActivity(), NewsDetailActivity.class);
				// Only the item's id, looked up by the tapped position, is passed on as the newsID
				// extra.
				mIntent.putExtra("newsID", newsList.get(position).getNewsID());
				startActivity(mIntent);
			}
		});
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.sfl_undoneTask);
		mSwipeLayout.setOnRefreshListener(this);
		// BOTH lets pulls from the top and from the bottom trigger onRefresh, and both reload the
		// whole list, since getData takes no page or offset.
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		getData();
	}
	
	/** 获取新闻列表 */

	private void getData() {
		LogU.i(TAG, "~~~~~getData方法中~~~");
		Boolean netState = CommonUtil.isNetWorkConnected(instance);
		if(!netState){
			// Stops a spinner that a pull may have started, because no callback will come to stop
			// it.
			mSwipeLayout.setRefreshing(false);
			FuncUtil.showToast(instance, "无可用网络！");
		}else{
			FinalHttp fh = new FinalHttp();
			fh.get("http://toilet-service.example/Api/News", new AjaxCallBack<Object>() {
									
				@Override
				public void onSuccess(Object resultObject) {
					super.onSuccess(resultObject);
					// Done before parsing so that the spinner stops even when parsing throws.
					mSwipeLayout.setRefreshing(false);
					LogU.i(TAG, "~~~新闻列表的数据为:" + resultObject.toString());
					//最外层{}对象
					JSONTokener jsonTokener = new JSONTokener(resultObject.toString());
					try {
						JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
						String getDataStatus = jsonObject.getString("status");
						
						// A missing status key makes getString throw, which lands in the outer
						// catch; a status that is present but not "1" shows the info message
						// instead.
						if(!FuncUtil.isNullOrEmpty(getDataStatus) && getDataStatus.equals("1")){
							String newsListStr = jsonObject.getString("data").toString();
							
							if(FuncUtil.isNotNullNoTrim(newsListStr)){
								newsList = new ArrayList<News>();
								JSONTokener jsonTokener1 = new JSONTokener(newsListStr);
								// A data value that is not an array fails this cast outside the
								// inner try and ends in the outer catch.
								JSONArray jsonArray = (JSONArray) jsonTokener1.nextValue();
								try {
									for(int i = 0; i < jsonArray.length(); i++){
										News newsItem = new News();
										
										JSONObject jsonObj = jsonArray.getJSONObject(i);
										newsItem.setNewsID(jsonObj.getString("id"));
										newsItem.setNewsImg(jsonObj.getString("pic"));
										newsItem.setNewsTitle(jsonObj.getString("title"));
										// createtime must be a numeric string; Long.parseLong
										// rejects a value such as "abc" with a
										// NumberFormatException, and the inner catch turns that
										// into an empty list.
										newsItem.setNewsDate(FuncUtil.formatTime(Long.parseLong(jsonObj.getString("createtime"))));
										newsList.add(newsItem);
									}
									LogU.i(TAG, "list的大小为:" + newsList.size());
									mAdapter = new NewsAdapter(newsList, instance);
									lvNews.setAdapter(mAdapter);
								} catch (Exception e) {
									e.printStackTrace();
									// newsList already holds the items parsed so far at this
									// point, but the view shows an adapter given null.
									lvNews.setAdapter(new NewsAdapter(null, instance));
									LogU.i(TAG, "--------解析出错, catch中");
								}
							}else{
								FuncUtil.showToast(instance, "暂无数据！");
								lvNews.setAdapter(new NewsAdapter(null,instance));
							}
						}else{
							FuncUtil.showToast(instance, jsonObject.getString("info").toString());
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						lvNews.setAdapter(new NewsAdapter(null,instance));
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
					mSwipeLayout.setRefreshing(false);
					lvNews.setAdapter(new NewsAdapter(null,instance));
					FuncUtil.showToast(instance, "服务器异常，数据获取失败！");
					LogU.i(TAG, "获取新闻列表失败, 返回数据:" + t.toString() + ",strMsg:" + strMsg);
				}
				
			});
		}	
	}

	/** 这里处理刷新数据 */

	@Override
	public void onRefresh() {
		// The refresh layout calls this for pulls in both directions.
		getData();
	}
}
