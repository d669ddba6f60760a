/*
 * Covers the payment, sharing, QR, attachment, picture and voice methods of RNJsToNativeManager on
 * top of BridgeTestBase's host. Tests reach the module directly, through exec URIs or through
 * reflective call. They read answers from Callback invocations, Promise values, started intents,
 * dialogs, toasts and emitted events. Helpers build string maps, an IWXAPI proxy that records sent
 * requests and black JPEGs in the cache dir. Another helper hands a picker activity's result back
 * to the host activity.
 */
package huawei.w3.selsavan.itravel.business.train.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.tts.client.SpeechSynthesizer;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.huawei.tourmet.R;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewActivity;
import com.norterel.petrobusinesstravel.wxapi.WXPayEntryActivity;
import com.selsavan.scbaseui.share.ShareUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;
import com.valbedor.mobilepayment.activity.MainActivity;
import com.alipay.sdk.app.PayTask;

import huawei.w3.selsavan.itravel.business.train.manager.UploadManager;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;
import huawei.w3.smartcom.itravel.business.train.manager.VoiceManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import server.Accounts;
import server.NetTestSupport;
import unnamed.AppSignatureUtil;
import unnamed.IflightAttachmentView;
import unnamed.ImagePickerHelper;

/**
 * The JS bridge: pay, share and QR, attachments and pictures, voice.
 */
public class RNJsToNativeManagerMediaTest extends BridgeTestBase {

