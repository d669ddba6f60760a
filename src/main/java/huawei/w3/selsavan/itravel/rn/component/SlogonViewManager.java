package huawei.w3.selsavan.itravel.rn.component;

import android.view.LayoutInflater;
import android.widget.ImageView;

import com.facebook.react.uimanager.SimpleViewManager;
import com.huawei.tourmet.R;

import unnamed.ThemedContext;

/**
 * Registers the layout_slogon image as the React Native component RNSlogonView. It has no props of
 * its own.
 */
public class SlogonViewManager extends SimpleViewManager<ImageView> {
    @Override
    public String getName() {
        return "RNSlogonView";
    }

    @Override
    public ImageView createViewInstance(ThemedContext reactContext) {
        return (ImageView) LayoutInflater.from(reactContext).inflate(R.layout.layout_slogon, null);
    }
}
