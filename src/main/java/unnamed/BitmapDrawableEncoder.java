package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.io.File;

/**
 * 将 Resource<BitmapDrawable> 封装成 Resource<Bitmap> 这样，就可以把 {@link BitmapDrawable} 看作 Bitmap 来处理了。
 */
public class BitmapDrawableEncoder implements ResourceEncoder {
    public final BitmapPool bitmapPool;
    public final ResourceEncoder<Bitmap> encoder;

    public BitmapDrawableEncoder(BitmapPool bitmapPool, ResourceEncoder<Bitmap> encoder) {
        this.bitmapPool = bitmapPool;
        this.encoder = encoder;
    }

    @NonNull
    @Override
    public EncodeStrategy getEncodeStrategy(@NonNull Options options) {
        // The strategy is whatever the wrapped Bitmap encoder uses.
        return encoder.getEncodeStrategy(options);
    }

    /**
     * 该方法有两个参数：Resource<BitmapDrawable> 和 当前的配置，然后根据 {@link BitmapDrawable} 获取到原始的 {@link Bitmap} 资源
     * 最后，把该资源封装成一个 {@link BitmapResource} 对象，交给另外一个 {@link ResourceEncoder} 去处理
     * @param data    {@link BitmapDrawable} 资源
     * @param file  编码完成后的文件
     * @param options   当前的配置
     * @return boolean true：成功，false：失败
     */
    @Override
    public boolean encode(@NonNull Object data, @NonNull File file, @NonNull Options options) {
        // data must be a Resource whose get() returns a BitmapDrawable; any other type throws
        // ClassCastException here.
        Resource resource= (Resource) data;
        Bitmap bitmap=((BitmapDrawable)resource.get()).getBitmap();
        // The drawable's bitmap is wrapped together with the pool, so the Bitmap encoder can
        // handle it.
        BitmapResource bitmapResource=new BitmapResource(bitmap,bitmapPool);
        return encoder.encode(bitmapResource,file,options);
    }
}
