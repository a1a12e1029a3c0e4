// Stand-in for the Google Maps renderer: the map's UI switches.
package com.google.android.gms.maps;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UiSettings
{
	private boolean allGesturesEnabled = true;
	private boolean zoomControlsEnabled = true;
}
