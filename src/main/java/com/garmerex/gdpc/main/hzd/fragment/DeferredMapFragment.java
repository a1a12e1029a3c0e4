/*
 * Lets callers add markers, shapes, camera moves and UI settings to a Google map before the map
 * has finished loading. Each public operation runs at once when isMapReady is set; otherwise it
 * queues a Runnable that calls the same method again. onStart caches the map and registers a
 * loaded callback that sets the flag and drains the main queue, plus a one-shot camera-change
 * listener that drains the second queue of delayed actions. Markers, circles and polygons also
 * feed an OverlayBounds.Builder that zoomToFit uses to frame them, and clear resets it together
 * with the marker tags. A Paint, optionally colour-filtered, is attached to the map view as a
 * layer paint on the API levels styleMap handles.
 */
package com.garmerex.gdpc.main.hzd.fragment;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Extension of SupportMapFragment that prevents other classes from interacting with GoogleMap
 * until the map is initialised.
 */
public class DeferredMapFragment extends SupportMapFragment {

    /**
     * FIFO queue of actions waiting for the map-loaded callback, drained once in insertion order
     * by executePendingOperations. It is protected so subclasses can queue their own deferred
     * calls.
     */
    protected LinkedList<Runnable> pendingOperations = new LinkedList<>();
    /**
     * Actions queued with delayed set to true. They wait for the first camera change instead of
     * the load callback, and are drained by executeExtraPendingOperations.
     */
    private LinkedList<Runnable> extraPendingOperations = new LinkedList<>();

    /**
     * Tag for each marker created through addMarker, null when none was given. Emptied by clear.
     */
    private Map<Marker, Object> markerTagMap = new HashMap<>();

    /**
     * Extent of every marker, circle and polygon added while the map is ready. It is created in
     * onCreate and replaced with a fresh builder by clear.
     */
    private OverlayBounds.Builder boundsBuilder;

    /**
     * Cached in onStart. If it is null, no load callback is registered, isMapReady never becomes
     * true, and every operation stays queued.
     */
    protected GoogleMap map;

    /**
     * Set true only by the load callback and false in onDestroy. Every operation checks it to
     * choose between running now and queueing.
     */
    protected boolean isMapReady;

    /**
     * Shared with styleMap as the map view's layer paint; applyFilter changes its colour filter.
     */
    private Paint paint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before onStart so styleMap has a paint to attach.
        paint = new Paint();

