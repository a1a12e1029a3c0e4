/*
 * Builds on the deferred map to draw hazard pins and GeoJSON shapes and to let the user pick a
 * location by touch. Pins and Polygon, MultiPolygon, Circle and Point objects become map options
 * coloured by AnnotationColor, and they go through the deferred queue until the map is ready. With
 * touch selection on, a map tap or the end of a marker drag starts a reverse geocode behind a
 * progress dialog. The first address found goes to the OnPinSelected listener, and no address or a
 * failure shows a toast. onStart queues the default UI settings, and onDestroy closes any open
 * dialog.
 */
package com.garmerex.gdpc.main.hzd.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.garmerex.gdpc.lib.util.Polygons;
import com.garmerex.geojson.Circle;
import com.garmerex.geojson.GeoJsonObject;
import com.garmerex.geojson.LngLatAlt;
import com.garmerex.geojson.MultiPolygon;
import com.garmerex.geojson.Point;
import com.garmerex.geojson.Polygon;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.List;

import net.atomcode.bearing.Bearing;
import net.atomcode.bearing.geocoding.GeocodingTask;

/**
 * Extends DeferredMapFragment to allow pins and GeoJSON shapes to be added to the map and
 * locations to be selected by touch.
 */
public class HazardsMapFragment extends DeferredMapFragment implements GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerDragListener {


    /**
     * Pairs an ARGB colour, used for shape fill and stroke, with the marker hue for the same
     * palette entry.
     */
    public enum AnnotationColor {
        DEFAULT(Color.YELLOW, BitmapDescriptorFactory.HUE_YELLOW),
        ALERT(Color.RED, BitmapDescriptorFactory.HUE_RED),
        USER_LOCATION(Color.BLUE, BitmapDescriptorFactory.HUE_BLUE),
        MONITORED_LOCATION(Color.GREEN, BitmapDescriptorFactory.HUE_GREEN);

        private int color;
        private float hue;

        public float getHue() {
            return hue;
        }

        public int getColor() {
            return color;
        }

        AnnotationColor(int color, float hue) {
            this.color = color;
            this.hue = hue;
        }
    }

    /**
     * Dialog for the most recent tap; each tap replaces it.
     */
    private ProgressDialog progress;

    private OnPinSelected onPinSelectedListener;
    /**
     * Off by default, so taps and drags do nothing until it is enabled.
     */
    private boolean allowSelectLocationByTouch = false;
    private boolean userGesturesEnabled = true;

