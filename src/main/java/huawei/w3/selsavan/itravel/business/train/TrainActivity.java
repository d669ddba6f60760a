/*
 * Hosts a React Native screen whose module and route come from intent extras, and connects it to
 * native features: permissions, photo picking and camera capture, sign-in and payment results,
 * upgrade prompts and back-key exit. Launchers put the module and route into the intent, rnNavName
 * and rnRouteName read them back, and login() and main() compare the module to choose
 * page-specific behaviour through the lifecycle. A broadcast receiver registered in onCreate and
 * removed in onDestroy lets other pages close this one or hide its loading views, while the event
 * bus is joined in onStart and left in onStop. Picture requests store a promise that the
 * permission and activity-result paths later resolve with a compressed JPEG as Base64, or reject.
 * The upgrade dialog's controller is kept in a field so that a newer dialog, onStop or onDestroy
 * can dismiss it.
 */
package huawei.w3.selsavan.itravel.business.train;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valbedor.mobilepayment.global.CPGlobalInfo;
import com.valbedor.mobilepayment.global.ResultInfo;
import com.valbedor.mobilepayment.utils.Utils;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.tourmet.R;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.selsavan.scbusiness.node.BusinessUtil;
import com.selsavan.scnetwork.dispatch.YBHttpDispatcher;

import huawei.w3.selsavan.itravel.business.common.UpgradeActivity;
import huawei.w3.selsavan.itravel.business.train.bridge.LoginHWHelper;
import huawei.w3.selsavan.itravel.business.train.bridge.RNTools;
import huawei.w3.selsavan.itravel.business.train.manager.UploadManager;
import huawei.w3.smartcom.itravel.business.train.manager.VoiceManager;
import huawei.w3.selsavan.itravel.business.welcome.bean.WebBean;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.common.base.RNBaseActivity;
import huawei.w3.selsavan.itravel.purebusi.common.CommonService;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;
import huawei.w3.selsavan.itravel.rn.HomeDecorator;
import huawei.w3.selsavan.itravel.rn.RNService;
import huawei.w3.selsavan.itravel.rn.component.RNPicturesView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActivityChecker;
import unnamed.AppUtils;
import unnamed.AuthResult;
import unnamed.Base64Utils;
import unnamed.BackHomeEvent;
import unnamed.DelayedTaskHelper;
import unnamed.ImageCompressor;
import unnamed.ImagePickerHelper;
import unnamed.IoScheduler;
import unnamed.LineSeparator;
import unnamed.LoadingDialog;
import unnamed.MainThreadScheduler;
import unnamed.PermissionEvents;
import unnamed.SessionManager;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UpgradeDialogController;
import unnamed.VersionChecker;

/**
 * RN页面的宿主Activity
 */
public class TrainActivity extends RNBaseActivity {
	/**
	 * Controller of the upgrade dialog this page shows; showUpgrade replaces it, onStop clears it
	 * except on the home page, and onDestroy clears it on any page.
	 */
	public UpgradeDialogController mUpgradeController;
	/**
	 * Created in onCreate only for the home module and released through unregist in onDestroy.
	 */
	public HomeDecorator mHomeDecorator;
	/**
	 * Shared by the progress methods below, which keep it while it is still showing instead of
	 * stacking a second dialog.
	 */
	public LoadingDialog progressDialog;

	public static final String IS_JS_LOGIN = "jsLogin";
	public static final String KEY_NAV_NAME = "moduleName";
	public static final String KEY_ROUTE_NAME = "initialRouteName";
	public static final String FINISH_OTHER_VIEW = "finishOtherView";
	/**
	 * Permission request codes; onRequestPermissionsResult switches on them, and takePicture asks
	 * for the camera under TK_PICTURE_RN.
	 */
	public static final int LOCATION_RN = 65512;
	public static final int TK_PICTURE_RN = 65513;
	/**
	 * Promise of the latest getPicture or takePicture call; a newer call overwrites it, a denied
	 * camera permission sets it to null, and handleTakePicture resolves or rejects it.
	 */
	public Promise mTakePicturePromise;

