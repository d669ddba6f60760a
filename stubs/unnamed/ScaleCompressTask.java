// Stand-in for the QQ open SDK's image scale-and-compress task (renamed into unnamed).
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decodes the image at most MAX_SIDE pixels on its longer side and writes it as a JPEG into the
 * app's folder; reports (0, new path), (1, null) when it can't be decoded or (2, null) when it
 * can't be written.
 */
public class ScaleCompressTask implements Runnable {
    private static final int MAX_SIDE = 1280;

    private final String path;
    private final ScaleResultHandler handler;
    private final Activity activity;

    public ScaleCompressTask(String path, ScaleResultHandler handler, Activity activity) {
        this.path = path;
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void run() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longer / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = longer > 0 ? BitmapFactory.decodeFile(path, options) : null;
        if (bitmap == null) {
            handler.obtainMessage(1).sendToTarget();
            return;
        }
        File dir = FileUtils.getExternalFilesDir(activity, "Images");
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        File out = new File(new File(dir, ShareConstants.IMAGE_FILE_NAME), "scaled_" + new File(path).getName() + ".jpg");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            handler.obtainMessage(0, out.getAbsolutePath()).sendToTarget();
        } catch (IOException e) {
            SdkLog.e("openSDK_LOG.AsynScaleCompressImage", "write failed", e);
            handler.obtainMessage(2).sendToTarget();
        } finally {
            bitmap.recycle();
        }
    }
}
