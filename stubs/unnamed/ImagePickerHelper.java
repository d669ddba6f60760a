// Stand-in for the lzy ImagePicker's settings singleton (com.lzy.imagepicker.ImagePicker) under its renamed name.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ImagePickerHelper {
    public static final ImagePickerHelper instance = new ImagePickerHelper();

    /** Whether the grid lets several images be picked. */
    public boolean multiMode = true;
    /** Set by the RN photo view before it opens the grid; kept as given. */
    public boolean selectMode;
    /** How many images the selection may hold. */
    public int selectLimit = 9;
    /** The file the last takePicture asked the camera to write. */
    public File cameraFile;
    /** The current selection; the grid starts from it and returns it. */
    public final List<ImageItem> selectedImages = new ArrayList<>();

    /** Forgets the selection before a new pick. */
    public void reset() {
        clearSelectedImages();
    }

    public void clearSelectedImages() {
        selectedImages.clear();
    }

    /**
     * Starts the camera for a result, writing into a new file under the app's external pictures
     * directory (the internal files directory when there is none), handed over as a FileProvider URI.
     */
    public void takePicture(Activity activity, int requestCode) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        cameraFile = new File(dir, "IMG_" + stamp + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
