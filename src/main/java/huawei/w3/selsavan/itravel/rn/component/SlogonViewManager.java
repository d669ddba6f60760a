/*
 * Registers an ImageView with React Native under the name RNSlogonView; each instance is inflated
 * from layout_slogon without a parent, so that layout's root must be an ImageView.
 */
package huawei.w3.selsavan.itravel.rn.component;

import android.view.LayoutInflater;
import android.widget.ImageView;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.huawei.tourmet.R;

public class SlogonViewManager extends SimpleViewManager<ImageView> {
    @Override
    public String getName() {
        return "RNSlogonView";
    }

    @Override
    public ImageView createViewInstance(ThemedReactContext reactContext) {
        return (ImageView) LayoutInflater.from(reactContext).inflate(R.layout.layout_slogon, null);
    }
}
