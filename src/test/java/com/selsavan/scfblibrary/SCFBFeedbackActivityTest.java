/*
 * Drives the feedback thread screen under Robolectric against a replacement server. Each test
 * first creates a thread by submitting through FeedbackTestSupport, then opens the screen with the
 * thread's id in EXTRA_SUBJECT_ID. It waits for the screen's contents list to load and then
 * inspects fresh adapter views. One test checks how a sent message with a picture and audio is
 * rendered and played, and what the leave button returns. The other follows the append flow into
 * the submit screen and back, where the returned result makes the thread reload with the new
 * entry.
 */
package com.selsavan.scfblibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selsavan.scnetwork.file.SCFileEntity;

import huawei.w3.selsavan.itravel.common.base.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import android.os.Looper;

import app.common.feedback.media.player.AudioPlayer;
import lib.kit.views.ReceiverContentView;
import lib.kit.views.SenderContentView;
import server.FeedbackRoutes;
import server.FeedbackTestSupport;
import server.NetTestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class SCFBFeedbackActivityTest {

    @Before
    public void setUp() throws Exception {
        FeedbackTestSupport.start("amy");
    }

    @After
    public void tearDown() {
        FeedbackTestSupport.stop();
    }

    private static SCFBFeedbackActivity open(String subjectId) {
        // The thread screen reads the subject id from this extra, and setup takes it through
        // create, start and resume.
        Intent intent = new Intent(MyApplication.instance, SCFBFeedbackActivity.class).putExtra("EXTRA_SUBJECT_ID", subjectId);
        return Robolectric.buildActivity(SCFBFeedbackActivity.class, intent).setup().get();
    }

    /** Text, picture and audio in one message, then the waiting line; the audio plays on tap. */
    @Test
    public void showsTextPictureAndAudio() throws Exception {
        File audio = new File(MyApplication.instance.getCacheDir(), "voice.mp3");
        try (FileOutputStream out = new FileOutputStream(audio)) {
            // These four bytes only need to exist so the file can be uploaded; the playback length
            // comes from the media info provider registered below.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xFB, 0x10, 0x00});
        }
        SCFileEntity voice = new SCFileEntity(SCFileEntity.TYPE.AUDIO, "", audio.getPath());
        // The sender view shows this duration as 3 followed by a double quote.
        voice.setDuration(3);
        SCFileEntity picture = new SCFileEntity(SCFileEntity.TYPE.PICTURE, "", FeedbackTestSupport.jpeg("p.jpg", 0).getPath());
        String id = FeedbackTestSupport.submit(Arrays.asList(picture, voice), "看图听音", null);

        SCFBFeedbackActivity activity = open(id);
        // Two rows are expected: the sent message and a line that waits for a reply.
        NetTestSupport.await(() -> activity.contents.size() == 2);

        SenderContentView sent = (SenderContentView) activity.adapter.getView(0, null, activity.listView);
        assertEquals("看图听音", sent.textContent.getText().toString());
        assertEquals(View.VISIBLE, sent.pictures.getVisibility());
        assertEquals(View.VISIBLE, sent.pictures.pictureViews.get(0).getVisibility());
        // Only one picture was given, so only the first slot is visible and the second stays
        // INVISIBLE.
        assertEquals(View.INVISIBLE, sent.pictures.pictureViews.get(1).getVisibility());
        assertEquals("3\"", sent.audio.durationText.getText().toString());
        ReceiverContentView waiting = (ReceiverContentView) activity.adapter.getView(1, null, activity.listView);
        assertEquals(activity.getString(R.string.scfb_wait_reply), waiting.textContent.getText().toString());

        // Robolectric's media player needs info registered for a source before it can prepare;
        // here that is a 3000 ms length with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        sent.audio.findViewById(R.id.mContainerAudioDisplay).performClick();
        // Playback is checked against the URL the server stored for the voice entry, not the local
        // file path.
        String voiceUrl = FeedbackRoutes.current.thread(id).entries.get(0).get("voiceurl");
        NetTestSupport.await(() -> AudioPlayer.isPlaying(voiceUrl));

        activity.findViewById(R.id.mButtonBackHome).performClick();
        assertTrue(activity.isFinishing());
        // Leaving with RESULT_OK is what makes the list screen close as well, as its own test
        // checks.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** Append: the submit screen for this thread; its RESULT_OK reloads the thread. */
    @Test
    public void appendToThread() throws Exception {
        String id = FeedbackTestSupport.submit(new ArrayList<>(), "行李丢失", null);
        SCFBFeedbackActivity activity = open(id);
        NetTestSupport.await(() -> activity.contents.size() == 2);

        activity.findViewById(R.id.mButtonAppendFeedback).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The submit screen is started for result with request code 1000.
        assertEquals(1000, started.requestCode);
        SCFBSubmitActivity submit = Robolectric.buildActivity(SCFBSubmitActivity.class, started.intent).setup().get();
        submit.contentEdit.setText("补充：黑色箱子");
        // Submitting goes through the toolbar menu item, the same way a user tap would.
        shadowOf(submit).clickMenuItem(R.id.action_submit);
        NetTestSupport.await(() -> submit.submitted);
        // The submit screen finishes after its toast; three seconds of main looper time is enough
        // for that to happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(submit.isFinishing());

        // The submit screen's result code and intent are handed back by hand, because the two
        // activities are built separately.
        shadowOf(activity).receiveResult(started.intent, shadowOf(submit).getResultCode(), shadowOf(submit).getResultIntent());
        // Three rows are expected after the reload: the two entries plus the waiting line.
        NetTestSupport.await(() -> activity.contents.size() == 3);
        assertEquals(2, FeedbackRoutes.current.thread(id).entries.size());
        // The appended text sits at index 1, after the first message and before the waiting line.
        assertEquals("补充：黑色箱子", activity.contents.get(1).getContentText());
    }
}
