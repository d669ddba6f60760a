/*
 * Routes a page's file input to WebviewActivity.openFileChooser for the owning activity, passing
 * the WebView's result callback along.
 */
package unnamed;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import huawei.w3.selsavan.itravel.business.common.advertise.WebviewActivity;

/**
 * The web page's chrome client: a file input of the page opens the screen's image chooser.
 */
public class WebChromeHandler extends WebChromeClient {
    public final WebviewActivity activity;

    public WebChromeHandler(WebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        WebviewActivity.openFileChooser(activity, filePathCallback);
        // Returning true tells the WebView that the app will deliver the result through
        // filePathCallback, so the chooser must answer it, with null when the user cancels.
        return true;
    }
}
