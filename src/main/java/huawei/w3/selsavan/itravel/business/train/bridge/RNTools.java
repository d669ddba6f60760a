/*
 * Static helpers behind the React Native bridge. emit and inited share one readiness test: debug
 * mode or an initialized RN manager, plus a live ReactContext. selectDate turns a JS argument
 * string into TimePickerParams, builds a picker around them and shows it; the picker reports back
 * through the JS callback. convertArray and convertMap call each other to turn nested Java lists
 * and maps into writable bridge structures. The other helpers log out, upload files, download PDFs
 * and open attachments, and use TrainActivity for their progress UI.
 */
package huawei.w3.selsavan.itravel.business.train.bridge;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.huawei.tourmet.R;
import com.selsavan.hthotel.api.iflight.IFlightAttachment;
import com.selsavan.hthotel.api.iflight.interflightorderdetail.Attachment;

import huawei.w3.selsavan.itravel.business.train.TrainActivity;
import huawei.w3.selsavan.itravel.business.train.manager.UploadManager;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;
import huawei.w3.selsavan.itravel.rn.RNManager;
import huawei.w3.selsavan.itravel.rn.RNService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.AttachSource;
import unnamed.DownloadManager;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.TimePickerBuilder;
import unnamed.TimePickerDialog;
import unnamed.TimePickerParams;
import unnamed.TimePickerUtils;
import unnamed.ViewBinder;
import unnamed.ConfirmListener;
import unnamed.PickerDialog;

/**
 * RN Bridge 工具方法
 */
public class RNTools {

