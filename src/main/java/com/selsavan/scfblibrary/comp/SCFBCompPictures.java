/*
 * A row of up to four picture tiles taken from the inflated layout. bindPictures assigns the first
 * four files to the tiles in order, hides the unused ones and registers itself as each tile's
 * image-click listener. A tap on an image becomes a preview request that sends the tapped file's
 * index and the display URLs of all bound files to PictureClickDelegate. Delete taps go straight
 * from the tile to the PictureDeleteDelegate passed into bindPictures.
 */
package com.selsavan.scfblibrary.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.selsavan.scfblibrary.R;
import com.selsavan.scnetwork.file.SCFileEntity;

import java.util.ArrayList;
import java.util.List;

import unnamed.PictureClickDelegate;
import unnamed.PictureDeleteDelegate;
import unnamed.StringUtils;

public class SCFBCompPictures extends LinearLayout implements SCFBCompPicture.OnPictureClickListener {

    public PictureClickDelegate pictureClickDelegate;

    public List<SCFBCompPicture> pictureViews;
    public List<SCFileEntity> pictureFiles;

    @Override
    public void onPictureClicked(SCFileEntity entity) {
        // 点击图片查看
        if (null != pictureClickDelegate) {
            // indexOf uses equals, so if entries are duplicated the first match's position is
            // used; a file not in the current list gives -1 and no preview.
            int position = pictureFiles.indexOf(entity);
            if (-1 != position) {
                // URLs come from displayUrl(false), while the tiles use displayUrl(true). Every
                // bound file is listed, including any past the fourth, so position indexes the
                // full list.
                List<String> displayUrls = new ArrayList<>(pictureFiles.size());
                for (SCFileEntity file : pictureFiles) {
                    String displayUrl = file.displayUrl(false);
                    if (displayUrl.startsWith("http")) {
                        // Remote URLs get "&withHeader=1" appended, so ".../img?id=5" becomes
                        // ".../img?id=5&withHeader=1".
                        displayUrl = StringUtils.concat(displayUrl, "&withHeader=1");
                    }
                    displayUrls.add(displayUrl);
                }
                pictureClickDelegate.previewPictures(position, displayUrls);
            }
        }
    }

    public SCFBCompPictures(Context context) {
        super(context);
        initViews();
    }

    public SCFBCompPictures(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SCFBCompPictures(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        inflate(getContext(), R.layout.scfb_comp_pictures, this);

        // This order maps files to tiles, with file 0 going to mPictureOne and so on. Only four
        // views exist, so at most four files are shown.
        pictureViews = new ArrayList<>(4);
        pictureViews.add(findViewById(R.id.mPictureOne));
        pictureViews.add(findViewById(R.id.mPictureTwo));
        pictureViews.add(findViewById(R.id.mPictureThree));
        pictureViews.add(findViewById(R.id.mPictureFour));
    }

    /**
     * 更新图片数据源
     *
     * @param files            图片文件
     * @param clickDelegate    点击图片
     * @param deleteDelegate   删除图片
     * @param editable         是否可以编辑
     */
    public void bindPictures(@NonNull List<SCFileEntity> files, PictureClickDelegate clickDelegate, PictureDeleteDelegate deleteDelegate, boolean editable) {
        // The caller's list is kept as the same object and read again in onPictureClicked, so
        // later changes to it show up in previews.
        pictureFiles = files;
        pictureClickDelegate = clickDelegate;
        for (int i = 0; i < pictureViews.size(); i++) {
            // 更新图片数据源
            if (i < files.size()) {
                pictureViews.get(i).setVisibility(VISIBLE);
                pictureViews.get(i).bind(files.get(i), this, deleteDelegate, editable);

            } else {
                // INVISIBLE rather than GONE keeps the empty tiles in the layout's space. These
                // tiles keep their previous binding, but they cannot be tapped while invisible.
                pictureViews.get(i).setVisibility(INVISIBLE);
            }
        }
    }
}
