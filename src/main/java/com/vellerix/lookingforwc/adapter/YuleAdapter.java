/*
 * Fills list rows with a YuleUrl item's name and picture, reusing inflated row views through a
 * holder stored in the view tag. Pictures load with Picasso from a fixed service base URL joined
 * with each item's stored path. A stub shows while loading and a fallback image shows on failure.
 */
package com.vellerix.lookingforwc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellerix.lookingforwc.R;
import com.vellerix.lookingforwc.model.YuleUrl;
import com.vellerix.lookingforwc.utils.FuncUtil;
import com.vellerix.lookingforwc.utils.LogU;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class YuleAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<YuleUrl> list;
	private String TAG="YuleAdapter";
	private ViewHolder holder;
	
	/**
	 * A null list becomes an empty one, so getCount reports 0 instead of failing.
	 */
	public YuleAdapter(ArrayList<YuleUrl> list,Context context){
		this.context=context;
		if(list==null){
			this.list=new ArrayList<YuleUrl>();
		}else{
			this.list=list;
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public YuleUrl getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not derived from the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.yule_item, null);
			
			holder.ivYulePic=(ImageView) convertView.findViewById(R.id.iv_itemYule_pic);
			holder.tvYuleName=(TextView) convertView.findViewById(R.id.tv_itemYule_name);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		holder.tvYuleName.setText(list.get(position).getYuleName());
		
		if(FuncUtil.isNotNullNoTrim(list.get(position).getYulePic())){
			// The stored picture value is appended to the base URL with no separator added, so it
			// is treated as a path relative to that base.
			Picasso.with(context).load("http://service.example/"+list.get(position).getYulePic())
				.placeholder(R.drawable.icon_stub).error(R.drawable.empty_img).into(holder.ivYulePic);
		}else{
			// An empty path sets the fallback image directly, which replaces whatever a reused row
			// view showed before.
			holder.ivYulePic.setImageResource(R.drawable.empty_img);
			LogU.i(TAG, "图片路径为空");
		}
		
		
		return convertView;
	}
	
	private class ViewHolder{
		private ImageView ivYulePic;
		private TextView tvYuleName;
	}

}
