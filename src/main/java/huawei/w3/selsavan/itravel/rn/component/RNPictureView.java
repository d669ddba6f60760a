/*
 * Shows one picture tile that either displays an already stored picture or uploads a local one,
 * and reports taps, delete presses and upload completion to an RNPictureDelegate. Both bindPicture
 * and uploadPicture wrap their source in an SCFileEntity and pass it to bind with this tile as
 * click and delete listener, so the inherited callbacks come back to onPictureClicked and
 * onDeleteClicked here. mPath holds the path the owner uses to find this tile, while mUrl holds
 * the stored entry the owner reports. For uploads mUrl stays null until onUploadResult matches the
 * request id kept in mUploadId, and timestamp is set at bind time and again on a successful
 * upload.
 */
package huawei.w3.selsavan.itravel.rn.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.huawei.tourmet.R;
import com.selsavan.hthotel.api.base.CNPCFileApi;
import com.selsavan.hthotel.api.base.HTFileApi;
import com.selsavan.scbusiness.node.SCBaseApi;
import com.selsavan.scfblibrary.comp.SCFBCompPicture;
import com.selsavan.scnetwork.file.SCFileEntity;

import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;

import java.util.Date;
import java.util.List;

import unnamed.PictureDeleteDelegate;
import unnamed.AppSignatureUtil;

public class RNPictureView extends SCFBCompPicture implements SCFBCompPicture.OnPictureClickListener, PictureDeleteDelegate, SCBaseApi.FileDelegate {
    /**
     * Callbacks to the owner: onView gets the path to preview, onDelete gets this tile and its
     * mPath, and onUpload signals that mUrl now holds an uploaded entry.
     */
    public interface RNPictureDelegate {
        void onView(String url);
        void onDelete(RNPictureView view, String picFilePath);
        void onUpload();
    }

    public String mPath;
    public String mUrl;
    public String mUploadId;
    public String timestamp;
    public RNPictureDelegate mRNDelegate;
    public ProgressBar mProgressBar;

    public RNPictureView(Context context) {
        super(context);
        initRNPictureView();
    }

    public RNPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRNPictureView();
    }

    public RNPictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRNPictureView();
    }

    private void initRNPictureView() {
        // findViewById may return null, which is why the load listener checks mProgressBar before
        // each use.
        mProgressBar = findViewById(R.id.progressBar);
    }

    @Override
    public void bind(SCFileEntity source, OnPictureClickListener delegate, PictureDeleteDelegate deleteDelegate, boolean showDelete) {
        // The entity and both listeners are stored before the null check, so a null source still
        // updates the delete button and listeners but loads no image.
        mPictureFile = source;
        mDelegate = delegate;
        mDeleteDelegate = deleteDelegate;
        mButtonDelete.setVisibility(showDelete ? VISIBLE : GONE);

        if(null == mPictureFile) {
            return;
        }

        String imgUrl = mPictureFile.displayUrl(false);
        // The progress bar is shown when loading starts and hidden when it ends.
        MyApplication.instance.loadImage(getContext(), imgUrl, mImagePicture, 0, new MyApplication.ImageLoadListener() {
            @Override
            public void start(ImageView view) {
                if(mProgressBar != null) mProgressBar.setVisibility(VISIBLE);
            }

            @Override
            public void end(ImageView view) {
                if(mProgressBar != null) mProgressBar.setVisibility(GONE);
            }
        });
    }

    public void bindPicture(final String url, final String origEntry, final RNPictureDelegate delegate, boolean editMode) {
        mPath = url;
        mRNDelegate = delegate;
        SCFileEntity fileEntity = new SCFileEntity(SCFileEntity.TYPE.PICTURE, "PICTURE", "");
        // The url is set as the remote address, so onPictureClicked falls back to it when the
        // entity has no file path.
        fileEntity.setFileRemoteUrl(url);
        bind(fileEntity, this, this, editMode);
        // mUrl is set after bind and keeps the original entry rather than the resolved url, so the
        // owner reports what it was given.
        mUrl = origEntry;
        // The pattern yields 17 digits down to milliseconds; the owner appends .jpg to form the
        // reported file name.
        timestamp = AppSignatureUtil.formatDate("yyyyMMddHHmmssSSS", new Date());
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return mUrl;
    }

    public void uploadPicture(final String url, RNPictureDelegate delegate, boolean encrypt, boolean cnpcApprove, boolean eidtMode, String groupName, String sourceType) {
        mPath = url;
        mRNDelegate = delegate;
        SCFileEntity fileEntity = new SCFileEntity(SCFileEntity.TYPE.PICTURE, "PICTURE", url);
        fileEntity.setEncrypt(encrypt);
        fileEntity.setMemberId(LoginLogic.getInstance().getMemberId());
        fileEntity.setGroupName(groupName);
        fileEntity.setSourceType(sourceType);
        // Binding before the upload starts lets the tile show the local picture while it uploads.
        bind(fileEntity, this, this, eidtMode);
        // cnpcApprove picks CNPCFileApi, otherwise HTFileApi; the returned request id lets
        // onUploadResult ignore results meant for other tiles.
        mUploadId = cnpcApprove ? CNPCFileApi.sharedInstance().uploadFile(fileEntity, this) : HTFileApi.sharedInstance().uploadFile(fileEntity, this);
    }

    @Override
    public void onPictureClicked(SCFileEntity fileEntity) {
        // picture clicked
        String filePath = fileEntity.getFilePath();
        if(TextUtils.isEmpty(filePath)) {
            filePath = fileEntity.getFileRemoteUrl();
        }

        if(mRNDelegate != null) {
            mRNDelegate.onView(filePath);
        }
    }

    @Override
    public void onDeleteClicked(SCFileEntity fileEntity) {
        // delete picture
        if(mRNDelegate != null) {
            // Passes mPath rather than the entity because the owner finds the tile by the path it
            // stored in its list.
            mRNDelegate.onDelete(this, mPath);
        }
    }

    @Override
    public void onUploadResult(String requestId, boolean success, List<String> urlList) {
        // Results for any upload arrive here, so a null or different request id is ignored.
        if(requestId == null || !requestId.equals(mUploadId)) {
            return;
        }

        if(!success) {
            // A failed upload removes the tile through the same delete path as the delete button.
            if(mDeleteDelegate != null) mDeleteDelegate.onDeleteClicked(mPictureFile);
        } else {
            // The first returned url becomes the stored entry, and the fresh timestamp names it.
            mUrl = urlList.get(0);
            timestamp = AppSignatureUtil.formatDate("yyyyMMddHHmmssSSS", new Date());
            if(mRNDelegate != null) mRNDelegate.onUpload();
        }
    }
}
