// Stand-in for the map SDK's marker icon: a drawable resource, or else a plain dot of one hue.
package com.amap.api.maps.model;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

public class BitmapDescriptor {
	private final int resId;
	private final float hue;

	BitmapDescriptor(int resId, float hue) {
		this.resId = resId;
		this.hue = hue;
	}

	public void showIn(ImageView view) {
		if (resId != 0) {
			view.setImageResource(resId);
			return;
		}
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(Color.HSVToColor(new float[] { hue, 1f, 1f }));
		dot.setSize(24, 24);
		view.setImageDrawable(dot);
	}
}
