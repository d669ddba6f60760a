/*
 * Tests the photo grid view that React Native creates under the name RNPhotoSelectView, driving it
 * through its manager as JS would. Each test builds views with create, which sets the data prop
 * and attaches the view to the host screen. Picking goes through pick: tapping the add tile starts
 * a picker for a result, and that picker answers with images queued beforehand. What the view
 * reports is read back from the event calls it sent to JS, with uploaded giving the newest photo
 * list and frameHeight the newest grid height. Views are tracked in a list so each one is dropped
 * after its test.
 */
package huawei.w3.selsavan.itravel.rn.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.huawei.tourmet.R;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewActivity;

import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.common.http.EnvConfig;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import server.FeedbackTestSupport;
import server.FileStore;
import server.NetTestSupport;
import unnamed.ImagePickerHelper;

/**
 * The photo uploader RNPhotoSelectView: props as React Native sets them, the picker, compression,
 * upload to the replacement server, and what it reports to JS.
 */
public class PhotoViewManagerTest extends RNViewTestBase {
    /**
     * Looked up once per test by its JS name, after the base class has started the React instance.
     */
    private PhotoViewManager manager;
    /**
     * Every view made by create, kept so dropViews can release each one through its manager.
     */
    private final List<RNPicturesView> views = new ArrayList<>();

    @Before
    public void setUpManager() {
        manager = manager("RNPhotoSelectView");
    }

    /**
     * Dropping each view lets the manager undo what the view set up, so nothing carries into the
     * next test.
     */
    @After
    public void dropViews() {
        for (RNPicturesView view : views) {
            manager.onDropViewInstance(view);
        }
    }

    @Test
    public void twoPicturesPickedAreUploadedAndReported() throws Exception {
        // Signs in first so that uploads to the server are accepted.
        NetTestSupport.signIn(server, "pat");
        RNPicturesView view = create(data(null));

        // Two red JPEGs, one landscape and one portrait, are what the picker will return.
        ImageGridActivity.queueImages(Arrays.asList(item(picture("a", 40, 30)), item(picture("b", 30, 40))));
        pick(view);
        // Waits until the newest onSelectedPhotos event lists two photos, because upload finishes
        // off the main thread.
        await(() -> uploaded().size() == 2);

        // The data prop sets no maxLimitCount, so the picker was opened allowing 3 pictures.
        assertEquals(3, ImagePickerHelper.instance.selectLimit);
        String picFs = EnvConfig.getConfigValue(MyApplication.instance, false, "picFs");
        SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        stamp.setLenient(false);
        // For each tile, the local file it shows must be byte for byte what the server returns at
        // picFs plus the reported Url.
        for (int i = 0; i < 2; i++) {
            WritableNativeMap photo = (WritableNativeMap) uploaded().get(i);
            RNPictureView tile = (RNPictureView) view.mContainer.getChildAt(i);
            assertTrue(tile.mPath.endsWith(".jpg"));
            assertArrayEquals(Files.readAllBytes(new File(tile.mPath).toPath()), FeedbackTestSupport.fetch(picFs + photo.getString("Url")));
            String fileName = photo.getString("FileName");
            // The FileName minus ".jpg" must parse strictly as a 17-digit timestamp from year to
            // millisecond, and be within 60 seconds of now.
            long when = stamp.parse(fileName.substring(0, fileName.length() - ".jpg".length())).getTime();
            assertTrue(fileName, Math.abs(System.currentTimeMillis() - when) < 60_000);
        }
        // No progress view is left once all uploads are done, and the add tile stays visible
        // because 2 is below the limit of 3.
        assertNull(view.mProgress);
        assertEquals(View.VISIBLE, view.mFrameAdd.getVisibility());
        // Two tiles and the add tile make one row of (100 + 15) dp.
        assertEquals(115, frameHeight());
    }

