/*
 * Static helpers that share an image or a web page to WeChat, QQ, WeLink, SMS, the browser or the
 * clipboard, and that launch WeChat mini programs. Each dialog method builds parallel icon and
 * label arrays, shows them through ActivityChecker.showShareDialog and dispatches on the label
 * string the user picks. All state is static: wxApi and qqShare must be assigned before a share
 * reaches them, appName is sent with QQ shares, and listener, when set, turns on click reporting.
 */
package com.selsavan.scbaseui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import com.selsavan.scbaseui.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import huawei.w3.selsavan.itravel.purebusi.piwik.HAUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import unnamed.ShareEventReporter;
import unnamed.ActivityChecker;
import unnamed.ShareItemCallback;
import unnamed.ToastUtils;
import unnamed.QQShareSdk;
import unnamed.ShareContent;
import unnamed.QQShareCallback;

public class ShareUtils {
    /**
     * Assigned from outside; a share that reaches this SDK object while it is null throws
     * NullPointerException.
     */
    public static QQShareSdk qqShare;
    public static IWXAPI wxApi;
    /**
     * Sent as the appName entry of QQ web shares; empty until assigned.
     */
    public static String appName = "";
    /**
     * 分享监听器
     */
    public static ShareListener listener;

    public static Intent createImageShareIntent(String filePath, Context context) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        File file = new File(filePath);
        // The authority is the package name plus ".fileprovider", which must match a FileProvider
        // declared for the app. The file must sit under that provider's configured paths, or
        // getUriForFile throws IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        return shareIntent;
    }

    /**
     * 用微信分享网页
     *
     * @param activity activity
     * @param info     分享信息
     * @param scene    场景
     */
    public static void shareWebpageToWeChat(Activity activity, ShareContent info, int scene) {
        // Without WeChat installed, the user sees a toast and nothing is sent.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showToast(activity, activity.getString(R.string.share_error));
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = info.url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = info.title;
        msg.description = info.description;
        msg.setThumbImage(info.thumbImage);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds, as text, tags this request so that a response can be
        // matched to it.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }

    public static void shareImageToWeChat(Activity activity, String imagePath, int scene) {
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showToast(activity, activity.getString(R.string.share_error));
            return;
        }

        //初始化WXImageObject和WXMediaMessage对象
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        // bmp is null when imagePath does not name a decodable image, and the thumbnail scaling
        // below then fails.
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The thumbnail is a filtered 96 by 96 scale of the full image, PNG-encoded into
        // thumbData; lossless PNG ignores the quality of 100.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 96, 96, true);
        bmp.recycle();

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        thumbBmp.recycle();
        byte[] imageData = output.toByteArray();
        try {
            // A failed close is only logged; toByteArray has already copied the bytes out.
            output.close();
        } catch (Exception ex) {
            ToastUtils.printException(ex);
        }
        msg.thumbData = imageData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }

    /**
     * setPackage plus an explicit class sends the intent straight to the WeLink splash activity;
     * the boolean result of startActivitySafely is not checked here.
     */
    public static void launchWeLink(Activity activity, Intent shareIntent) {
        shareIntent.setPackage("com.huawei.works");
        shareIntent.setClassName("com.huawei.works", "huawei.w3.ui.welcome.W3SplashScreenActivity");
        ActivityChecker.startActivitySafely(activity, shareIntent, false);
    }

    public static void showImageShareDialog(final Activity activity, final String imagePath) {
        ActivityChecker.showShareDialog(activity, new ShareItemCallback() {
            @Override
            public void onItemSelected(String value) {
                // The option is identified by comparing the chosen label with each string
                // resource, so a label must match the one in buildShareLabelIds exactly; an
                // unmatched value does nothing.
                if (activity.getString(R.string.selsavan_itravel_welink_share).equals(value)) {
                    launchWeLink(activity, createImageShareIntent(imagePath, activity));
                } else if (activity.getString(R.string.selsavan_itravel_wechat_friends).equals(value)) {
                    shareImageToWeChat(activity, imagePath, SendMessageToWX.Req.WXSceneSession);
                } else if (activity.getString(R.string.selsavan_itravel_wechat_moments).equals(value)) {
                    shareImageToWeChat(activity, imagePath, SendMessageToWX.Req.WXSceneTimeline);
                } else if (activity.getString(R.string.selsavan_itravel_share_qq).equals(value)) {
                    Intent shareIntent = createImageShareIntent(imagePath, activity);
                    // QQ receives the same FileProvider image intent, addressed explicitly to its
                    // JumpActivity.
                    shareIntent.setPackage("com.tencent.mobileqq");
                    shareIntent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                    ActivityChecker.startActivitySafely(activity, shareIntent, false);
                }
            }
        }, buildShareIconIds(activity, false), buildShareLabelIds(activity, false), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling reports the home_share_cancel click only when a listener has been
                // registered.
                if (null != listener) {
                    ShareEventReporter reporter = (ShareEventReporter) listener;
                    HAUtils.reportClickEvent("Click", "home_share_cancel", null);
                }
            }
        });
    }

    /**
     * 展示网页分享对话框
     *
     * @param activity activity
     * @param info     分享信息
     */
    public static void showWebShareDialog(final Activity activity, final ShareContent info) {
        ActivityChecker.showShareDialog(activity, new ShareItemCallback() {
            @Override
            public void onItemSelected(String value) {
                // The listener is told about the pick before dispatch; the cast means it must also
                // implement ShareEventReporter.
                if (null != listener) {
                    ((ShareEventReporter) listener).onShareItemClicked();
                }
                if (activity.getString(R.string.selsavan_itravel_welink_share).equals(value)) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TITLE, info.title);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, info.title);
                    // WeLink gets plain text in which the description and URL are joined with no
                    // separator; for example, "Deal" and "x/y" become "Dealx/y".
                    shareIntent.putExtra(Intent.EXTRA_TEXT, info.description + info.url);
                    launchWeLink(activity, shareIntent);
                } else if (activity.getString(R.string.selsavan_itravel_wechat_friends).equals(value)) {
                    shareWebpageToWeChat(activity, info, SendMessageToWX.Req.WXSceneSession);
                } else if (activity.getString(R.string.selsavan_itravel_wechat_moments).equals(value)) {
                    shareWebpageToWeChat(activity, info, SendMessageToWX.Req.WXSceneTimeline);
                } else if (activity.getString(R.string.selsavan_itravel_share_qq).equals(value)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("req_type", 1);
                    bundle.putString("title", info.title);
                    bundle.putString("summary", info.description);
                    try {
                        // The thumbnail is written as a JPEG with quality 1 to a fixed file in the
                        // public Pictures directory, and is replaced on every share. If writing
                        // fails, the error is logged and the share goes on without imageLocalUrl.
                        File thumbFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "qqshare_thm.jpg");
                        FileOutputStream fos = new FileOutputStream(thumbFile);
                        info.getThumbBitmap().compress(Bitmap.CompressFormat.JPEG, 1, fos);
                        fos.close();
                        bundle.putString("imageLocalUrl", thumbFile.getAbsolutePath());
                    } catch (Exception e) {
                        ActivityChecker.log(ShareUtils.class.getSimpleName(), "err:" + e.getMessage());
                    }
                    bundle.putString("targetUrl", info.url);
                    bundle.putString("appName", ShareUtils.appName);
                    // QQ gets the bundle keys set above plus targetUrl and appName;
                    // QQShareCallback receives the outcome.
                    qqShare.shareToQQ(activity, bundle, new QQShareCallback());
                } else if (activity.getString(R.string.selsavan_itravel_share_sms).equals(value)) {
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                    // An empty smsto: recipient opens the messaging app with only the body filled;
                    // a toast follows when no activity could be started.
                    sendIntent.setData(Uri.parse("smsto:"));
                    sendIntent.putExtra("sms_body", info.description + info.url);
                    boolean success = ActivityChecker.startActivitySafely(activity, sendIntent, false);
                    if (!success) {
                        ToastUtils.showToast(activity, activity.getString(R.string.sms_error));
                    }
                } else if(activity.getString(R.string.selsavan_itravel_browser).equals(value)) {
                    // The browser and clipboard options use only the URL, not the title or
                    // description.
                    ActivityChecker.openInBrowser(activity, info.url, null, false);
                } else if(activity.getString(R.string.selsavan_itravel_copy).equals(value)) {
                    ActivityChecker.copyToClipboard(activity, info.url);
                }
            }
        }, buildShareIconIds(activity, true), buildShareLabelIds(activity, true), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    ShareEventReporter reporter = (ShareEventReporter) listener;
                    HAUtils.reportClickEvent("Click", "home_share_cancel", null);
                }
            }
        });
    }

    /**
     * 判断WELINK是否安装
     */
    public static boolean isWeLinkInstalled(Context ctx) {
        try {
            // getPackageInfo throws when WeLink is not installed; the exception is printed and
            // false is returned, so any lookup failure also reads as not installed.
            PackageInfo info = ctx.getPackageManager().getPackageInfo("com.huawei.works", 0);
            if (info != null) {
                return true;
            }
        } catch (Exception e) {
            ToastUtils.printException(e);
        }
        return false;
    }

    /**
     * 打开微信小程序
     *
     * @param params
     */
    public static boolean launchMiniProgram(Map<String, String> params) {
        String path = params.get("path");
        String userName = params.get("userName");
        String miniProgramType = params.get("miniProgramType");
        // userName and miniProgramType are required, and false is returned when either is empty;
        // path may be null.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(miniProgramType)) {
            return false;
        }

        // 拉起微信小程序
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // A non-numeric type makes parseInt throw NumberFormatException to the caller; otherwise
        // the return value is whatever sendReq reports.
        req.miniprogramType = Integer.parseInt(miniProgramType);
        return ShareUtils.wxApi.sendReq(req);
    }


    /**
     * The order is WeChat friends, Moments and QQ, then SMS, browser and copy when isBrowser is
     * true, with WeLink put first when installed. For example, isBrowser true with WeLink
     * installed gives seven icons starting with WeLink. Keep this list in step with
     * buildShareLabelIds, whose entries sit at the same positions.
     */
    public static int[] buildShareIconIds(Activity activity, boolean isBrowser) {
        // The anonymous subclass's instance initializer seeds the three entries that every dialog
        // shows.
        ArrayList<Integer> array = new ArrayList<Integer>() {
            {
                add(R.drawable.share_wechatfriend);
                add(R.drawable.share_friendcircle);
                add(R.drawable.share_mobileqq);
            }
        };
        if (isBrowser) {
            array.add(R.drawable.share_sms);
            array.add(R.drawable.share_browser);
            array.add(R.drawable.share_copy);
        }
        if (isWeLinkInstalled(activity)) {
            array.add(0, R.drawable.share_welink);
        }
        return toIntArray(array);
    }

    /**
     * Unboxes in order; a null element would throw NullPointerException, and an empty list gives
     * an empty array.
     */
    public static int[] toIntArray(ArrayList<Integer> integers) {
        int[] intArray = new int[integers.size()];
        for (int idx = 0; idx < integers.size(); idx++) {
            intArray[idx] = integers.get(idx);
        }
        return intArray;
    }

    /**
     * Both dialogs match the chosen value against getString of these ids, so a new label needs a
     * matching branch there as well as an icon in buildShareIconIds.
     */
    public static int[] buildShareLabelIds(Activity activity, boolean isBrowser) {
        ArrayList<Integer> array = new ArrayList<Integer>() {
            {
                add(R.string.selsavan_itravel_wechat_friends);
                add(R.string.selsavan_itravel_wechat_moments);
                add(R.string.selsavan_itravel_share_qq);
            }
        };
        if (isBrowser) {
            array.add(R.string.selsavan_itravel_share_sms);
            array.add(R.string.selsavan_itravel_browser);
            array.add(R.string.selsavan_itravel_copy);
        }
        if (isWeLinkInstalled(activity)) {
            array.add(0, R.string.selsavan_itravel_welink_share);
        }
        return toIntArray(array);
    }

    public interface ShareListener {

    }

}
