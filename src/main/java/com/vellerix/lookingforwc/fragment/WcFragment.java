/*
 * Stacks a map fragment and a list fragment in one container and switches between them with two
 * icons. Each switch shows one and hides the other, so neither is recreated and each keeps its
 * state. Both are added together when the view is created, with the list hidden at first.
 */
package com.vellerix.lookingforwc.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellerix.lookingforwc.R;

/** 厕所碎片: 地图和列表切换 */
public class WcFragment extends Fragment {
	private ImageView img_map, img_list;
	private WcMapFragment mapFragment;
	private WcListFragment listFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wc, null);
		img_map = (ImageView) view.findViewById(R.id.img_map);
		img_list = (ImageView) view.findViewById(R.id.img_list);
		// 两个碎片同时创建, 列表先注册好广播再由地图发送
		mapFragment = new WcMapFragment();
		listFragment = new WcListFragment();
		getActivity().getSupportFragmentManager().beginTransaction()
				.add(R.id.map_container, mapFragment)
				.add(R.id.map_container, listFragment)
				.hide(listFragment).commit();
		img_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Show and hide only change visibility; both fragments stay added to the activity.
				getActivity().getSupportFragmentManager().beginTransaction()
						.show(mapFragment).hide(listFragment).commit();
			}
		});
		img_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().beginTransaction()
						.show(listFragment).hide(mapFragment).commit();
			}
		});
		return view;
	}
}
