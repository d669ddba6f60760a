/*
 * Provides a React Native picture grid: picture tiles sit in a FlexboxLayout ahead of an add tile
 * that the code treats as the last child, and paths holds one entry per tile. updateProp must run
 * first, since it sets sizes, the limit and the modes, registers on EventBus in edit mode, clears
 * old tiles and schedules the default pictures. Tapping the add tile opens the image picker;
 * chosen images arrive as a PictureTakeEvent, are compressed one at a time, and each becomes an
 * uploading RNPictureView. Completed uploads and deletions report the uploaded urls through
 * onSelectedPhotos, and row count changes report the new height in dp through onFrameChange.
 */
package huawei.w3.selsavan.itravel.rn.component;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.android.flexbox.FlexboxLayout;
import com.huawei.tourmet.R;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewActivity;

import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.common.http.EnvConfig;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.MainThreadScheduler;
import unnamed.AttachSource;
import unnamed.ImagePickerHelper;
import unnamed.ActivityChecker;
import unnamed.LoadingDialog;
import unnamed.AppSignatureUtil;
import unnamed.ToastUtils;
import unnamed.ImageCompressor;
import unnamed.ValueCallback;
import unnamed.IoScheduler;

/**
 * 上传图片view
 */

public class RNPicturesView extends LinearLayout implements RNPictureView.RNPictureDelegate{
    // 图片的基本参数
    public ArrayList<String> paths = new ArrayList<>();
    public String groupName, sourceType;
    /**
     * limit is the most pictures allowed, columnCount the tiles per row, and rows the last
     * reported row count, which postHeightChange compares against to skip unchanged heights.
     */
    public int width, itemHeight, limit = 3, columnCount = 3, rows = 0;
    /**
     * encrpyt and cnpcApprove choose how stored paths become urls and which file API uploads;
     * editMode shows the add tile and turns preview off.
     */
    public boolean encrpyt = false, cnpcApprove = false, editMode = true;

    // 关键 view
    public FlexboxLayout mContainer;
    public FrameLayout mFrameAdd;

    /**
     * Used only to supply the maximum width and height for image compression.
     */
    public AttachSource mDecorator;
    /**
     * Shown while picked images upload; onUpload dismisses it once every tile has a url.
     */
    public LoadingDialog mProgress;
    // The pending addition of default pictures, dropped when newer props arrive.
    private Runnable mAddDftUrls;
    public RNPicturesView(Context context) {
        super(context);
        init();
    }

    public RNPicturesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RNPicturesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 往下是按顺序初始化
     * */

    private void init() {

        mDecorator = new AttachSource();

        // from layout
        LinearLayout.inflate(getContext(), R.layout.rn_pictures_view, this);
        mContainer = findViewById(R.id.flexBox);
        mFrameAdd = findViewById(R.id.mFrameAdd);
        mFrameAdd.setOnClickListener((v) -> {
            onAddPictureClick();
        });
    }

    /**
     * Sets the outer parent to the prop width and the given pixel height, so width must already be
     * set by updateProp.
     */
    private void setupParentHeight(int height) {
        LinearLayout parent = findViewById(R.id.mParent);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parent.getLayoutParams();
        params.width = width;
        params.height = height;
        parent.setLayoutParams(params);
    }


    private void onAddPictureClick() {
        if (getActivity() == null)
            return;
        jumpPhoto();
    }

    private void jumpPhoto() {
        Activity activity = getActivity();
        if (activity == null) return;

        ImagePickerHelper picker = ImagePickerHelper.instance;
        picker.selectMode = true;
        picker.reset();
        // The picker may return only the remaining room: with limit 3 and one picture already
        // shown, at most 2 can be chosen.
        picker.selectLimit = limit - paths.size();

        Intent intent = new Intent(getContext(), ImageGridActivity.class);
        intent.putExtra("EXTRA_REMAIN", true);
        // The picker result is not read here; the chosen images come in through onPictureTake.
        activity.startActivityForResult(intent, 1007);
    }

