/*
 * Compression runs only when the returned Observable is subscribed, and the four public compress
 * methods all take the same path. The source is decoded twice: first for its size alone, then at
 * the chosen sample size.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import rx.Observable;

/**
 * Shrinks a picture to fit maxWidth x maxHeight (by a power-of-two sample size) and writes it,
 * compressed, into a new file. The result comes through an Rx stream, so the caller picks the
 * threads.
 */
public class ImageCompressor {
    public final Context context;
    /**
     * Directory of the compressed files; the app's cache directory when null.
     */
    public final File outputDir;
    /**
     * Bounds of the result in px; 0 leaves that side free.
     */
    public int maxWidth;
    public int maxHeight;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    /**
     * The other name callers give the output format; when set it wins over compressFormat.
     */
    public Bitmap.CompressFormat format;
    /**
     * Quality handed to Bitmap.compress, 0 to 100; PNG ignores it.
     */
    public int quality = 80;

    public ImageCompressor(Context context, File outputDir) {
        this.context = context;
        this.outputDir = outputDir;
    }

    /**
     * Emits the compressed file (named .jpeg, .png or .webp by format) or the error.
     */
    public Observable<File> compress(File source) {
        // fromCallable turns an IOException from compressNow into onError; on success it emits the
        // file and completes.
        return Observable.fromCallable(() -> compressNow(source));
    }

    public Observable<File> compressAsync(File source) {
        return compress(source);
    }

    public Observable<File> load(File source) {
        return compress(source);
    }

    public Observable<File> compressAsObservable(File source) {
        return compress(source);
    }

    private File compressNow(File source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        int sample = 1;
        // Doubles the sample while a bounded side is still too large. Example: 4000×3000 with
        // bounds 1000×1000 goes 1 → 2 → 4 and stops, since 4000/4 = 1000 is no longer above the
        // bound.
        while ((maxWidth > 0 && options.outWidth / sample > maxWidth)
                || (maxHeight > 0 && options.outHeight / sample > maxHeight)) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + source);
        }
        Bitmap.CompressFormat target = format != null ? format : compressFormat;
        File dir = outputDir != null ? outputDir : context.getCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // nanoTime keeps successive outputs in the same directory apart; the extension is the
        // format's name in lower case.
        File out = new File(dir, "compressed_" + System.nanoTime() + "." + target.name().toLowerCase(Locale.ROOT));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            if (!bitmap.compress(target, quality, stream)) {
                throw new IOException("Cannot compress " + source);
            }
        } finally {
            // Runs after the stream has closed, freeing the bitmap whether compress succeeds,
            // returns false or throws.
            bitmap.recycle();
        }
        return out;
    }
}
