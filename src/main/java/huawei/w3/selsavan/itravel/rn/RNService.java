package huawei.w3.selsavan.itravel.rn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.core.util.Pair;

import com.facebook.react.bridge.Callback;
import com.google.gson.Gson;
import com.huawei.tourmet.R;
import com.selsavan.scnetwork.dispatch.YBBusinessRequest;
import com.selsavan.scnetwork.dispatch.YBBusinessResponse;
import com.selsavan.scnetwork.dispatch.YBHttpDispatcher;

import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.common.http.EnvConfig;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;
import huawei.w3.selsavan.itravel.purebusi.piwik.HAUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import com.sksamuel.diffpatch.DiffMatchPatch;

import unnamed.ActivityChecker;
import unnamed.SessionManager;
import unnamed.DelayedTaskHelper;
import unnamed.AppSignatureUtil;
import unnamed.ResponseCallback;
import unnamed.NetworkRequest;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.DownloadManager;

public class RNService {
    public static final String RN_CONFIG = "ht_rn_config";
    public static final int OP_NONE = 0;
    public static final int OP_BASE = 1;
    public static final int OP_BASE_BAKE = 2;
    public static final int OP_PATCH = 3;
    public static final int OP_PATCH_BAKE = 4;
    public static final String CHECK_VERSION = "/bundle/patchInfo";
    public static final String AUTH = "Authorization";
    public static final String BASE_DIRECTORY = "rn";
    public static boolean UPDATE_IDC = (AppSignatureUtil.isDebugBuild() && EnvConfig.DEBUG_ENV.FALPHA.value() == EnvConfig.currentEnvIndex(MyApplication.instance))
            || (AppSignatureUtil.isDebugBuild() && EnvConfig.DEBUG_ENV.FGAMMA.value() == EnvConfig.currentEnvIndex(MyApplication.instance))
            || (AppSignatureUtil.isDebugBuild() && EnvConfig.DEBUG_ENV.HGAMMA.value() == EnvConfig.currentEnvIndex(MyApplication.instance));
    public static final String BASE_NAME = preHandle("rn_base");
    public static final String BASE_NAME_BAKE = preHandle("rn_base_bake");
    public static final String PATCH_NAME = preHandle("rn_patch");
    public static final String PATCH_NAME_BAKE = preHandle("rn_patch_bake");
    @SuppressLint("StaticFieldLeak")
    public static RNService instance = null;
    public final DiffMatchPatch dmp = new DiffMatchPatch();
    public Context context;
    public boolean fileOperate = false;
    public final SparseIntArray reqIds = new SparseIntArray();

    public RNService() {
        EventBus.getDefault().register(this);
    }

    public static synchronized RNService getInstance() {
        if (null == instance) {
            instance = new RNService();
        }
        return instance;
    }

    public static String preHandle(String name) {
        return StringUtils.joinToString(StringUtils.builderOf(BASE_DIRECTORY), File.separator, name);
    }

    private static String downloadName(String version) {
        return preHandle(version + ".zip");
    }

    public Context getContext() {
        return context;
    }

    public void setupContext(Context context) {
        this.context = context;
    }

    public void init(RNServiceCallback callback) {
        AppSignatureUtil.getDir(getContext(), BASE_DIRECTORY);
        new Thread(() -> {
            if (!recovery()) {
                callback.onResult(RNSTATAUS.FORBIDDEN);
                return;
            }
            saveFileOp(OP_NONE);
            checkVersion(callback);
        }).start();
    }

    public String cacheBasePackTime() {
        return getContext().getSharedPreferences(RN_CONFIG, Context.MODE_PRIVATE).getString("base_version_pack_time", "");
    }

