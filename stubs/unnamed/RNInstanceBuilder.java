// Stand-in for React Native's ReactInstanceManagerBuilder: the settings of a React instance.
package unnamed;

import android.app.Application;

import com.facebook.react.ReactPackage;
import com.facebook.react.common.LifecycleState;

import java.util.ArrayList;
import java.util.List;

public class RNInstanceBuilder {
    public Application application;
    public String mainModuleName;
    public List<ReactPackage> packages = new ArrayList<>();
    public boolean useDeveloperSupport;
    public LifecycleState initialLifecycleState;
    public String jsBundleFile;

    /**
     * Path of the bundle file the instance loads first.
     */
    public RNInstanceBuilder setJsBundleFile(String jsBundleFile) {
        this.jsBundleFile = jsBundleFile;
        return this;
    }

    /**
     * Checks nothing, unlike React Native's build(), which throws when no application was set.
     */
    public RNInstanceManager build() {
        return new RNInstanceManager(this);
    }
}
