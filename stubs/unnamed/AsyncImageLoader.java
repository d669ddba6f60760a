// Stand-in for the QQ open SDK's image downloader (renamed into unnamed): fetches imageUrl into savePath.
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The caller sets savePath, startTime, imageUrl and callback, then runs task on a thread. The
 * callback gets, on the main looper, (0, local path), (1, null) when the download fails or
 * (2, null) when there is nowhere to save it.
 */
public class AsyncImageLoader {
    /** The folder downloads are saved into (shared by all loaders). */
    public static String savePath;

    public final WeakReference<Activity> activityRef;
    public long startTime;
    public String imageUrl;
    public ImageLoadCallback callback;

    public final Runnable task = new Runnable() {
        @Override
        public void run() {
            int code;
            String path = null;
            if (savePath == null) {
                code = 2;
            } else {
                File file = new File(savePath, Integer.toHexString(imageUrl.hashCode()) + ".jpg");
                code = download(file);
                if (code == 0) {
                    path = file.getAbsolutePath();
                }
            }
            SdkLog.d("AsynLoadImg", "done in " + (System.currentTimeMillis() - startTime) + " ms, code = " + code);
            final int result = code;
            final String localPath = path;
            new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(result, localPath));
        }
    };

    public AsyncImageLoader(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    private int download(File file) {
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return 2;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return 1;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return 0;
        } catch (IOException e) {
            SdkLog.e("AsynLoadImg", "download failed: " + imageUrl, e);
            file.delete();
            return 1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
