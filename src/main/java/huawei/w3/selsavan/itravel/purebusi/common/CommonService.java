/*
 * Sends the version-check and flash-advert requests through YBHttpDispatcher, and keeps the
 * current flash advert as JSON under the KEY_FLASH_ADVERT entry of MyApplication's piwikTracker
 * store. Each request is a Gson-serialised bean placed in a NetworkRequest together with the
 * api-type header and a response class. For adverts, the response callback passes the returned
 * list to refreshFlashAdvert. That method picks the published entry, saves it and starts its
 * picture download. The stored entry and its cached file are cleared when the saved advert comes
 * back unpublished or the list comes back empty. UPGRADE_TYPE turns the server's upgrade text into
 * a numbered level.
 */
package huawei.w3.selsavan.itravel.purebusi.common;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.selsavan.hthotel.api.base.PATH;
import com.selsavan.scnetwork.dispatch.YBBusinessResponse;
import com.selsavan.scnetwork.dispatch.YBHttpDispatcher;

import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.purebusi.common.advertise.FlashAdvert;
import huawei.w3.selsavan.itravel.purebusi.common.advertise.FlashAdvertRequestBean;
import huawei.w3.selsavan.itravel.purebusi.common.advertise.FlashAdvertResponseBean;
import huawei.w3.selsavan.itravel.purebusi.common.versionmgr.CheckVersionRequest;
import huawei.w3.selsavan.itravel.purebusi.common.versionmgr.CheckVersionResponse;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppSignatureUtil;
import unnamed.DownloadManager;
import unnamed.NetworkRequest;
import unnamed.ResponseCallback;
import unnamed.StringUtils;

public class CommonService {
    public static CommonService instance;

    /**
     * Lazily builds the shared instance; it is synchronized so that two first callers cannot each
     * create one.
     */
    public static synchronized CommonService getInstance() {
        if (null == instance) {
            instance = new CommonService();
        }

        return instance;
    }

    /**
     * @param clientVersion version
     * @param responder     request callback
     * @param clientSide    direct flag of the request
     */
    public void checkVersion(String clientVersion, ResponseCallback responder, boolean clientSide) {
        // App type starts as HWHT and is replaced below when MyApplication reports a test, Tourmet
        // or CNPC build; the checks run in that order, so the first true one wins.
        CheckVersionRequest request = new CheckVersionRequest(MyApplication.instance);
        request.setClientVersion(clientVersion);
        request.setAppType("HWHT");
        request.setDirect(clientSide);
        if (MyApplication.instance.isTestBuild()) {
            request.setAppType("Norterel");
        } else if (MyApplication.instance.isTourmetBuild()) {
            request.setAppType("Tourmet");
        } else if (MyApplication.instance.isCnpcBuild()) {
            request.setAppType("CNPC");
        }

        request.setClientType("ANDROID");

        NetworkRequest dispatcher = new NetworkRequest(PATH.CHECK_VERSION.toString());
        dispatcher.body = new Gson().toJson(request);
        // Double-brace initialisation: an anonymous ArrayList subclass whose initialiser adds the
        // single api-type header.
        dispatcher.headers = new ArrayList<Pair<String, String>>() {{
            add(YBHttpDispatcher.apiTypeHeader);
        }};
        dispatcher.responseClass = CheckVersionResponse.class;
        // The answer is parsed as CheckVersionResponse and delivered to the caller's responder.
        YBHttpDispatcher.instance.dispatch(dispatcher, responder, false, true);
    }