    public void setOnPinSelectedListener(OnPinSelected listener) {
        this.onPinSelectedListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Queued behind anything added earlier. It turns zoom controls off and applies
        // userGesturesEnabled, reading the map through getMap() rather than the cached field.
        addDeferredAction(new Runnable() {
            @Override
            public void run() {
                if (getMap() != null) {
                    getMap().getUiSettings().setZoomControlsEnabled(false);
                    getMap().getUiSettings().setAllGesturesEnabled(userGesturesEnabled);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A geocode may still be running; its dialog closes with the fragment.
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    public void setAllowSelectLocationByTouch(final boolean allowSelectLocationByTouch) {
        // The field is updated at once, so the getter reflects the new value even before the
        // listeners are attached.
        this.allowSelectLocationByTouch = allowSelectLocationByTouch;

        // Enabling also turns gestures on; disabling removes only the listeners and leaves
        // gestures as they were.
        if (isMapReady) {
            // set the "on touch" listener for the map
            if (allowSelectLocationByTouch) {
                map.setOnMapClickListener(this);
                map.setOnMarkerDragListener(this);
                enableUserInteraction(true);
            } else {
                map.setOnMapClickListener(null);
                map.setOnMarkerDragListener(null);
            }
        } else {
            pendingOperations.add(new Runnable() {
                @Override
                public void run() {
                    setAllowSelectLocationByTouch(allowSelectLocationByTouch);
                }
            });
        }
    }

    public boolean getAllowSelectLocationByTouch() {
        return allowSelectLocationByTouch;
    }

    public HazardsMapFragment addPin(Location location) {
        return addPin(location, null, AnnotationColor.DEFAULT);
    }

    public HazardsMapFragment addPin(Location location, String title) {
        return addPin(location, title, AnnotationColor.DEFAULT);
    }

    public synchronized HazardsMapFragment addPin(final Location location,
                                                  final String title,
                                                  final AnnotationColor color) {
        // A null location is logged and dropped, not queued.
        if (location == null) {
            Log.e(HazardsMapFragment.class.getSimpleName(),
                    "Pin location cannot be null.");
        } else if (isMapReady) {
            // create a marker on the map at this location
            MarkerOptions options = new MarkerOptions();
            options.icon(BitmapDescriptorFactory.defaultMarker(color.getHue()));
            options.position(new LatLng(location.getLatitude(), location.getLongitude()));

            // The flag is read when the marker is actually created, which may be at queue-drain
            // time. Draggable pins let onMarkerDragEnd geocode the new position.
            if (getAllowSelectLocationByTouch()) {
                options.draggable(true);
            }

            if (!TextUtils.isEmpty(title)) {
                options.title(title);
            }

            // Added without a tag, so the pin extends the zoomToFit bounds.
            addMarker(options);
        } else {
            pendingOperations.add(new Runnable() {
                @Override
                public void run() {
                    addPin(location, title, color);
                }
            });
        }

        return this;
    }

    public synchronized HazardsMapFragment addGeoJson(final GeoJsonObject geoJson, final AnnotationColor shapeColor) {
        if (geoJson != null) {
            if (isMapReady) {
                internalAddGeoJsonShape(geoJson, shapeColor);
            } else {
                pendingOperations.add(new Runnable() {
                    @Override
                    public void run() {
                        addGeoJson(geoJson, shapeColor);
                    }
                });
            }
        }

        return this;
    }

    /**
     * Only runs when the map is ready. GeoJSON types other than the four handled here are ignored.
     */
    private void internalAddGeoJsonShape(GeoJsonObject shape, AnnotationColor shapeColor) {
        /*
         * Add shape to the map.
         */
        if (shape instanceof Polygon) {
            PolygonOptions polygon = Polygons.polygonFromGeoJson((Polygon) shape);

            // The fill is the stroke colour at half opacity. Polygons use a stroke width of 2 and
            // circles use 4.
            polygon.fillColor(getTranslucentColorOf(shapeColor.getColor()));
            polygon.strokeColor(shapeColor.getColor());
            polygon.strokeWidth(2.0f);

            addPolygon(polygon);
        } else if (shape instanceof MultiPolygon) {
            // for MultiPolygon, we will add each of the child polygons into the map one at a time
            MultiPolygon polygons = (MultiPolygon) shape;
            // One Polygon object is reused, with its coordinates replaced for each member before
            // conversion, and each member is added as a separate map polygon.
            Polygon geoPolygon = new Polygon();

            for (List<List<LngLatAlt>> coords : polygons.getCoordinates()) {
                geoPolygon.setCoordinates(coords);
                PolygonOptions polygon = Polygons.polygonFromGeoJson(geoPolygon);

                polygon.fillColor(getTranslucentColorOf(shapeColor.getColor()));
                polygon.strokeColor(shapeColor.getColor());
                polygon.strokeWidth(2.0f);

                addPolygon(polygon);
            }
        } else if (shape instanceof Circle) {
            CircleOptions circle = Polygons.circleFromGeoJson((Circle) shape);

            circle.fillColor(getTranslucentColorOf(shapeColor.getColor()));
            circle.strokeColor(shapeColor.getColor());
            circle.strokeWidth(4.0f);

            addCircle(circle);
        } else if (shape instanceof Point) {
            // add a marker in the shape's colour to the map
            MarkerOptions point = Polygons.pointFromGeoJson((Point) shape);
            // Point markers take the shape colour's hue and are added without a tag.
            point.icon(BitmapDescriptorFactory.defaultMarker(shapeColor.getHue()));
            addMarker(point);
        }
    }

    @Override
    public synchronized DeferredMapFragment clear() {
        // Delegates unchanged; the clear pattern and its queueing live in DeferredMapFragment.
        return super.clear();
    }

    private int getTranslucentColorOf(int baseColor) {
        int red = Color.red(baseColor);
        int green = Color.green(baseColor);
        int blue = Color.blue(baseColor);
        // Keeps the RGB and sets alpha to 127. For example, Color.RED (0xFFFF0000) becomes
        // 0x7FFF0000.
        return Color.argb(127, red, green, blue);
    }

    @Override
    public void onMapClick(final LatLng latLng) {
        final Context context = getActivity();

        // start the progress dialog
        progress = new ProgressDialog(context);
        progress.setMessage("Searching for location...");
        progress.show();

        // reverse geocode the location
        Bearing.with(context)
                .geocode(latLng)
                .listen(new GeocodingTask.Listener() {
                    @Override
                    public void onSuccess(List<Address> locations) {
                        // An answer after the fragment has gone is dropped
                        if (!isAdded()) {
                            return;
                        }

                        // callback has responded, close the progress dialog
                        if (progress != null) {
                            progress.dismiss();
                        }

                        // With addresses but no listener, only the dialog is closed. An empty
                        // result goes through onFailure so the user sees the toast.
                        if (onPinSelectedListener != null && locations.size() > 0) {
                            onPinSelectedListener.onPinLanded(locations.get(0));
                        } else if (locations.size() < 1) {
                            // in the event an address was not found, notify the user
                            onFailure();
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (!isAdded()) {
                            return;
                        }

                        // callback has responded, close the progress dialog
                        if (progress != null) {
                            progress.dismiss();
                        }

                        // notify the user if the address wasn't found
                        Toast.makeText(context,
                                "The location you searched for was not found",
                                Toast.LENGTH_LONG).show();

                    }
                })
                .start();
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    /**
     * Geocodes the marker's final position; the marker stays where it was dropped.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        // we are reusing the map click response functionality
        onMapClick(marker.getPosition());
    }

    /**
     * Receives the first address found for a tapped or dragged location.
     */
    public interface OnPinSelected {
        void onPinLanded(Address address);
    }
}
