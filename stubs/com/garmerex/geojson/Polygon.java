// Stand-in for the maker's GeoJSON library: a GeoJSON Polygon, outer ring first, then holes.
package com.garmerex.geojson;

import java.util.List;

public class Polygon extends Geometry<List<List<LngLatAlt>>>
{
}
