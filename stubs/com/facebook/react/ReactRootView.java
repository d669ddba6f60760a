// Stand-in for React Native's ReactRootView: a FrameLayout that records the JS app it was asked to run.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.RNInstanceManager;

public class ReactRootView extends FrameLayout {
    public RNInstanceManager reactInstanceManager;
    public String jsModuleName;
    public Bundle appProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Attaches this view to the manager, which starts loading first if it has no context yet.
     */
    public void startReactApplication(RNInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        this.reactInstanceManager = reactInstanceManager;
        this.jsModuleName = moduleName;
        this.appProperties = initialProperties;
        if (reactInstanceManager.getCurrentReactContext() == null) {
            reactInstanceManager.startLoading();
        }
        reactInstanceManager.attachRootView(this);
    }

    /**
     * Detaches this view from its manager and forgets the app.
     */
    public void unmountReactApplication() {
        if (reactInstanceManager != null) {
            reactInstanceManager.detachRootView(this);
            reactInstanceManager = null;
        }
    }
}
