/*
 * Checks that the view made by the RNSlogonView manager arrives with an image already set.
 */
package huawei.w3.selsavan.itravel.rn.component;

import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;

import org.junit.Test;

/**
 * The slogan image RNSlogonView.
 */
public class SlogonViewManagerTest extends RNViewTestBase {

    @Test
    public void showsTheSloganImage() {
        SlogonViewManager manager = manager("RNSlogonView");

        // Attaching inside the host screen is enough; no props are needed for the image to be set.
        ImageView view = attach(manager.createViewInstance(themedContext()));

        assertNotNull(view.getDrawable());
    }
}