    private boolean recovery() {
        String pack = cacheBasePackTime();
        boolean res = new File(modulePath("common")).exists();
        if (TextUtils.isEmpty(pack) || pack.compareTo(MyApplication.getRnPackTime()) < 0 || !res) {
            ActivityChecker.log("rndev", "base init:" + pack);
        } else {
            if (getFileOp() == OP_NONE)
                return true;
            if (getFileOp() == OP_BASE_BAKE) {
                updateFileOperateIndicator(true);
                ActivityChecker.log("rndev", "RECOVERY OP_BASE_BAKE");
                AppSignatureUtil.deleteDir(getContext(), BASE_NAME);
                AppSignatureUtil.renameDir(getContext(), BASE_NAME_BAKE, BASE_NAME);
                updateFileOperateIndicator(false);
                return true;
            } else if (getFileOp() == OP_PATCH_BAKE) {
                ActivityChecker.log("rndev", "RECOVERY OP_PATCH_BAKE");
                updateFileOperateIndicator(true);
                AppSignatureUtil.deleteDir(getContext(), PATCH_NAME);
                AppSignatureUtil.renameDir(getContext(), PATCH_NAME_BAKE, PATCH_NAME);
                updateFileOperateIndicator(false);
                return true;
            } else if (getFileOp() != OP_BASE && getFileOp() != OP_PATCH) {
                return true;
            } else {
                ActivityChecker.log("rndev", "RECOVERY FATAL");
            }
        }
        return baseInit();
    }

    private boolean baseInit() {
        updateFileOperateIndicator(true);
        boolean res = true;
        AppSignatureUtil.deleteDir(getContext(), BASE_DIRECTORY);
        AppSignatureUtil.getDir(getContext(), BASE_DIRECTORY);
        try {
            File baseFile = AppSignatureUtil.getDir(getContext(), BASE_NAME);
            boolean baseInit = AppSignatureUtil.unzip(getContext().getAssets().open("rn.zip"), baseFile.getAbsolutePath());
            if (!baseInit) {
                ActivityChecker.log("rndev", "Unzip rn Error");
                res = false;
            }
            File patchFile = AppSignatureUtil.getDir(getContext(), PATCH_NAME);
            boolean patchInit = AppSignatureUtil.unzip(getContext().getAssets().open("rn.zip"), patchFile.getAbsolutePath());
            if (!patchInit) {
                ActivityChecker.log("rndev", "Unzip rn Error 2");
                res = false;
            }
            saveBaseVersion(MyApplication.getPackageVersion());
            savePatchVersion(MyApplication.getPackageVersion());
        } catch (IOException e) {
            ToastUtils.report(e);
            return false;
        } finally {
            updateFileOperateIndicator(false);
        }
        return res;
    }

    private void checkVersion(RNServiceCallback callback) {
        // debug builds skip the version check unless an update environment is selected
        if(AppSignatureUtil.isDebugBuild() && !UPDATE_IDC && !MyApplication.instance.isTourmetBuild()) {
            callback.onResult(RNSTATAUS.CONTINUE);
            return;
        }
        Context context = MyApplication.instance;
        RNVersionReq req = new RNVersionReq(context.getString(R.string.ht_ver), patchVersion(), context);
        NetworkRequest r = new NetworkRequest(EnvConfig.getConfigValue(context, LoginLogic.getInstance().isW3User(), "bundleDownload") + CHECK_VERSION);
        r.body = new Gson().toJson(req);
        r.method = 2;
        r.headers = headers();
        r.responseClass = RNVersionRsp.class;
        YBHttpDispatcher.instance.dispatch(r, new ResponseCallback() {
            @Override
            public void callback(YBBusinessResponse result) {
                if (result.success())
                    handleCheckVersionSuccess(result, callback);
                else {
                    HAUtils.reportEvent("rnpatch_patchinfo_fail");
                    callback.onResult(RNSTATAUS.CONTINUE);
                }
            }

            @Override
            public void callback(String result) {
                // do Nothing
            }
        }, false, true);
    }

    private void handleCheckVersionSuccess(YBBusinessResponse result, RNServiceCallback callback) {
        RNVersionRsp rsp = (RNVersionRsp) result;
        if (rsp.baseUpdate(baseVersion(MyApplication.getPackageVersion()))) {
            cacheVersionInfo(rsp);
            updateBase(rsp);
        } else if (rsp.patchUpdate(patchVersion())) {
            cacheVersionInfo(rsp);
            updatePatch(rsp);
        } else {
            callback.onResult(RNSTATAUS.CONTINUE);
            return;
        }
        callback.onResult(rsp.waitForUpdate() ? RNSTATAUS.WAIT : RNSTATAUS.CONTINUE);
    }

    private void cacheVersionInfo(RNVersionRsp rsp) {
        getContext().getSharedPreferences(RN_CONFIG, Context.MODE_PRIVATE).edit().putString("rn_version_info", new Gson().toJson(rsp)).apply();
    }

