// Stand-in for the maker's GeoJSON library: one position, [longitude, latitude(, altitude)] in JSON.
package com.garmerex.geojson;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class LngLatAlt
{
	private double longitude;
	private double latitude;
	private double altitude = Double.NaN;

	public LngLatAlt(double longitude, double latitude)
	{
		this(longitude, latitude, Double.NaN);
	}
}
