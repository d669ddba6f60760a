/*
 * Builds a QQShareSdk against a plain activity, with QQ registered as an installed package. It
 * then feeds the sdk share bundles that must each be rejected through the callback, with no intent
 * leaving the activity. A final valid share with an over-long title must reach QQ's package
 * trimmed. Errors pile up in one list, so the count checks show that each bad share added exactly
 * one error.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import huawei.w3.selsavan.itravel.common.base.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * QQ share: the instance needs an app id and the manifest's QQ activities; a share is checked
 * before QQ gets it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class QQShareSdkTest {
    /**
     * Filled only by onError; warnings are dropped.
     */
    private final List<ShareError> errors = new ArrayList<>();
    private final ShareCallback callback = new ShareCallback() {
        @Override
        public void onWarning(int code) {
        }

        @Override
        public void onError(ShareError error) {
            errors.add(error);
        }
    };
    private Activity activity;
    private QQShareSdk sdk;

    @Before
    public void setUp() {
        // Registers a package with QQ's package name and a version in Robolectric's package
        // manager for the length of the test.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.versionName = "8.9.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        activity = Robolectric.setupActivity(Activity.class);
        // An empty app id yields no instance, while a non-empty one does.
        assertNull(QQShareSdk.createInstance("", activity));
        sdk = QQShareSdk.createInstance("100000000", activity);
        assertNotNull(sdk);
    }

    /**
     * req_type, title, summary and targetUrl are set on every call. summary is always "s", and a
     * null targetUrl is stored as null.
     */
    private static Bundle share(int type, String title, String targetUrl) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", type);
        bundle.putString("title", title);
        bundle.putString("summary", "s");
        bundle.putString("targetUrl", targetUrl);
        return bundle;
    }

    /**
     * Reads the newest error and throws if there is none yet. If a call reported nothing, this
     * would still return an older error, and the size checks catch that case.
     */
    private ShareError lastError() {
        return errors.get(errors.size() - 1);
    }

    @Test
    public void sharesAreCheckedBeforeQQ() {
        // An ftp targetUrl is rejected even though title and summary are set.
        sdk.shareToQQ(activity, share(1, "t", "ftp://h5.partner.example/p"), callback);
        assertEquals("传入参数有误!", lastError().errorMessage);
        sdk.shareToQQ(activity, share(1, "", "https://h5.partner.example/p"), callback);
        assertEquals("title不能为空!", lastError().errorMessage);
        // A type 5 share with no targetUrl and a local image path that names no existing file.
        Bundle image = share(5, "t", null);
        image.putString("imageLocalUrl", "/no/such.png");
        sdk.shareToQQ(activity, image, callback);
        assertEquals("非法的图片地址!", lastError().errorMessage);
        // Type 7 fails with code -5; its message is not checked.
        sdk.shareToQQ(activity, share(7, "t", "https://h5.partner.example/p"), callback);
        assertEquals(-5, lastError().errorCode);
        Bundle badImage = share(1, "t", "https://h5.partner.example/p");
        badImage.putString("imageUrl", "ftp://img");
        sdk.shareToQQ(activity, badImage, callback);
        assertEquals("非法的图片地址!", lastError().errorMessage);
        // Five rejected shares gave five errors, and no activity was started for any of them.
        assertEquals(5, errors.size());
        assertNull(shadowOf(activity).getNextStartedActivity());

        StringBuilder longTitle = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            longTitle.append('a');
        }
        sdk.shareToQQ(activity, share(1, longTitle.toString(), "https://h5.partner.example/p"), callback);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        // The 200-character title reaches the intent cut to 128 characters. The unchanged error
        // count shows the cut is not reported as an error.
        assertEquals(128, sent.getStringExtra(Intent.EXTRA_TITLE).length());
        assertEquals(5, errors.size());
    }
}
