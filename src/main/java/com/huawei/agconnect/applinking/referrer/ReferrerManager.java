/*
 * Produces a click id from up to three sources, starts them all together, and picks a winner by
 * fixed priority once every one has finished. Each reader helper wraps its source's task in a new
 * task that succeeds only when the source text yields an agc_click_id parameter, and fails with
 * code 107 otherwise. The shared singleton keeps the found id, the winning source and the
 * clipboard switch across calls. A successful lookup is cached, so the sources are queried again
 * only while no id has been found.
 */
package com.huawei.agconnect.applinking.referrer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.agconnect.applinking.AppLinkingException;
import com.huawei.agconnect.applinking.ReferrerProvider;
import com.huawei.agconnect.applinking.internal.UrlUtils;
import com.huawei.agconnect.common.api.Logger;

import java.util.ArrayList;
import java.util.List;

import unnamed.AuthResult;
import unnamed.FailureListener;
import unnamed.SuccessListener;
import unnamed.OnCompleteListener;
import unnamed.TaskCompletionSource;
import unnamed.Tasks;

public class ReferrerManager {
    /**
     * Numeric tags stored in referrerSource. getReferrerSourceName names only SOURCE_AG and
     * SOURCE_GP, so SOURCE_CLIPBOARD and SOURCE_UNKNOWN both give null.
     */
    private static final int SOURCE_AG = 1;
    private static final int SOURCE_GP = 2;
    private static final int SOURCE_CLIPBOARD = 3;
    private static final int SOURCE_UNKNOWN = 0;
    private static final String TAG = "AppLinkingSDK";

    /**
     * Created eagerly; every caller of getInstance shares clickReferrer, referrerSource and the
     * two readers.
     */
    public static final ReferrerManager INSTANCE = new ReferrerManager();

    public ReferrerProvider referrerProvider;
    /**
     * Cached click id. Once a successful getReferrer sets it, every later call returns it at once;
     * no code in this class resets it.
     */
    public String clickReferrer;
    public final AppGalleryReferrer appGalleryReader = new AppGalleryReferrer();
    public final ClipboardReader clipboardReader = new ClipboardReader();
    /**
     * When false, getReferrer neither reads nor clears the clipboard.
     */
    public boolean clipboardEnabled = true;
    public int referrerSource = SOURCE_UNKNOWN;

    public static ReferrerManager getInstance() {
        return INSTANCE;
    }

    public String getReferrerSourceName() {
        switch (referrerSource) {
            case SOURCE_AG:
                return "AG";
            case SOURCE_GP:
                return "GP";
            default:
                break;
        }
        return null;
    }

    public void setReferrerProvider(ReferrerProvider provider) {
        this.referrerProvider = provider;
    }


    public AuthResult<String> getReferrer(final Activity activity) {
        final TaskCompletionSource<String> result = new TaskCompletionSource<>();

        // A cached id comes back in an already-completed task without touching any source, so
        // referrerSource keeps the value from the call that found it.
        if (clickReferrer != null) {
            result.task.setResult(clickReferrer);
            return result.task;
        }

        // Every source is started before any result is checked, so a slow custom provider or
        // clipboard retry delays the answer even when the store source has already succeeded.
        List<AuthResult<?>> tasks = new ArrayList<>();

        AuthResult<String> appGalleryTask = readFromAppGallery(activity);
        tasks.add(appGalleryTask);

        AuthResult<String> customTask = null;
        if (this.referrerProvider != null) {
            customTask = readFromCustomProvider();
            tasks.add(customTask);
        }

        AuthResult<String> clipboardTask = null;
        if (this.clipboardEnabled) {
            clipboardTask = readFromClipboard(activity);
            tasks.add(clipboardTask);
        }

        final AuthResult<String> finalCustomTask = customTask;
        final AuthResult<String> finalClipboardTask = clipboardTask;
        // Sources are tried in order: App Gallery, custom provider, clipboard
        Tasks.whenAllComplete(tasks).addOnCompleteListener(new OnCompleteListener<List<AuthResult<?>>>() {
            // whenAllComplete fires after successes and failures alike, so each task here is
            // finished and isSuccessful can be read without waiting.
            @Override public void onComplete(AuthResult<List<AuthResult<?>>> allTasks) {
                if (appGalleryTask.isSuccessful()) {
                    referrerSource = SOURCE_AG;
                    clickReferrer = appGalleryTask.getResult();
                    Logger.d(TAG, "read referrer from app gallery : " + clickReferrer);
                    result.task.setResult(clickReferrer);
                    return;
                } else {
                    Logger.w(TAG, "read referrer from app gallery fail :" + appGalleryTask.getException());
                }

                if (finalCustomTask != null && finalCustomTask.isSuccessful()) {
                    // A custom provider's success is tagged SOURCE_GP, so getReferrerSourceName
                    // reports "GP" for it.
                    referrerSource = SOURCE_GP;
                    clickReferrer = finalCustomTask.getResult();
                    Logger.d(TAG, "read referrer from custom : " + clickReferrer);
                    result.task.setResult(clickReferrer);
                    return;
                } else {
                    Logger.w(TAG, "read referrer from custom fail :"
                            + (finalCustomTask == null ? null : finalCustomTask.getException()));
                }

                if (finalClipboardTask != null && finalClipboardTask.isSuccessful()) {
                    referrerSource = SOURCE_CLIPBOARD;
                    clickReferrer = finalClipboardTask.getResult();
                    Logger.d(TAG, "read referrer from clipboard : " + clickReferrer);
                    result.task.setResult(clickReferrer);
                    // The clipboard is cleared only when its text supplied the chosen id. When an
                    // earlier source wins, the clipboard is left untouched.
                    clipboardReader.clearClipboard(activity);
                    return;
                } else {
                    Logger.w(TAG, "read referrer from clipboard fail :"
                            + (finalClipboardTask == null ? null : finalClipboardTask.getException()));
                }

                // Reached only when every started source failed, including a source whose text had
                // no agc_click_id value.
                result.task.setException(new AppLinkingException("not find click id", 103));
            }
        });

        return result.task;
    }