        boundsBuilder = new OverlayBounds.Builder();
    }

    /**
     * Creates the view for the map fragment. This includes setting the background of the map
     * surface to transparent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Below Jelly Bean, SurfaceView backgrounds inside the map are cleared so that views
        // behind the map show through.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setMapTransparent((ViewGroup) view);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A failed initialisation is only printed, and the code still goes on to fetch the map.
        try {
            MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        map = getMap();   // cache the map

        if (map != null) {
            // Holds the same monitor as the synchronized queueing methods while the listeners and
            // layer paint are set up.
            synchronized (this) {
                // set up map ready callback
                map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        // The flag is set before draining, so each queued Runnable that calls a
                        // public method again takes the run-now branch. For example, a queued
                        // zoomTo moves the camera instead of queueing itself a second time.
                        isMapReady = true;
                        executePendingOperations();
                    }
                });

                // The listener removes itself after its first call, so delayed actions are drained
                // exactly once per onStart.
                map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        executeExtraPendingOperations();
                        map.setOnCameraChangeListener(null);
                    }
                });

                // Needs getView(), which exists once onCreateView has returned.
                styleMap();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Later calls queue again instead of touching the map. Entries already queued are kept.
        isMapReady = false;
    }

    /**
     * Store a deferred operation that executes when the internal map has finished loading.
     *
     * @param runnable Runnable containing the deferred map operation logic.
     * @return DeferredMapFragment The map fragment object after adding this deferred action.
     */
    public synchronized DeferredMapFragment addDeferredAction(Runnable runnable) {
        // Queues on the main, load-triggered queue.
        return addDeferredAction(runnable, false);
    }

    /**
     * Store a deferred operation that executes when the internal map has finished loading or when
     * the camera of the map first changes if "delayed" is true.
     *
     * @param runnable Runnable containing the deferred map operation logic.
     * @param delayed  Whether the operation should not be executed until the first camera change
     *                 of the map.
     * @return DeferredMapFragment The map fragment object after adding this deferred action.
     */
    public synchronized DeferredMapFragment addDeferredAction(Runnable runnable, boolean delayed) {
        // When the map is ready, the action runs immediately on the caller's thread while the lock
        // is held, and the delayed flag is ignored.
        if (isMapReady) {
            runnable.run();
        } else if (delayed) {
            extraPendingOperations.add(runnable);
        } else {
            pendingOperations.add(runnable);
        }

        return this;
    }

    /**
     * Not queued or synchronized. Before onCreate the paint is null, so the filter is dropped.
     */
    public DeferredMapFragment applyFilter(ColorMatrixColorFilter filter) {
        if (paint != null) {
            paint.setColorFilter(filter);
        }

        return this;
    }

    /**
     * Extends the zoomToFit extent without drawing anything on the map.
     */
    public synchronized DeferredMapFragment addToBoundsBuilder(final LatLng coords) {
        if (isMapReady) {
            boundsBuilder.include(coords);
        } else {
            // Self-requeue pattern shared by the operations below: by the time the queue drains,
            // isMapReady is true, so the repeated call applies the change directly.
            pendingOperations.add(new Runnable() {
                @Override
                public void run() {
                    addToBoundsBuilder(coords);
                }
            });
        }

        return this;
    }

    public synchronized DeferredMapFragment enableUserInteraction(final boolean enabled) {
        if (isMapReady) {
            map.getUiSettings().setAllGesturesEnabled(enabled);
        } else {
            pendingOperations.add(new Runnable() {
                @Override
                public void run() {
                    enableUserInteraction(enabled);
                }
            });
        }

        return this;
    }

    public synchronized DeferredMapFragment enableZoomControls(final boolean enabled) {
        if (isMapReady) {
            map.getUiSettings().setZoomControlsEnabled(enabled);
        } else {
            pendingOperations.add(new Runnable() {
                @Override
                public void run() {
                    enableZoomControls(enabled);
                }
            });
        }

        return this;
    }

    public synchronized DeferredMapFragment setUiPadding(final int left, final int top,
                                                         final int right, final int bottom) {
        if (isMapReady) {
            // Insets the map's UI controls and camera framing. The values are passed through
            // unchanged, with no dp conversion.
            map.setPadding(left, top, right, bottom);
        } else {
            pendingOperations.add(new Runnable() {
                @Override
                public void run() {
                    setUiPadding(left, top, right, bottom);
                }
            });
        }

        return this;
    }

    /**
     * Resets the bounds, the marker tags and every overlay drawn on the map. A queued clear keeps
     * its place in the queue: if addMarker and then clear are both queued before loading, the
     * marker is added and then removed when the queue drains.
     */
    public synchronized DeferredMapFragment clear() {
        if (isMapReady) {
            Log.d("3SC", "Clear map");
            boundsBuilder = new OverlayBounds.Builder();
            markerTagMap.clear();
            map.clear();
        } else {
            Log.d("3SC", "Queue clear");
            pendingOperations.add(new Runnable() {
                @Override
                public void run() {
                    clear();
                }
            });
        }

        return this;
    }

    public DeferredMapFragment zoomToFit(int uiPadding) {
        // Animated by default.
        return zoomToFit(uiPadding, true);
    }

    public synchronized DeferredMapFragment zoomToFit(final int uiPadding, final boolean animate) {
        if (isMapReady) {
            // The builder is null only if this runs before onCreate.
            if (boundsBuilder != null) {
                // Null when nothing has been included since creation or the last clear.
                LatLngBounds bounds = boundsBuilder.build();

                Log.d("3SC", "Zoom bounds: " + bounds);

                if (bounds == null) {
                    Log.w(DeferredMapFragment.class.getSimpleName(), "Cannot zoom with no points on map!");
                } else if (bounds.southwest.equals(bounds.northeast)) {
                    // zoom to a single point on the map
                    zoomTo(bounds.southwest, 10.0f, animate);
                } else {
                    // uiPadding is in dp and is converted to pixels for newLatLngBounds. For
                    // example, 16 dp at density 2.0 gives 32 px.
                    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            uiPadding, getResources().getDisplayMetrics());

                    CameraUpdate camUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);

                    if (animate)
                        map.animateCamera(camUpdate);
                    else
                        map.moveCamera(camUpdate);
                }
            }
        } else {
            pendingOperations.add(new Runnable() {
                @Override
                public void run() {
                    zoomToFit(uiPadding, animate);
                }
            });
        }

        return this;
    }

    public synchronized DeferredMapFragment zoomTo(final Location location, final float zoomLevel) {
        // A null Location becomes a null LatLng, which the ready branch ignores. Before loading,
        // the call is still queued and later does nothing.
        LatLng asLatLng = location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
        return zoomTo(asLatLng, zoomLevel);
    }

    public DeferredMapFragment zoomTo(final LatLng location, final float zoomLevel) {
        return zoomTo(location, zoomLevel, true);
    }

    public synchronized DeferredMapFragment zoomTo(final LatLng location, final float zoomLevel,
                                                   final boolean animate) {
        if (isMapReady) {
            if (location != null) {
                Log.d("3SC", "Zoom to: " + location);

                // Centres on the point at the caller's zoom level, in contrast to the fixed zoom
                // used by zoomToFit for a single point.
                CameraUpdate camUpdate = CameraUpdateFactory.newLatLngZoom(location, zoomLevel);

                if (animate)
                    map.animateCamera(camUpdate);
                else
                    map.moveCamera(camUpdate);
            }
        } else {
            Log.d("3SC", "QUEUE zoom");
            pendingOperations.add(new Runnable() {
                @Override
                public void run() {
                    zoomTo(location, zoomLevel, animate);
                }
            });
        }

        return this;
    }

    public DeferredMapFragment addMarker(MarkerOptions options) {
        return addMarker(options, null);
    }

    public synchronized DeferredMapFragment addMarker(final MarkerOptions options, final Object tag) {
        // Null options are ignored and never queued.
        if (options != null) {
            if (isMapReady) {
                Log.d("3SC", "Physically added marker");
                Marker marker = map.addMarker(options);
                // Keyed by the Marker the map returned, so getMarkerTag only finds tags for
                // markers created here.
                markerTagMap.put(marker, tag);
                // The bounds use the options' position.
                boundsBuilder.include(options);
            } else {
                pendingOperations.add(new Runnable() {
                    @Override
                    public void run() {
                        addMarker(options, tag);
                    }
                });
            }
        }

        return this;
    }

    public Object getMarkerTag(Marker marker) {
        // Returns null both for unknown markers and for markers stored without a tag.
        return markerTagMap.containsKey(marker) ? markerTagMap.get(marker) : null;
    }

    public synchronized DeferredMapFragment addCircle(final CircleOptions circle) {
        if (circle != null) {
            if (isMapReady) {
                map.addCircle(circle);
                // Circles add four points at radius distance around the centre to the bounds.
                boundsBuilder.include(circle);
            } else {
                pendingOperations.add(new Runnable() {
                    @Override
                    public void run() {
                        addCircle(circle);
                    }
                });
            }
        }

        return this;
    }

    public synchronized DeferredMapFragment addPolygon(final PolygonOptions polygon) {
        if (polygon != null) {
            if (isMapReady) {
                map.addPolygon(polygon);
                boundsBuilder.include(polygon);
            } else {
                pendingOperations.add(new Runnable() {
                    @Override
                    public void run() {
                        addPolygon(polygon);
                    }
                });
            }
        }

        return this;
    }

    public synchronized DeferredMapFragment addPolyline(final PolylineOptions polyline) {
        if (polyline != null) {
            if (isMapReady) {
                // Polylines are drawn but not added to the bounds, so zoomToFit does not frame
                // them. Tile overlays behave the same way.
                map.addPolyline(polyline);
            } else {
                pendingOperations.add(new Runnable() {
                    @Override
                    public void run() {
                        addPolyline(polyline);
                    }
                });
            }
        }

        return this;
    }

    public synchronized DeferredMapFragment addTileOverlay(final TileOverlayOptions tileOverlay) {
        if (tileOverlay != null) {
            if (isMapReady) {
                map.addTileOverlay(tileOverlay);
            } else {
                pendingOperations.add(new Runnable() {
                    @Override
                    public void run() {
                        addTileOverlay(tileOverlay);
                    }
                });
            }
        }

        return this;
    }

    public boolean isMapReady() {
        return isMapReady;
    }

    private void executePendingOperations() {
        Log.d("3SC", "EXECUTE PENDING");
        if (pendingOperations != null && pendingOperations.size() > 0) {
            // Only the entries present at the start are popped. Because isMapReady is already
            // true, the Runnables being run apply their changes directly rather than adding new
            // entries.
            int pending = pendingOperations.size();
            while (pending-- > 0) {
                pendingOperations.pop().run();
            }
        }
    }

    private void executeExtraPendingOperations() {
        Log.d("3SC", "EXECUTE EXTRA PENDING");
        if (extraPendingOperations != null && extraPendingOperations.size() > 0) {
            // Same snapshot-count drain, for the delayed queue.
            int pending = extraPendingOperations.size();
            while (pending-- > 0) {
                extraPendingOperations.pop().run();
            }
        }
    }

    /**
     * Apply layer paint to the map to enable the removal of the colour of the map, allowing for a
     * greyscale background. This implementation uses a setLayerType/setLayerPaint pair that was
     * only introduced in JELLY_BEAN_MR1, so that's the minimum version this paint trick will work
     * for.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void styleMap() {
        // There are three paths. From Jelly Bean MR1 up, a hardware layer is used with this paint.
        // On Ice Cream Sandwich, the paint is passed to setLayerType and the parent region is
        // invalidated. On Jelly Bean, the layer type is set through reflection with a null paint,
        // so no filter is applied. Below Ice Cream Sandwich nothing is done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
            getView().setLayerPaint(paint);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            getView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);

            // The view may not be attached to a parent yet, so the invalidate is skipped in that
            // case.
            View mapParent = (View) getView().getParent();
            if (mapParent != null) {
                mapParent.postInvalidate(getView().getLeft(), getView().getTop(),
                        getView().getRight(), getView().getBottom());
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            // set the layer type through reflection on JellyBean
            try {
                Method method = View.class.getMethod("setLayerType", Integer.TYPE, Paint.class);
                // Reflection failures are swallowed, leaving the view unstyled.
                method.invoke(getView(), View.LAYER_TYPE_HARDWARE, null);
            } catch (NoSuchMethodException e) {
                // do nothing
            } catch (IllegalAccessException e) {
                // do nothing
            } catch (InvocationTargetException e) {
                // do nothing
            }
        }
    }

    /**
     * Find any views that are a subclass of {@link android.view.SurfaceView} and set their
     * background color to transparent so the underlying UI will show. This is needed in versions
     * prior to it being possible to set and apply a color mask to the internal map using the
     * setLayerType/setLayerPaint pair.
     *
     * @param parent The parent {@link android.view.ViewGroup} that contains the views that
     *               will be searched.
     */
    private void setMapTransparent(ViewGroup parent) {
        // Depth-first walk through the whole view tree under the map's root view.
        final int childCount = parent.getChildCount();
        for (int index = 0; index < childCount; ++index) {
            final View child = parent.getChildAt(index);
            if (child instanceof ViewGroup) {
                setMapTransparent((ViewGroup) child);
            } else if (child instanceof SurfaceView) {
                child.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    public static class OverlayBounds {

        public static class Builder {

            /**
             * Earth radius in metres, used to turn a distance into an angle.
             */
            private static final double EARTH_RADIUS = 6378100.0d;

            /**
             * Counts the points included so far, so build can return null when nothing has been
             * added.
             */
            private int includedPoints = 0;
            private LatLngBounds.Builder overlayBounds;

            public Builder() {
                overlayBounds = new LatLngBounds.Builder();
            }

            /**
             * Adds four points at the circle's radius: west, east, south and north of the centre.
             * The same degree offset is used on both axes. For example, a 1000 m radius gives 1000
             * / 6378100 ≈ 1.568e-4 rad ≈ 0.00898°.
             */
            public void include(CircleOptions circle) {
                LatLng center = circle.getCenter();

                double circleDegreeDelta = metersAsDegrees(circle.getRadius());
                include(new LatLng(
                        center.latitude,
                        center.longitude - circleDegreeDelta
                ));
                include(new LatLng(
                        center.latitude,
                        center.longitude + circleDegreeDelta
                ));
                include(new LatLng(
                        center.latitude - circleDegreeDelta,
                        center.longitude
                ));
                include(new LatLng(
                        center.latitude + circleDegreeDelta,
                        center.longitude
                ));
            }

            public void include(LatLng point) {
                overlayBounds.include(point);
                includedPoints++;
            }

            public void include(PolygonOptions polygon) {
                // Only the outline points are read from the polygon.
                for (LatLng latLng : polygon.getPoints()) {
                    include(latLng);
                }
            }

            public void include(MarkerOptions point) {
                include(point.getPosition());
            }

            public LatLngBounds build() {
                // Returns null when no points are included, instead of calling the inner build.
                return (includedPoints == 0) ? null : overlayBounds.build();
            }

            private double metersAsDegrees(double metres) {
                // Converts arc length to an angle as metres divided by radius, then to degrees.
                return Math.toDegrees(metres / EARTH_RADIUS);
            }
        }
    }
}
