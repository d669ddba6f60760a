/*
 * Adds nothing to PanoramaView; its one constructor is the (Context, AttributeSet) form used when
 * a layout inflates the view.
 */
package huawei.w3.selsavan.itravel.business.hotel;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.lbsapi.panoramaview.PanoramaView;

/**
 * The Baidu panorama view as the hotel panorama screen's layout names it.
 */
public class HTPanoramaView extends PanoramaView {

    public HTPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
