/*
 * Turns user messages into single text rows and picks one of two formats from the message title.
 * One specific title marks a help request. Its content is a "#"-separated record that getView
 * splits and rewords. Any other message shows its title and content followed by a hint painted
 * blue with a ForegroundColorSpan. Row views are reused through a holder stored in the view tag.
 */
package com.vellerix.lookingforwc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellerix.lookingforwc.R;
import com.vellerix.lookingforwc.model.UserMsg;

import java.util.ArrayList;

public class UserMsgAdapter extends BaseAdapter {
	private ArrayList<UserMsg> list;
	private Context context;
	private ViewHolder holder = null;

	public UserMsgAdapter() {
	};

	public UserMsgAdapter(Context context, ArrayList<UserMsg> list) {
		this.context = context;
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<UserMsg>();
		}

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
		// Ids are plain positions, not taken from the message itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_user_msg, null);
			holder.tv_msg = (TextView) convertView
					.findViewById(R.id.item_user_msg_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For this title the content is split on "#". Index 0 follows the phone label, 1 follows
		// the address label and 2 is what is needed. Field 3 picks the wording: "1" gives one
		// sentence and any other value gives the other.
		if (list.get(position).getMsgTitle().equals("您收到一条厕友求助信息")) {
			String[] contentArr = list.get(position).getMsgContent().split("#");
			if (contentArr[3].equals("1")) {
				holder.tv_msg.setText(list.get(position).getMsgTitle()
						+ "\n    " + "有位帅锅需要" + contentArr[2]
						+ "，求好心厕友们帮助！电话为：" + contentArr[0] + "，地址为："
						+ contentArr[1]);
			} else {
				holder.tv_msg.setText(list.get(position).getMsgTitle()
						+ "\n    " + "有位妹纸需要" + contentArr[2]
						+ "，求好心厕友们帮助！电话为：" + contentArr[0] + "，地址为："
						+ contentArr[1]);
			}
		} else {
			// The appended suffix is three spaces plus a 12-character hint. So length() - 12
			// starts the blue span right after the spaces and runs it to the end of the text.
			SpannableString spanText = new SpannableString(list.get(position)
					.getMsgTitle()
					+ "\n    "
					+ list.get(position).getMsgContent()
					+ "   点击信息条目可拨打该电话");
			// Highlight the trailing "tap to call" hint
			spanText.setSpan(new ForegroundColorSpan(Color.BLUE),
					spanText.length() - 12, spanText.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			holder.tv_msg.setText(spanText);
		}
		return convertView;
	}

	public class ViewHolder {
		private TextView tv_msg;
	}
}
