/*
 * Opens ShareUtils' web and image share dialogs in a Robolectric activity and checks, per target,
 * which intent is started, which toast appears or what lands on the clipboard. Apps are made
 * present by registering package infos with the shadow package manager, dialogs are read through
 * their TextView labels and entries are clicked by label, so the tests depend on the exact visible
 * texts. setUp resets file-provider state and runs the app's library setup before each test, and
 * started intents are read from the activity's shadow in order.
 */
package com.selsavan.scbaseui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.selsavan.scbaseui.R;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import huawei.w3.selsavan.itravel.common.base.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.NetTestSupport;
import unnamed.ShareContent;

/**
 * The web and image share dialogs with the app's WeChat and QQ set up as MyApplication does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ShareUtilsTest {
    private Activity activity;
    /**
     * One page fixture for the web-share tests: title, description, URL and a 100x100 thumbnail;
     * the asserts compare against its fields.
     */
    private final ShareContent page = new ShareContent("标题", "描述", "https://h5.partner.example/p",
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));

    @Before
    public void setUp() throws Exception {
        // Resets file-provider state kept by NetTestSupport before each test.
        NetTestSupport.forgetFileProviderRoots();
        MyApplication.instance.initLibraries();
        // A bare Activity is enough to host the dialogs and to record started intents.
        activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Makes an app count as installed for the package manager, with the given version name.
     */
    static void install(String packageName, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The labels of the open dialog, top to bottom. */
    static List<String> labels() {
        List<String> out = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Depth-first in child order; a TextView is a leaf, so buttons, which are TextViews too, are
     * read but not entered.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Fails the test when no entry has the label; otherwise clicks the label's parent when that
     * parent has a click listener, as for a label inside a clickable row, and the label itself
     * when not.
     */
    static void pick(String label) {
        View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertNotNull("no entry " + label, found);
        (found.getParent() instanceof ViewGroup && ((View) found.getParent()).hasOnClickListeners()
                ? (View) found.getParent() : found).performClick();
    }

    /**
     * Returns the first exact label match in depth-first order, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Pops the oldest intent not yet read, so each call checks the next start.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void webShareToWeLinkBrowserCopyAndWeChat() {
        install("com.huawei.works", "7.0");
        ShareUtils.showWebShareDialog(activity, page);
        // With WeLink installed, its entry is listed first.
        assertEquals("WeLink", labels().get(0));
        assertEquals(8, labels().size()); // 7 targets and cancel

        pick("WeLink");
        Intent welink = nextStarted();
        assertEquals("huawei.w3.ui.welcome.W3SplashScreenActivity", welink.getComponent().getClassName());
        // WeLink gets the description and URL joined with no separator.
        assertEquals("描述https://h5.partner.example/p", welink.getStringExtra(Intent.EXTRA_TEXT));

        ShareUtils.showWebShareDialog(activity, page);
        pick("浏览器打开");
        // Opening in the browser starts an intent whose data is the page URL.
        assertEquals(Uri.parse(page.url), nextStarted().getData());

        ShareUtils.showWebShareDialog(activity, page);
        pick("复制链接");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts only the page URL on the clipboard, without title or description.
        assertEquals(page.url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // WeChat is not installed
        ShareUtils.showWebShareDialog(activity, page);
        pick("朋友圈");
        // Without WeChat installed, the timeline entry only toasts share_error.
        assertEquals(activity.getString(R.string.share_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatGetsThePageAndScene() {
        install("com.tencent.mm", "8.0.40");
        // the app checks WeChat's signing key, which a test package can't have
        ShareUtils.wxApi = WXAPIFactory.createWXAPI(activity, "wx0000000000000000", false);
        ShareUtils.showWebShareDialog(activity, page);
        pick("朋友圈");
        Intent wechat = nextStarted();
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        // The page URL travels as a WeChat SDK extra; scene 1 is the SDK's timeline scene, which
        // the 朋友圈 entry selects.
        assertEquals(page.url, wechat.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals(1, wechat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }

    @Test
    public void smsWithoutAppAndCancel() {
        // With checkActivities on, Robolectric throws when no activity resolves an intent, as on a
        // device without an SMS app, so the SMS error toast path is taken.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Clears the analytics records so the last one read below comes from this test's cancel.
        HiAnalyticsInstance.RECORDS.clear();
        ShareUtils.showWebShareDialog(activity, page);
        // WeLink is not installed here, so its entry is left out.
        assertFalse(labels().contains("WeLink"));
        pick("短信");
        assertEquals(activity.getString(R.string.sms_error), ShadowToast.getTextOfLatestToast());

        ShareUtils.showWebShareDialog(activity, page);
        // The cancel label comes from the app's resources, not the share library's.
        pick(activity.getString(com.huawei.tourmet.R.string.helper_cancel));
        // Cancelling must leave a home_share_cancel analytics record as the latest one.
        assertEquals("home_share_cancel", HiAnalyticsInstance.RECORDS.get(HiAnalyticsInstance.RECORDS.size() - 1).name);
    }

    @Test
    public void qqShareSendsThePageToQQ() {
        install("com.tencent.mobileqq", "8.9.0");
        ShareUtils.showWebShareDialog(activity, page);
        pick("QQ");
        Intent qq = nextStarted();
        // QQ gets an intent limited to its package, with the title as EXTRA_TITLE and the URL
        // inside EXTRA_TEXT.
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertEquals("标题", qq.getStringExtra(Intent.EXTRA_TITLE));
        assertTrue(qq.getStringExtra(Intent.EXTRA_TEXT).contains(page.url));
    }

    @Test
    public void imageShareToQQAndWeChat() throws Exception {
        File image = new File(activity.getFilesDir(), "ticket.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareUtils.showImageShareDialog(activity, image.getAbsolutePath());
        // The image dialog offers no SMS entry.
        assertFalse(labels().contains("短信"));
        pick("QQ");
        Intent qq = nextStarted();
        // Images go to QQ through an explicit JumpActivity component.
        assertEquals("com.tencent.mobileqq.activity.JumpActivity", qq.getComponent().getClassName());
        Uri stream = qq.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is passed as a content URI of the app's FileProvider, not as a file path.
        assertEquals("com.huawei.tourmet.fileprovider", stream.getAuthority());

        ShareUtils.showImageShareDialog(activity, image.getAbsolutePath());
        pick("微信好友");
        // WeChat is not installed in this test, so 微信好友 only toasts share_error.
        assertEquals(activity.getString(R.string.share_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void miniProgramNeedsUserNameAndType() {
        Map<String, String> params = new HashMap<>();
        params.put("path", "pages/index");
        params.put("miniProgramType", "0");
        // Without userName the launch returns false.
        assertFalse(ShareUtils.launchMiniProgram(params));
        params.put("userName", "gh_0000");
        // WeChat is not installed
        assertFalse(ShareUtils.launchMiniProgram(params));
    }
}
