/*
 * Renders toilet entries in one of two row layouts chosen by contextType. Layout 1 shows a
 * formatted distance and the raw type text. Layout 2 shows a count and a label mapped from a type
 * code. Both then get name and address from the shared tail of getView. Every call inflates a
 * fresh row and stores a new holder in its tag, but the holder is never read back.
 */
package com.vellerix.lookingforwc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellerix.lookingforwc.R;
import com.vellerix.lookingforwc.model.Wc;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class WcListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Wc> list;
	public WcListAdapter(Context context,ArrayList<Wc> list,int contextType){
		this.context=context;
		this.list=list;
		this.contextType=contextType;
	}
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
		// Ids come from each Wc's own id rather than its position.
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=new ViewHolder();
		// Each row is inflated and filled anew, so a recycled row never keeps another toilet's
		// text. Any contextType other than 1 or 2 inflates no row, so the findViewById call
		// below would throw.
		switch(contextType){
		case 1:
			convertView=LayoutInflater.from(context).inflate(R.layout.item_home_wc_list,
					null);
			holder.tv_jl=(TextView) convertView.findViewById(R.id.wc_list_item_jl);
			holder.tv_type=(TextView) convertView.findViewById(R.id.wc_list_item_type);
			// The pattern keeps two decimals and at least one integer digit. A distance of 1.234
			// shows as "1.23km" and 0.5 shows as "0.50km".
			DecimalFormat df = new DecimalFormat("######0.00");
			holder.tv_jl.setText(df.format(list.get(position).getJl())+"km");
			holder.tv_type.setText(list.get(position).getType());
			break;
		case 2:
			convertView=LayoutInflater.from(context).inflate(R.layout.item_user_qiandao, null);
			holder.tv_num=(TextView) convertView.findViewById(R.id.qiandao_list_item_num);
			holder.tv_type=(TextView) convertView.findViewById(R.id.wc_list_item_type);
			holder.tv_num.setText(list.get(position).getNum()+"");
			// Codes "1", "2" and "3" each map to one fixed label before it is shown.
			if("1".equals(list.get(position).getType())){
				type="公共场所";
			}else if("2".equals(list.get(position).getType())){
				type="公共厕所";
			}else if("3".equals(list.get(position).getType())){
				type="商业场所";
			}
			holder.tv_type.setText(type);
			break;
		}
		
		holder.tv_name=(TextView) convertView.findViewById(R.id.wc_list_item_name);
		holder.tv_name.setText(list.get(position).getName());
		holder.tv_address=(TextView) convertView.findViewById(R.id.wc_list_item_address);
		// Address and the daoxiang value are joined with a middle dot.
		holder.tv_address.setText(list.get(position).getAddre()+"·"+list.get(position).getDaoxiang());
		convertView.setTag(holder);
		return convertView;
	}
	
	public class ViewHolder{
		private TextView tv_name,tv_type,tv_address,tv_jl,tv_num;
	}
	/**
	 * Set once in the constructor; it chooses the layout for every row.
	 */
	private int contextType;
	private String type;
}
