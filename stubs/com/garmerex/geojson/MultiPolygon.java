// Stand-in for the maker's GeoJSON library: a GeoJSON MultiPolygon.
package com.garmerex.geojson;

import java.util.List;

public class MultiPolygon extends Geometry<List<List<List<LngLatAlt>>>>
{
}
