// Stand-in for the Baidu Panorama SDK's com.baidu.pano.platform.plugin.indooralbum.IndoorAlbumPlugin: keeps the view and entry it was asked to load an album for.
package com.baidu.pano.platform.plugin.indooralbum;

import com.baidu.lbsapi.panoramaview.PanoramaView;

import java.lang.ref.WeakReference;

public class IndoorAlbumPlugin {
    private static final IndoorAlbumPlugin INSTANCE = new IndoorAlbumPlugin();

    private boolean initialised;
    /** Weak, so the singleton does not hold the activity. */
    private WeakReference<PanoramaView> albumView;
    private IndoorAlbumCallback.EntryInfo entryInfo;

    private IndoorAlbumPlugin() {
    }

    public static IndoorAlbumPlugin getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialised = true;
    }

    public boolean isInitialised() {
        return initialised;
    }

    /**
     * Only remembers the view and entry; no album is fetched or drawn into the view, as the SDK
     * plugin would do.
     */
    public void loadAlbumView(PanoramaView view, IndoorAlbumCallback.EntryInfo info) {
        albumView = new WeakReference<>(view);
        entryInfo = info;
    }

    public PanoramaView getAlbumView() {
        return albumView != null ? albumView.get() : null;
    }

    public IndoorAlbumCallback.EntryInfo getEntryInfo() {
        return entryInfo;
    }
}
