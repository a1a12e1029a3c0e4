// Stand-in for the maker's GeoJSON library: the base of every GeoJSON shape.
package com.garmerex.geojson;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class GeoJsonObject
{
	private double[] bbox;
}
