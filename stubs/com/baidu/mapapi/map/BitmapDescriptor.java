// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BitmapDescriptor: an icon bitmap, with the view or resource it came from.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapDescriptor {
    private Bitmap bitmap;
    private final View sourceView;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, View sourceView, int resourceId) {
        this.bitmap = bitmap;
        this.sourceView = sourceView;
        this.resourceId = resourceId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The view the icon was drawn from, or null for a resource icon. */
    public View getSourceView() {
        return sourceView;
    }

    /** The drawable resource the icon was drawn from, or 0 for a view icon. */
    public int getResourceId() {
        return resourceId;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