    private RNVersionRsp getCacheVersionInfo() {
        RNVersionRsp rsp = null;
        String info = getContext().getSharedPreferences(RN_CONFIG, Context.MODE_PRIVATE).getString("rn_version_info", "");
        if (!TextUtils.isEmpty(info))
            rsp = (RNVersionRsp) StringUtils.fromJson(info, RNVersionRsp.class);
        return rsp;
    }

    private void updateBase(RNVersionRsp rsp) {
        ActivityChecker.log("rndev", "Update Base");
        String baseVersion = rsp.getBaseVersion();
        DownloadManager.getInstance().download(downloadName(baseVersion), rsp.getBaseUrl());
    }

    private void updatePatch(RNVersionRsp rsp) {
        ActivityChecker.log("rndev", "Update Patch");
        String patchVersion = rsp.getPatchVersion();
        DownloadManager.getInstance().download(downloadName(patchVersion), rsp.getPatchUrl());
    }

    public String baseVersion(String defaultVal) {
        return getContext().getSharedPreferences(RN_CONFIG, Context.MODE_PRIVATE).getString("base_version", defaultVal);
    }

    public String patchVersion() {
        return getContext().getSharedPreferences(RN_CONFIG, Context.MODE_PRIVATE).getString("patch_version", MyApplication.getPackageVersion());
    }

    private void saveBaseVersion(String version) {
        getContext().getSharedPreferences(RN_CONFIG, Context.MODE_PRIVATE).edit().putString("base_version", version).apply();
        getContext().getSharedPreferences(RN_CONFIG, Context.MODE_PRIVATE).edit().putString("base_version_pack_time", MyApplication.getRnPackTime()).apply();
    }

    private void savePatchVersion(String version) {
        getContext().getSharedPreferences(RN_CONFIG, Context.MODE_PRIVATE).edit().putString("patch_version", version).apply();
    }

    private void saveFileOp(int op) {
        getContext().getSharedPreferences(RN_CONFIG, Context.MODE_PRIVATE).edit().putInt("op_file_status", op).apply();
    }

    private int getFileOp() {
        return getContext().getSharedPreferences(RN_CONFIG, Context.MODE_PRIVATE).getInt("op_file_status", OP_NONE);
    }

    public List<Pair<String, String>> headers() {
        List<Pair<String, String>> header = new ArrayList<>();
        if (!TextUtils.isEmpty(YBHttpDispatcher.instance.getToken())) {
            header.add(new Pair<>(AUTH, YBHttpDispatcher.instance.getAuthorization()));
        }
        header.add(new Pair<>("Accept-Language", "zh"));
        header.add(new Pair<>("Content-Type", "application/json"));
        String memberLoginKey = YBHttpDispatcher.instance.getMemberLoginKey();
        if (!TextUtils.isEmpty(memberLoginKey))
            header.add(new Pair<>("memberLoginKey", memberLoginKey));
        return header;
    }

    private void handleHeaders(String headers, Map<String, Object> params, List<Pair<String, String>> requestHeaders) {
        if (null == headers)
            return;
        for (String key : params.keySet())
            addHeader(requestHeaders, key, params);
    }

    private void addHeader(List<Pair<String, String>> headers, String key, Map<String, Object> params) {
        boolean include = false;
        for (Pair<String, String> header : headers) {
            if (header.first != null && header.first.equals(key)) {
                include = true;
                break;
            }
        }
        if(!include) {
            if (params.get(key) != null && params.get(key) instanceof String)
                headers.add(new Pair<>(key, (String) params.get(key)));
        }
    }