    private AuthResult<String> readFromAppGallery(Context context) {
        final TaskCompletionSource<String> task = new TaskCompletionSource<>();

        AuthResult<AppGalleryRecord> result = appGalleryReader.fetchRecord(context);
        result.addOnSuccessListener(new SuccessListener<AppGalleryRecord>() {
            @Override
            public void onSuccess(AppGalleryRecord appGalleryRecord) {
                // A null record, from the not-installed, signature-mismatch or no-row cases of
                // fetchRecord, ends in code 107 here. The version failure (code 102) instead
                // arrives unchanged through the failure listener below.
                if (appGalleryRecord != null && !TextUtils.isEmpty(appGalleryRecord.getReferrer())) {
                    // The record's referrer text is parsed as URL parameters, and only the
                    // agc_click_id value is kept.
                    String clickId = (String) UrlUtils.parseParameters(appGalleryRecord.getReferrer()).get("agc_click_id");
                    if (clickId != null) {
                        task.task.setResult(clickId);
                        return;
                    }
                }

                task.task.setException(new AppLinkingException("not find refer from app gallery", 107));
            }
        });
        result.addOnFailureListener(new FailureListener() {
            @Override public void onFailure(Exception e) {
                task.task.setException(e);
            }
        });
        return task.task;
    }

    private AuthResult<String> readFromClipboard(Activity activity) {
        final TaskCompletionSource<String> task = new TaskCompletionSource<>();

        AuthResult<String> result = clipboardReader.readClipboardAsync(activity);
        result.addOnSuccessListener(new SuccessListener<String>() {
            @Override public void onSuccess(String s) {
                // The clipboard task succeeds only with non-empty text, but text lacking
                // agc_click_id still fails with code 107.
                String clickId = (String) UrlUtils.parseParameters(s).get("agc_click_id");
                if (clickId != null) {
                    task.task.setResult(clickId);
                } else {
                    task.task.setException(new AppLinkingException("not find refer from clipboard", 107));
                }
            }
        });
        // Passes on the code 105 empty-clipboard failure once the clipboard reader has used up its
        // retries.
        result.addOnFailureListener(new FailureListener() {
            @Override public void onFailure(Exception e) {
                task.task.setException(e);
            }
        });
        return task.task;
    }

    private AuthResult<String> readFromCustomProvider() {
        final TaskCompletionSource<String> task = new TaskCompletionSource<>();

        // Nothing completes the returned task when referrerProvider is null, so getReferrer calls
        // this only after checking that a provider is set.
        if (referrerProvider != null) {
            AuthResult<String> result = referrerProvider.getCustomReferrer();
            result.addOnSuccessListener(new SuccessListener<String>() {
                @Override public void onSuccess(String s) {
                    String clickId = (String) UrlUtils.parseParameters(s).get("agc_click_id");
                    if (clickId != null) {
                        task.task.setResult(clickId);
                    } else {
                        task.task.setException(new AppLinkingException("not find refer from custom", 107));
                    }
                }
            });
            result.addOnFailureListener(new FailureListener() {
                @Override public void onFailure(Exception e) {
                    task.task.setException(e);
                }
            });
        }
        return task.task;
    }
}