    public void fetchFlashAdvert() {
        FlashAdvertRequestBean request = new FlashAdvertRequestBean(MyApplication.instance);
        NetworkRequest dispatcher = new NetworkRequest(PATH.GET_FLASH.toString());
        dispatcher.body = new Gson().toJson(request);
        dispatcher.headers = new ArrayList<Pair<String, String>>() {{
            add(YBHttpDispatcher.apiTypeHeader);
        }};
        dispatcher.responseClass = FlashAdvertResponseBean.class;
        ResponseCallback responder = new ResponseCallback() {
            @Override
            public void callback(String error) {

            }

            @Override
            public void callback(YBBusinessResponse response) {
                // Failed responses and error callbacks (the empty string-callback above) are
                // ignored, leaving any stored advert untouched.
                if (!response.success()) {
                    return;
                }
                FlashAdvertResponseBean flashAdvertResponse = (FlashAdvertResponseBean) response;
                FlashAdvert cachedFlashAdvert = getCachedFlashAdvert();
                // With nothing stored the old name is empty, which never equals an advert name,
                // since those always start with Flash_Advert_.
                final String oldFlashAdvertName = (cachedFlashAdvert == null) ? "" : cachedFlashAdvert.name();
                if (!AppSignatureUtil.isEmpty(flashAdvertResponse.getFlashAdvertList())) {
                    refreshFlashAdvert(flashAdvertResponse.getFlashAdvertList(), oldFlashAdvertName);
                } else if (!AppSignatureUtil.isEmptyText(oldFlashAdvertName)) {
                    MyApplication.instance.piwikTracker.put("KEY_FLASH_ADVERT", "");
                    AppSignatureUtil.deleteCache(MyApplication.instance, oldFlashAdvertName);
                }
            }
        };
        YBHttpDispatcher.instance.dispatch(dispatcher, responder, true, true);
    }

    /**
     * The home page is shown: refresh the flash advert and the notice.
     */
    public void onHomeShown() {
        fetchFlashAdvert();
        LoginLogic.getInstance().requestNotice();
    }

    public FlashAdvert getFlashAdvert() {
        return getCachedFlashAdvert();
    }

    public FlashAdvert getCachedFlashAdvert() {
        // Null or empty text means no advert; this includes the empty string written when an
        // advert is cleared.
        String flashAdvertJson = MyApplication.instance.piwikTracker.get("KEY_FLASH_ADVERT");
        if (TextUtils.isEmpty(flashAdvertJson))
            return null;
        return StringUtils.fromJson(flashAdvertJson, FlashAdvert.class);
    }

    public final void refreshFlashAdvert(List<FlashAdvert> flashAdvertList, String oldFlashAdvertName) {
        FlashAdvert validFlashAdvert = null;
        // Scans every entry. The last published one becomes the advert to keep. Any unpublished
        // one whose name equals the old stored name, e.g. Flash_Advert_42 for propagandaId 42,
        // clears the stored JSON and deletes that cached file.
        for (FlashAdvert flashAdvert : flashAdvertList) {
            if (flashAdvert.isPublished()) {
                validFlashAdvert = flashAdvert;
                continue;
            }
            String pastAdTitle = flashAdvert.name();
            if (pastAdTitle.equals(oldFlashAdvertName)) {
                MyApplication.instance.piwikTracker.put("KEY_FLASH_ADVERT", "");
                AppSignatureUtil.deleteCache(MyApplication.instance, pastAdTitle);
            }
        }
        // With no published entry, whatever is stored stays, unless the loop already cleared it.
        if (validFlashAdvert == null) {
            return;
        }
        String validAdTitle = validFlashAdvert.name();
        // The JSON is stored before the picture download starts, and the download gets the same
        // name that deleteCache later uses to remove the file.
        MyApplication.instance.piwikTracker.put("KEY_FLASH_ADVERT", new Gson().toJson(validFlashAdvert));
        DownloadManager.getInstance().download(validAdTitle, validFlashAdvert.picUrl);
    }

    public enum UPGRADE_TYPE {
        /**
         * does not upgrade
         */
        UPGRADE_TYPE_NONE(1),
        /**
         * optional upgrade
         */
        UPGRADE_TYPE_OPTIONAL(2),
        /**
         * compulsory upgrade
         */
        UPGRADE_TYPE_FORCE(3);

        public int value;

        UPGRADE_TYPE(int value) {
            this.value = value;
        }


        /**
         * Maps the server's upgrade text to a level; null or any unrecognised text gives
         * UPGRADE_TYPE_NONE, whose value is 1.
         */
        public static UPGRADE_TYPE convert(String value) {
            if ("NOT_UPGRADE".equals(value)) {
                return UPGRADE_TYPE_NONE;
            } else if ("PROMPT_UPGRADE".equals(value)) {
                return UPGRADE_TYPE_OPTIONAL;
            } else if ("FORCED_UPGRADE".equals(value)) {
                return UPGRADE_TYPE_FORCE;
            }
            return UPGRADE_TYPE_NONE;
        }

        public int getValue() {
            return this.value;
        }
    }
}