    public void requestFromRn(String api, String para, final int method, final int reqId, final Callback callback, String headers) {
        YBBusinessRequest common = new YBBusinessRequest(context);
        common.setHRNPatchVersion(patchVersion());
        Map<String, Object> maps = new Gson().fromJson(para, Map.class);
        maps.putAll(new Gson().fromJson(new Gson().toJson(common), Map.class));
        String params = new Gson().toJson(maps);
        List<Pair<String, String>> requestHeaders = headers();
        handleHeaders(headers, (Map<String, Object>) StringUtils.fromJson(headers, Map.class), requestHeaders);
        requestHeaders.add(new Pair<>("x-device-id", AppSignatureUtil.getDeviceId(context)));
        NetworkRequest r = new NetworkRequest(api);
        r.body = params;
        r.headers = requestHeaders;
        r.method = method;
        int dispatchId = YBHttpDispatcher.instance.dispatch(r, new ResponseCallback() {
            @Override
            public void callback(YBBusinessResponse result) {
                try {
                    reqIds.delete(reqId);
                } catch (Exception e) {
                    ToastUtils.report(e);
                }
                if (null != callback)
                    callback.invoke(new Gson().toJson(result));
            }

            @Override
            public void callback(String result) {
                try {
                    reqIds.delete(reqId);
                } catch (Exception e) {
                    ToastUtils.report(e);
                }
                if (null != callback)
                    callback.invoke(result);
            }
        }, false, true);
        if (dispatchId > 0) {
            try {
                reqIds.put(reqId, dispatchId);
            } catch (Exception e) {
                ToastUtils.report(e);
            }
        }
    }

    public void cancelRequestFromRn(int reqId) {
        int dispatchId = reqIds.get(reqId);
        SessionManager.instance.requestQueue.cancel(dispatchId);
        reqIds.delete(reqId);
    }

    public String modulePath(String module) {
        String path = StringUtils.joinToString(new StringBuilder(), File.separator, module);
        String root = getContext().getFilesDir().getAbsolutePath() + File.separator + PATCH_NAME + path;
        return "common".equals(module) ? (root + "/common.android.jsbundle") :
                (root + path + "/index.android.jsbundle");
    }

