// Stand-in for the Google Maps renderer: how a line is drawn (the app only passes these on).
package com.google.android.gms.maps.model;

public class PolylineOptions
{
}
