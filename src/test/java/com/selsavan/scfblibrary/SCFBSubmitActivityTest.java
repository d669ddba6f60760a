/*
 * Tests the feedback submit screen end to end against a replacement server, reading back the
 * server's stored thread to check what was sent. The microphone is replaced by a generated tone
 * and the album by a picker that returns queued items, so the helpers can drive the UI as a user
 * would. pickImages goes through the album consent dialog and the picker and waits for
 * compression. record holds the record button while stepping the main looper. submitAndClose taps
 * submit and waits for the screen to close with RESULT_OK. The tests also cover empty input, the
 * four-picture limit with deletion in the preview, recording length bounds and a denied
 * microphone.
 */
package com.selsavan.scfblibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import huawei.w3.selsavan.itravel.common.base.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import server.FeedbackRoutes;
import server.FeedbackTestSupport;
import server.NetTestSupport;
import server.ReplacementServer;
import unnamed.CommonDialog;
import unnamed.ImagePickerHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class SCFBSubmitActivityTest {
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // The server is kept so tests can check which requests reached it, or that none did.
        server = FeedbackTestSupport.start("amy");
        // a microphone giving a 440 Hz tone in real time steps
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Each sample is 6000 times the sine of a 440 Hz tone at a 16000 Hz rate, so one
                // cycle lasts about 36.4 samples; the index restarts at 0 on every read.
                for (int i = 0; i < sizeInShorts; i++) {
                    audioData[offsetInShorts + i] = (short) (6000 * Math.sin(i * 2 * Math.PI * 440 / 16000));
                }
                try {
                    // Sleeping 5 ms per read makes recording take real time, so the screen's
                    // countdown and the recorded length stay tied to the looper steps.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Every read reports the full requested size, so the recorder never sees a short
                // read.
                return sizeInShorts;
            }
        });
    }

    @After
    public void tearDown() {
        // Clearing the source keeps the generated tone from reaching other test classes.
        ShadowAudioRecord.clearSource();
        FeedbackTestSupport.stop();
    }

    private static SCFBSubmitActivity open() {
        return Robolectric.buildActivity(SCFBSubmitActivity.class).setup().get();
    }

    /** Submits and waits until the screen closes with RESULT_OK; returns the new thread's entry. */
    private Map<String, String> submitAndClose(SCFBSubmitActivity activity) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_submit);
        // The helper waits for the screen's own submitted flag before it advances the looper.
        NetTestSupport.await(() -> activity.submitted);
        // Three seconds of looper time lets the delayed close after the success toast run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.scfb_feedback_success), ShadowToast.getTextOfLatestToast());
        // the first thread of a fresh server
        return FeedbackRoutes.current.thread("1001").entries.get(0);
    }

    /** Picks the images through the album consent and the picker stand-in; waits for their compression. */
    private static void pickImages(SCFBSubmitActivity activity, int count, ImageItem... items) throws Exception {
        activity.insertPictureButton.performClick();
        // The consent dialog is accepted only when it is the latest dialog and is showing, so the
        // helper also works when album access was already accepted.
        if (ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing()) {
            click((CommonDialog) ShadowDialog.getLatestDialog(), activity.getString(R.string.scfb_accept));
        }
        // The picker launch is captured, and the picker activity is then built from the same
        // intent.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        ArrayList<ImageItem> queued = new ArrayList<>();
        for (ImageItem item : items) {
            queued.add(item);
        }
        ImageGridActivity.queueImages(queued);
        // Only create runs; the picker's result code and intent are read right away and handed
        // back to the submit screen.
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, started.intent).create().get();
        shadowOf(activity).receiveResult(started.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        // Pictures are compressed in the background, and the wait ends once the expected number of
        // files is ready.
        NetTestSupport.await(() -> activity.selectedFiles.size() == count);
    }

    private static ImageItem image(String name) throws Exception {
        ImageItem item = new ImageItem();
        item.path = FeedbackTestSupport.jpeg(name, 0).getPath();
        item.name = name;
        return item;
    }

    private static void click(CommonDialog dialog, String text) {
        // Finds the dialog button whose label matches the text exactly among buttonLayout's
        // children, and fails the test if none does.
        for (int i = 0; i < dialog.buttonLayout.getChildCount(); i++) {
            View button = dialog.buttonLayout.getChildAt(i);
            if (button instanceof TextView && text.contentEquals(((TextView) button).getText())) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static void touchRecord(SCFBSubmitActivity activity, int action) {
        // Down time, event time, x, y and meta state are all zero, so only the action differs
        // between calls.
        activity.recordButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** Holds the record button until the countdown has ticked the given seconds, then releases. */
    private static void record(SCFBSubmitActivity activity, int seconds) {
        touchRecord(activity, MotionEvent.ACTION_DOWN);
        // Steps the main looper in 100 ms slices until the countdown reaches the target; with a
        // target of 0 the loop body does not run as long as the counter starts at 0, and the
        // button is released at once.
        while (activity.recordSeconds < seconds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        touchRecord(activity, MotionEvent.ACTION_UP);
    }

    private static void grantMicrophone() {
        // The permission is granted on the application before the screen opens.
        shadowOf(MyApplication.instance).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** Text only: a new thread holding the text; the screen closes with RESULT_OK after the toast. */
    @Test
    public void submitsTextOnly() throws Exception {
        SCFBSubmitActivity activity = open();
        activity.contentEdit.setText("订单无法取消");
        // Six characters have been typed, and the counter label is expected to show 594.
        assertEquals(activity.getString(R.string.scfb_edit_limit, 594), activity.textLimit.getText().toString());

        Map<String, String> entry = submitAndClose(activity);

        assertEquals("订单无法取消", entry.get("textcontent"));
        // Only text was sent, so no picture URL was stored.
        assertNull(entry.get("pic1url"));
    }

    /** Text and two album pictures: compressed, uploaded, sent as pic1url and pic2url and served. */
    @Test
    public void submitsTextAndTwoPictures() throws Exception {
        SCFBSubmitActivity activity = open();
        activity.contentEdit.setText("发票照片");
        // Two items are queued, so the wait is for two compressed files.
        pickImages(activity, 2, image("a.jpg"), image("b.jpg"));
        assertEquals(View.VISIBLE, activity.pictureContainer.getVisibility());

        Map<String, String> entry = submitAndClose(activity);

        assertNotNull(entry.get("pic2url"));
        // Two pictures fill pic1url and pic2url and nothing more.
        assertNull(entry.get("pic3url"));
        byte[] served = FeedbackTestSupport.fetch(entry.get("pic1url"));
        // The served file is fetched back by its stored URL and its first two bytes are checked.
        assertEquals((byte) 0xFF, served[0]);
        assertEquals((byte) 0xD8, served[1]);
    }

    /** Text and a 2 s recording: an MP3 uploaded, voiceurl and voicetime 2 sent. */
    @Test
    public void submitsTextAndRecording() throws Exception {
        grantMicrophone();
        SCFBSubmitActivity activity = open();
        activity.contentEdit.setText("请听录音");
        // Tapping the audio button opens the recording controls before the record button is held.
        activity.insertAudioButton.performClick();
        // The button is held until the countdown shows 2, which is the voicetime the server is
        // expected to store.
        record(activity, 2);
        assertNotNull(activity.audioFile);
        assertEquals(View.VISIBLE, activity.audioEditor.getVisibility());

        Map<String, String> entry = submitAndClose(activity);

        assertEquals("2", entry.get("voicetime"));
        byte[] mp3 = FeedbackTestSupport.fetch(entry.get("voiceurl"));
        // The file must be over 100 bytes, and its first byte and the top three bits of its second
        // byte are checked, so an empty or cut-off file fails.
        assertTrue(mp3.length > 100);
        assertEquals((byte) 0xFF, mp3[0]);
        assertEquals(0xE0, mp3[1] & 0xE0);
    }

    /** Nothing entered: the toast, nothing sent. */
    @Test
    public void refusesEmptyFeedback() throws Exception {
        SCFBSubmitActivity activity = open();

        // With no text, picture or audio entered, the screen stops the submit before it sends any
        // request.
        shadowOf(activity).clickMenuItem(R.id.action_submit);

        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.submitting);
        assertTrue(server.requests(FeedbackRoutes.BASE + "/submitfeedback").isEmpty());
    }

    /** Four pictures disable insert; deleting one in the preview re-enables it and unticks it in the picker. */
    @Test
    public void pictureLimitAndPreviewDelete() throws Exception {
        SCFBSubmitActivity activity = open();
        ImageItem first = image("1.jpg");
        // Four pictures reach the limit, after which the insert button is expected to be disabled.
        pickImages(activity, 4, first, image("2.jpg"), image("3.jpg"), image("4.jpg"));
        assertFalse(activity.insertPictureButton.isEnabled());

        // Opens the preview at position 0, and its launch is captured so the test can answer it.
        activity.previewPictures(0, null);
        ShadowActivity.IntentForResult preview = shadowOf(activity).getNextStartedActivityForResult();
        // The compressions finish in any order, so the deleted one is picked by identity.
        ArrayList<ImageItem> kept = new ArrayList<>(activity.selectedImageItems);
        kept.remove(first);
        // The preview is answered with result code 1005 and the kept items under
        // extra_image_items, after which the screen should hold three files.
        shadowOf(activity).receiveResult(preview.intent, 1005, new Intent().putExtra("extra_image_items", kept));

        assertEquals(3, activity.selectedFiles.size());
        assertTrue(activity.insertPictureButton.isEnabled());
        // After the picker is reopened, the helper's selection must hold only the three kept items
        // and not the deleted one.
        activity.openImagePicker();
        assertEquals(3, ImagePickerHelper.instance.selectedImages.size());
        assertFalse(ImagePickerHelper.instance.selectedImages.contains(first));
    }

    /** Under 1 s is too short and keeps no clip; held on, recording stops itself at 60 s. */
    @Test
    public void recordingLengthBounds() throws Exception {
        grantMicrophone();
        SCFBSubmitActivity activity = open();
        activity.insertAudioButton.performClick();

        // The button is released before one second has passed, so no clip is kept and the
        // too-short toast shows.
        record(activity, 0);
        assertNull(activity.audioFile);
        assertEquals(activity.getString(R.string.scfb_record_audio_short), ShadowToast.getTextOfLatestToast());

        touchRecord(activity, MotionEvent.ACTION_DOWN);
        // The button is held for 61 seconds without a release; the screen must stop on its own,
        // keep a 60-second clip and disable the audio button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(activity.recording);
        assertEquals(60, activity.audioFile.getDuration());
        assertFalse(activity.insertAudioButton.isEnabled());
    }

    /** Microphone refused at once: the dialog leading to the settings. */
    @Test
    public void instantDenialOffersSettings() throws Exception {
        SCFBSubmitActivity activity = open();
        activity.insertAudioButton.performClick();
        // No microphone permission was granted, so touching record asks for it first.
        touchRecord(activity, MotionEvent.ACTION_DOWN);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The denial is delivered by hand with request code 1000, as if the user had refused at
        // once.
        activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});

        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.scfb_record_audio_no_auth), dialog.messageView.getText().toString());
        // The settings button must open the app's details page in the system settings.
        click(dialog, activity.getString(R.string.scfb_go_setting));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }
}
