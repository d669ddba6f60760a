/*
 * The callback of one upload in a sequential chain. Each success records the item and calls
 * IflightAttachmentView.uploadPictures for what remains. imageItems and pickedList are shared by
 * every link in the chain.
 */
package unnamed;

import com.lzy.imagepicker.bean.ImageItem;
import com.selsavan.scfblibrary.comp.SCFBCompPictures;

import huawei.w3.selsavan.itravel.business.train.manager.UploadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The upload of the first picked picture of an attachment section: on success the item keeps its
 * remote url, joins the section, which is redrawn, and the next picked picture is uploaded; a
 * failure ends the chain and counts the pictures not uploaded as failed.
 */
public class PictureUploadCallback implements UploadManager.UploadResultCallback {
    public final IflightAttachmentView view;
    public final ImageItem item;
    public final List<ImageItem> imageItems;
    public final SCFBCompPictures pictures;
    public final ArrayList pickedList;
    public final int fileCount;

    public PictureUploadCallback(IflightAttachmentView view, ImageItem item, List<ImageItem> imageItems,
                                 SCFBCompPictures pictures, ArrayList pickedList, int fileCount) {
        this.view = view;
        this.item = item;
        this.imageItems = imageItems;
        this.pictures = pictures;
        this.pickedList = pickedList;
        this.fileCount = fileCount;
    }

    @Override
    public void onUploadSuccess(List<String> urls) {
        // The first returned url is used. An empty or null list leaves the item without a remote
        // url, but it is still added.
        item.url = urls == null || urls.isEmpty() ? null : urls.get(0);
        imageItems.add(item);
        view.layoutPictures(view.attachSource, pictures, view.getCurrentInsertView(), imageItems,
                view.getCurrentCallback(), view.getCurrentDeleteListener());
        // The finished item is removed before the next call, so uploadPictures sees only what is
        // left. For example, of 3 picked pictures, 2 remain after the first success.
        pickedList.remove(item);
        view.uploadPictures(imageItems, pictures, pickedList, fileCount);
    }

    @Override
    public void onUploadFail() {
        // The failed item is still in pickedList, so its size counts it. With 3 picked and the
        // second one failing, 2 of fileCount 3 are reported.
        IflightAttachmentView.notifyUploadResult(view, pickedList.size(), fileCount, null);
    }
}