    @Test
    @Config(qualifiers = "w1200dp-h1200dp-xxxhdpi")
    public void pictureStillOverTenMegabytesAfterCompressionIsRefused() throws Exception {
        NetTestSupport.signIn(server, "pat");
        RNPicturesView view = create(data(null));

        ImageGridActivity.queueImages(Arrays.asList(item(noise(4600))));
        pick(view);
        // A refused picture produces only a toast and no photo event, so the wait is on the toast
        // instead.
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.picture_over_limit), ShadowToast.getTextOfLatestToast());
        // Nothing was added: no path, only the add tile in the container, and no request to the
        // upload endpoint.
        assertTrue(view.paths.isEmpty());
        assertEquals(1, view.mContainer.getChildCount());
        assertNull(server.lastRequest("/common/upload_file"));
        assertNull(view.mProgress);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picturesAfterOneThatCannotBeCompressedAreStillAdded() throws Exception {
        NetTestSupport.signIn(server, "pat");
        RNPicturesView view = create(data(null));
        // The broken file is listed twice, before and after a good picture, so a failure at either
        // point must not stop the rest.
        File broken = new File(MyApplication.instance.getCacheDir(), "broken.jpg");
        // Native graphics, so that a file that is no picture fails to decode.
        Files.write(broken.toPath(), new byte[]{1, 2, 3});

        ImageGridActivity.queueImages(Arrays.asList(item(broken), item(picture("d", 20, 20)), item(broken)));
        pick(view);
        // Waits for both the single upload and the removal of the progress view, so the broken
        // file at the end has also been handled.
        await(() -> uploaded().size() == 1 && view.mProgress == null);

        assertEquals(1, view.paths.size());
    }

    @Test
    public void viewOnlyModeShowsDefaultPicturesAndOpensThePreview() throws Exception {
        // The stored file is reachable on the server under stored.path, which the view receives as
        // a default picture.
        FileStore.StoredFile stored = server.files.put("hotel", "x.jpg", "image/jpeg", new byte[]{1, 2}, null);
        WritableNativeMap data = data(Arrays.asList(stored.path));
        data.putString("editMode", "0");
        RNPicturesView view = create(data);
        // The default pictures are posted for later, so the looper must be run before any tile
        // exists.
        later();

        RNPictureView tile = (RNPictureView) view.mContainer.getChildAt(0);
        // With editMode "0", both the add tile and each tile's delete button are hidden, and
        // setting default pictures sends no onSelectedPhotos event.
        assertEquals(View.GONE, view.mFrameAdd.getVisibility());
        assertEquals(View.GONE, tile.mButtonDelete.getVisibility());
        assertTrue(events("onSelectedPhotos").isEmpty());
        tile.mImagePicture.performClick();

        // Tapping the tile opens the preview screen with the full address, formed as picFs
        // followed by the stored path.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        ArrayList<?> items = (ArrayList<?>) preview.getSerializableExtra(ImagePreviewActivity.EXTRA_IMAGE_ITEMS);
        assertEquals(EnvConfig.getConfigValue(MyApplication.instance, false, "picFs") + stored.path,
                ((ImageItem) items.get(0)).path);
    }

    @Test
    public void defaultPicturesAreFetchedFromTheServerOfTheirKind() throws Exception {
        NetTestSupport.signIn(server, "pat");
        String memberId = LoginLogic.getInstance().getMemberId();
        byte[] plain = {1};
        byte[] secret = {2};
        byte[] approval = {3};
        // The three files live under different kinds on the server, and the approval file belongs
        // to the signed-in member.
        String plainPath = server.files.put("hotel", "p.jpg", "image/jpeg", plain, null).path;
        String secretPath = server.files.put("hotel", "s.jpg", "image/jpeg", secret, null).path;
        String approvalPath = server.files.put("approve", "a.jpg", "image/jpeg", approval, memberId).path;

        // A plain path is turned into an address that serves its bytes, while a full URL is kept
        // exactly as given.
        RNPicturesView plainView = create(data(Arrays.asList(plainPath, "https://cdn.example/q.jpg")));
        WritableNativeMap secretData = data(Arrays.asList(secretPath));
        // isPrivate "1" and isTrApprove "1" each pick a different server route; each fetch must
        // return the bytes stored for that view.
        secretData.putString("isPrivate", "1");
        RNPicturesView secretView = create(secretData);
        WritableNativeMap approvalData = data(Arrays.asList(approvalPath));
        approvalData.putString("isTrApprove", "1");
        RNPicturesView approvalView = create(approvalData);
        later();

        assertArrayEquals(plain, FeedbackTestSupport.fetch(plainView.paths.get(0)));
        assertEquals("https://cdn.example/q.jpg", plainView.paths.get(1));
        assertArrayEquals(secret, FeedbackTestSupport.fetch(secretView.paths.get(0)));
        assertArrayEquals(approval, FeedbackTestSupport.fetch(approvalView.paths.get(0)));
    }

    @Test
    public void gridHeightCountsTheAddTileInItsRow() throws Exception {
        WritableNativeMap data = data(Arrays.asList("a.jpg", "b.jpg", "c.jpg"));
        // Raising the limit to 6 keeps the add tile shown next to three pictures.
        data.putInt("maxLimitCount", 6);
        RNPicturesView view = create(data);
        later();

        // Three pictures and the add tile need two rows of (100 + 15) dp.
        assertEquals(230, frameHeight());

        // Props without default pictures clear the grid down to the add tile's row.
        WritableNativeMap empty = data(null);
        empty.putInt("maxLimitCount", 6);
        manager.updateProperties(view, props("data", empty));
        assertEquals(115, frameHeight());
    }

    @Test
    public void secondPropUpdateKeepsOneBusRegistration() throws Exception {
        // Two prop updates in a row must not register the view twice for picker results.
        NetTestSupport.signIn(server, "pat");
        RNPicturesView view = create(data(null));
        manager.updateProperties(view, props("data", data(null)));

        ImageGridActivity.queueImages(Arrays.asList(item(picture("c", 20, 20))));
        pick(view);
        await(() -> uploaded().size() == 1);

        // A double registration would handle the one picked picture twice; exactly one path is
        // expected.
        assertEquals(1, view.paths.size());
    }

    @Test
    public void propsUpdatedAgainInViewModeKeepTheAddTileHidden() {
        // Both prop sets use editMode "0", so the second update redraws the grid without pictures
        // but must still keep the add tile hidden.
        WritableNativeMap data = data(Arrays.asList("a.jpg"));
        data.putString("editMode", "0");
        RNPicturesView view = create(data);
        later();
        WritableNativeMap again = data(null);
        again.putString("editMode", "0");
        manager.updateProperties(view, props("data", again));
        later();

        // The only child left is the add tile, since the second props carry no default pictures.
        assertEquals(1, view.mContainer.getChildCount());
        assertEquals(View.GONE, view.mFrameAdd.getVisibility());
    }

    /**
     * The data prop: a 360 dp wide grid in edit mode, with the default pictures if given.
     */
    private static WritableNativeMap data(List<String> dftUrls) {
        // The grid width is 360 dp, and groupName and sourceType are always set; dftUrls is left
        // out entirely when null, not sent empty.
        WritableNativeMap data = new WritableNativeMap();
        data.putInt("width", 360);
        data.putString("groupName", "hotel");
        data.putString("sourceType", "order");
        if (dftUrls != null) {
            WritableNativeArray urls = new WritableNativeArray();
            for (String url : dftUrls) {
                urls.pushString(url);
            }
            data.putArray("dftUrls", urls);
        }
        return data;
    }

    /**
     * Attaches the view before setting props, as JS does, then idles so any work posted by the
     * update has run.
     */
    private RNPicturesView create(WritableNativeMap data) {
        RNPicturesView view = attach(manager.createViewInstance(themedContext()));
        views.add(view);
        manager.updateProperties(view, props("data", data));
        idle();
        return view;
    }

    /**
     * Taps the add tile and answers the picker it starts the way the picker screen does.
     */
    private void pick(RNPicturesView view) {
        view.mFrameAdd.performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // 1007 is the request code the add tile uses to start the picker.
        assertEquals(1007, request.requestCode);
        // Building the picker with the started intent makes it finish with its result right away;
        // that result is then delivered to the host screen as the answer to that request.
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, request.intent).setup().get();
        shadowOf(activity).receiveResult(request.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
    }

    /**
     * The photos of the newest onSelectedPhotos event.
     */
    private static List<Object> uploaded() {
        // Returns an empty list when no event has been sent yet, so await can poll this before the
        // first upload.
        List<WritableNativeMap> sent = events("onSelectedPhotos");
        return sent.isEmpty() ? new ArrayList<>() : ((WritableNativeArray) sent.get(sent.size() - 1).getArray("value")).values;
    }

    /**
     * Uses the newest onFrameChange event; it fails if the view has never reported a height.
     */
    private static int frameHeight() {
        List<WritableNativeMap> sent = events("onFrameChange");
        return sent.get(sent.size() - 1).getMap("value").getInt("height");
    }

    /**
     * Runs what the view posted for later (the default pictures come after 100 ms).
     */
    private static void later() {
        // 200 ms covers the 100 ms delay with room to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static ImageItem item(File file) {
        ImageItem item = new ImageItem();
        // Only path and name are set, which is all the view reads from a picked item in these
        // tests.
        item.path = file.getPath();
        item.name = file.getName();
        return item;
    }

    private static File picture(String name, int width, int height) throws IOException {
        // A single-colour bitmap, so the JPEG is small at any size used here.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return save(bitmap, name, 90);
    }

    /**
     * A square of random pixels: JPEG can hardly shrink it.
     */
    private static File noise(int size) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The fixed seed gives the same pixels each run, so the file size over the limit can be
        // repeated.
        Random random = new Random(7);
        int[] row = new int[size];
        // Filling one row of 4600 ints at a time avoids a buffer for all 21,160,000 pixels.
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Setting the top alpha byte makes each pixel opaque while keeping the random
                // colour.
                row[x] = random.nextInt() | 0xFF000000;
            }
            bitmap.setPixels(row, 0, size, 0, y, size, 1);
        }
        return save(bitmap, "noise", 100);
    }

    private static File save(Bitmap bitmap, String name, int quality) throws IOException {
        // Saved in the app's cache directory as name.jpg, replacing any earlier file of the same
        // name.
        File file = new File(MyApplication.instance.getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The bitmap is recycled once written, so callers get only the file and must not reuse the
        // bitmap.
        bitmap.recycle();
        return file;
    }
}
