/*
 * Text span that draws an inline image through Fresco's drawee controller. The first draw builds
 * the controller and the drawable, and later draws reuse them. getSize reserves the image width
 * and raises the line ascent to the image height, and draw centers the image vertically against
 * the text.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.react.bridge.ReadableMap;

public class ImageReplacementSpan extends InlineImageSpanBase {

    public int width;
    public int height;
    public Uri uri;
    public int tintColor;
    public ReadableMap props;
    public String url;

    @Nullable
    public Drawable drawable;

    @Nullable
    public TextView textView;

    public final ImageHolder<ImageHierarchy> holder;

    public final AbstractDraweeControllerBuilder controllerBuilder;

    @Nullable
    public final Object callerContext;

    public ImageReplacementSpan(Resources resources, int height, int width, int tintColor, @Nullable Uri uri,
                                 ReadableMap props, AbstractDraweeControllerBuilder draweeControllerBuilder, @Nullable Object callerContext, String url) {
        this.holder = new ImageHolder<ImageHierarchy>(new HierarchyBuilder(resources).build());
        this.controllerBuilder = draweeControllerBuilder;
        this.callerContext = callerContext;
        this.tintColor = tintColor;
        // A null uri becomes Uri.EMPTY, so the image request builder never gets null.
        this.uri = uri == null ? Uri.EMPTY : uri;
        this.props = props;
        // Width and height arrive in dp and are stored as pixels.
        this.width = (int) SharedUtils.toPixelFromDip(width);
        this.height = (int) SharedUtils.toPixelFromDip(height);
        this.url = url;
    }


    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end,
                     float x, int lineTop, int y, int lineBottom, Paint paint) {
        // Built once; drawable stays set, so the controller is never rebuilt for this span.
        if (this.drawable == null) {
            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(this.uri);
            NetworkImageRequest imageRequest =
                    new NetworkImageRequest(imageRequestBuilder, this.props);
            ImageHierarchy hierarchy = holder.hierarchy;
            DebugUtils.assertNotNull(hierarchy);
            // Layer 2 of the hierarchy takes its scaling from the url.
            hierarchy.getLayer(2).setScaling(SharedUtils.toImageScaling(this.url));
            AbstractDraweeControllerBuilder builder = this.controllerBuilder;
            builder.b();
            builder.n = holder.controller;
            builder.c = this.callerContext;
            builder.d = imageRequest;
            ImageController draweeController = builder.a();
            this.holder.setController(draweeController);
            this.controllerBuilder.b();
            this.drawable = this.holder.getTopDrawable();
            this.drawable.setBounds(0, 0, this.width, this.height);
            // A tint of 0 means no tint; any other color replaces the image colors through SRC_IN.
            if (this.tintColor != 0) {
                this.drawable.setColorFilter(this.tintColor, PorterDuff.Mode.SRC_IN);
            }
            this.drawable.setCallback(this.textView);
        }
        canvas.save();
        // 垂直居中
        int textHeight = (int) (paint.descent() - paint.ascent());
        // With descent 5, ascent -15 and a 30px image: text height 20, top = 10 + 15 = 25, and the
        // image is drawn from y-20 to y+10; its middle, y-5, is the middle of the text from y-15
        // to y+5.
        int top = textHeight / 2 + (drawable.getBounds().bottom - drawable.getBounds().top) / 2;
        canvas.translate(x, y + (int) paint.descent() - top);
        this.drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end,
                       Paint.FontMetricsInt fontMetricsInt) {
        if (fontMetricsInt != null) {
            // A 60px image gives ascent and top -60 with descent and bottom 0, so the line
            // reserves the full image height above the baseline.
            fontMetricsInt.ascent = -this.height;
            fontMetricsInt.descent = 0;
            fontMetricsInt.top = fontMetricsInt.ascent;
            fontMetricsInt.bottom = 0;
        }
        return this.width;
    }
}
