package com.garmerex.gdpc.controller.adapter.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.garmerex.gdpc.main.hzd.fragment.DeferredMapFragment;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import net.callumtaylor.asynchttp.AsyncHttpClient;
import net.callumtaylor.asynchttp.SyncHttpClient;
import net.callumtaylor.asynchttp.processor.Processor;
import net.callumtaylor.asynchttp.response.JsonResponseHandler;

/**
 * Tile layer from the weather feed. getData fetches the latest series timestamp for
 * getLayerName(), and populateMap adds tiles built from it.
 */
public abstract class WeatherMapOverlayAdapter extends MapOverlayAdapter {
    /**
     * Stays 0 until a response yields a series date.
     */
    private long timeStamp = 0;

    protected WeatherMapOverlayAdapter() {}

    @Override
    public String getOverlayName() { return "Weather"; }
    @Override
    public boolean isEmpty() { return false; }

    @Override
    public void populateMap(final DeferredMapFragment map) {
        // The provider copies the timestamp now, so a later getData does not change an overlay
        // already added.
        WeatherTileProvider prov = new WeatherTileProvider(getLayerName(), timeStamp);
        if (map != null) {
            map.getMap().addTileOverlay(new TileOverlayOptions().tileProvider(prov));
            // Null restores the map's default info window.
            map.getMap().setInfoWindowAdapter(null);
        }
    }

    public abstract String getLayerName();

    @Override
    public void getData(Context context, final OnDataUpdateListener onDataUpdate) {
        String baseUrl = "http://weather-feed.example/";
        AsyncHttpClient client = new AsyncHttpClient(baseUrl);

        client.get("", new JsonResponseHandler() {
            private boolean parsed = false;

            @Override
            public void onSuccess() {
                JsonElement resp = getContent();
                if (resp != null) {
                    try {
                        JsonObject layer = resp
                                .getAsJsonObject()
                                .get("seriesInfo")
                                .getAsJsonObject()
                                .get(getLayerName())
                                .getAsJsonObject();
                        timeStamp = Long.parseLong(
                                layer.get("series").getAsJsonArray().get(0).getAsJsonObject()
                                        .get("@attributes").getAsJsonObject()
                                        .get("unixDate").getAsString()
                        );
                        parsed = true;
                    } catch (NullPointerException npe) { }
                }
            }

            @Override
            public void onFinish(boolean failed) {
                // An answer without this layer's series counts as failed. The listener runs before
                // hasData changes, so hasData() inside it still shows the old value.
                if (!failed && parsed) {
                    // Indicate that we have the data for this particular layer,
                    // and that the marker should not be reloaded.
                    onDataUpdate.onUpdate(WeatherMapOverlayAdapter.this, false);
                    hasData = true;
                } else {
                    // Indicate that we failed to get the data for this particular layer.
                    onDataUpdate.onFailed(WeatherMapOverlayAdapter.this);
                    hasData = false;
                }
            }
        });
    }

    /**
     * Used for weather layer tile visualisations on maps.
     */
    public static class WeatherTileProvider implements TileProvider {

        private String tileSet = "sat";
        private long timestamp = 0;

        public WeatherTileProvider(String tileSet, long timestamp) {
            this.tileSet = tileSet;
            this.timestamp = timestamp;
        }

        @Override
        public Tile getTile(int x, int y, int zoom) {
            URL url = getTileUrl(x, y, zoom);
            // Blocks until the tile downloads. Maps calls getTile off the UI thread.
            final SyncHttpClient<Bitmap> client = new SyncHttpClient<Bitmap>(url.toExternalForm());
            final Bitmap tileBitmap = client.get(new Processor<Bitmap>() {
                private ByteArrayOutputStream byteBuffer;
                @Override public void onPublishedDownloadProgress(byte[] data, int barrier,
                                   long bytesDownloaded, long totalDownload) {
                    // The buffer is created on the first chunk, with 8192 bytes as the initial
                    // capacity.
                    if (byteBuffer == null) {
                        byteBuffer = new ByteArrayOutputStream(8192);
                    }
                    if (data != null) {
                        // Only the first barrier bytes of each chunk are written.
                        byteBuffer.write(data, 0, barrier);
                    }
                }

                @Override
                public Bitmap getContent() {
                    Bitmap tile = byteBuffer == null ? null : BitmapFactory.decodeByteArray(
                            byteBuffer.toByteArray(), 0, byteBuffer.size(), null);
                    // An empty or non-image body decodes to no bitmap, and so to no tile.
                    if (tile == null) {
                        return null;
                    }
                    // Redrawn into a new ARGB_8888 bitmap so the tile can be drawn
                    // semi-transparent.
                    Bitmap mutBmp = Bitmap.createBitmap(tile.getWidth(), tile.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(mutBmp);
                    Paint paint = new Paint();
                    // Alpha 180 of 255 is about 71% opacity, so the base map shows through.
                    paint.setAlpha(180);
                    canvas.drawBitmap(tile, 0f, 0f, paint);
                    // The decoded source is recycled once copied, since only mutBmp is returned.
                    tile.recycle();
                    try { byteBuffer.close(); } catch (Exception e) { }
                    return mutBmp;
                }
            });
            // Null when the download failed or gave no image: there is no tile to show.
            if (tileBitmap == null) {
                return null;
            }
            // Initial capacity is 4 bytes per pixel, so a 256x256 tile gets 262144.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(
                    tileBitmap.getWidth() * tileBitmap.getHeight() * 4);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            tileBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            byte[] tileData = outputStream.toByteArray();
            try { outputStream.close(); } catch (Exception e) { }
            return new Tile(tileBitmap.getWidth(), tileBitmap.getHeight(), tileData);
        }