    private static WritableNativeMap map(String... keysAndValues) {
        WritableNativeMap map = new WritableNativeMap();
        // Arguments alternate key and value: map("a", "1", "b", "2") gives {a: "1", b: "2"}; an
        // odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * A WeChat the test installs: it takes every request.
     */
    private static IWXAPI installedWeChat(List<BaseReq> sent) {
        // Every sendReq argument is recorded; boolean methods answer true, int methods 0 and all
        // others null, so installed and support checks pass.
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE
                            : method.getReturnType() == int.class ? 0 : null;
                });
    }

    private File jpeg(String name, int width, int height) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        // ImageIO writes an all-black RGB image of the given size as JPEG into the cache dir.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /**
     * Lets the picker stand-in answer the pick the activity started.
     */
    private void pick(ShadowActivity.IntentForResult request) {
        // create() runs ImageGridActivity's onCreate with the request's intent; the result code
        // and intent it set are then delivered to the host as the answer to that request.
        ActivityController<ImageGridActivity> grid = Robolectric.buildActivity(ImageGridActivity.class, request.intent).create();
        shadowOf(activity).receiveResult(request.intent, shadowOf(grid.get()).getResultCode(), shadowOf(grid.get()).getResultIntent());
        idle();
    }

    @Test
    public void alipayAnswersNotPaidUnlessTheTestSetsTheResultAndOnlyOnce() throws Exception {
        Callback paid = new Callback();
        module.alipay(map("mobilePayURL", "order-1"), paid);
        await(() -> !paid.invocations.isEmpty());
        // With no result set, the answer is resultStatus "6001" and the order string is still
        // passed to PayTask.
        assertEquals("6001", ((WritableNativeMap) arg(paid, 0, 0)).getMap("data").getString("resultStatus"));
        assertEquals("order-1", PayTask.lastOrder);

        PayTask.setNextResult("9000", "ok", "");
        module.alipay(map("mobilePayURL", "order-2"), paid);
        await(() -> paid.invocations.size() == 2);
        assertEquals("9000", ((WritableNativeMap) arg(paid, 1, 0)).getMap("data").getString("resultStatus"));
        Map<String, String> again = new HashMap<>();
        again.put("pi", "order-2");
        again.put("resultStatus", "9000");
        // A bus post with the same order id after the callback already fired must not call it
        // again: invocations stay at 2.
        EventBus.getDefault().post(again);
        idle();
        assertEquals(2, paid.invocations.size());
    }

    @Test
    public void wxpayNeedsWeChatAndItsPayResultAnswersOnce() {
        // The first wxpay runs with the API initLibraries set up and ends with a toast instead of
        // a request.
        MyApplication.instance.initLibraries();
        WritableNativeMap order = new WritableNativeMap();
        order.putMap("appWxData", map("appid", "wx-app", "noncestr", "n1", "package", "Sign=WXPay",
                "partnerid", "p1", "prepayid", "prepay-1", "sign", "s1", "timestamp", "1700000000"));
        Callback paid = new Callback();
        module.wxpay(order, paid);
        assertEquals("无法正常打开微信客户端，请确认您是否安装了微信。", ShadowToast.getTextOfLatestToast());

        List<BaseReq> sent = new ArrayList<>();
        // Installing the recording proxy makes the second call send a PayReq whose fields come
        // from appWxData.
        MyApplication.wxApi = installedWeChat(sent);
        module.wxpay(order, paid);
        PayReq request = (PayReq) sent.get(0);
        assertEquals("wx-app", request.appId);
        assertEquals("prepay-1", request.prepayId);
        assertEquals("Sign=WXPay", request.packageValue);

        // WeChat answers through the SDK's channel to the app package's wxapi.WXPayEntryActivity.
        PayResp resp = new PayResp();
        resp.errCode = 0;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = activity.getPackageName();
        answer.targetClassName = activity.getPackageName() + ".wxapi.WXPayEntryActivity";
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        MMessageActV2.send(activity, answer);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(),
                activity.getPackageManager().resolveActivity(intent, 0).activityInfo.targetActivity);
        // The SDK hands the answer on only when WeChat's signature checks out; that step is done here.
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        result.onResp(resp);
        // The answer is given twice but the callback fires only once; the payment also stores
        // pay_train as false.
        result.onResp(resp);
        idle();
        assertEquals(1, paid.invocations.size());
        assertTrue(((WritableNativeMap) arg(paid, 0, 0)).getBoolean("success"));
        // The default of true means false can only come from a stored value.
        assertFalse(MyApplication.instance.piwikTracker.getBoolean("pay_train", true));
    }

    @Test
    public void payPluginGetsTheOrderAndItsNotPaidAnswerReachesJs() throws Exception {
        // Empty order info starts nothing; the second call starts the pay plugin with orderInfo
        // and mode "00", and no other activity follows.
        call("postNotification", RNJsToNativeManager.RNPAY_START_CPPAY, "");
        call("postNotification", RNJsToNativeManager.RNPAY_START_CPPAY, "order-info-1");
        Intent plugin = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), plugin.getComponent().getClassName());
        assertEquals("order-info-1", plugin.getStringExtra("orderInfo"));
        assertEquals("00", plugin.getStringExtra("mode"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        Robolectric.buildActivity(MainActivity.class, plugin).create();
        // Resuming the host relays the plugin's answer to JS as RNPayCPPayResult with
        // NOT_PAID_CODE.
        controller.pause().resume();
        idle();
        List<Object> results = emitted("RNPayCPPayResult");
        assertEquals(MainActivity.NOT_PAID_CODE, ((WritableNativeMap) results.get(0)).getString("code"));
    }

    @Test
    public void qrCodeIsA360PixelPngAndEmptyTextGivesAnEmptyImage() {
        Promise qr = new Promise();
        module.getQRCode("https://example.com/order/1", qr);
        String url = result(qr).getMap("data").getString("url");
        assertTrue(url.startsWith("data:image/png;base64,"));
        byte[] png = Base64.decode(url.substring("data:image/png;base64,".length()), Base64.DEFAULT);
        // A PNG starts with an 8-byte signature, then the IHDR chunk's 4-byte length and 4-byte
        // type, so bytes 16 to 19 hold the width big-endian: 360 is bytes 00 00 01 68.
        int width = ((png[16] & 0xff) << 24) | ((png[17] & 0xff) << 16) | ((png[18] & 0xff) << 8) | (png[19] & 0xff);
        assertEquals(360, width);
        Promise empty = new Promise();
        module.getQRCode("", empty);
        // Empty text gives the data URL prefix with no image bytes after it.
        assertEquals("data:image/png;base64,", result(empty).getMap("data").getString("url"));
    }

    @Test
    public void shareSaveAndLinksUseWhatJsGives() throws Exception {
        WritableNativeMap web = map("shareTitle", "", "shareWords", "去看看", "shareURL", "https://example.com/h/1");
        web.putBoolean("isSharePicture", false);
        module.share(web);
        int[] labels = ShareUtils.buildShareLabelIds(activity, true);
        // The sheet is assumed to lay out its children in label order, so the SMS button is found
        // by the index of its label.
        int sms = Arrays.asList(Arrays.stream(labels).boxed().toArray()).indexOf(com.selsavan.scbaseui.R.string.selsavan_itravel_share_sms);
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        sheet.getChildAt(sms).performClick();
        // The SMS body is the words followed by the URL; the empty title adds nothing.
        assertEquals("去看看https://example.com/h/1", shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body"));

        File picture = jpeg("share.jpg", 200, 100);
        WritableNativeMap image = map("picturePath", "file://" + picture.getPath());
        image.putBoolean("isSharePicture", true);
        module.share(image);
        // Sharing a picture copies it into the external cache dir under a digits-only .jpg name;
        // exactly one copy must exist.
        String[] copies = activity.getExternalCacheDir().list((dir, name) -> name.matches("\\d+\\.jpg"));
        assertEquals(1, copies.length);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Promise saved = new Promise();
        module.saveImageToAlbum("file://" + picture.getPath(), saved);
        // A saved image resolves without "data"; a missing file resolves with data.error instead.
        assertFalse(result(saved).hasKey("data"));
        Promise missing = new Promise();
        module.saveImageToAlbum("file:///nowhere/x.jpg", missing);
        assertEquals("保存失败", result(missing).getMap("data").getString("error"));

        List<BaseReq> sent = new ArrayList<>();
        ShareUtils.wxApi = installedWeChat(sent);
        Promise mini = new Promise();
        module.openWXMiniProgram(map("userName", "gh_1", "miniProgramType", "0", "path", "/p"), mini);
        Promise noName = new Promise();
        module.openWXMiniProgram(map("miniProgramType", "0"), noName);
        assertEquals("1", mini.value);
        assertEquals("0", noName.value);
        // With a userName the request is sent and the promise gets "1"; without one nothing is
        // sent and it gets "0".
        assertEquals(1, sent.size());

        Promise link = new Promise();
        module.buildAppLinking(map("ios_link", "hwht://app/route/hotel", "android_deeplink", "hwht://app/route/hotel?id=1",
                "fallback_url", "https://example.com"), link);
        Promise flight = new Promise();
        module.buildAppLinking(map("ios_link", "hwht://app/route/flight", "android_deeplink", "hwht://app/route/flight?id=1",
                "fallback_url", "https://example.com"), flight);
        idle();
        assertTrue(result(link).getMap("data").getString("shortLink").startsWith("https://domestic"));
        assertNotEquals(result(link).getMap("data").getString("shortLink"),
                result(flight).getMap("data").getString("shortLink"));
    }

    @Test
    public void uploadDialogUploadsAtMostThreePicturesAndAnswersTheirTypedList() throws Exception {
        // Signs in as "uploader" first, so the uploads run under that account.
        NetTestSupport.signIn(server, "uploader");
        Callback attachments = new Callback();
        exec("showUploadDialog", "1", attachments);
        IflightAttachmentView view = UploadManager.getInstance().layoutAttach;
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, view.fileContainer.getVisibility());
        // The label shows the item count over the limit of three.
        assertEquals("0/3", view.approveLabel.getText().toString());
        List<ImageItem> picked = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            ImageItem item = new ImageItem();
            item.path = jpeg("pick" + i + ".jpg", 64, 48).getPath();
            picked.add(item);
        }
        // Four images are queued, but the picker is limited to three, so three are uploaded with
        // three requests.
        ImageGridActivity.queueImages(picked);
        view.passportInsertView.performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The passport slot asks the picker with request code 1001.
        assertEquals(1001, request.requestCode);
        assertEquals(3, ImagePickerHelper.instance.selectLimit);
        pick(request);
        await(() -> IflightAttachmentView.passportItems.size() == 3);
        String stored = IflightAttachmentView.passportItems.get(0).url;
        // The stored URL is a key of the server's file store, proving the upload landed.
        assertNotNull(server.files.get(stored));
        assertEquals(3, server.requests("/common/upload_file").size());
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        view.watchFileLayout.performClick();
        assertEquals(1, emitted("WatchUploadFile").size());
        view.findViewById(R.id.buttonClose).performClick();
        idle();
        // Closing answers the callback with a JSON array of the three items; passport items carry
        // AttachmentType "4" and their stored FileURL.
        Map<?, ?>[] answer = new Gson().fromJson((String) arg(attachments, 0, 0), Map[].class);
        assertEquals(3, answer.length);
        assertEquals("4", answer[0].get("AttachmentType"));
        assertEquals(stored, answer[0].get("FileURL"));
    }

    @Test
    public void attachmentsDownloadUnderTheirPrefixedNameAndOpen() throws Exception {
        byte[] pdf = "%PDF-1.4 plan".getBytes("UTF-8");
        String stored = server.files.put("private", "plan.pdf", "application/pdf", pdf, null).path;
        exec("watchUploadFile", "{\"AttachmentUrl\":\"" + stored + "\",\"AttachmentName\":\"plan.pdf\"}", null);
        // The download runs in the background, so the test waits for the view intent to start.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The file is saved under the attachment name prefixed with "ReactNative_".
        File saved = AppSignatureUtil.getDownloadFile(activity, "ReactNative_plan.pdf");
        assertTrue(Arrays.equals(pdf, Files.readAllBytes(saved.toPath())));

        exec("watchUploadFile", "{\"AttachmentUrl\":\"\",\"AttachmentName\":\"x.pdf\"}", null);
        assertEquals("附件下载失败，请联系客服处理", ShadowToast.getTextOfLatestToast());
        // Reset so the following await sees only the toast from the failing pdf download.
        ShadowToast.reset();
        exec("pdf", "{\"url\":\"http://127.0.0.1:" + server.port + "/restapi/common/file/download?filename=none\",\"name\":\"b.pdf\"}", null);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("附件下载失败，请联系客服处理", ShadowToast.getTextOfLatestToast());

        RNTools.watchUploadFile(Robolectric.setupActivity(Activity.class),
                "{\"AttachmentUrl\":\"" + stored + "\",\"AttachmentName\":\"copy.pdf\"}");
        // Called with a plain Activity, the static helper still downloads under the prefixed name;
        // only the file's existence is awaited.
        await(() -> AppSignatureUtil.getDownloadFile(activity, "ReactNative_copy.pdf").exists());
    }

    @Test
    public void picturesArePreviewedAndPickedForJs() throws Exception {
        exec("viewPictures", "{\"index\":\"1\",\"pictures\":[\"a.jpg\",\"b.jpg\"]}", null);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The index arrives as the string "1" and becomes int position 1 in the preview.
        assertEquals(1, preview.getIntExtra(ImagePreviewActivity.EXTRA_SELECTED_IMAGE_POSITION, -1));

        ImageItem item = new ImageItem();
        item.path = jpeg("photo.jpg", 80, 60).getPath();
        ImageGridActivity.queueImages(java.util.Collections.singletonList(item));
        Promise photo = new Promise();
        module.openCamera("openPhotos", photo);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // openCamera with "openPhotos" opens the picker with request code 1008, and the picked
        // photo resolves as base64.
        assertEquals(1008, request.requestCode);
        pick(request);
        await(() -> photo.resolved);
        assertFalse(result(photo).getMap("data").getString("imageBase64").isEmpty());
    }

    @Test
    public void voiceSpeaksOnceTheSynthesizerIsSetUpWithTheServerKeys() throws Exception {
        exec("voiceInit", null, null);
        await(() -> VoiceManager.getInstance().synthesizer != null);
        assertTrue(VoiceManager.getInstance().synthesizer.initialised);
        SpeechSynthesizer engine = SpeechSynthesizer.getInstance();
        int before = engine.getSpokenTexts().size();
        exec("speak", "你好", null);
        exec("speak", "", null);
        // Empty text is not spoken: two speak calls add only one entry, "你好".
        assertEquals(before + 1, engine.getSpokenTexts().size());
        assertEquals("你好", engine.getSpokenTexts().get(before));
        // The synthesizer was set up with volume "9".
        assertEquals("9", engine.getParams().get(SpeechSynthesizer.PARAM_VOLUME));
        exec("stopSpeak", null, null);
        exec("releaseSpeak", null, null);
        exec("speak", "再见", null);
        // After stop and release, speak adds nothing.
        assertEquals(before + 1, engine.getSpokenTexts().size());
    }

    @Test
    public void recordingAsksForTheMicrophoneThenReportsTheFinalResult() throws Exception {
        exec("startRecord", "1", null);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(VoiceManager.RECORD_AUDIO, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial shows a toast and emits the first RecordResult.
        assertEquals("用户没有同意录音权限", ShadowToast.getTextOfLatestToast());
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        VoiceManager.getInstance().startRecord("1", second);
        // Without the permission, recording from another activity asks that activity for it.
        assertNotNull(shadowOf(second).getLastRequestedPermission());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        exec("startRecord", "2", null);
        // The short sleep lets the recorder write some audio before it stops, so the file is not
        // empty.
        Thread.sleep(50);
        exec("stopRecord", null, null);
        // Two results: one from the denied request, one from this recording, whose index "2" and
        // code "1" are checked.
        await(() -> emitted("RecordResult").size() == 2);
        WritableNativeMap last = (WritableNativeMap) emitted("RecordResult").get(1);
        assertEquals("2", last.getString("index"));
        assertEquals("1", last.getString("code"));
        File audio = VoiceManager.getInstance().recorder.engine.audioFile;
        assertTrue(audio.getName().startsWith(VoiceManager.getInstance().recorder.id + "_"));
        assertTrue(audio.length() > 0);
    }

    @Test
    public void signedInUserStartsWithoutBundleAndRecordsUnderTheirStaffId() throws Exception {
        Accounts.Account account = NetTestSupport.signIn(server, "speaker").account;
        MobclickAgent.EVENTS.clear();
        LoginLogic.getInstance().checkVersion();
        await(() -> !MobclickAgent.EVENTS.isEmpty());
        // With a signed-in user, the version check reports rnpatch_patchinfo_fail with the
        // account's departmentId as deptId.
        assertEquals("rnpatch_patchinfo_fail", MobclickAgent.EVENTS.get(0).id);
        assertEquals(String.valueOf(account.serviceInfo.get("departmentId")), MobclickAgent.EVENTS.get(0).attributes.get("deptId"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        exec("startRecord", "1", null);
        Thread.sleep(50);
        exec("stopRecord", null, null);
        await(() -> emitted("RecordResult").size() == 1);
        // The recorder's id, which prefixes the audio file name, is the signed-in account's
        // staffId.
        assertEquals(account.serviceInfo.get("staffId"), VoiceManager.getInstance().recorder.id);
    }
}