    public boolean debugMode() {
        return TextUtils.isEmpty(MyApplication.getPackageVersion());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventDownloadResult(DownloadManager.ResultEvent result) {
        RNVersionRsp infoRsp = getCacheVersionInfo();
        if (null == infoRsp)
            return;
        if (result.name.equals(downloadName(infoRsp.getBaseVersion())) || result.name.equals(downloadName(infoRsp.getPatchVersion()))) {
            if (result.success) {
                if (result.name.equals(downloadName(infoRsp.getBaseVersion()))) {
                    if (validateHash(AppSignatureUtil.getDownloadFile(getContext(), result.name), infoRsp.getSha()))
                        applyBase(infoRsp);
                    else {
                        HAUtils.reportEvent("base hash error");
                        postResult(VersionUpdateActivity.STATUS.ERROR_CONTINUE, "10", 0);
                    }
                } else if (result.name.equals(downloadName(infoRsp.getPatchVersion()))) {
                    if (validateHash(AppSignatureUtil.getDownloadFile(getContext(), result.name), infoRsp.getPatchSha()))
                        applyPatch(infoRsp);
                    else {
                        HAUtils.reportEvent("patch hash error");
                        postResult(VersionUpdateActivity.STATUS.ERROR_CONTINUE, "11", 0);
                    }
                }
            } else {
                HAUtils.reportEvent("rnpatch_downloadzip_fail");
                postResult(VersionUpdateActivity.STATUS.ERROR_CONTINUE, "3", 0);
            }
        }
    }

    private boolean validateHash(File zip, String hash) {
        String hash2 = AppSignatureUtil.getFileHash(zip);
        return !TextUtils.isEmpty(hash2) && hash2.equals(hash);
    }

    private void applyBase(RNVersionRsp infoRsp) {
        updateFileOperateIndicator(true);
        new Thread(() -> {
            File dir = AppSignatureUtil.getDir(getContext(), preHandle(infoRsp.getBaseVersion()));
            File sourceFile = AppSignatureUtil.getDownloadFile(getContext(), downloadName(infoRsp.getBaseVersion()));
            boolean result = false;
            String baseUrl = dir.getAbsolutePath();
            try {
                result = AppSignatureUtil.unzip(new FileInputStream(sourceFile), baseUrl);
            } catch (IOException e) {
                ToastUtils.report(e);
            }
            if (!result) {
                ActivityChecker.log("rndev", "Unzip Base Error");
                HAUtils.reportEvent("rnpatch_unzip_base_fail");
                postResult(VersionUpdateActivity.STATUS.ERROR_CONTINUE, "5", 0);
                updateFileOperateIndicator(false);
                AppSignatureUtil.deleteDownloadFile(getContext(), downloadName(infoRsp.getBaseVersion()));
                return;
            }
            ActivityChecker.log("rndev", "Unzip Base");
            AppSignatureUtil.deleteDownloadFile(getContext(), downloadName(infoRsp.getBaseVersion()));
            saveFileOp(OP_BASE);
            AppSignatureUtil.renameDir(getContext(), BASE_NAME, BASE_NAME_BAKE);
            saveFileOp(OP_BASE_BAKE);
            AppSignatureUtil.renameDir(getContext(), preHandle(infoRsp.getBaseVersion()), BASE_NAME);
            saveFileOp(OP_NONE);
            AppSignatureUtil.deleteDir(getContext(), BASE_NAME_BAKE);
            saveBaseVersion(infoRsp.getBaseVersion());
            saveFileOp(OP_PATCH);
            AppSignatureUtil.renameDir(getContext(), PATCH_NAME, PATCH_NAME_BAKE);
            saveFileOp(OP_PATCH_BAKE);
            boolean patchReset = AppSignatureUtil.copyDir(AppSignatureUtil.getDir(getContext(), BASE_NAME), AppSignatureUtil.getDir(getContext(), PATCH_NAME));
            if (!patchReset) {
                AppSignatureUtil.renameDir(getContext(), PATCH_NAME_BAKE, PATCH_NAME);
                saveFileOp(OP_NONE);
                postResult(VersionUpdateActivity.STATUS.ERROR_CONTINUE, "6", 0);
                updateFileOperateIndicator(false);
                return;
            }
            saveFileOp(OP_NONE);
            AppSignatureUtil.deleteDir(getContext(), PATCH_NAME_BAKE);
            savePatchVersion(infoRsp.getBaseVersion());
            if (infoRsp.patchUpdate(patchVersion()))
                updatePatch(infoRsp);
            else
                postResult(VersionUpdateActivity.STATUS.SUCCESS, "", 0);
            updateFileOperateIndicator(false);
        }).start();
    }

    private void applyPatch(RNVersionRsp infoRsp) {
        updateFileOperateIndicator(true);
        new Thread(() -> {
            File dir = AppSignatureUtil.getDir(getContext(), preHandle(infoRsp.getPatchVersion()));
            File sourceFile = AppSignatureUtil.getDownloadFile(getContext(), downloadName(infoRsp.getPatchVersion()));
            boolean result = false;
            String patchUrl = dir.getAbsolutePath();
            try {
                result = AppSignatureUtil.unzip(new FileInputStream(sourceFile), patchUrl);
            } catch (IOException e) {
                ToastUtils.report(e);
            }
            if (!result) {
                HAUtils.reportEvent("rnpatch_unzip_patch_fail");
                ActivityChecker.log("rndev", "Unzip Patch Error");
                postResult(VersionUpdateActivity.STATUS.ERROR_CONTINUE, "7", 0);
                updateFileOperateIndicator(false);
                AppSignatureUtil.deleteDownloadFile(getContext(), downloadName(infoRsp.getPatchVersion()));
                return;
            }
            AppSignatureUtil.deleteDownloadFile(getContext(), downloadName(infoRsp.getPatchVersion()));
            ActivityChecker.log("rndev", "Unzip Patch");
            String tempDir = BASE_NAME + "_" + infoRsp.getPatchVersion();
            boolean copyStatus = AppSignatureUtil.copyDir(AppSignatureUtil.getDir(getContext(), BASE_NAME), AppSignatureUtil.getDir(getContext(), tempDir));
            if (!copyStatus) {
                ActivityChecker.log("rndev", "Copy Base Temp Error");
                postResult(VersionUpdateActivity.STATUS.ERROR_CONTINUE, "8", 0);
                updateFileOperateIndicator(false);
                return;
            }
            boolean mergeStatus = mergePatch(dir, preHandle(dir.getName()), tempDir);
            if (!mergeStatus) {
                HAUtils.reportEvent("rnpatch_patchApply_fail");
                ActivityChecker.log("rndev", "Merge Error");
                postResult(VersionUpdateActivity.STATUS.ERROR_CONTINUE, "9", 0);
                updateFileOperateIndicator(false);
                return;
            }
            saveFileOp(OP_PATCH);
            AppSignatureUtil.renameDir(getContext(), PATCH_NAME, PATCH_NAME_BAKE);
            saveFileOp(OP_PATCH_BAKE);
            AppSignatureUtil.renameDir(getContext(), tempDir, PATCH_NAME);
            saveFileOp(OP_NONE);
            AppSignatureUtil.deleteDir(getContext(), PATCH_NAME_BAKE);
            savePatchVersion(infoRsp.getPatchVersion());
            ActivityChecker.log("rndev", "Replace Patch");
            postResult(VersionUpdateActivity.STATUS.SUCCESS, "", 0);
            updateFileOperateIndicator(false);
        }).start();
    }

    private boolean mergePatch(File patchDir, String target, String base) {
        File[] subs = patchDir.listFiles();
        if (null == subs)
            return true;
        for (File sub : subs) {
            boolean status = mergeOnePatch(sub, target, base);
            if (!status)
                return false;
        }
        return true;
    }

    private boolean mergeOnePatch(File sub, String target, String base) {
        String destPath = sub.getAbsolutePath().replace(target, base);
        File dest = new File(destPath);
        if (sub.isDirectory()) {
            if (dest.exists())
                return mergePatch(sub, target, base);
            else
                return AppSignatureUtil.copyDir(sub, dest);
        } else
            return mergeFile(sub, destPath, dest);
    }

    private boolean mergeFile(File sub, String destPath, File dest) {
        if (destPath.endsWith(".jspatch")) {
            byte[] txt = AppSignatureUtil.readBytes(sub);
            if (null == txt)
                return false;
            File destBundle = new File(destPath.replace(".jspatch", ".jsbundle"));
            byte[] txt2 = AppSignatureUtil.readBytes(destBundle);
            if (null == txt2)
                return false;
            String jsContent = new String(txt);
            List<DiffMatchPatch.Patch> hunks = dmp.patch_fromText(jsContent);
            Object[] objs = dmp.patch_apply((LinkedList<DiffMatchPatch.Patch>) hunks, new String(txt2));
            if (objs.length > 0) {
                for (boolean applied : (boolean[]) objs[1]) {
                    if (!applied)
                        return false;
                }
                String merged = (String) objs[0];
                if (destBundle.exists() && !destBundle.isDirectory()) {
                    try (FileOutputStream fos = new FileOutputStream(destBundle)) {
                        fos.write(merged.getBytes());
                    } catch (IOException e) {
                        ToastUtils.report(e);
                        return false;
                    }
                }
            }
            return true;
        } else
            return AppSignatureUtil.copyFile(sub, dest);
    }

    private void updateFileOperateIndicator(boolean status) {
        DelayedTaskHelper.postDelayed("", () -> fileOperate = status, 0L);
    }

    public boolean isOperateFile() {
        return fileOperate;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventDownloadProgress(DownloadManager.ProgressEvent result) {
        RNVersionRsp infoRsp = getCacheVersionInfo();
        if (null == infoRsp)
            return;
        if (result.name.equals(downloadName(infoRsp.getBaseVersion())) || result.name.equals(downloadName(infoRsp.getPatchVersion()))) {
            int progress = result.progress;
            postResult(VersionUpdateActivity.STATUS.UPDATING, getContext().getString(R.string.rn_updating), progress);
        }
    }

    private void postResult(VersionUpdateActivity.STATUS status, String desc, int progress) {
        ActivityChecker.log("rndev", "Patch Result:" + status);
        VersionUpdateActivity bus = new VersionUpdateActivity(status, desc, progress);
        EventBus.getDefault().post(bus);
    }

    public enum RNSTATAUS {
        FORBIDDEN,
        WAIT,
        CONTINUE
    }

    @FunctionalInterface
    public interface RNServiceCallback {
        void onResult(RNSTATAUS status);
    }

    public static class VersionUpdateActivity {
        private VersionUpdateActivity(STATUS status, String desc, int progress) {
            this.status = status;
            this.desc = desc;
            this.progress = progress;
        }

        public enum STATUS {
            UPDATING,
            FORBIDDEN,
            ERROR_CONTINUE,
            SUCCESS
        }

        public STATUS status;
        public String desc;
        public int progress;

        @Override
        public String toString() {
            return "VersionUpdateActivity{" +
                    "status=" + status +
                    ", desc='" + desc + '\'' +
                    ", progress=" + progress +
                    '}';
        }
    }
}
