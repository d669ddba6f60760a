/*
 * Edit field that shows a clear icon at its right edge while it has focus and holds text, and
 * empties the text when that icon is tapped. The constructor installs the icon and registers the
 * view as its own focus and text listener. onFocusChange and afterTextChanged then keep the icon
 * in step with focus and content, and onTouchEvent detects taps on it.
 */
package huawei.w3.smartcom.itravel.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.huawei.tourmet.R;

import unnamed.AppUtils;
import unnamed.NavigationUtil;

public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {
    public Drawable clearIcon;
    public boolean focused;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attr) {
        this(context, attr, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right compound drawable; one set in the layout is reused, otherwise the
        // bundled close icon is loaded. Bounds are fixed at 18dp square because
        // setCompoundDrawables, unlike the intrinsic-bounds variant, draws with the bounds already
        // set.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.selsavan_itravel_edittext_close);
        }
        clearIcon.setBounds(0, 0, AppUtils.dip2px(getContext(), 18.0F), AppUtils.dip2px(getContext(), 18.0F));
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public void afterTextChanged(Editable s) {
        // While unfocused the icon stays hidden even if text is set in code.
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        NavigationUtil.onTextEvent();
    }

    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        setClearIconVisible(hasFocus && getText().length() > 0);
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        NavigationUtil.onTextEvent();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && clearIcon != null) {
            // The band between width minus total right padding and width minus plain right padding
            // is where the right drawable and its padding sit. For width 300, paddingRight 10 and
            // total right padding 70, taps with x between 230 and 290 clear the text. With the
            // icon hidden the two paddings are equal and the band is empty.
            boolean isInnerWidth = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (isInnerWidth) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    public void setClearIconVisible(boolean visible) {
        final Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }


    @FunctionalInterface
    public interface InputDelegate {
        /**
         * Input delegate
         *
         * @param editableValue editable value
         * @return input delegate valid value
         */
        String onInput(String editableValue);
    }

    @FunctionalInterface
    public interface DeleteCallback {

        /**
         * Delete callback
         *
         * @return delete callback
         */
        boolean onDelete();
    }

    /**
     * Sets delegate
     *
     * @param delegate delegate
     */
    public void setDelegate(InputDelegate delegate) {

    }

    /**
     * Sets delete callback
     *
     * @param deleteCallback delete callback
     */
    public void setDeleteCallback(DeleteCallback deleteCallback) {

    }
}
