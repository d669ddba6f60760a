/*
 * Shows a Baidu panorama screen whose content is chosen from the launching intent's string extras.
 * onCreate sets up the panorama engine, then the base class runs. initView binds panoramaView and
 * attaches a listener that hides POI markers around each load and toasts load errors. initData
 * then picks the source in priority order: uid, then "inner", then "outer", then the lat/lng pair.
 * The lifecycle overrides forward pause, resume and destroy to the view.
 */
package huawei.w3.selsavan.itravel.business.hotel;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.pano.platform.plugin.indooralbum.IndoorAlbumCallback;
import com.baidu.pano.platform.plugin.indooralbum.IndoorAlbumPlugin;
import com.huawei.tourmet.R;

import huawei.w3.selsavan.itravel.common.base.IBaseActivity;
import huawei.w3.selsavan.itravel.common.base.MyApplication;

import lib.geo.map.util.coord.CoordinateUtil;

import unnamed.ToastUtils;

public class PanoramaActivity extends IBaseActivity {

    /**
     * Stays null until initView assigns it, so initData must run after initView and the lifecycle
     * methods check it before use.
     */
    public HTPanoramaView panoramaView;

    @Override
    public void initData() {
        String inner = getIntent().getStringExtra("inner");
        String outer = getIntent().getStringExtra("outer");
        String lat = getIntent().getStringExtra("lat");
        String lng = getIntent().getStringExtra("lng");
        String uid = getIntent().getStringExtra("uid");
        // A non-empty uid wins over every other extra, and "outer" and lat/lng are then ignored.
        if (!TextUtils.isEmpty(uid)) {
            if (!TextUtils.isEmpty(inner)) {
                // With both uid and "inner", the indoor album is built with "inner" as the entry
                // pid and uid as the exit uid before the panorama is loaded by uid.
                IndoorAlbumPlugin.getInstance().init();
                IndoorAlbumCallback.EntryInfo entryInfo = new IndoorAlbumCallback.EntryInfo();
                entryInfo.setEnterPid(inner);
                entryInfo.setExitUid(uid);
                IndoorAlbumPlugin.getInstance().loadAlbumView(panoramaView, entryInfo);
                // Both uid branches load by uid; the album branch passes 65537 and the other
                // branch passes 65538.
                panoramaView.setPanoramaByUid(uid, 65537);
            } else {
                IndoorAlbumPlugin.getInstance().init();
                panoramaView.setPanoramaByUid(uid, 65538);
            }
        } else if (!TextUtils.isEmpty(inner)) {
            panoramaView.setPanorama(inner);
        } else if (!TextUtils.isEmpty(outer)) {
            panoramaView.setPanorama(outer);
        } else if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            LatLng point = CoordinateUtil.toLatLng(Double.valueOf(lat).doubleValue(),
                    Double.valueOf(lng).doubleValue());
            // The point is passed with longitude first and latitude second.
            panoramaView.setPanorama(point.longitude, point.latitude);
        }
    }

    @Override
    public int layoutResourceId() {
        return R.layout.activity_panorama;
    }

    @Override
    public void initView() {
        super.initView();

        panoramaView = findViewById(R.id.panorama);
        panoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionHigh);
        panoramaView.setPanoramaViewListener(new PanoramaViewListener() {

            @Override
            public void onCustomMarkerClick(String arg0) {
                Log.i(PanoramaActivity.this.getClass().getSimpleName(),"onCustomMarkerClick");
            }

            @Override
            public void onDescriptionLoadEnd(String arg0) {
                Log.i(PanoramaActivity.this.getClass().getSimpleName(),"onDescriptionLoadEnd");
            }

            @Override
            public void onLoadPanoramaBegin() {
                // Markers are hidden at both the start and the end of each load.
                panoramaView.setPoiMarkerVisibility(false);
            }

            @Override
            public void onLoadPanoramaEnd(String arg0) {
                panoramaView.setPoiMarkerVisibility(false);
            }

            @Override
            public void onLoadPanoramaError(String arg0) {
                // The error text from the SDK is shown to the user as a toast.
                ToastUtils.showToast(PanoramaActivity.this, arg0);
            }

            @Override
            public void onMessage(String arg0, int arg1) {
                Log.i(PanoramaActivity.this.getClass().getSimpleName(),"onMessage");
            }

            @Override
            public void onMoveEnd() {
                Log.i(PanoramaActivity.this.getClass().getSimpleName(),"onMoveEnd");
            }

            @Override
            public void onMoveStart() {
                Log.i(PanoramaActivity.this.getClass().getSimpleName(),"onMoveStart");
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the engine is ready before any base-class setup.
        MyApplication.instance.initPanoramaEngine();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (panoramaView != null) {
            // Releases the view's resources before the activity itself is torn down.
            panoramaView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (panoramaView != null) {
            panoramaView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (panoramaView != null) {
            panoramaView.onResume();
        }
    }

    @Override
    public String screenName() {
        return "hotel_panorama";
    }
}