    public static class PictureTakeEvent {
        public Intent intent;
        public PictureTakeEvent(Intent intent) {
            this.intent = intent;
        }
    }
    /**
     * Delivered on the main thread and only while registered, which updateProp does only in edit
     * mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPictureTake(PictureTakeEvent event) {
        if (event == null)
            return;

        Intent data = event.intent;
        ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
        if (images == null)
            return;

        if (getActivity() != null) {
            // The loading dialog opens before compression starts and stays until onUpload sees
            // every tile with a url.
            mProgress = ActivityChecker.showLoading(getActivity(), false, null, com.selsavan.scbaseui.R.string.uploading);
        }

        handleImages(images, 0);
    }

    private void addDftUrls(List<String> urls) {
        if (urls == null) return;
        // Keeping the runnable in mAddDftUrls lets removeCallbacks in updateProp find it.
        postDelayed(mAddDftUrls = new Runnable() {
            @Override
            public void run() {
                for(String url : urls) {
                    addDftPicture(url);
                }

                if(editMode) {
                    // In edit mode the defaults are reported at once, since they need no upload.
                    onUpload();
                }
            }
        }, 100);
    }

    private void addDftPicture(String picFilePath) {
        // add origin pics from cloud
        String urlPath = picFilePath;
        if(cnpcApprove) {
            // With cnpcApprove the stored path becomes a download url on the approveSun host with
            // the member id; otherwise encrpyt gives a download url built from the base url, and a
            // plain path not starting with https gets the picFs prefix.
            urlPath = EnvConfig.getConfigValue(getContext(), LoginLogic.getInstance().isW3User(), "approveSun") + "/file/download?encryptedPath="+ picFilePath + "&opId=" + LoginLogic.getInstance().getMemberId() + "&withHeader=1";
        } else {
            if(encrpyt) {
                urlPath = AppSignatureUtil.getBaseUrl().replace("ihotel/v1", "common/file/download?filename=") + picFilePath + "&withHeader=1";
            } else if(urlPath.indexOf("https") != 0) {
                urlPath = EnvConfig.getConfigValue(MyApplication.instance, LoginLogic.getInstance().isW3User(), "picFs") + picFilePath;
            }
        }

        // paths keeps the resolved url, which is what onView previews and onDelete matches.
        paths.add(urlPath);

        // add new view
        RNPictureView rnPictureView = new RNPictureView(getContext());
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(itemHeight, itemHeight);
        params.rightMargin = ActivityChecker.dpToPx(getContext(), 15);
        params.bottomMargin = ActivityChecker.dpToPx(getContext(), 15);
        // Inserting before the last child keeps the add tile at the end.
        mContainer.addView(rnPictureView, mContainer.getChildCount() - 1, params);
        // The original path is passed as the entry, so onUpload reports the stored path rather
        // than the resolved url.
        rnPictureView.bindPicture(urlPath, picFilePath, this, editMode);

        requestLayout();

        // Hides the add tile once the limit is reached or when not in edit mode.
        mFrameAdd.setVisibility(paths.size() >= limit || !editMode? GONE : VISIBLE);

        postHeightChange();
    }

    private void addPicture(String picpath) {
        // For a picked image paths keeps the local file path, and the tile starts uploading at
        // once.
        paths.add(picpath);
        // add new view
        RNPictureView rnPictureView = new RNPictureView(getContext());
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(itemHeight, itemHeight);
        params.rightMargin = ActivityChecker.dpToPx(getContext(), 15);
        params.bottomMargin = ActivityChecker.dpToPx(getContext(), 15);
        mContainer.addView(rnPictureView, mContainer.getChildCount() - 1, params);
        rnPictureView.uploadPicture(picpath, this, encrpyt, cnpcApprove, editMode, groupName, sourceType);

        requestLayout();

        mFrameAdd.setVisibility(paths.size() >= limit || !editMode? GONE : VISIBLE);

        postHeightChange();
    }

    @Override
    public void onView(String url) {
        // Preview only works outside edit mode; idx is the url's position in paths, or -1 when it
        // is absent.
        if(editMode) return;

        Activity activity = getActivity();
        if (activity == null) return;

        int idx = paths.indexOf(url);
        ImagePreviewActivity.start(activity, paths, idx);
    }

    @Override
    public void onDelete(RNPictureView rnPictureView, String path) {
        // Only a path still in paths removes a tile; with duplicate paths the first match is
        // removed from the list while the given tile is removed from the view.
        int appearIndex = paths.indexOf(path);
        if (appearIndex >= 0) {
            paths.remove(appearIndex);
            deleteView(rnPictureView);
        }
    }

    @Override
    public void onUpload() {
        //get upload path
        List<Pair<String, String>> list = new ArrayList<>();
        // Skips the last child, the add tile, and collects only tiles with a url, so tiles still
        // uploading are left out.
        for(int i=0; i<mContainer.getChildCount()-1; ++i) {
            RNPictureView pictureView = (RNPictureView) mContainer.getChildAt(i);
            if(pictureView.getUrl() != null) {
                list.add(new Pair<String,String>(pictureView.getUrl(), pictureView.getTimestamp()));
            }
        }

        // 关闭loading
        if(list.size() == mContainer.getChildCount() - 1 && mProgress != null) {
            // The dialog closes only when every tile has a url, that is, when no upload is
            // pending.
            mProgress.dismiss();
            mProgress = null;
        }

        // set react event
        ReactContext reactContext = (ReactContext) getContext();
        WritableMap event = new WritableNativeMap();
        WritableArray array = new WritableNativeArray();

        for(Pair<String, String> entry : list) {
            WritableMap map = new WritableNativeMap();
            map.putString("Url", entry.first);
            // FileName is the tile's 17-digit timestamp followed by .jpg.
            map.putString("FileName", entry.second + ".jpg");
            array.pushMap(map);
        }

        event.putArray("value", array);
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onSelectedPhotos", event);
    }

    // 以下是跟新视图大小相关的方法
    @Override
    public void requestLayout() {
        super.requestLayout();
        // A measure and layout at the current size are posted for the next pass, so added or
        // removed tiles are placed without waiting for the parent.
        post(new Runnable() {
            @Override
            public void run() {
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            }
        });
    }

    private void deleteView(View picView) {
        mContainer.removeView(picView);

        // A tile was freed, so the add tile shows again, but only in edit mode.
        mFrameAdd.setVisibility(editMode ? VISIBLE : GONE);

        requestLayout();

        // Reports the remaining urls so the removal reaches React.
        onUpload();

        postHeightChange();
    }

    private void postHeightChange() {
        // need to post height change
        // The add tile takes a cell too while it shows (edit mode, below the limit).
        int showPictureCount = paths.size() < limit && editMode ? paths.size() + 1 : paths.size();
        // Rounds up: 4 cells with 3 columns gives (4-1)/3+1 = 2 rows, and 0 cells gives 1 row
        // because Java division truncates -1/3 to 0.
        int newRowCount = (showPictureCount - 1) / columnCount + 1;
        if (newRowCount == rows) return;

        rows = newRowCount;
        // Each row takes one tile height plus one 15dp gap.
        int height = rows * (itemHeight + ActivityChecker.dpToPx(getContext(), 15));
        setupParentHeight(height);

        ReactContext reactContext = (ReactContext) getContext();
        WritableMap event = new WritableNativeMap();
        WritableNativeMap value = new WritableNativeMap();
        // Converts pixels back to dp, rounded: 600 px at density 3 gives 200.
        value.putInt("height", (int) (height / getContext().getResources().getDisplayMetrics().density + 0.5F));
        event.putMap("value", value);
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onFrameChange", event);
    }

    // 更新参数
    public void updateProp(ReadableMap prop) {
        // The prop width is in dp and is stored in pixels.
        this.width = ActivityChecker.dpToPx(getContext(), prop.getInt("width"));
        this.limit = getInt(prop, "maxLimitCount", 3);
        this.columnCount = getInt(prop, "columnCount", 3);
        this.encrpyt = "1".equals(getString(prop, "isPrivate"));
        this.cnpcApprove = "1".equals(getString(prop, "isTrApprove"));
        // Edit mode is on unless the prop is exactly "0", so a missing key means edit mode.
        this.editMode = !"0".equals(getString(prop, "editMode"));
        // Registration happens only here; clear() is what unregisters.
        if(editMode && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        this.groupName = getString(prop, "groupName");
        this.sourceType = getString(prop, "sourceType");

        // The width minus columnCount+1 gaps of 15dp is split evenly: 1080 px wide, 3 columns and
        // a 45 px gap give (1080-180)/3 = 300.
        this.itemHeight = (width - (columnCount + 1) * ActivityChecker.dpToPx(getContext(), 15)) / columnCount;

        // The starting height fits two tiles plus one gap.
        setupParentHeight(ActivityChecker.dpToPx(getContext(), 15) + itemHeight + itemHeight);
        FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) mFrameAdd.getLayoutParams();
        layoutParams.height = layoutParams.width = itemHeight;
        layoutParams.bottomMargin = ActivityChecker.dpToPx(getContext(), 15);
        mFrameAdd.setLayoutParams(layoutParams);
        mFrameAdd.setVisibility(!editMode? GONE : VISIBLE);

        // Cancels default pictures from earlier props that have not been added yet.
        removeCallbacks(mAddDftUrls);
        // Removes tiles from last to first while keeping the add tile; each removal also calls
        // onUpload and postHeightChange.
        for(int i=mContainer.getChildCount()-2; i>=0; --i) {
            deleteView(mContainer.getChildAt(i));
        }

        // deleteView does not touch paths, so the list is emptied here.
        paths.clear();
        // The starting height set above replaced the reported one, so the rows are reported anew.
        rows = 0;
        postHeightChange();

        List<String> dftUrls = new ArrayList<>();
        if(prop.hasKey("dftUrls")) {
            ReadableArray urls = prop.getArray("dftUrls");
            for(int i=0; i<urls.size(); ++i) {
                dftUrls.add(urls.getString(i));
            }

            addDftUrls(dftUrls);
        }
    }

    private Activity getActivity() {
        // Returns null when the context is not a ReactContext, which callers treat as no activity.
        if (getContext() instanceof ReactContext) {
            return ((ReactContext) getContext()).getCurrentActivity();
        }
        return null;
    }

    private int getInt(ReadableMap map, String key, int def) {
        if (map.hasKey(key))
            return map.getInt(key);
        return def;
    }
    /**
     * A missing key yields "", which the "1" and "0" checks in updateProp treat as unset.
     */
    private String getString(ReadableMap map, String key) {
        if (map.hasKey(key))
            return map.getString(key);
        return "";
    }

