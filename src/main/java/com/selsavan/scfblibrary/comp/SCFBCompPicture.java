/*
 * A single picture tile that inflates a layout holding an image and a delete button. bind stores
 * the file entity and two listeners, shows or hides the delete button and loads the image with
 * Glide. URLs starting with http are loaded with Authorization and api-type headers, and any other
 * value is passed to Glide as is. Clicks on the image or the delete button go to the matching
 * listener with the bound file, and are ignored while no file is bound.
 */
package com.selsavan.scfblibrary.comp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.selsavan.scfblibrary.R;
import com.selsavan.scnetwork.dispatch.YBHttpDispatcher;
import com.selsavan.scnetwork.file.SCFileEntity;

import unnamed.PictureDeleteDelegate;

public class SCFBCompPicture extends FrameLayout implements View.OnClickListener {

    public ImageView mImagePicture;        // 图片展示
    public ImageButton mButtonDelete;      // 移除按钮

    public SCFileEntity mPictureFile;      // 图片数据源

    public OnPictureClickListener mDelegate;
    public PictureDeleteDelegate mDeleteDelegate;

    public SCFBCompPicture(Context context) {
        super(context);
        initPictureComp();
    }

    public SCFBCompPicture(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPictureComp();
    }

    public SCFBCompPicture(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPictureComp();
    }

    private void initPictureComp() {
        inflate(getContext(), R.layout.scfb_comp_picture, this);
        mImagePicture = findViewById(R.id.mImageDisplay);
        mButtonDelete = findViewById(R.id.mButtonEditDelete);
        // The tile itself handles both clicks and tells them apart by view id in onClick.
        mButtonDelete.setOnClickListener(this);
        mImagePicture.setOnClickListener(this);
    }

    public void bind(SCFileEntity entity, OnPictureClickListener delegate, PictureDeleteDelegate deleteDelegate, boolean edit) {
        mPictureFile = entity;
        mDelegate = delegate;
        mDeleteDelegate = deleteDelegate;

        // 控制移除按钮
        mButtonDelete.setVisibility(edit ? View.VISIBLE : View.GONE);

        // Visibility and listeners are updated before this check, so binding null still sets the
        // delete button but starts no new image load.
        if (null == mPictureFile) {
            return;
        }

        // 更新图片展示
        String displayUrl = mPictureFile.displayUrl(true);
        RequestBuilder<Drawable> drawableRequestBuilder;
        // Both http and https URLs take this branch. The authorization value is read from
        // YBHttpDispatcher once per bind and fixed into the LazyHeaders for this request.
        if (displayUrl.startsWith("http")) {
            LazyHeaders.Builder header = new LazyHeaders.Builder();
            header.addHeader("Authorization", YBHttpDispatcher.instance.getAuthorization());
            header.addHeader("api-type", "service");
            LazyHeaders headers = header.build();
            drawableRequestBuilder = Glide.with(getContext()).load(new GlideUrl(displayUrl, headers));
        } else {
            drawableRequestBuilder = Glide.with(getContext()).load(displayUrl);
        }
        // Glide's into cancels any earlier request on this ImageView, so rebinding a tile replaces
        // the previous load.
        drawableRequestBuilder.into(mImagePicture);
    }


    @Override
    public void onClick(View v) {
        // Taps before bind, or after binding null, do nothing.
        if (null == mPictureFile) {
            return;
        }

        if (v.getId() == R.id.mImageDisplay) {
            if (null != mDelegate) {
                mDelegate.onPictureClicked(mPictureFile);
            }

        } else if (v.getId() == R.id.mButtonEditDelete) {
            if (null != mDeleteDelegate) {
                mDeleteDelegate.onDeleteClicked(mPictureFile);
            }
        }
    }

    /**
     * Receives the bound file when the image itself is tapped, not the delete button.
     */
    @FunctionalInterface
    public interface OnPictureClickListener {
        void onPictureClicked(SCFileEntity file);
    }
}
