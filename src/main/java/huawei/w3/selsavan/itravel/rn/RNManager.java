/*
 * Builds one React Native instance manager for the whole app and tracks whether its JavaScript
 * context has loaded, so screens can wait for it. The constructor sets up the builder with a fixed
 * list of native packages and the "common" bundle path, then registers a listener for when the
 * context is ready. Callers go through instance() and loadRNBase: a registered callback fires at
 * once if the status is already INITED; otherwise the status becomes INITING and loading starts.
 * The listener later sets INITED on the UI thread and drains the shared callbacks list.
 */
package huawei.w3.selsavan.itravel.rn;

import android.content.Context;
import android.widget.Toast;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.LifecycleState;
import com.huawei.tourmet.R;

import huawei.w3.selsavan.itravel.business.train.bridge.AndroidReactPackage;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.rn.component.MapViewPackage;
import huawei.w3.selsavan.itravel.rn.component.PhotoViewPackage;
import huawei.w3.selsavan.itravel.rn.component.SlogonViewPackage;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityChecker;
import unnamed.BasePackage;
import unnamed.ClipboardPackage;
import unnamed.DevicePackage;
import unnamed.ImagePackage;
import unnamed.NavigationPackage;
import unnamed.PushPackage;
import unnamed.RNInstanceBuilder;
import unnamed.RNInstanceManager;
import unnamed.ShellPackage;
import unnamed.StatusBarPackage;
import unnamed.StoragePackage;
import unnamed.StringUtils;

public class RNManager {
    @FunctionalInterface
    public interface RNCallback {
        void onLoadEnd(boolean success);
    }

    public enum STATUS {
        NONE, INITING, INITED
    }

    /**
     * Goes from NONE to INITING in loadRNBase, and to INITED only inside the context listener;
     * nothing here moves it back.
     */
    public STATUS curStatus = STATUS.NONE;

    /**
     * Callbacks waiting for the load to finish; callback() removes each one as it runs it, so a
     * registration fires once.
     */
    public List<RNCallback> callbacks = new ArrayList<RNCallback>();

    public RNManager()
    {
        RNInstanceBuilder builder = RNInstanceManager.builder();
        builder.application = MyApplication.instance;
        builder.mainModuleName = "index.android";
        builder.packages.add(new BasePackage());
        builder.packages.add(new AndroidReactPackage());// android提供的Package
        builder.packages.add(new StoragePackage());
        builder.packages.add(new DevicePackage());
        builder.packages.add(new MapViewPackage());// 地图使用的Package
        builder.packages.add(new SlogonViewPackage());// 标志展示使用的Package
        builder.packages.add(new PhotoViewPackage());// 图片展示使用的Package
        builder.packages.add(new ImagePackage());
        builder.packages.add(new ShellPackage());
        builder.packages.add(new ClipboardPackage());
        builder.packages.add(new PushPackage());
        builder.packages.add(new NavigationPackage());
        builder.packages.add(new StatusBarPackage());
        builder.useDeveloperSupport = false;
        builder.initialLifecycleState = LifecycleState.BEFORE_RESUME;
        // Same path that commonExist() checks, so that method tells whether this bundle file is
        // present.
        builder.setJsBundleFile(RNService.getInstance().modulePath("common"));

        mReactInstanceManager = builder.build();

        // The status change and the callbacks are posted to the UI thread, so every onLoadEnd runs
        // there whatever thread reports the context.
        mReactInstanceManager.instanceListeners.add(new RNInstanceManager.InstanceListener() {
            @Override
            public void onReactContextInitialized(final ReactContext reactContext) {
                ActivityChecker.log(getClass().getSimpleName(), "Load Bundle ");
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        curStatus = STATUS.INITED;
                        callback(true);
                    }
                });
            }
        });
    }

    private void callback(boolean success){
        // Walks from the end and removes each entry before calling it, so callbacks [A, B] run as
        // B then A. One added during the loop goes to the end, past the index already visited, and
        // waits for the next call.
        for (int i=callbacks.size() - 1; i >= 0; i--){
            callbacks.remove(i).onLoadEnd(success);
        }
        // The error toast comes after the callbacks, using the application context because no
        // activity is at hand.
        if (!success){
            Context context = MyApplication.instance;
            Toast.makeText(context, context.getString(R.string.rn_load_err), Toast.LENGTH_SHORT).show();
        }
    }

    private void addCallback(RNCallback callback){
        // contains() uses equals, so passing the same callback object twice while waiting keeps
        // only one entry.
        if (!callbacks.contains(callback))
            callbacks.add(callback);
    }

    public static RNManager mInstance;

    /**
     * Synchronized so that two threads asking at once cannot each build an instance manager.
     */
    synchronized public static RNManager instance(){
        if (mInstance == null){
            mInstance = new RNManager();
        }
        return mInstance;
    }

    public RNInstanceManager mReactInstanceManager;

    public boolean commonExist(){
        return StringUtils.fileExists(RNService.getInstance().modulePath("common"));
    }

    public RNInstanceManager getReactInstanceManager(){
        return mReactInstanceManager;
    }

    public boolean isInited(){
        return curStatus == STATUS.INITED;
    }

    public boolean isIniting(){
        return curStatus == STATUS.INITING;
    }

    /**
     * When already loaded, the callback is added and then drained at once by callback(true).
     */
    public void loadRNBase(RNCallback baseRNCallback){
        addCallback(baseRNCallback);
        if (isInited()){
            callback(true);
        }else {
            curStatus = STATUS.INITING;
            getReactInstanceManager().startLoading();
        }
    }
}
