/*
 * Attachment panel with three picture sections, approve, passport and exam. Each section has a
 * picture strip, an insert button and a static item list that the picker fills with up to 3
 * pictures. Tapping an insert button, previewing a picture or deleting one first records that
 * section in currentViewId. The getCurrent* methods then map that id to the section's strip,
 * insert view, list and callbacks, and return null for any other id. Results from the picker and
 * the preview screen arrive as intents: picks are compressed and uploaded, edits replace the list,
 * and each change re-lays out the strip on the handler.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.tourmet.R;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.selsavan.hthotel.api.iflight.IFlightAttachment;
import com.selsavan.scfblibrary.comp.SCFBCompPictures;
import com.selsavan.scnetwork.file.SCFileEntity;

import huawei.w3.selsavan.itravel.business.train.manager.UploadManager;
import huawei.w3.selsavan.itravel.common.base.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IflightAttachmentView extends LinearLayout
{
    public LinearLayout watchFileLayout;

    public View mDividerWatch;

    public SCFBCompPictures approvePictures;

    public View approveInsertView;

    /**
     * Static, so the items outlive this view and are shared by every instance; the passport and
     * exam lists below work the same way.
     */
    public static final List<ImageItem> approveItems = new ArrayList<>();

    public SCFBCompPictures passportPictures;

    public View passportInsertView;

    public static final List<ImageItem> passportItems = new ArrayList<>();

    public SCFBCompPictures examPictures;

    public View examInsertView;

    public static final List<ImageItem> examItems = new ArrayList<>();

    public TextView tipView;

    /**
     * Needed for the picker, the preview, toasts and dialogs; showUploadResult does nothing while
     * it is null.
     */
    public Activity activity;

    /**
     * Every layout pass is posted here, and layoutPictures does nothing while it is null.
     */
    public Handler handler;

    /**
     * Supplies the screen size for compression and layout, and dp2px for the 6dp gaps.
     */
    public AttachSource attachSource;

    /**
     * 0 means not yet computed; the first layout pass sets it and pictureWidth, and both are then
     * reused for every section.
     */
    public int pictureSize = 0;

    public int pictureWidth;

    /**
     * Optional; every use is null-checked.
     */
    public AttachmentListener listener;

    /**
     * Holds viewInsertApprove, viewInsertPassport or viewInsertExam once a section is touched; any
     * other value makes every getCurrent* method return null.
     */
    public int currentViewId;

    /**
     * Filled by addAttachments and handed to onClose; it is not created in this class, so it must
     * be assigned before addAttachments runs.
     */
    public ArrayList<IFlightAttachment> attachments;

    /**
     * The names UploadManager gives the parts, set by initViews: the file row and its divider,
     * each section's layout, pictures, preview callback and count text.
     */
    public TextView photoNumText;

    /**
     * This field and the ones down to examLabel are set only by initViews and stay null if only
     * inflateViews is called.
     */
    public View fileContainer;

    public View fileLabel;

    public View approveLayout;

    public View passportLayout;

    public View examLayout;

    public SCFBCompPictures approveGrid;

    public SCFBCompPictures passportGrid;

    public SCFBCompPictures examGrid;

    public PictureClickDelegate approveAdapter;

    public PictureClickDelegate passportAdapter;

    public PictureClickDelegate examAdapter;

    public TextView approveLabel;

    public TextView passportLabel;

    public TextView examLabel;

    public IflightAttachmentView(Context context)
    {
        super(context);
    }

    /**
     * Only the first picked item is compressed here: on the I/O scheduler to a JPEG no larger than
     * the screen, then checked and renamed on the main thread. It is then passed to
     * PictureUploadCallback with the whole picked list and the original fileCount. A null or empty
     * list ends at once through showUploadResult with no errors.
     */
    public final void uploadPictures(final List<ImageItem> imageItems, final SCFBCompPictures currentPictures, final ArrayList pickedList, final int fileCount)
    {
        if (pickedList == null || pickedList.size() == 0)
        {
            showUploadResult(0, fileCount, null);
            return;
        }
        final ImageItem item = (ImageItem) pickedList.get(0);
        ImageCompressor compressor = new ImageCompressor(MyApplication.instance, null);
        compressor.compressFormat = Bitmap.CompressFormat.JPEG;
        // The size bounds come from attachSource, which must be set before an upload.
        compressor.maxWidth = attachSource.getScreenWidth();
        compressor.maxHeight = attachSource.getScreenHeight();
        compressor.compressAsync(new File(item.path)).subscribeOn(IoScheduler.io()).observeOn(MainThreadScheduler.mainThread()).subscribe(file ->
        {
            // A missing output file, or one larger than 10485760 bytes, shows the over-limit
            // message, which outranks any counts, and nothing is uploaded.
            if (!file.exists() || file.length() > 10485760)
            {
                if (activity != null)
                    showUploadResult(0, 0, activity.getString(R.string.picture_over_limit));
                return;
            }
            // 压缩成功后调用，返回压缩后的图片文件
            final File saveFile = new File(file.getPath().replace(".jpeg", ".jpg"));
            // The upload starts only if the rename to the .jpg name succeeds; a failed rename ends
            // here with no upload and no call to showUploadResult.
            if (file.renameTo(saveFile))
            {
                ArrayList<String> list = new ArrayList<>();
                list.add(saveFile.getPath());
                UploadManager.getInstance().uploadFile(list, new PictureUploadCallback(IflightAttachmentView.this, item, imageItems, currentPictures, pickedList, fileCount));

            }
        }, throwable ->
        {
            // 当压缩过程出现问题时调用
            showUploadResult(pickedList.size(), fileCount, null);
        });
    }

    /**
     * Static relay to showUploadResult on the given view.
     */
    public static void notifyUploadResult(IflightAttachmentView view, int errorCount, int fileCount, String toast)
    {
        view.showUploadResult(errorCount, fileCount, toast);
    }

    /**
     * Closes an upload round: hides loading, then shows at most one toast. A non-empty toast
     * outranks the counts, and errors outrank success. Example: (0, 3, null) shows the success
     * toast, (2, 3, null) reports 2 failed pictures, and (0, 0, null) only hides loading.
     */
    public final void showUploadResult(int errorCount, int fileCount, String toast)
    {
        // With no activity, even onHideLoading is skipped.
        if (activity == null)
        {
            return;
        }
        if (listener != null)
        {
            listener.onHideLoading();
        }
        if (!TextUtils.isEmpty(toast))
        {
            ToastUtils.show(activity, toast);
            return;
        }
        if (errorCount > 0)
        {
            ToastUtils.show(activity, errorCount + "张图片上传失败");
        }
        else if (fileCount > 0)
        {
            ToastUtils.show(activity, "上传成功");
        }
    }

    /**
     * Handles the picker's result. The current section's list is emptied and its strip re-laid out
     * before the upload starts, so the strip shows no pictures while the upload runs. A null
     * intent, no current section, or no extra_result_items leaves everything unchanged.
     */
    public void handlePickResult(Intent data)
    {
        if (data == null)
        {
            return;
        }

        List<ImageItem> items = getCurrentItems();
        SCFBCompPictures pictures = getCurrentPictures();
        if (items == null || pictures == null)
        {
            return;
        }

        ArrayList pickedList = (ArrayList) data.getSerializableExtra("extra_result_items");
        if (pickedList == null)
        {
            return;
        }

        items.clear();
        layoutPictures(attachSource, pictures, getCurrentInsertView(), items, getCurrentCallback(), getCurrentDeleteListener());

        if (listener != null)
        {
            listener.onShowLoading();
        }
        uploadPictures(items, pictures, pickedList, pickedList.size());
    }

    /**
     * Appends one attachment per item, carrying the given type and the item's url; an empty list
     * adds nothing.
     */
    public final void addAttachments(List<ImageItem> imageItems, String attachType)
    {
        if (!imageItems.isEmpty())
        {
            for (int i = 0; i < imageItems.size(); i++)
            {
                IFlightAttachment attachment = new IFlightAttachment();
                attachment.AttachmentType = attachType;
                attachment.FileURL = imageItems.get(i).url;
                attachments.add(attachment);
            }
        }
    }

    /**
     * Asks for confirmation before removing a picture from the current section. Audio entities get
     * the audio title but go through the same removal by path.
     */
    public final void confirmDelete(final SCFileEntity entity)
    {
        if (entity == null)
        {
            return;
        }

        final boolean isPicture = entity.getType() == SCFileEntity.TYPE.PICTURE;
        final OnClickListener positiveClickListener = new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The section is read when the button is pressed, so it is whatever currentViewId
                // holds then, not what it held when the dialog opened.
                List<ImageItem> imageItems = getCurrentItems();
                if (imageItems == null)
                {
                    return;
                }
                SCFBCompPictures pictures = getCurrentPictures();
                if (pictures == null)
                {
                    return;
                }

                int deleteIndex = -1;
                // Matches on the local path and removes only the first equal entry; if no item has
                // the entity's path, the list and the strip stay unchanged.
                for (int i = 0; i < imageItems.size(); i++)
                {
                    if (imageItems.get(i).path.equals(entity.getFilePath()))
                    {
                        deleteIndex = i;
                        break;
                    }
                }
                if (deleteIndex != -1)
                {
                    imageItems.remove(deleteIndex);
                    layoutPictures(attachSource, pictures, getCurrentInsertView(), imageItems, getCurrentCallback(), getCurrentDeleteListener());
                }
            }
        };
        String title = getContext().getString(isPicture ? R.string.scfb_delete_picture_tip : R.string.scfb_delete_audio_tip);
        String positive = getContext().getString(R.string.scfb_confirm_delete);
        String negative = getContext().getString(R.string.scfb_cancel);
        // The negative button gets no listener, so cancelling changes nothing.
        ActivityChecker.showConfirmDialog(activity, true, title, positiveClickListener, null, positive, negative);
    }

    /**
     * Maps currentViewId to the section's insert button; the other getCurrent* methods check the
     * same three ids in the same order.
     */
    public final View getCurrentInsertView()
    {
        if (currentViewId == R.id.viewInsertApprove)
        {
            return approveInsertView;
        }
        else if (currentViewId == R.id.viewInsertPassport)
        {
            return passportInsertView;
        }
        else if (currentViewId == R.id.viewInsertExam)
        {
            return examInsertView;
        }
        else
        {
            return null;
        }
    }

    public final SCFBCompPictures getCurrentPictures()
    {
        if (currentViewId == R.id.viewInsertApprove)
        {
            return approvePictures;
        }
        else if (currentViewId == R.id.viewInsertPassport)
        {
            return passportPictures;
        }
        else if (currentViewId == R.id.viewInsertExam)
        {
            return examPictures;
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns the static list itself, so a caller that clears or adds to it changes the shared
     * state of that section.
     */
    public final List<ImageItem> getCurrentItems()
    {
        if (currentViewId == R.id.viewInsertApprove)
        {
            return approveItems;
        }
        else if (currentViewId == R.id.viewInsertPassport)
        {
            return passportItems;
        }
        else if (currentViewId == R.id.viewInsertExam)
        {
            return examItems;
        }
        else
        {
            return null;
        }
    }

    /**
     * Events sent to the host: onShowLoading and onHideLoading bracket an upload, onWatchFile
     * comes from the file row, and onClose receives the attachments list.
     */
    public interface AttachmentListener
    {
        void onShowLoading();

        void onHideLoading();

        void onWatchFile();

        void onClose(ArrayList<IFlightAttachment> attachments);
    }

    /**
     * Inflates the layout into this view and wires the shared clickListener to the file row and
     * the three insert buttons. clickListener and the section callbacks are field initializers, so
     * they already exist when this runs after construction.
     */
    public IflightAttachmentView inflateViews()
    {

        LinearLayout.inflate(getContext(), R.layout.layout_iair_attach, this);

        watchFileLayout = findViewById(R.id.mLlWatchUploadFile);
        watchFileLayout.setOnClickListener(clickListener);
        mDividerWatch = findViewById(R.id.mDividerWatch);

        approvePictures = findViewById(R.id.fileApprove);
        approveInsertView = findViewById(R.id.viewInsertApprove);
        approveInsertView.setOnClickListener(clickListener);

        passportPictures = findViewById(R.id.filePassport);
        passportInsertView = findViewById(R.id.viewInsertPassport);
        passportInsertView.setOnClickListener(clickListener);

        examPictures = findViewById(R.id.fileExam);
        examInsertView = findViewById(R.id.viewInsertExam);
        examInsertView.setOnClickListener(clickListener);
        // Close hands over the attachments list as it stands; nothing is built here.
        findViewById(R.id.buttonClose).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onClose(attachments);
                }
            }
        });
        return this;
    }

    /**
     * Inflates the views, then fills the alias fields; call this instead of inflateViews when
     * those aliases are needed.
     */
    public IflightAttachmentView initViews()
    {
        inflateViews();
        fileContainer = watchFileLayout;
        fileLabel = mDividerWatch;
        approveLayout = findViewById(R.id.layoutApprove);
        passportLayout = findViewById(R.id.layoutPassport);
        examLayout = findViewById(R.id.layoutExam);
        approveGrid = approvePictures;
        passportGrid = passportPictures;
        examGrid = examPictures;
        approveAdapter = approveCallback;
        passportAdapter = passportCallback;
        examAdapter = examCallback;
        // Each section's layout has its own mTextPhotoNum, so the search starts from that layout;
        // searching from this view would return the same first match every time.
        approveLabel = approveLayout.findViewById(R.id.mTextPhotoNum);
        passportLabel = passportLayout.findViewById(R.id.mTextPhotoNum);
        examLabel = examLayout.findViewById(R.id.mTextPhotoNum);
        return this;
    }

    /**
     * Lays out a section's pictures and shows how many it holds of the 3 allowed.
     */
    public void bindSection(AttachSource attachSource, SCFBCompPictures grid, View layout, List<ImageItem> items, PictureClickDelegate adapter, TextView label)
    {
        // Any grid other than approveGrid or passportGrid is treated as the exam grid, so only the
        // grids stored by initViews get the right insert view and delete listener.
        View insertView = grid == approveGrid ? approveInsertView : grid == passportGrid ? passportInsertView : examInsertView;
        PictureDeleteDelegate deleteListener = grid == approveGrid ? approveDeleteListener : grid == passportGrid ? passportDeleteListener : examDeleteListener;
        layoutPictures(attachSource, grid, insertView, items, adapter, deleteListener);
        // The count text is set at once, while the strip itself is laid out later on the handler.
        label.setText(items.size() + "/3");
    }

    /**
     * Shared by the file row and the three insert buttons and tells them apart by reference, so
     * each tap opens the picker for exactly one section.
     */
    public final OnClickListener clickListener = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            if (v == watchFileLayout)
            {
                if (listener != null)
                {
                    listener.onWatchFile();
                }
            }
            if (v == approveInsertView)
            {
                pickImages(R.id.viewInsertApprove, approveItems);
            }
            if (v == passportInsertView)
            {
                pickImages(R.id.viewInsertPassport, passportItems);
            }
            if (v == examInsertView)
            {
                pickImages(R.id.viewInsertExam, examItems);
            }
        }
    };

    /**
     * Each preview callback records its section first, so the edit result from the preview screen
     * is applied to that same section by handleEditResult.
     */
    public final PictureClickDelegate approveCallback = new PictureClickDelegate()
    {
        @Override
        public void previewPictures(int index, List<String> urlList)
        {
            currentViewId = R.id.viewInsertApprove;
            previewImages(IflightAttachmentView.this, index, urlList);
        }
    };

    public final PictureClickDelegate passportCallback = new PictureClickDelegate()
    {
        @Override
        public void previewPictures(int index, List<String> urlList)
        {
            currentViewId = R.id.viewInsertPassport;
            previewImages(IflightAttachmentView.this, index, urlList);
        }
    };

    public final PictureClickDelegate examCallback = new PictureClickDelegate()
    {
        @Override
        public void previewPictures(int index, List<String> urlList)
        {
            currentViewId = R.id.viewInsertExam;
            previewImages(IflightAttachmentView.this, index, urlList);
        }
    };

    /**
     * Each delete listener records its section before confirmDelete, and the confirmed removal
     * then uses that section.
     */
    public final PictureDeleteDelegate approveDeleteListener = new PictureDeleteDelegate()
    {
        @Override
        public void onDeleteClicked(SCFileEntity scFileEntity)
        {
            currentViewId = R.id.viewInsertApprove;
            confirmDelete(scFileEntity);
        }
    };

    public final PictureDeleteDelegate passportDeleteListener = new PictureDeleteDelegate()
    {
        @Override
        public void onDeleteClicked(SCFileEntity scFileEntity)
        {
            currentViewId = R.id.viewInsertPassport;
            confirmDelete(scFileEntity);
        }
    };

    public final PictureDeleteDelegate examDeleteListener = new PictureDeleteDelegate()
    {
        @Override
        public void onDeleteClicked(SCFileEntity scFileEntity)
        {
            currentViewId = R.id.viewInsertExam;
            confirmDelete(scFileEntity);
        }
    };

    public final PictureDeleteDelegate getCurrentDeleteListener()
    {
        if (currentViewId == R.id.viewInsertApprove)
        {
            return approveDeleteListener;
        }
        else if (currentViewId == R.id.viewInsertPassport)
        {
            return passportDeleteListener;
        }
        else if (currentViewId == R.id.viewInsertExam)
        {
            return examDeleteListener;
        }
        else
        {
            return null;
        }
    }

    /**
     * Records the section, then resets the shared ImagePickerHelper to multi-select with a limit
     * of 3, preselecting this section's pictures so the grid opens with them checked. The result
     * comes back on the activity with request code 1001, and activity must be set.
     */
    public final void pickImages(int viewId, List<ImageItem> viewItems)
    {
        currentViewId = viewId;
        ImagePickerHelper imagePickerHelper = ImagePickerHelper.instance;
        imagePickerHelper.selectLimit = 3;
        imagePickerHelper.multiMode = true;
        // Clearing first stops an earlier selection from another section from carrying over into
        // this one.
        imagePickerHelper.clearSelectedImages();
        imagePickerHelper.selectedImages.addAll(viewItems);
        Intent intent = new Intent(activity, ImageGridActivity.class);
        intent.putExtra("EXTRA_REMAIN", true);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Handles the preview screen's result by replacing the current section's list with
     * extra_image_items and laying it out again. The intent must be non-null. A missing extra or
     * section leaves everything unchanged; a missing strip leaves the list replaced but not laid
     * out.
     */
    public void handleEditResult(Intent data)
    {
        ArrayList newItems = (ArrayList) data.getSerializableExtra("extra_image_items");
        if (newItems == null)
        {
            return;
        }

        List<ImageItem> items = getCurrentItems();
        if (items == null)
        {
            return;
        }

        items.clear();
        items.addAll(newItems);

        SCFBCompPictures pictures = getCurrentPictures();
        if (pictures == null)
        {
            return;
        }

        layoutPictures(attachSource, pictures, getCurrentInsertView(), newItems, getCurrentCallback(), getCurrentDeleteListener());
    }

    public final PictureClickDelegate getCurrentCallback()
    {
        if (currentViewId == R.id.viewInsertApprove)
        {
            return approveCallback;
        }
        else if (currentViewId == R.id.viewInsertPassport)
        {
            return passportCallback;
        }
        else if (currentViewId == R.id.viewInsertExam)
        {
            return examCallback;
        }
        else
        {
            return null;
        }
    }

    /**
     * Posts the work to the handler, so it runs after the current message on the handler's thread.
     * The strip and the insert view must sit in FrameLayouts, because their layout params are
     * cast.
     */
    public final void layoutPictures(final AttachSource attachSource, final SCFBCompPictures pictures, final View insertView, final List<ImageItem> items, final PictureClickDelegate callback, final PictureDeleteDelegate deleteListener)
    {
        if (handler == null)
        {
            return;
        }
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // sizes are computed once: four pictures per row with 6dp gaps
                if (pictureSize == 0)
                {
                    // Example: a 1080 px screen, a 48 px margin and 6dp = 18 px give pictureWidth
                    // 984 and pictureSize (984 - 54) / 4 = 232, since integer division drops the
                    // .5.
                    pictureWidth = attachSource.getScreenWidth() - (int) getResources().getDimension(R.dimen.activity_horizontal_margin) * 2;
                    pictureSize = (pictureWidth - attachSource.dp2px(6.0) * 3) / 4;
                }
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pictures.getLayoutParams();
                // The strip is one row high and spans the full inner width.
                params.width = pictureWidth;
                params.height = pictureSize;
                pictures.setLayoutParams(params);
                List<SCFileEntity> fileEntities = new ArrayList<>();
                for (ImageItem item : items)
                {
                    // Each entity carries only the item's local path; the second constructor
                    // argument is left empty.
                    fileEntities.add(new SCFileEntity(SCFileEntity.TYPE.PICTURE, "", item.path));
                }
                pictures.bindPictures(fileEntities, callback, deleteListener, true);
                pictures.setVisibility(VISIBLE);

                params = (FrameLayout.LayoutParams) insertView.getLayoutParams();
                params.width = pictureSize;
                params.height = pictureSize;
                // Moves the insert button just past the last picture: with 2 items and the sizes
                // above, the margin is 2 * (232 + 18) = 500 px.
                params.leftMargin = items.size() * (pictureSize + attachSource.dp2px(6.0));
                insertView.setLayoutParams(params);
            }
        });
    }

    /**
     * Opens the preview screen, which allows deletion, with request code 1003; urls must be an
     * ArrayList, because it is cast.
     */
    public static void previewImages(IflightAttachmentView view, int index, List urls)
    {
        ImagePreviewDelActivity.start(view.activity, (ArrayList) urls, index, 1003);
    }
}
