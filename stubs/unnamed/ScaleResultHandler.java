// Stand-in for the QQ open SDK's scale-result handler (renamed into unnamed): delivers what, obj to the callback on its looper.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ScaleResultHandler extends Handler {
    private final ScaleCallback callback;

    public ScaleResultHandler(Looper looper, ScaleCallback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        callback.onComplete(msg.what, (String) msg.obj);
    }
}
