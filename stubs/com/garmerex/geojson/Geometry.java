// Stand-in for the maker's GeoJSON library: a shape with coordinates of type T.
package com.garmerex.geojson;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class Geometry<T> extends GeoJsonObject
{
	private T coordinates;
}