        public URL getTileUrl(int tileX, int tileY, int zoom) {
            URL url = null;
            try {
                url = new URL(createTileUrl(tileX, tileY, zoom));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            return url;
        }

        /**
         * Binary digits with no leading zeros. 6 gives "110", and 0 or a negative gives "".
         */
        private String intToBinary(int n) {
            StringBuilder b = new StringBuilder();
            while (n > 0) {
                b.insert(0, ((n & 1) == 1) ? "1" : "0");
                n = n >> 1;
            }
            return b.toString();
        }

        /**
         * Builds a quadkey of zoom digits. For x=3, y=5, zoom 3: "011" and "101" interleave to
         * "100111" = 39, giving "213".
         */
        private String createTileUrl(int tileX, int tileY, int zoom) {
            String tmpX = intToBinary(tileX);
            String tmpY = intToBinary(tileY);

            // Interleave X and Y combination
            String inter = interleaveBinary(tmpX, tmpY);

            // Create quad-key from interleaved result
            String quad = createQuadKeyFromInterleaved(inter, zoom);

            return "http://gima.weather.com/TileServer/imgs/" + tileSet + "/u"
                    + timestamp + "/" + quad + ".png";
        }

        private String createQuadKeyFromInterleaved(String interleavedInput, int zoom) {
            // Convert interleaved binary string to standard base 10 integer
            long inputRadixTwo = 0;
            // A long, because from zoom 16 the interleaved bits no longer fit in an int.
            for (int i = 0; i < interleavedInput.length(); i++) {
                inputRadixTwo = inputRadixTwo * 2 + (interleavedInput.charAt(i) == '1' ? 1 : 0);
            }

            // Define base 4
            int base4 = 4;
            // Create StringBuilder for holding quadKey value
            StringBuilder quadKey = new StringBuilder();
            // Emits exactly zoom digits, most significant first. Coordinates shorter than zoom
            // give leading "0" digits, and zoom 0 gives an empty key.
            for (int i = zoom - 1; i > -1; i--) {
                // Divide integer by 4 to the power of i
                int quadDigit = (int)(inputRadixTwo / Math.pow(base4, i));
                // Keep the remainder of the operation for the next step
                inputRadixTwo = inputRadixTwo % (long)Math.pow(base4, i);
                // Append quadDigit to quadKey
                quadKey.append(quadDigit);
            }
            //Return generated quad-key
            return quadKey.toString();
        }

        private String interleaveBinary(String input1, String input2) {
            StringBuilder outStringBuilder = new StringBuilder();

            // Match length of input1 and input2 by prepending "0"
            // to the smaller of the two inputs.
            if (input1.length() - input2.length() > 0) {
                int diff = input1.length() - input2.length();
                for (int i = 0; i < diff; i++) {
                    input2 = "0" + input2;
                }
            }
            else if (input2.length() - input1.length() > 0) {
                int diff = input2.length() - input1.length();
                for (int i = 0; i < diff; i++) {
                    input1 = "0" + input1;
                }
            }

            // Loop through the input and interleave each character
            for (int i = 0; i < input1.length(); i++) {
                // The y bit comes before the x bit, so each pair reads as 2*y+x, one quadkey
                // digit.
                outStringBuilder.append(input2.charAt(i));
                outStringBuilder.append(input1.charAt(i));
            }

            // Return the interleaved string representation
            return outStringBuilder.toString();
        }
    }
}
