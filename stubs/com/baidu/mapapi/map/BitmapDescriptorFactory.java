// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BitmapDescriptorFactory: draws views and drawables into bitmaps.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(drawView(view, 0), view, 0);
    }

    /** The bitmap is marked with the given density (dots per inch). */
    public static BitmapDescriptor fromViewWithDpi(View view, int dpi) {
        return new BitmapDescriptor(drawView(view, dpi), view, 0);
    }

    /**
     * Reads the drawable through the context given to SDKInitializer.initialize, which must have
     * been called.
     */
    public static BitmapDescriptor fromResource(int resId) {
        return fromResourceWithDpi(resId, 0);
    }

    /** A dpi of zero or less uses the resources' own density. */
    public static BitmapDescriptor fromResourceWithDpi(int resId, int dpi) {
        Context context = SDKInitializer.getContext();
        if (context == null) {
            throw new IllegalStateException("SDKInitializer.initialize(Context) has not been called");
        }
        Drawable drawable = dpi > 0
                ? context.getResources().getDrawableForDensity(resId, dpi, context.getTheme())
                : context.getResources().getDrawable(resId, context.getTheme());
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        if (dpi > 0) {
            bitmap.setDensity(dpi);
        }
        return new BitmapDescriptor(bitmap, null, resId);
    }

    private static Bitmap drawView(View view, int dpi) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        int w = Math.max(1, view.getMeasuredWidth());
        int h = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        if (dpi > 0) {
            bitmap.setDensity(dpi);
        }
        return bitmap;
    }
}
