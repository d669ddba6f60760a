package huawei.w3.smartcom.itravel.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import huawei.w3.smartcom.itravel.R;

/**
 * ScrollView supporting definitions max height
 */
public class HTScrollView extends ScrollView {
    public int maxHeight;

    public HTScrollView(Context context) {
        super(context);
        // without attributes there is no height limit
        this.maxHeight = Integer.MAX_VALUE;
    }

    public HTScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet);
    }

    public HTScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        readAttributes(context, attributeSet);
    }

    public final void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.HTScrollView);
        // Index 0 is the first attribute of the styleable. A missing attribute means no limit.
        this.maxHeight = ((int) typedArray.getDimension(0, Integer.MAX_VALUE));
        typedArray.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view may grow up to maxHeight. The height spec from the parent is ignored.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(this.maxHeight, View.MeasureSpec.AT_MOST));
    }
}
