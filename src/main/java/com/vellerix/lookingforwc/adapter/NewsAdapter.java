/*
 * Binds a list of news items to list-view rows, each showing a title, a shortened publish time and
 * an image loaded with Picasso. The constructor fixes the backing list. The framework then calls
 * getCount, and getView for each visible row. getView reuses inflated row views through a holder
 * kept in the view's tag, so the findViewById lookups run only when a row view is first created.
 */
package com.vellerix.lookingforwc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellerix.lookingforwc.R;
import com.vellerix.lookingforwc.model.News;
import com.vellerix.lookingforwc.utils.FuncUtil;
import com.vellerix.lookingforwc.utils.LogU;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<News> list;
	private boolean nullFlag=false;
	private String TAG="NewsAdapter";
	private ViewHolder holder;
	
	/**
	 * A null list is replaced by an empty one, so getCount returns 0. A non-null list is kept by
	 * reference, so items added to it later are seen by getCount and getView.
	 */
	public NewsAdapter(ArrayList<News> list,Context context){
		this.context=context;
		if(list==null){
			this.list=new ArrayList<News>();
		}else{
			this.list=list;
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public News getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so an id follows the slot rather than the news item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.news_item, null);
			
			holder.ivNewsImg=(ImageView) convertView.findViewById(R.id.iv_itemNews_img);
			holder.tvNewsTitle=(TextView) convertView.findViewById(R.id.tv_itemNews_title);
			holder.tvNewsDate=(TextView) convertView.findViewById(R.id.tv_itemNews_date);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		holder.tvNewsTitle.setText(list.get(position).getNewsTitle());
		LogU.i(TAG, "发布时间为:"+list.get(position).getNewsDate());
		// Only the text before the first "T" is kept, so a value such as "12T34" shows as "12". A
		// value without "T" is shown whole.
		if(list.get(position).getNewsDate().contains("T")){
			holder.tvNewsDate.setText(list.get(position).getNewsDate().substring(0, list.get(position).getNewsDate().indexOf("T")));
		}else{
			holder.tvNewsDate.setText(list.get(position).getNewsDate());
		}
		
		// Rows without an image path get the fallback drawable set directly, which replaces any
		// picture a reused row view still showed.
		if(FuncUtil.isNotNullNoTrim(list.get(position).getNewsImg())){
			Picasso.with(context).load(list.get(position).getNewsImg()).placeholder(R.drawable.icon_stub).error(R.drawable.empty_img).into(holder.ivNewsImg);
		}else{
			holder.ivNewsImg.setImageResource(R.drawable.empty_img);
			LogU.i(TAG, "图片路径为空");
		}
		
		
		return convertView;
	}
	
	private class ViewHolder{
		private ImageView ivNewsImg;
		private TextView tvNewsTitle;
		private TextView tvNewsDate;
	}

}
