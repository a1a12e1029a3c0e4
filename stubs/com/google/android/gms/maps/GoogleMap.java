// Stand-in for the Google Maps renderer: keeps what it is asked to draw and its camera, and takes touch input from a run.
package com.google.android.gms.maps;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
public class GoogleMap
{
	public interface OnMapLoadedCallback
	{
		void onMapLoaded();
	}

	public interface OnCameraChangeListener
	{
		void onCameraChange(CameraPosition position);
	}

	public interface OnInfoWindowClickListener
	{
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener
	{
		void onMapClick(LatLng latLng);
	}

	public interface OnMarkerDragListener
	{
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface InfoWindowAdapter
	{
	}

	private final UiSettings uiSettings = new UiSettings();
	private final Rect padding = new Rect();
	private final List<Marker> markers = new ArrayList<>();
	private final List<CircleOptions> circles = new ArrayList<>();
	private final List<PolygonOptions> polygons = new ArrayList<>();
	private final List<PolylineOptions> polylines = new ArrayList<>();
	private final List<TileOverlayOptions> tileOverlays = new ArrayList<>();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
	@Setter
	private OnCameraChangeListener onCameraChangeListener;
	@Setter
	private OnInfoWindowClickListener onInfoWindowClickListener;
	@Setter
	private OnMapClickListener onMapClickListener;
	@Setter
	private OnMarkerDragListener onMarkerDragListener;
	@Setter
	private InfoWindowAdapter infoWindowAdapter;

	/* The map exists once its view is up, so it reports loaded on the main looper's next turn */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback)
	{
		new Handler(Looper.getMainLooper()).post(callback::onMapLoaded);
	}

	/**
	 * Only stored in this stub, unlike Google Maps, where padding moves the map controls inward
	 * and shifts where the camera target appears on screen.
	 */
	public void setPadding(int left, int top, int right, int bottom)
	{
		padding.set(left, top, right, bottom);
	}

	/* Moves at once; animating ends in the same place */
	public void moveCamera(CameraUpdate update)
	{
		cameraPosition = update.position;
		if (onCameraChangeListener != null)
		{
			onCameraChangeListener.onCameraChange(cameraPosition);
		}
	}

	public void animateCamera(CameraUpdate update)
	{
		moveCamera(update);
	}

	public Marker addMarker(MarkerOptions options)
	{
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/**
	 * These four add methods return nothing in this stub, unlike Google Maps, which returns the
	 * drawn Circle, Polygon, Polyline or TileOverlay so that it can be changed or removed later.
	 */
	public void addCircle(CircleOptions options)
	{
		circles.add(options);
	}

	public void addPolygon(PolygonOptions options)
	{
		polygons.add(options);
	}

	public void addPolyline(PolylineOptions options)
	{
		polylines.add(options);
	}

	public void addTileOverlay(TileOverlayOptions options)
	{
		tileOverlays.add(options);
	}

	public void clear()
	{
		markers.clear();
		circles.clear();
		polygons.clear();
		polylines.clear();
		tileOverlays.clear();
	}

	/* Touch input: each calls the registered listener, if any */
	public void performInfoWindowClick(Marker marker)
	{
		if (onInfoWindowClickListener != null)
		{
			onInfoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	public void performMapClick(LatLng latLng)
	{
		if (onMapClickListener != null)
		{
			onMapClickListener.onMapClick(latLng);
		}
	}

	public void performMarkerDragEnd(Marker marker)
	{
		if (onMarkerDragListener != null)
		{
			onMarkerDragListener.onMarkerDragEnd(marker);
		}
	}
}
