/*
 * Reads the text of the first clipboard item, retrying while it is empty, and can overwrite the
 * clipboard with an empty plain-text clip. readClipboardAsync resets retryCount, stores a fresh
 * ClipboardCallback in listener, and posts an immediate read through a Handler. Each read
 * completes its own inner task. The callback then either completes the outer task with the text or
 * schedules another delayed read. retryCount and listener are instance fields, so they hold the
 * state of the most recent readClipboardAsync call.
 */
package com.huawei.agconnect.applinking.referrer;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.agconnect.applinking.AppLinkingException;

import java.lang.ref.WeakReference;

import unnamed.AuthResult;
import unnamed.OnCompleteListener;
import unnamed.TaskCompletionSource;

public class ClipboardReader {
    /**
     * Read by ClipboardCallback when it schedules a retry, so each retry reports to the callback
     * created by the latest readClipboardAsync call.
     */
    public ClipboardCallback listener;
    /**
     * Counts retries already scheduled. With the limit of 2 in onComplete, one call reads at most
     * three times: the first read, then retries while the count is 0 and 1.
     */
    public int retryCount = 0;

    public class ClipboardCallback implements OnCompleteListener<String> {
        /**
         * Held weakly so a pending retry does not keep the Activity alive. Once it is collected,
         * get returns null and readClipboardText returns null, so later reads count as empty.
         */
        public final WeakReference<Activity> activityRef;
        public final TaskCompletionSource<String> resultHolder;

        public ClipboardCallback(Activity activity, TaskCompletionSource<String> resultHolder) {
            this.activityRef = new WeakReference<>(activity);
            this.resultHolder = resultHolder;
        }

        @Override public void onComplete(AuthResult<String> task) {
            // Read tasks are completed only through setResult, never with an exception, so a null
            // or empty string is the only failure signal here.
            String result = task.getResult();
            if (TextUtils.isEmpty(result)) {
                // Retry twice more, 300 ms apart, before giving up
                if (retryCount < 2) {
                    AuthResult<String> readTask = scheduleRead(activityRef.get(), 300);
                    readTask.addOnCompleteListener(listener);
                    retryCount++;
                } else {
                    // Reached on the third empty read; the outer task fails with code 105.
                    this.resultHolder.task.setException(new AppLinkingException("clipboard empty", 105));
                }
            } else {
                this.resultHolder.task.setResult(result);
            }
        }
    }

    public AuthResult<String> readClipboardAsync(Activity activity) {
        TaskCompletionSource<String> resultHolder = new TaskCompletionSource<>();

        this.retryCount = 0;
        this.listener = new ClipboardCallback(activity, resultHolder);
        // Even a delay of 0 posts the read to the Looper instead of reading inline, so the
        // returned task is not yet complete when this method returns.
        AuthResult<String> readTask = scheduleRead(activity, 0);
        readTask.addOnCompleteListener(listener);
        return resultHolder.task;
    }

    private AuthResult<String> scheduleRead(final Activity activity, int delay) {
        final TaskCompletionSource<String> resultHolder = new TaskCompletionSource<>();
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, and the read later runs on that same thread.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                String result = readClipboardText(activity);
                resultHolder.task.setResult(result);
            }
        }, delay);
        return resultHolder.task;
    }

    public String readClipboardText(Context context) {
        if (context == null) {
            return null;
        }
        ClipboardManager clipboardManager = (ClipboardManager) context.getApplicationContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                // Only the first item's text form is used; an item that carries just a URI or an
                // Intent yields null.
                String result = item.getText() == null ? null : item.getText().toString();
                // An empty string is folded into null, giving callers a single empty case.
                if (!TextUtils.isEmpty(result)) {
                    return result;
                }
            }
        }
        return null;
    }

    public void clearClipboard (Context context) {
        if (context == null) {
            return;
        }

        ClipboardManager clipboardManager = (ClipboardManager) context.getApplicationContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            // An empty plain-text clip replaces the content without removing the clip, so
            // hasPrimaryClip stays true but later reads return null through the emptiness check.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }
}
