// Stand-in for the map SDK's map: a camera (target, zoom) and markers shown as ImageViews in the
// MapView, placed by a linear projection; taps and drags reach the listeners.
package com.amap.api.maps;

import android.graphics.Color;
import android.location.Location;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a camera target and zoom, and places each marker's ImageView, plus a blue square for my
 * location, over the MapView by a linear offset from the target; moveCamera repositions all of
 * them, and no map tiles are drawn.
 */
public class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<>();
	private final List<View> markerViews = new ArrayList<>();
	private LatLng target = new LatLng(0, 0);
	private float zoom = 10;
	private LocationSource locationSource;
	private boolean locating;
	private View myLocationView;
	private LatLng myLocation;
	private OnMarkerClickListener markerClickListener;
	private OnMarkerDragListener markerDragListener;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (locationSource == null || enabled == locating) {
			return;
		}
		locating = enabled;
		if (enabled) {
			locationSource.activate(this::showMyLocation);
		} else {
			locationSource.deactivate();
		}
	}

	public void setMyLocationType(int type) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mapView.post(listener::onMapLoaded);
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		for (int i = 0; i < markers.size(); i++) {
			place(markerViews.get(i), markers.get(i).getPosition());
		}
		if (myLocationView != null) {
			place(myLocationView, myLocation);
		}
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(options) {
			@Override
			public void remove() {
				int i = markers.indexOf(this);
				if (i >= 0) {
					markers.remove(i);
					mapView.removeView(markerViews.remove(i));
				}
			}
		};
		ImageView view = new ImageView(mapView.getContext());
		options.getIcon().showIn(view);
		view.setOnClickListener(v -> {
			if (markerClickListener != null) {
				markerClickListener.onMarkerClick(marker);
			}
		});
		if (options.isDraggable()) {
			view.setOnTouchListener(new Drag(marker));
		}
		markers.add(marker);
		markerViews.add(view);
		mapView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		place(view, marker.getPosition());
		return marker;
	}

	private void showMyLocation(Location location) {
		myLocation = new LatLng(location.getLatitude(), location.getLongitude());
		if (myLocationView == null) {
			myLocationView = new View(mapView.getContext());
			myLocationView.setBackgroundColor(Color.BLUE);
			mapView.addView(myLocationView, new FrameLayout.LayoutParams(12, 12, Gravity.CENTER));
		}
		moveCamera(new CameraUpdate(myLocation, Float.NaN));
	}

	/**
	 * One pixel spans 360 / (256·2^zoom) degrees on both axes, so at zoom 10 a pixel is about
	 * 0.00137 degrees; unlike the map SDK's Mercator projection, latitude is not stretched toward
	 * the poles.
	 */
	private double degreesPerPixel() {
		return 360 / (256 * Math.pow(2, zoom));
	}

	private void place(View view, LatLng position) {
		view.setTranslationX((float) ((position.longitude - target.longitude) / degreesPerPixel()));
		view.setTranslationY((float) ((target.latitude - position.latitude) / degreesPerPixel()));
	}

	private class Drag implements View.OnTouchListener {
		private final Marker marker;
		private float downX, downY, startX, startY;

		Drag(Marker marker) {
			this.marker = marker;
		}

		/**
		 * On a draggable marker every touch is consumed here, so its click listener never runs,
		 * and the drag starts on touch-down rather than after the long press the map SDK waits
		 * for.
		 */
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				downX = event.getRawX();
				downY = event.getRawY();
				startX = view.getTranslationX();
				startY = view.getTranslationY();
				if (markerDragListener != null) {
					markerDragListener.onMarkerDragStart(marker);
				}
				return true;
			}
			view.setTranslationX(startX + event.getRawX() - downX);
			view.setTranslationY(startY + event.getRawY() - downY);
			if (action == MotionEvent.ACTION_UP) {
				marker.setPosition(new LatLng(target.latitude - view.getTranslationY() * degreesPerPixel(),
						target.longitude + view.getTranslationX() * degreesPerPixel()));
				if (markerDragListener != null) {
					markerDragListener.onMarkerDragEnd(marker);
				}
			} else if (markerDragListener != null) {
				markerDragListener.onMarkerDrag(marker);
			}
			return true;
		}
	}
}
