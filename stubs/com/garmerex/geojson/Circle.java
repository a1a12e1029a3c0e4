// Stand-in for the maker's GeoJSON library: a circle, its centre as coordinates and its radius in metres.
package com.garmerex.geojson;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Circle extends Geometry<LngLatAlt>
{
	private double radius;
}
