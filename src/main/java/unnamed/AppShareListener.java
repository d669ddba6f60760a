/*
 * Implements the share callback as an empty method, so ShareUtils always has a listener to call.
 */
package unnamed;

import com.selsavan.scbaseui.share.ShareUtils;

/**
 * The share listener the app hands to ShareUtils. ShareUtils reports the chosen target itself, so a
 * chosen item needs nothing more here.
 */
public class AppShareListener implements ShareUtils.ShareListener, ShareEventReporter {
    @Override
    public void onShareItemClicked() {
    }
}
