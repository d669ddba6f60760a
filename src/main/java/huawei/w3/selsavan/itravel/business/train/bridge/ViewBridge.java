/*
 * Static handlers for JS calls that show native alerts, open native pages and report version
 * information. alert runs initLabel to fill the shared static label and index fields, then builds
 * a one-button or two-button dialog from them. jumpPage decodes a page name and props, copies the
 * props into intent extras, and reads three props keys to decide on a reset broadcast,
 * start-for-result and closing the login page. getVersionInfo collects app, preset, base and patch
 * package details into one text that resolves the promise.
 */
package huawei.w3.selsavan.itravel.business.train.bridge;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.tourmet.R;
import com.selsavan.scbusiness.node.BusinessUtil;

import huawei.w3.selsavan.itravel.business.train.TrainActivity;
import huawei.w3.selsavan.itravel.rn.RNService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityChecker;
import unnamed.AppUtils;
import unnamed.BackHomeEvent;
import unnamed.CommonDialog;
import unnamed.DialogButtonListener;
import unnamed.StringUtils;
import unnamed.ToastUtils;

public class ViewBridge {
    /**
     * Props keys read by jumpPage: requestCode must be a string number, and isRootReInit counts
     * only as the string "1".
     */
    public static final String KEY_REQUEST_CODE = "requestCode";
    public static final String KEY_MODULE = "moduleName";
    public static final String KEY_INIT = "isRootReInit";

    /**
     * initLabel overwrites these on each alert; the dialog builders copy the indices into locals
     * when they are created, so their click handlers keep the values from their own alert.
     */
    public static String cancelIndex;
    public static String confirmIndex;
    public static String confirm;
    public static String cancel;

    public static void alert(Activity activity, String json, Callback callback) {
        if (activity == null) return;
        HashMap<String, Object> temp = new HashMap<>();
        // cancelable is required, since a missing value unboxes null and throws.
        Map<String, Object> args = new Gson().fromJson(json, temp.getClass());
        String title = (String) args.get("title");
        String message = (String) args.get("message");
        boolean cancelable = (Boolean) args.get("cancelable");
        List<String> options = (List<String>) args.get("options");
        // A missing or empty options list shows no dialog.
        if (AppUtils.isEmpty(options)) return;
        initLabel(activity, options);
        CommonDialog dialog = null;
        // One option leaves cancel null and gives a single button; two or more set both labels and
        // give a two-button dialog.
        if (cancel == null && confirm != null) {
            dialog = singleDialog(activity, cancelable, message, callback);
        } else if (cancel != null && confirm != null) {
            dialog = multiDialog(activity, options, cancelable, callback, message);
        }
        if (!TextUtils.isEmpty(title) && dialog != null) {
            dialog.titleView.setText(title);
            dialog.titleLayout.setVisibility(View.VISIBLE);
        }
    }


    public static void jumpPage(Activity activity, String jsMessage) {
        HashMap<String, Object> temp = new HashMap<>();
        Map<String, Object> page;
        try {
            // Malformed JSON is logged and the jump is abandoned.
            page = new Gson().fromJson(jsMessage, temp.getClass());
        } catch (JsonSyntaxException e) {
            ToastUtils.logError(e);
            return;
        }
        String name = (String) page.get("name");
        if (activity == null || TextUtils.isEmpty(name)) return;
        // A name ending in "_" is passed through StringUtils.substring before the activity class
        // is looked up.
        if (name.endsWith("_")) {
            name = StringUtils.substring(name, -1, 0);
        }
        Intent intent = new Intent(activity.getBaseContext(), ToastUtils.getActivityClass(name));
        Object props = page.get("props");
        addParam(intent, props);
        // The order matters: extras first, then the optional finishAll reset, then the start, then
        // closing the login page.
        reInit(activity, isNeedReInit(props));
        int reqCode = getRequestCode(props);
        // A positive request code starts for a result; zero or a negative value, including the -1
        // for absent props, goes through startActivityChecked.
        if (reqCode > 0) {
            try {
                activity.startActivityForResult(intent, reqCode);
            } catch (ActivityNotFoundException e) {
                ToastUtils.logError(e);
            }
        } else {
            ActivityChecker.startActivityChecked(activity, intent, false);
        }
        finishLogin(activity, isNeedFinishLogin(props));
    }

    /**
     * Resolves {data: {info: text}}; with a null activity the promise is never settled.
     */
    public static void getVersionInfo(Activity activity, Promise promise) {
        if (activity == null) return;
        String data = "";
        data += "App信息：\n";
        //1、App信息(显示版本号、内置版本号)
        PackageInfo packageInfo = ActivityChecker.getPackageInfo(activity, activity.getPackageName());
        if (packageInfo != null) {
            data = StringUtils.appendText(data, "显示版本号：").append(packageInfo.versionName)
                    .append("，内置版本号：").append(activity.getString(R.string.ht_ver)).append("\n").toString();
        }
        //2、预置包
        AssetManager assetManager = activity.getAssets();
        // The lines of package.json are joined with no separator. A missing asset is logged, and
        // the preset section is left out.
        try (InputStreamReader inputStreamReader = new InputStreamReader(assetManager.open("package.json"))) {
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            if (!TextUtils.isEmpty(sb.toString())) {
                data += "预置包：\n" + sb + "\n";
            }
        } catch (IOException ex) {
            ToastUtils.logError(ex);
        }
        //3、基础包
        data += "基础包：\n{“v”：“" + RNService.getInstance().baseVersion("") + "”，“date”：“" + RNService.getInstance().cacheBasePackTime() + "”}\n";
        //4、应用包
        data += "应用包：\n{“v”：“" + RNService.getInstance().patchVersion() + "”}\n";
        WritableNativeMap newData = new WritableNativeMap();
        WritableNativeMap map = new WritableNativeMap();
        map.putString("info", data);
        newData.putMap("data", map);
        promise.resolve(newData);
    }