    /**
     * The owner must call this to stop receiving PictureTakeEvent.
     */
    public void clear() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Images are handled one at a time: the next starts only from a callback of the previous one,
     * so tiles are added in pick order.
     */
    private void handleImages(List<ImageItem> images, int idx) {
        if (idx >= images.size())
            return;

        Context context = getContext();
        ImageCompressor imageCompressor = new ImageCompressor(context, null);
        imageCompressor.maxWidth = mDecorator.getMaxWidth();
        imageCompressor.maxHeight = mDecorator.getMaxHeight();
        imageCompressor.compressFormat = Bitmap.CompressFormat.JPEG;
        // Compression runs on the IO scheduler and the callbacks on the main thread, where views
        // can be changed.
        imageCompressor.compress(new File(images.get(idx).path))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainThreadScheduler.get())
                .subscribe(new ValueCallback<File>() {
                    @Override
                    public void call(File file) {
                        // A missing file or one over 10 MiB (10,485,760 bytes) is refused, and the
                        // images after it are still processed.
                        if (!file.exists()
                                || file.length() > (10 * 1024L * 1024L)) {
                            if (getActivity() != null) {
                                ToastUtils.show(getActivity(),
                                        getActivity().getString(R.string.picture_over_limit));
                            }
                            skipImage(images, idx);
                            return;
                        }

                        // Replaces .jpeg with .jpg in the path before renaming.
                        File jpgFile = new File(file.getPath().replace(".jpeg", ".jpg"));

                        if (file.renameTo(jpgFile)) {
                            // 拿到上传list
                            addPicture(jpgFile.getPath());
                            handleImages(images, idx + 1);
                        }
                    }
                }, new ValueCallback<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A compression error shows a message and moves on to the next image.
                        ToastUtils.showError(throwable);
                        skipImage(images, idx);
                    }
                });
    }

    /**
     * Goes on after an image that is not added. After the last image, onUpload closes the loading
     * unless an upload is still pending.
     */
    private void skipImage(List<ImageItem> images, int idx) {
        if (idx + 1 < images.size()) {
            handleImages(images, idx + 1);
        } else {
            onUpload();
        }
    }
}
