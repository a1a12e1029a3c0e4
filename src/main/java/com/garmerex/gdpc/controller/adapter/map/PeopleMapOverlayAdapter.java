/*
 * Shows the user's monitored locations as custom markers, each tagged with the people linked to
 * it. getData fills contactMappings from the "contacts" shared preferences, one list per location
 * identifier. populateMap then reads that map and renders one marker per entry, showing the first
 * contact's photo and a "+n" badge for the rest. Because populateMap reads what getData stored,
 * getData has to run first.
 */
package com.garmerex.gdpc.controller.adapter.map;

import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmerex.alerts.model.MonitoredLocation;
import com.garmerex.gdpc.grd.hzd.R;
import com.garmerex.gdpc.lib.manager.ContactManager;
import com.garmerex.gdpc.lib.manager.UserManager;
import com.garmerex.gdpc.main.hzd.MainApplication;
import com.garmerex.gdpc.main.hzd.fragment.DeferredMapFragment;
import com.garmerex.gdpc.view.IconGenerator;
import com.garmerex.geojson.MultiPolygon;
import com.garmerex.geojson.Point;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PeopleMapOverlayAdapter extends MapOverlayAdapter {

    /**
     * Rebuilt from scratch on every getData call and null before the first one.
     */
    private Map<MonitoredLocation, List<ContactManager.Contact>> contactMappings;
    /**
     * When false, every location gets a bare marker with no photo or badge, and its position is
     * not added to the bounds.
     */
    private boolean isDisplayingPeople = true;

    public Map<MonitoredLocation, List<ContactManager.Contact>> getContactMappings() {
        return contactMappings;
    }

    public boolean isDisplayingPeople() {
        return isDisplayingPeople;
    }

    public void setDisplayingPeople(boolean isDisplayingPeople) {
        this.isDisplayingPeople = isDisplayingPeople;
    }

    @Override
    public String getOverlayName() { return "People"; }
    @Override
    public boolean isEmpty() { return false; }

    @Override
    public void populateMap(final DeferredMapFragment map) {
        // The map is not ready yet, so this queues a Runnable on the fragment that calls
        // populateMap again.
        if (!map.isMapReady()) {
            map.addDeferredAction(new Runnable() {
                @Override
                public void run() { populateMap(map); }
            });
        } else {
            // Photos are cached in memory and on disk, and downsampled by a power of two, to keep
            // marker bitmaps small.
            DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .resetViewBeforeLoading(true)
                    .build();

            for (final Map.Entry<MonitoredLocation, List<ContactManager.Contact>> contactLatLngEntry : contactMappings.entrySet()) {

                // A fresh view is inflated for each location because each one is turned into its
                // own icon bitmap.
                final View markerIconView = LayoutInflater.from(map.getActivity())
                        .inflate(R.layout.map_marker_people, null, false);
                // Null when the region is neither a MultiPolygon nor a Point.
                final LatLng coords = getLatLngFromLocation(contactLatLngEntry.getKey());

                // A location with no contacts, or any location while people are hidden, gets its
                // marker at once from the bare layout.
                if (contactLatLngEntry.getValue().isEmpty() || !isDisplayingPeople) {
                    addMarkerToMap(map, contactLatLngEntry.getKey(), coords, markerIconView);
                } else {
                    final MainApplication appContext = (MainApplication) map.getActivity().getApplicationContext();
                    // The badge counts contacts beyond the first one: with three contacts it reads
                    // "+2", and a single contact shows no badge.
                    if (contactLatLngEntry.getValue().size() > 1) {
                        ((TextView) markerIconView.findViewById(R.id.badge)).setText("+" + (contactLatLngEntry.getValue().size() - 1));
                        markerIconView.findViewById(R.id.badge).setVisibility(View.VISIBLE);
                    }

                    // Extend bounds builder to contain marker
                    map.addToBoundsBuilder(coords);
                    // Only the first contact's photo is shown; a null entry, or one without a
                    // contact id, falls back to the bare marker.
                    ContactManager.Contact focusContact = contactLatLngEntry.getValue().get(0);
                    if (focusContact == null || TextUtils.isEmpty(focusContact.getContactId())) {
                        addMarkerToMap(map, contactLatLngEntry.getKey(), coords, markerIconView);
                    } else {
                        // Long.parseLong throws NumberFormatException if the stored contact id is
                        // not numeric.
                        Uri imageUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                                Long.parseLong(focusContact.getContactId()));
                        // The marker is added only from the load callbacks, so the icon snapshot
                        // includes the photo; a failed load still adds a marker with the default
                        // image, and a cancelled load adds none.
                        appContext.getFlickrImageLoader().displayImage(imageUri.toString(),
                                (ImageView) markerIconView.findViewById(R.id.image),
                                imageOptions, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {}
                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {}

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        addMarkerToMap(map, contactLatLngEntry.getKey(), coords, markerIconView);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        addMarkerToMap(map, contactLatLngEntry.getKey(), coords, markerIconView);
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Renders the inflated view into a bitmap with no background, titles the marker with the
     * location name, and passes the location along with the marker options to the fragment.
     */
    private void addMarkerToMap(DeferredMapFragment map, MonitoredLocation location, LatLng coords, View markerIconView) {
        MarkerOptions options = new MarkerOptions();
        options.title(location.getName());
        options.position(coords);

        final IconGenerator icon = new IconGenerator(map.getActivity());
        icon.setContentView(markerIconView);
        icon.setBackground(null);

        options.icon(BitmapDescriptorFactory.fromBitmap(icon.makeIcon()));
        map.addMarker(options, location);
    }

    @Override
    public void getData(Context context, OnDataUpdateListener onDataUpdate) {
        // Get our contacts
        SharedPreferences contactPrefs = context.getSharedPreferences("contacts", Context.MODE_MULTI_PROCESS);

        // Map each location to its associated contacts
        contactMappings = new HashMap<>();
        // Every location of the current user gets an entry, even one with no stored contacts.
        for (MonitoredLocation monitoredLocation : UserManager.getInstance().getUser().getLocations()) {

            // Contact ids are stored as a string set keyed by the location identifier; a missing
            // key gives an empty set, and so a bare marker.
            Set<String> contacts = contactPrefs.getStringSet(monitoredLocation.getIdentifier(), Collections.<String>emptySet());
            ArrayList<ContactManager.Contact> contactList = new ArrayList<>();
            for (String contactId : contacts) {
                contactList.add(ContactManager.getInstance().getContactFromId(context, contactId));
            }
            // Keys go into a HashMap, so locations that compare equal share one entry, and the
            // later list wins.
            contactMappings.put(monitoredLocation, contactList);
        }

        // Always reports markersDirty true and leaves hasData untouched.
        onDataUpdate.onUpdate(this, true);
    }

    /**
     * For a MultiPolygon this returns the centre of the bounding box, reading indices 2–3 as
     * latitude and 0–1 as longitude; bbox {10, 20, 50, 60} gives latitude 55 and longitude 15. A
     * Point gives its own coordinates, and any other region gives null.
     */
    public LatLng getLatLngFromLocation(MonitoredLocation loc) {
        return loc.getRegion() instanceof MultiPolygon
                ? new LatLng(((loc.getRegion().getBbox()[3] - loc.getRegion().getBbox()[2]) / 2) + loc.getRegion().getBbox()[2],
                ((loc.getRegion().getBbox()[1] - loc.getRegion().getBbox()[0]) / 2) + loc.getRegion().getBbox()[0])
                : loc.getRegion() instanceof Point
                ? new LatLng(((Point) loc.getRegion()).getCoordinates().getLatitude(),
                ((Point) loc.getRegion()).getCoordinates().getLongitude())
                : null;
    }
}