	/**
	 * Receives the broadcasts registered in onCreate; only senders holding the permission given
	 * there reach it.
	 */
	public class RNReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the login page closes on this action; every other module ignores it.
			if ("finishLoginView".equals(intent.getAction())) {
				if (login()) {
					finish();
				}
			} else if (FINISH_OTHER_VIEW.equals(intent.getAction())) {
				if (login()) {
					return;
				}
				if(MyApplication.instance.isTourmetBuild() && main()){
					return;
				}
				if (getPackageName().equals(intent.getStringExtra("packName"))){
					finish();
				}
			}else if("ACTION_NOTIFY_SERVICE".equals(intent.getAction())){
				LoginLogic.getInstance().showNotice(TrainActivity.this);
			}else if("RNLaunchDefaultLoadFinished".equals(intent.getAction())){
				// Hides both loading views once the default screen reports it has loaded.
				rnLoading.setVisibility(View.GONE);
				htLoading.setVisibility(View.GONE);
			}

		}
	}
	public RNReceiver mReceiver;
	/**
	 * Module names passed as KEY_NAV_NAME; the home and login names differ between the tourmet
	 * build and the other build, so those two are methods rather than constants.
	 */
	public static class Module {
		public static final String HOTEL = "hotel";
		public static final String FLIGHT = "flight";
		public static final String INTERFLIGHT = "iflight";
		public static final String IHOTEL = "ihotel";
		public static final String INVOICE = "invoice";
		public static final String TRAIN = "train";
		public static final String OTHER = "other";
		public static final String ORDER_CENTER = "orderCenter";

		public static String homeModule() {
			return MyApplication.instance.isTourmetBuild() ? "tourmetMain" : "main";
		}

		public static String loginModule() {
			return MyApplication.instance.isTourmetBuild() ? "tourmetLogin" : "login";
		}
	}

	/**
	 * Route names per module; some values repeat, such as BHOME and IFLIGHT_QUERY both being Home.
	 */
	public static class Route {
		public static final String BHOME = "Home";
		public static final String SHOME = "home";
		public static final String IFLIGHT_QUERY = "Home";
		public static final String FLIGHT_QUERY = "Search";
		public static final String TRAIN_LIST = "List";
		public static final String IHOTEL_DETAIL = "iDetail";
		public static final String IHOTEL_HOME = "home";

		public static String loginRoute() {
			return "login";
		}
	}

	@Override
	public String rnNavName() {
		// A named module is used only when debug mode is on or its bundle path is valid; anything
		// else, including a missing extra, falls back to OTHER, whose default route is error.
		String rn = getIntent().getStringExtra(KEY_NAV_NAME);
		if (!TextUtils.isEmpty(rn)) {
			String rnPath = RNService.getInstance().modulePath(rn);
			if (RNService.getInstance().debugMode() || StringUtils.isValidPath(rnPath)) {
				return rn;
			}
		}
		return Module.OTHER;
	}

	@Override
	public String rnRouteName() {
		// An explicit route extra wins over the table below.
		String routeName = getIntent().getStringExtra(KEY_ROUTE_NAME);
		if (!TextUtils.isEmpty(routeName)) {
			return routeName;
		}
		// Default route per resolved module, e.g. train gives Home and the fallback module gives
		// error, while a module absent from the table, such as flight, yields null.
		return new HashMap<String, String>() {
			{
				put(Module.TRAIN, Route.BHOME);
				put(Module.INTERFLIGHT, Route.IFLIGHT_QUERY);
				put(Module.INVOICE, Route.SHOME);
				put(Module.homeModule(), Route.SHOME);
				put(Module.loginModule(), Route.loginRoute());
				put(Module.OTHER, "error");
				put(Module.HOTEL, "AddGuarantee");
				put(Module.ORDER_CENTER, "orderList");
			}
		}.get(rnNavName());
	}

	@Override
	public String screenName() {
		// Joins module and route, e.g. train and List give train_List; the route goes through
		// BusinessUtil.toStr since it can be null.
		return rnNavName() + "_" + BusinessUtil.toStr(rnRouteName());
	}

	@Override
	public void addParam(Bundle param) {
		// Every launch extra is forwarded to the React Native props, plus the cached screen height
		// in dp that calculateHeight stores on the home page, or 0 before it has been measured.
		if (getIntent().getExtras() != null) {
			param.putAll(getIntent().getExtras());
		}
		param.putInt("screenHeight", getCacheHeight());
		// On logout the stored preferences are cleared and the other open pages of this app are
		// told to close through FINISH_OTHER_VIEW, which the login page ignores.
		if(param.getBoolean("logout")){
			YBHttpDispatcher.instance.clearPreferences();
			Intent clearIntent = new Intent(FINISH_OTHER_VIEW);
			clearIntent.putExtra("packName",getPackageName());
			sendBroadcast(clearIntent,"com.huawei.tourmet.recv_bd");
		}
	}

	@Override
	public void setRootViewStyle(ReactRootView reactRootView) {
		ActivityChecker.log(TrainActivity.class.getSimpleName(), "setRootViewStyle");
	}



	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		switch (requestCode) {
			case LOCATION_RN:
				// A granted location permission is announced on the event bus; a denial posts
				// nothing.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					EventBus.getDefault().post(new PermissionEvents.LocationGranted());
				}
				break;
			case TK_PICTURE_RN:
				// A granted camera opens capture with request 1008, whose result onActivityResult
				// passes to handleTakePicture; a denial drops the promise so no later result
				// reaches it.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					ImagePickerHelper.instance.takePicture(TrainActivity.this, 1008);
				} else {
					mTakePicturePromise = null;
				}
				break;
			case VoiceManager.RECORD_AUDIO:
				handleRecordAudioResult(grantResults);
				break;
			default:
		}
	}

	/**
	 * Emits RecordResult with code 1 and an empty result whatever the outcome, and adds a toast
	 * only when the permission was denied or the result array is empty.
	 */
	private void handleRecordAudioResult(int[] grantResults) {
		WritableMap result = new WritableNativeMap();
		result.putString("index", "0");
		result.putString("result", "");
		result.putString("code", "1");
		RNTools.emit("RecordResult", result);
		if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			ToastUtils.showToast(this, "用户没有同意录音权限");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Events stop arriving once the page is no longer started; onStart registers again.
		EventBus.getDefault().unregister(this);
		// Pages other than home drop their upgrade dialog when stopped; the home page keeps it
		// until onDestroy.
		if (mUpgradeController != null && !main()) {
			mUpgradeController.dismissDialog();
			mUpgradeController = null;
		}
	}


	@Override
	public boolean login() {
		// Compares against the resolved module, so a login extra that fails the checks in
		// rnNavName is not treated as the login page.
		return Module.loginModule().equals(rnNavName());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The notice is shown on every resume of the home page; after that any pending payment
		// result is forwarded and the screen height measured again.
		if (main()) {
		LoginLogic.getInstance().showNotice(this);
	}
		handleUNPayResult();
		calculateHeight();
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// Sends the new width in dp to React Native so layouts can adapt after rotation or
		// resizing.
		RNTools.emit("onScreenSizeChanged", configuration.screenWidthDp);
	}

	@Override
	public void setRNTheme() {
		setTheme(R.style.TrainTheme);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveCheckVersionResponse(VersionChecker.UpgradeInfo upgradeInfo) {
		// Only an update flagged shouldPrompt is acted on. For types other than optional or force,
		// only the Setting page of userCenter tells the user they are up to date.
		if(upgradeInfo.shouldPrompt){
			boolean upgrade = upgradeInfo.upgradeType == CommonService.UPGRADE_TYPE.UPGRADE_TYPE_OPTIONAL || upgradeInfo.upgradeType == CommonService.UPGRADE_TYPE.UPGRADE_TYPE_FORCE;
			if(upgrade){
				showUpgrade(upgradeInfo);
			}else {
				if("userCenter".equals(rnNavName()) && "Setting".equals(rnRouteName())){
					ToastUtils.showToast(TrainActivity.this, "您已经是最新版本了");
				}
			}
		}
	}

	/**
	 * Builds and shows the upgrade dialog, then makes its controller the page's current one.
	 */
	private void showUpgrade(VersionChecker.UpgradeInfo upgradeInfo){
		final UpgradeDialogController controller = new UpgradeDialogController();
		UpgradeDialogController.UpgradeListener listener = new UpgradeDialogController.UpgradeListener() {
			@Override
			public void onUpgrade(String url, boolean nativeMode) {
				UpgradeActivity.startUpgrade(TrainActivity.this, url, nativeMode);
				if(nativeMode){
					finish();
				}
			}

			@Override
			public void onIgnore(boolean stopNativeUpgrade) {
				ActivityChecker.log(this.getClass().getSimpleName(), "onIgnore");
			}
		};

		// Stays -1 when there is no service or no connected network, which counts as not Wi-Fi and
		// so shows the Wi-Fi tip.
		int networkType = -1;
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected())
				networkType = networkInfo.getType();
		}

		boolean isWifi = networkType == ConnectivityManager.TYPE_WIFI;
		boolean forceUpgrade = upgradeInfo.upgradeType == CommonService.UPGRADE_TYPE.UPGRADE_TYPE_FORCE;

		View dialogView = LayoutInflater.from(this).inflate(R.layout.selsavan_itravel_dialog_upgrade, null);
		dialogView.findViewById(R.id.mButtonClose).setOnClickListener(v -> controller.onIgnoreClick(listener, forceUpgrade, v));


		// A forced upgrade cannot be closed, since the close button is hidden here and the dialog
		// is made non-cancelable below.
		if(forceUpgrade){
			dialogView.findViewById(R.id.mButtonClose).setVisibility(View.GONE);
		}
		////版本号

		TextView versionNo = dialogView.findViewById(R.id.mTextVersionNo);
		String realVersion = upgradeInfo.getVersionOrEmpty();
		// Adds V only when the version has none in either case, e.g. 2.3.1 becomes V2.3.1 while
		// v2.3.1 stays as given.
		if (!realVersion.toUpperCase(Locale.getDefault()).contains("V")){
			versionNo.append("V");
		}
		versionNo.append(upgradeInfo.getVersionOrEmpty());

		///版本大小
		TextView versionSize = dialogView.findViewById(R.id.mTextVersionSize);
		String packageSize = TextUtils.isEmpty((upgradeInfo.packageSize)) ? "" : (upgradeInfo.packageSize);
		versionSize.append(packageSize.toUpperCase(Locale.getDefault()));

		//版本描述
		TextView versionDesc = dialogView.findViewById(R.id.mTextVersionDesc);
		// Each ASCII or full-width semicolon becomes a line break, so a;b；c shows as three lines;
		// an empty description shows nothing.
		String versionDescInfo = !TextUtils.isEmpty((upgradeInfo.description)) ? upgradeInfo.description.replaceAll("[;；]", LineSeparator.SEPARATOR): "";
		versionDesc.setText(versionDescInfo);

		dialogView.findViewById(R.id.mTextWifiTip).setVisibility(isWifi ? View.GONE : View.VISIBLE);
		dialogView.findViewById(R.id.mTextForceUpgrade).setVisibility(forceUpgrade ? View.VISIBLE : View.GONE);
		// The later-on-Wi-Fi option appears only for an optional upgrade on a network that is not
		// Wi-Fi.
		if (isWifi || forceUpgrade)
			dialogView.findViewById(R.id.mTextWifiUpgrade).setVisibility(View.GONE);
		else {
			dialogView.findViewById(R.id.mTextWifiUpgrade).setVisibility(View.VISIBLE);
			dialogView.findViewById(R.id.mTextWifiUpgrade).setOnClickListener(v -> controller.onIgnoreClickSimple(listener, v));
		}

		dialogView.findViewById(R.id.mButtonUpgrade).setOnClickListener(v -> controller.onUpgradeClick(listener, upgradeInfo, forceUpgrade, v));

		controller.dialog = ActivityChecker.createDialog(this, dialogView);
		controller.dialog.setCancelable(false);
		controller.dialog.show();
		// Static flag read in onStart so the home page shows the dialog again when it restarts.
		UpgradeDialogController.pending = true;
		// A dialog shown before by this page is replaced, not left on screen under the new one.
		if (mUpgradeController != null) {
			mUpgradeController.dismissDialog();
		}
		mUpgradeController = controller;
	}

	/**
	 * True only on the home module of the current build; it drives the notice, height measuring,
	 * back-to-exit and upgrade handling.
	 */
	private boolean main() {
		return Module.homeModule().equals(rnNavName());
	}

	//记录上次点击返回键的时间
	public long lastTimestamp = 0;
	/**
	 * Returns true when the key was consumed, which happens only on the home page. A press at
	 * 10000 ms stores the time and toasts; one at 11500 ms is within 2000 ms and exits, while one
	 * at 12500 ms would toast again.
	 */
	public boolean handleBackEvent() {
		if (main()) {
			long current = System.currentTimeMillis();
			if (current - lastTimestamp > 2000L) {
				lastTimestamp = current;
				showToast();
			} else { //2s内再次点击，退出APP
				finish();
				AppUtils.exitApp();
			}
			return true;
		}
		return false;
	}

	private void showToast() {
		ToastUtils.showToast(TrainActivity.this, getString(R.string.selsavan_itravel_back_exit_tip));
	}

	@Override
	public void finish() {
		// The result has to be set before finishing, or it is not delivered.
		if (getIntent().getBooleanExtra(IS_JS_LOGIN, false)) {
			setResult(RESULT_OK);
		}
		super.finish();
		// After finishing, leaving the train List page calls WebBean.updateIndirect; both extras
		// are read raw here, not through rnNavName.
		if(Module.TRAIN.equals(getIntent().getStringExtra(KEY_NAV_NAME)) && Route.TRAIN_LIST.equals(getIntent().getStringExtra(KEY_ROUTE_NAME))){
			WebBean.updateIndirect();
		}
	}

	public static void actionLaunch(Activity context, Bundle params) {
		Intent intent = new Intent(context, TrainActivity.class);
		if (params != null) {
			intent.putExtras(params);
		}
		context.startActivity(intent);
	}

	/**
	 * Module and route are put first, so matching keys in params override them.
	 */
	public static void actionLaunch(Activity context, String moduleName, String routeName, Bundle params) {
		Intent intent = new Intent(context, TrainActivity.class);
		intent.putExtra(KEY_NAV_NAME, moduleName);
		intent.putExtra(KEY_ROUTE_NAME, routeName);
		if (params != null) {
			intent.putExtras(params);
		}
		context.startActivity(intent);
	}

	/**
	 * The caller gets its result under tag; finish sets RESULT_OK when the jsLogin extra is true.
	 */
	public static void actionLaunchForResult(Activity context, Bundle params, int tag) {
		Intent intent = new Intent(context, TrainActivity.class);
		if (params != null) {
			intent.putExtras(params);
		}
		context.startActivityForResult(intent, tag);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (login()) {
			// The login window is marked secure, which blocks screenshots and screen recording of
			// it.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		mReceiver = new RNReceiver();
		IntentFilter filter = new IntentFilter("finishLoginView");
		filter.addAction(FINISH_OTHER_VIEW);
		filter.addAction("ACTION_NOTIFY_SERVICE");
		filter.addAction("RNLaunchDefaultLoadFinished");
		// Registered with a permission, so only senders holding it are delivered; onDestroy
		// unregisters it.
		registerReceiver(mReceiver, filter,"com.huawei.tourmet.recv_bd" , null);
		if (main()) {
			mHomeDecorator = new HomeDecorator(this);
		}
		isDestroyed = false;
		if (login()) {
			// The session timer starts on each creation of the login page.
			SessionManager.instance.timer.start();
		}

		// Parsed as (login, not logout, warm start) ? not tourmet : (home, tourmet, warm start):
		// the login page checks only in the other build, otherwise only the tourmet home page
		// checks, and a cold start never checks.
		if (login() && !getIntent().getBooleanExtra("logout", false) && !AppUtils.isColdStart() ? !MyApplication.instance.isTourmetBuild() : (main() && MyApplication.instance.isTourmetBuild() && !AppUtils.isColdStart())) {
			VersionChecker.getInstance().checkForUpdate(false);
		}
	}

	/**
	 * 图片选择
	 */
	public void getPicture(Promise promise) {
		// The picker runs in multi mode limited to one image; its result returns under request
		// 1008 and handleGetPhotos passes the first path on.
		mTakePicturePromise = promise;
		ImagePickerHelper instance = ImagePickerHelper.instance;
		instance.multiMode = true;
		instance.reset();
		instance.selectLimit = 1;
		Intent intent = new Intent(getBaseContext(), ImageGridActivity.class);
		startActivityForResult(intent, 1008);
	}

	/**
	 * 拍照，需先申请相机权限
	 */
	public void takePicture(Promise promise) {
		mTakePicturePromise = promise;
		// Whichever way the camera is reached, capture uses request 1008, so both picture paths
		// end in handleTakePicture.
		ActivityChecker.requestPermission(this, "android.permission.CAMERA", TK_PICTURE_RN, getString(R.string.loc_auth_camera), () -> ImagePickerHelper.instance.takePicture(this, 1008));
	}

	private void handleUNPayResult() {
		// A result with a non-empty response code is forwarded to React Native as
		// RNPayCPPayResult; CPGlobalInfo.init runs on every resume whether or not one was sent.
		if (Utils.getResultInfo() != null) {
			ResultInfo resultInfo = Utils.getResultInfo();
			if (resultInfo.getRespCode() != null && !resultInfo.getRespCode().equals("")) {
				WritableMap result = new WritableNativeMap();
				result.putString("code", resultInfo.getRespCode());
				result.putString("message", resultInfo.getRespDesc());
				RNTools.emit("RNPayCPPayResult", result);
			}
		}
		CPGlobalInfo.init();
	}
	@Override
	public void onReceiveEvent(BackHomeEvent event) {
		// Pages other than home pass the event to the base handling unless extras carry reInit
		// true, in which case they ignore it.
		if (!main()) {
			Bundle extras = event.extras;
			boolean reInit = extras != null && extras.getBoolean("reInit");
			if (!reInit) {
				super.onReceiveEvent(event);
			}
			return;
		}
		Bundle extras = event.extras;
		// Events raised from React Native carry rn true and are not sent back, so the home screen
		// is told to pop only when the request came from native code.
		boolean jsEvent = extras != null && extras.getBoolean("rn");
		//通知RN回到首页
		if (!jsEvent) {
			RNTools.emit("popToHome", event.payload);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// This re-shows a pending upgrade dialog on the home page. The event bus is registered
		// only after that (IBaseActivity.onStart may have registered already), and onStop
		// unregisters it, so events arrive only while the page is started.
		if (main() && UpgradeDialogController.pending) {
			VersionChecker.UpgradeInfo upgradeInfo = VersionChecker.getInstance().buildUpgradeInfo();
			if (upgradeInfo.shouldPrompt) {
				boolean upgrade = upgradeInfo.upgradeType == CommonService.UPGRADE_TYPE.UPGRADE_TYPE_OPTIONAL || upgradeInfo.upgradeType == CommonService.UPGRADE_TYPE.UPGRADE_TYPE_FORCE;
				if (upgrade) {
					showUpgrade(upgradeInfo);
				}
			}
		}
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	private int getCacheHeight() {
		// Reads the dp height stored by calculateHeight; an empty or missing value gives 0.
		String heightStr = MyApplication.instance.piwikTracker.get("screen_height");
		return TextUtils.isEmpty(heightStr) ? 0 : BusinessUtil.toInt(heightStr);
	}

	private void calculateHeight() {
		if (main()) {
			// Measures after a 10 ms delay so the root view has been laid out; the task is skipped
			// if the page was recycled, and a zero height stores nothing.
			DelayedTaskHelper.postDelayed("", () -> {
				if (mRecycled) {
					return;
				}
				int height = mReactRootView.getHeight();
				if (height > 0) {
					int toDp = AppUtils.pxToDp(getBaseContext(), height);
					MyApplication.instance.piwikTracker.put("screen_height", String.valueOf(toDp));
				}
			}, 10L);
		}
	}

	/**
	 * Set in onDestroy and read by the progress-dialog methods so no dialog is shown or dismissed
	 * on a destroyed page.
	 */
	public boolean isDestroyed = false;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver and home decorator are released here because onCreate created them.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		if (mHomeDecorator != null) {
			mHomeDecorator.unregist();
			mHomeDecorator = null;
		}
		// The home page's upgrade dialog outlives its stops, so it goes here. pending stays set.
		if (mUpgradeController != null) {
			mUpgradeController.dismissDialog();
			mUpgradeController = null;
		}
		isDestroyed = true;
	}

	public void dismiss() {
		if (isDestroyed) {
			return;
		}
		// Does nothing after onDestroy or when no dialog is showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showProgressDialog() {
		if (isDestroyed) {
			return;
		}
		// Cancellable variant; a dialog already showing is kept as it is.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = ActivityChecker.showProgress(this, true, null, com.selsavan.scbaseui.R.string.selsavan_itravel_progress_dialog_message);
		}
	}

	public void showUnCancellableProgress() {
		if (isDestroyed) {
			return;
		}
		// Same as showProgressDialog except the user cannot cancel it.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = ActivityChecker.showProgress(this, false, null, com.selsavan.scbaseui.R.string.selsavan_itravel_progress_dialog_message);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on the result code first, so 1004 and 1006 reach handleGetPhotos for any
		// request code, while the camera return is recognised only as RESULT_OK with request 1008.
		if (resultCode == 1004 || resultCode == 1006) {
			if (data == null) {
				return;
			}
			handleGetPhotos(requestCode, data);
		} else if (resultCode == 1005) {
			if (data != null && requestCode == 1003) {
				UploadManager.getInstance().handlePreviewPicture(data);
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == 1008) {
			File file = ImagePickerHelper.instance.cameraFile;
			handleTakePicture(file != null ? file.getAbsolutePath() : null);
		} else if (requestCode == 8888) {
			// For request 8888 the account sign-in result is parsed; success posts the
			// authorization code with true, failure posts the error status code as text with
			// false.
			AuthResult<AuthAccount> authAccountResult = AccountAuthManager.parseAuthResultFromIntent(data);
			if (authAccountResult.isSuccess()) {
				AuthAccount authAccount = authAccountResult.getAccount();
				EventBus.getDefault().post(new LoginHWHelper.LoginHWEvent(authAccount.getAuthorizationCode(), true));
			} else {
				ApiException error = (ApiException) authAccountResult.getError();
				EventBus.getDefault().post(new LoginHWHelper.LoginHWEvent(String.valueOf(error.getStatusCode()), false));
			}
		}
		// The base handling runs last, after whichever branch above matched.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void handleGetPhotos(int requestCode, Intent data) {
		if (requestCode == 1001) {
			UploadManager.getInstance().handGetPicture(data);
		} else if (requestCode == 1007) {
			EventBus.getDefault().post(new RNPicturesView.PictureTakeEvent(data));
		} else if (requestCode == 1008) {
			// Only the first selected image is used; an empty or absent list sends nothing back.
			ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
			if (images == null || images.size() == 0) {
				return;
			}
			String path = images.get(0).path;
			handleTakePicture(path);
		}
	}

	private void handleTakePicture(String pathStr) {
		// Nothing happens without a waiting promise or a path, e.g. after a denied camera
		// permission or a missing camera file.
		if (mTakePicturePromise == null || pathStr == null) {
			return;
		}
		ImageCompressor imageCompressor = new ImageCompressor(getBaseContext(), null);
		imageCompressor.maxWidth = mDecorator.getMaxWidth();
		imageCompressor.maxHeight = mDecorator.getMaxHeight();
		imageCompressor.format = Bitmap.CompressFormat.JPEG;
		// Compression runs on the IO scheduler and the result is handled on the main thread,
		// bounded by the decorator's maximum width and height.
		imageCompressor.load(new File(pathStr))
				.subscribeOn(IoScheduler.get())
				.observeOn(MainThreadScheduler.get())
				.subscribe(file -> {
					// Checked again because the promise can be cleared while compression runs.
					if (mTakePicturePromise == null) {
						return;
					}

					// Files over 10485760 bytes, which is 10 MiB, only show a toast and send
					// nothing back.
					if (file.length() > 10485760L) {
						ToastUtils.showToast(TrainActivity.this, getString(R.string.picture_over_limit));
						return;
					}

					byte[] data = new byte[(int) file.length()];

					try (FileInputStream inputStream = new FileInputStream(file)) {
						int read = inputStream.read(data);
						// Resolves only when one read fills the buffer; the result holds the
						// Base64 text under data.imageBase64 and the byte count as picLen.
						if (read == file.length()) {
							WritableMap imageData = new WritableNativeMap();
							String picBase64 = Base64Utils.encode(data);
							imageData.putString("imageBase64", picBase64);
							WritableMap result = new WritableNativeMap();
							result.putMap("data", imageData);
							result.putInt("picLen", read);
							mTakePicturePromise.resolve(result);
						}
					} catch (IOException e) {
						ToastUtils.logError(e);
						// Read failures here and compression errors below both reject with code -1
						// and the exception message.
						mTakePicturePromise.reject("-1", e.getMessage());
					}

				}, e -> {
					ToastUtils.logError(e);
					if (mTakePicturePromise != null) {
						mTakePicturePromise.reject("-1", e.getMessage());
					}
				});
	}
}
