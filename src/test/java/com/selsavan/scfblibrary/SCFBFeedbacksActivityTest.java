/*
 * Checks the screen that lists a user's feedback threads, using the same per-test replacement
 * server as amy. Threads are created through FeedbackTestSupport before the screen opens. Each
 * test then waits until the screen's own load has filled its feedbacks list or created its
 * decorator's empty view, and reads rows by asking the adapter for new views. The tests cover the
 * order of the rows and the new-reply mark, opening a thread and closing on its result, the empty
 * state, and the error state with a retry once the server is back.
 */
package com.selsavan.scfblibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import huawei.w3.selsavan.itravel.common.base.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import lib.kit.views.EntityView;
import server.FeedbackRoutes;
import server.FeedbackTestSupport;
import server.NetTestSupport;
import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class SCFBFeedbacksActivityTest {

    @Before
    public void setUp() throws Exception {
        FeedbackTestSupport.start("amy");
    }

    @After
    public void tearDown() {
        FeedbackTestSupport.stop();
    }

    private static SCFBFeedbacksActivity open() {
        return Robolectric.buildActivity(SCFBFeedbacksActivity.class).setup().get();
    }

    private static EntityView row(SCFBFeedbacksActivity activity, int position) {
        // Passing null as the convert view makes the adapter build a new row, so each check sees
        // that position's own binding.
        return (EntityView) activity.adapter.getView(position, null, activity.listView);
    }

    /** Two threads: both listed, the one with a reply first and marked; a tap opens it. */
    @Test
    public void listsTwoThreads() throws Exception {
        String first = FeedbackTestSupport.submit(new ArrayList<>(), "酒店发票", null);
        FeedbackTestSupport.submit(new ArrayList<>(), "航班改签", null);
        // Moving the server clock forward two seconds gives the reply a later time than both
        // submissions.
        ReplacementServer.advanceClock(2000);
        FeedbackRoutes.current.reply(first, "已寄出");

        SCFBFeedbacksActivity activity = open();
        NetTestSupport.await(() -> activity.feedbacks.size() == 2);

        assertEquals("酒店发票", row(activity, 0).textFirstWord.getText().toString());
        assertEquals(View.VISIBLE, row(activity, 0).newReplyMark.getVisibility());
        assertEquals("航班改签", row(activity, 1).textFirstWord.getText().toString());
        assertEquals(View.GONE, row(activity, 1).newReplyMark.getVisibility());

        // Opening row 0 starts the thread screen with request code 2000 and the thread's subject
        // id in EXTRA_SUBJECT_ID.
        activity.openFeedback(0);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2000, started.requestCode);
        assertEquals(first, started.intent.getStringExtra("EXTRA_SUBJECT_ID"));
        // "back home" in the thread closes the list too
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    /** No threads: the empty view. */
    @Test
    public void noThreadsShowsEmptyView() throws Exception {
        SCFBFeedbacksActivity activity = open();
        // The empty view is null until the screen creates it, so the test waits for it to exist
        // before checking it.
        NetTestSupport.await(() -> activity.mDecorator.emptyView != null);

        assertEquals(0, activity.adapter.getCount());
        assertEquals(View.VISIBLE, activity.mDecorator.emptyView.getVisibility());
    }

    /** Server down: the error view; retry once it is back lists the thread. */
    @Test
    public void serverErrorThenRetry() throws Exception {
        // Stopping the server before the screen opens makes the first load fail and show the error
        // view with its retry button.
        ReplacementServer.stop();
        SCFBFeedbacksActivity activity = open();
        NetTestSupport.await(() -> activity.mDecorator.emptyView != null);
        // The test holds no reference to the retry button, so it finds it by walking the empty
        // view's children.
        Button retry = findButton((ViewGroup) activity.mDecorator.emptyView);
        assertNotNull(retry);

        // A new server with one submitted thread means the retried load should produce exactly one
        // row.
        FeedbackTestSupport.start("amy");
        FeedbackTestSupport.submit(new ArrayList<>(), "无法值机", null);
        retry.performClick();
        NetTestSupport.await(() -> activity.feedbacks.size() == 1);

        assertEquals(View.GONE, activity.mDecorator.emptyView.getVisibility());
        assertEquals("无法值机", row(activity, 0).textFirstWord.getText().toString());
    }

    /**
     * Searches depth first and returns the first Button found under the group, or null if there is
     * none. Button is a TextView, so the first check matches it before the TextView exclusion that
     * stops the descent could apply.
     */
    private static Button findButton(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button) {
                return (Button) child;
            }
            if (child instanceof ViewGroup && !(child instanceof TextView)) {
                Button found = findButton((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
