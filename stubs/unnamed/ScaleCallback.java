// Stand-in for the QQ open SDK's "image scaled" callback (renamed into unnamed): the same as ImageLoadCallback.
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public class ScaleCallback extends ImageLoadCallback {
    public ScaleCallback(QQShare qqShare, Bundle bundle, String title, String summary, ShareCallback callback,
                         Activity activity) {
        super(qqShare, bundle, title, summary, callback, activity);
    }
}