    /**
     * The index is captured at creation, so a later initLabel cannot change what this dialog
     * reports; a null callback ignores the click.
     */
    public static CommonDialog singleDialog(Activity context, boolean cancelable, String message, Callback callback) {
        final String index = confirmIndex;
        View.OnClickListener click = clickedView -> {
            if (callback == null) return;
            callback.invoke(index);
        };
        String btnStr = confirm;
        CommonDialog dialog = new CommonDialog(context, cancelable);
        dialog.setMessage(message);
        dialog.setPositiveButton(btnStr, new DialogButtonListener(click, dialog));
        dialog.show();
        return dialog;
    }

    @SuppressWarnings({"ConstantConditions", "unchecked"})
    public static void addParam(Intent intent, Object intentParam) {
        if (intentParam == null) return;
        Map<String, Object> map = (Map<String, Object>) intentParam;
        for (String key : map.keySet()) {
            Object value = map.get(key);
            if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Double) {
                intent.putExtra(key, (Double) value);
            } else {
                intent.putExtra(key, String.valueOf(value));
            }
        }
    }

    /**
     * Broadcasts "finishOtherView" with the package name, limited to receivers holding the given
     * permission, then posts a BackHomeEvent with reInit true.
     */
    public static void finishAll(Activity activity) {
        Intent intent = new Intent("finishOtherView");
        intent.putExtra("packName", activity.getPackageName());
        activity.sendBroadcast(intent, "com.huawei.tourmet.recv_bd");
        Bundle b = new Bundle();
        b.putBoolean("reInit", true);
        EventBus.getDefault().post(new BackHomeEvent(b));
    }

    /**
     * Finishes only a TrainActivity whose login() reports true.
     */
    public static void finishLogin(Activity activity, boolean finishLogin) {
        if (finishLogin && activity instanceof TrainActivity) {
            boolean isLoginPage = ((TrainActivity) activity).login();
            if (isLoginPage) {
                activity.finish();
            }
        }
    }

    public static int getRequestCode(Object intentParam) {
        if (intentParam == null) return -1;
        @SuppressWarnings("ConstantConditions")
        Map<String, Object> map = (Map<String, Object>) intentParam;
        Object value = map.get(KEY_REQUEST_CODE);
        // The value is cast to String, so requestCode must be sent as a string such as "100".
        return BusinessUtil.toInt((String) value);
    }

    public static boolean isNeedFinishLogin(Object intentParam) {
        if (intentParam == null) return false;
        @SuppressWarnings("ConstantConditions")
        Map<String, Object> map = (Map<String, Object>) intentParam;
        Object value = map.get(KEY_MODULE);
        // True only when moduleName equals the home module or the login module.
        return TrainActivity.Module.homeModule().equals(value)
                || TrainActivity.Module.loginModule().equals(value);
    }

    public static boolean isNeedReInit(Object intentParam) {
        if (intentParam == null) return false;
        @SuppressWarnings("ConstantConditions")
        Map<String, Object> map = (Map<String, Object>) intentParam;
        Object value = map.get(KEY_INIT);
        // Only the string "1" counts; a JSON number 1 decodes as Double and gives false.
        return "1".equals(value);
    }

    /**
     * For example, ["A","B","C"] sets cancel "B" at index "1" and confirm "C" at index "2". One
     * option sets only confirm, at index "0". An empty list keeps the default confirm text, a null
     * cancel and empty indices.
     */
    public static void initLabel(Activity context, List<String> options) {
        cancelIndex = "";
        confirmIndex = "";
        confirm = context.getString(R.string.scfb_confirm);
        cancel = null;
        if (options.size() == 1) {
            confirm = options.get(0);
            confirmIndex = "0";
        } else if (options.size() == 2) {
            cancel = options.get(0);
            confirm = options.get(1);
            cancelIndex = "0";
            confirmIndex = "1";
        } else if (options.size() > 2) {
            cancel = options.get(options.size() - 2);
            confirm = options.get(options.size() - 1);
            cancelIndex = String.valueOf(options.size() - 2);
            confirmIndex = String.valueOf(options.size() - 1);
        } else {
            return;
        }
    }

    public static CommonDialog multiDialog(Activity context, List<String> options, boolean canceledOnTouchOutside,
                                            Callback callback, String message) {
        // More than two options always makes the dialog cancelable.
        boolean cancelable = canceledOnTouchOutside;
        if(options.size() > 2){
            cancelable = true;
        }
        final String confirmIdx = confirmIndex;
        final String cancelIdx = cancelIndex;
        return ActivityChecker.createMultiDialog(context, cancelable, message, clickedView -> {
            if (callback == null) return;
            callback.invoke(confirmIdx);
        }, clickedView -> {
            if (callback == null) return;
            callback.invoke(cancelIdx);
        }, confirm, cancel);
    }

    /**
     * Only a true flag triggers finishAll.
     */
    public static void reInit(Activity activity, boolean reInit) {
        if (reInit) {
            finishAll(activity);
        }
    }
}
