// Stand-in for the Baidu Panorama SDK's com.baidu.lbsapi.panoramaview.PanoramaView: a plain View keeping the panorama asked for and its settings; draws no imagery.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each setPanorama call keeps what it was given; the listener then hears onLoadPanoramaBegin and
 * onLoadPanoramaEnd on the main looper, the end carrying a JSON echo of the request (no imagery is
 * fetched).
 */
public class PanoramaView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PanoramaViewListener listener;
    private ImageDefinition imageLevel;
    private boolean poiMarkerVisible = true;
    private String panoramaUid;
    private int panoramaType;
    private String panoramaId;
    private double longitude = Double.NaN;
    private double latitude = Double.NaN;
    private boolean paused;
    private boolean destroyed;

    public PanoramaView(Context context) {
        super(context);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public enum ImageDefinition {
        ImageDefinitionHigh
    }

    public void setPanoramaImageLevel(ImageDefinition level) {
        imageLevel = level;
    }

    public ImageDefinition getPanoramaImageLevel() {
        return imageLevel;
    }

    public void setPanoramaViewListener(PanoramaViewListener listener) {
        this.listener = listener;
    }

    public PanoramaViewListener getPanoramaViewListener() {
        return listener;
    }

    public void setPoiMarkerVisibility(boolean visible) {
        poiMarkerVisible = visible;
    }

    public boolean isPoiMarkerVisible() {
        return poiMarkerVisible;
    }

    /** Shows the panorama of a place by its uid; type tells indoor from outdoor. */
    public void setPanoramaByUid(String uid, int type) {
        panoramaUid = uid;
        panoramaType = type;
        load("uid", uid, "type", type);
    }

    /** Shows the panorama with this id. */
    public void setPanorama(String pid) {
        panoramaId = pid;
        load("pid", pid, null, null);
    }

    /** Shows the panorama nearest this point (longitude first). */
    public void setPanorama(double lon, double lat) {
        longitude = lon;
        latitude = lat;
        load("x", lon, "y", lat);
    }

    public String getPanoramaUid() {
        return panoramaUid;
    }

    public int getPanoramaType() {
        return panoramaType;
    }

    public String getPanoramaId() {
        return panoramaId;
    }

    /** NaN until setPanorama(lon, lat) is called. */
    public double getPanoramaLongitude() {
        return longitude;
    }

    /** NaN until setPanorama(lon, lat) is called. */
    public double getPanoramaLatitude() {
        return latitude;
    }

    /**
     * Only a flag: the SDK's view pauses its rendering here, while this one has nothing to pause.
     */
    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Pending load callbacks are dropped. */
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    private void load(String key1, Object value1, String key2, Object value2) {
        final String description;
        try {
            JSONObject json = new JSONObject();
            json.put(key1, value1);
            if (key2 != null) {
                json.put(key2, value2);
            }
            description = json.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // The SDK's view fetches and draws the panorama, and its end callback carries panorama
        // data. Here nothing is fetched, and onLoadPanoramaEnd gets only this echo of the request.
        handler.post(() -> {
            PanoramaViewListener l = listener;
            if (l != null && !destroyed) {
                l.onLoadPanoramaBegin();
                l.onLoadPanoramaEnd(description);
            }
        });
    }
}