    /**
     * When the bridge is not ready, the event is neither sent nor queued for later.
     */
    public static void emit(String eventName, Object object) {
        boolean ready = RNService.getInstance().debugMode() || RNManager.instance().isInited();
        ReactContext reactContext = MyApplication.instance.getRnInstanceManager().getReactContext();
        if (ready && reactContext != null) {
            //向js发射事件
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, object);
        }
    }

    /**
     * The same readiness test as emit, so callers can check it before emitting.
     */
    public static boolean inited() {
        boolean ready = RNService.getInstance().debugMode() || RNManager.instance().isInited();
        ReactContext reactContext = MyApplication.instance.getRnInstanceManager().getReactContext();
        return ready && reactContext != null;
    }

    /**
     * 弹出日期时间选择框。
     * args 为日期字符串（yyyyMMdd），或包含 min、max（yyyyMMddHHmmss）、date（yyyyMMdd）、sn、m、i 的 JSON。
     */
    public static void selectDate(final Activity activity, String args, final Callback callback) {
        // With a null activity the callback is never invoked.
        if (activity == null) return;
        TimePickerParams params = new TimePickerParams();
        if (!TextUtils.isEmpty(args)) {
            // Only a JSON object yields a Map here; any other argument is read as a bare yyyyMMdd
            // date.
            Object argsObj = StringUtils.fromJson(args, Object.class);
            if (argsObj instanceof Map) {
                Map map = (Map) argsObj;
                // Only "m" equal to "dt" makes this true; params.isDateTime later switches on
                // wheel slots 3 and 4.
                boolean isDateTime = "dt".equals(map.get("m"));
                int minuteInterval = 1;
                if (map.containsKey("i")) {
                    Object obj = map.get("i");
                    // A JSON number arriving as Double, e.g. 15.0, is truncated to 15, and a
                    // string such as "15" is parsed. Any other value, including null, throws
                    // inside the try and leaves the interval at 1.
                    if (obj instanceof Double) {
                        minuteInterval = ((Double)obj).intValue();
                    } else {
                        try {
                            minuteInterval = Integer.parseInt((String) obj);
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }
                String minDateStr = AppUtils.getStringValue(map, "min");
                String maxDateStr = AppUtils.getStringValue(map, "max");
                params = new TimePickerParams(isDateTime, minuteInterval, minDateStr, maxDateStr);
                // The selected date is parsed at day precision and then passed through alignDate.
                params.selectedDate = AppUtils.parseDate("yyyyMMdd", (String)map.get("date"));
                params.selectedDate = params.alignDate(params.selectedDate);
                // showNow is true only when "sn" is the string "1".
                params.showNow = "1".equals(AppUtils.getStringValue(map, "sn"));
            } else {
                params.selectedDate = AppUtils.parseDate("yyyyMMdd", args);
                params.selectedDate = params.alignDate(params.selectedDate);
            }
        }
        // A final copy of params, so the lambdas below can capture it.
        final TimePickerParams finalParams = params;
        TimePickerUtils.OnResultListener onResultListener = (state, result) -> callback.invoke(state, result);
        String yearLabel = activity.getString(R.string.year);
        String monthLabel = activity.getString(R.string.month);
        String dayLabel = activity.getString(R.string.day);
        String hourLabel = activity.getString(R.string.hour);
        String minuteLabel = activity.getString(R.string.min);

        Calendar selectedCal = Calendar.getInstance(Locale.getDefault());
        selectedCal.setTime(finalParams.selectedDate);
        // Without bounds the range runs from 100 years before the current year to 100 years after
        // it. Given min and max bounds, parsed to the second, replace those ends.
        Calendar startCal = Calendar.getInstance(Locale.getDefault());
        startCal.set(Calendar.YEAR, startCal.get(Calendar.YEAR) - 100);
        Calendar endCal = Calendar.getInstance(Locale.getDefault());
        endCal.set(Calendar.YEAR, endCal.get(Calendar.YEAR) + 100);
        if (!TextUtils.isEmpty(params.minDate)) {
            startCal.setTime(AppUtils.parseDate("yyyyMMddHHmmss", params.minDate));
        }
        if (!TextUtils.isEmpty(params.maxDate)) {
            endCal.setTime(AppUtils.parseDate("yyyyMMddHHmmss", params.maxDate));
        }
        ConfirmListener confirmListener = (listener, buttons) ->
                TimePickerUtils.onConfirm(onResultListener, finalParams, listener, buttons);
        ViewBinder viewBinder = (v) -> TimePickerUtils.bindButtons(finalParams, onResultListener, v);

        TimePickerBuilder builder = new TimePickerBuilder(2);
        builder.context = activity;
        builder.confirmListener = confirmListener;
        // Index 0 shows the year, 1 and 2 are always on, 3 and 4 follow isDateTime, and 5 is
        // always off.
        boolean[] wheelEnabled = new boolean[6];
        boolean showYear;
        // The year wheel is hidden only when both bounds are given and fall in the same year; a
        // missing bound always shows it.
        if (!TextUtils.isEmpty(params.minDate) && !TextUtils.isEmpty(params.maxDate)) {
            Date minDate = AppUtils.parseDate("yyyyMMddHHmmss", params.minDate);
            Date maxDate = AppUtils.parseDate("yyyyMMddHHmmss", params.maxDate);
            Calendar rangeCal = Calendar.getInstance(Locale.getDefault());
            rangeCal.setTime(minDate);
            int minYear = rangeCal.get(Calendar.YEAR);
            rangeCal.setTime(maxDate);
            // 起止日期在同一年时不显示年份
            showYear = minYear != rangeCal.get(Calendar.YEAR);
        } else {
            showYear = true;
        }
        wheelEnabled[0] = showYear;
        wheelEnabled[1] = true;
        wheelEnabled[2] = true;
        wheelEnabled[4] = wheelEnabled[3] = params.isDateTime;
        wheelEnabled[5] = false;
        builder.wheelEnabled = wheelEnabled;
        builder.yearLabel = yearLabel;
        builder.monthLabel = monthLabel;
        builder.dayLabel = dayLabel;
        builder.hourLabel = hourLabel;
        builder.minuteLabel = minuteLabel;
        builder.separator = "";
        builder.cyclic = true;
        builder.date = selectedCal;
        builder.startDate = startCal;
        builder.endDate = endCal;
        builder.okText = activity.getString(R.string.confirm);
        builder.cancelText = activity.getString(R.string.abort);
        builder.layoutRes = R.layout.layout_custome_time_picker;
        builder.viewBinder = viewBinder;
        builder.dateChangeListener = date -> TimePickerUtils.applyDate(finalParams, date);
        // The picker is kept in the static TimePickerUtils.pickerDialog, which holds only the most
        // recent one; the minute wheel is set only after it is stored.
        TimePickerUtils.pickerDialog = new TimePickerDialog(builder);
        TimePickerUtils.setMinuteWheel(params.getMinuteInterval());

        // 显示选择框：对话框模式直接弹出，否则加入根布局
        PickerDialog pickerDialog = TimePickerUtils.pickerDialog;
        // In dialog mode the Dialog is shown. Otherwise rootView is added to the decor view, but
        // only when the picker is not already showing, so a repeat call does not add the view
        // twice.
        if (pickerDialog.options.dialogMode) {
            Dialog dialog = pickerDialog.dialog;
            if (dialog != null) {
                dialog.show();
            }
        } else if (!pickerDialog.isShowing()) {
            // The showing flag is set before the view is attached.
            pickerDialog.showing = true;
            ViewGroup rootView = pickerDialog.rootView;
            pickerDialog.options.decorView.addView(rootView);
            if (pickerDialog.animEnabled) {
                pickerDialog.contentContainer.startAnimation(pickerDialog.inAnimation);
            }
            pickerDialog.rootView.requestFocus();
        }
    }

    /**
     * Elements of any other type, such as null or Long, are skipped with no placeholder, so the
     * result can be shorter than the input.
     */
    public static WritableNativeArray convertArray(List list) {
        WritableNativeArray writableNativeArray = new WritableNativeArray();
        for (Object element : list) {
            if (element instanceof Boolean) {
                writableNativeArray.pushBoolean((boolean) element);
            } else if (element instanceof Double) {
                // Double is tested before Integer, so JSON numbers decoded as Double are pushed as
                // doubles.
                writableNativeArray.pushDouble((double) element);
            } else if (element instanceof Integer) {
                writableNativeArray.pushInt((int) element);
            } else if (element instanceof String) {
                writableNativeArray.pushString(element.toString());
            } else if (element instanceof Map) {
                writableNativeArray.pushMap(convertMap((Map) element));
            } else if (element instanceof List) {
                writableNativeArray.pushArray(convertArray((List) element));
            }
        }
        return writableNativeArray;
    }

    /**
     * Entries whose value matches none of the types, such as null, are left out of the result
     * rather than put as null.
     */
    public static WritableNativeMap convertMap(Map<String, Object> map) {
        WritableNativeMap writableNativeMap = new WritableNativeMap();
        for (String key : map.keySet()) {
            Object element = map.get(key);
            if (element instanceof Boolean) {
                writableNativeMap.putBoolean(key, (boolean) element);
            } else if (element instanceof Double) {
                writableNativeMap.putDouble(key, (double) element);
            } else if (element instanceof Integer) {
                writableNativeMap.putInt(key, (int) element);
            } else if (element instanceof String) {
                writableNativeMap.putString(key, element.toString());
            } else if (element instanceof Map) {
                writableNativeMap.putMap(key, convertMap((Map) element));
            } else if (element instanceof List) {
                writableNativeMap.putArray(key, convertArray((List) element));
            }
        }
        return writableNativeMap;
    }


    /**
     * Does nothing without a login token. Otherwise it logs out and opens the login module with
     * "logout" set to true.
     */
    public static void loginOut(Activity activity) {
        if (activity == null) return;
        if (!LoginLogic.getInstance().hasToken()) return;
        LoginLogic.getInstance().logout();
        Bundle bundle = new Bundle();
        bundle.putBoolean("logout", true);
        TrainActivity.actionLaunch(activity, TrainActivity.Module.loginModule(), "", bundle);
    }

    /**
     * 上传文件
     */
    public static void uploadFile(final Activity context, String takePhoto, final Callback callback,
                                  final RNJsToNativeManager.WatchUploadCallback watchUploadCallback) {
        // For an activity that is not a TrainActivity nothing happens, and callback is never
        // invoked.
        if (context instanceof TrainActivity) {
            // takePhoto "1" passes true; the Handler is bound to the main looper.
            UploadManager.getInstance().showUploadDialog(context, "1".equals(takePhoto),
                    new AttachSource(), new Handler(Looper.getMainLooper()), new UploadDialogCallback() {
                        @Override
                        public void onUploadClick(ArrayList<IFlightAttachment> attachments) {
                            // The chosen attachments go back to JS as one JSON array string.
                            callback.invoke(new Gson().toJson(attachments));
                        }

                        @Override
                        public void onWatchClick() {
                            watchUploadCallback.onWatchClick();
                        }

                        // The casts in the loading callbacks depend on the instanceof check above.
                        @Override
                        public void onHideLoading() {
                            ((TrainActivity) context).dismiss();
                        }

                        @Override
                        public void onShowLoading() {
                            ((TrainActivity) context).showUnCancellableProgress();
                        }
                    });
        }
    }

    /**
     * 显示PDF
     */
    public static void watchPDF(final Activity context, String data) {
        // data must be JSON with "url" and, optionally, "name"; without a name the file is named
        // from the current time in milliseconds plus ".pdf".
        Map<String, String> maps = StringUtils.fromJson(data, Map.class);
        String url = maps.get("url");
        String pdfName = maps.get("name");
        if (TextUtils.isEmpty(pdfName)) {
            pdfName = new Date().getTime() + ".pdf";
        }
        // For a context that is not a TrainActivity, the cast throws and is logged, and the
        // download still starts.
        try {
            ((TrainActivity) context).showProgressDialog();
        } catch (Exception e) {
            ToastUtils.logError(e);
        }
        // The stored file name gets the prefix "ReactNative_".
        DownloadManager.getInstance().download("ReactNative_" + pdfName, url);

    }

    /**
     * 查看已上传的附件
     */
    public static void watchUploadFile(final Activity context, String data) {
        // Null data does nothing.
        if (data != null) {
            Attachment content = StringUtils.fromJson(data, Attachment.class);
            // For an activity that is not a TrainActivity there is no progress dialog and no
            // toast; the viewer is still called, with null.
            TrainActivity trainActivity = context instanceof TrainActivity ? (TrainActivity) context : null;
            // The viewer is only called when the attachment has a non-empty URL; otherwise a
            // failure toast is shown.
            if (content != null && !TextUtils.isEmpty(content.getAttachmentUrl())) {
                if (trainActivity != null) {
                    trainActivity.showUnCancellableProgress();
                }
                UploadManager.getInstance().watchUploadFile(content, trainActivity);
            } else if (trainActivity != null) {
                ToastUtils.showToast(trainActivity, "附件下载失败，请联系客服处理");
            }
        }
    }

    /**
     * Events from the upload dialog. uploadFile wires them to the JS callback, the watch callback
     * and TrainActivity's progress dialogs.
     */
    public interface UploadDialogCallback {
        void onUploadClick(ArrayList<IFlightAttachment> attachments);

        void onWatchClick();

        void onHideLoading();

        void onShowLoading();
    }
}
