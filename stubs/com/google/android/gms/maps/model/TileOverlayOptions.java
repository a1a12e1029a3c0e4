// Stand-in for the Google Maps renderer: a layer of tiles from a provider.
package com.google.android.gms.maps.model;

import lombok.Getter;

@Getter
public class TileOverlayOptions
{
	private TileProvider tileProvider;

	public TileOverlayOptions tileProvider(TileProvider tileProvider)
	{
		this.tileProvider = tileProvider;
		return this;
	}
}
