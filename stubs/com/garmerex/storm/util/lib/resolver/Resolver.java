// Stand-in for the maker's Storm content library: turns a content uri into the stream of its file.
package com.garmerex.storm.util.lib.resolver;

import android.net.Uri;

import java.io.InputStream;

public interface Resolver
{
	/* The file's stream, null when there is none */
	InputStream resolve(Uri uri);
}
