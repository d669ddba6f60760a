/*
 * Places a payment order with the pay server and routes the client to the matching payment
 * channel. The constructor builds and encodes an MPOrder.Req XML body from CPGlobalInfo, and
 * onPreExecute shows a progress dialog. doInBackground hands the request to a new TaskExecutor,
 * polls the shared AsyGlobalInfo.netResult until a reply arrives, then decodes and parses it.
 * onPostExecute then does one of three things: reports an error through Utils.returnResultInfo,
 * posts a message to the caller's handler, or opens WebViewActivity. The parsed order is kept in
 * the static upOrderData, which onPostExecute reads back on success.
 */
package com.valbedor.mobilepayment.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.valbedor.mobilepayment.http.TaskExecutor;
import com.valbedor.mobilepayment.http.HttpTask;
import com.valbedor.mobilepayment.activity.WebViewActivity;
import com.valbedor.mobilepayment.global.AsyGlobalInfo;
import com.valbedor.mobilepayment.global.CPGlobalInfo;
import com.valbedor.mobilepayment.utils.LogUtils;
import com.valbedor.mobilepayment.utils.StringUtil;
import com.valbedor.mobilepayment.utils.Utils;
import com.valbedor.mobilepayment.utils.XMLData;
import com.valbedor.mobilepayment.utils.XMLData.CodeData;
import com.valbedor.mobilepayment.utils.XMLData.UPOrderData;
import com.valbedor.mobilepayment.utils.XMLParser;

import java.io.StringReader;

public class PayOrderTask extends AsyncTask<Integer, Integer, CodeData> {

	public String requestContent = "";
	public Activity activity;
	public Handler handler;
	/**
	 * With 0 the request carries CPGlobalInfo.payMode; any other value omits it. Only 1 makes
	 * onPostExecute use the payMode and tranType returned by the server.
	 */
	public int signFlag;
	/**
	 * Static so the worker thread can set it and onPostExecute can read it; it holds the last
	 * order parsed by any PayOrderTask instance.
	 */
	public static UPOrderData upOrderData;
	public ProgressDialog progressDialog;

	public PayOrderTask(Activity activity, Handler handler, int signFlag) {
		super();
		this.activity = activity;
		this.handler = handler;
		this.signFlag = signFlag;
		this.progressDialog = new ProgressDialog(activity);

		// The body is captured from CPGlobalInfo at construction time, so those globals must be
		// filled before the task is created; later changes do not reach this request.
		requestContent = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
				+ "<CpPay application=\"MPOrder.Req\" version=\"" + "20161209"
				+ "\" pluginVersion=\"" + CPGlobalInfo.configVersion
				+ "\" terminalModel=\"" + CPGlobalInfo.terminalModel
				+ "\" terminalOs=\"" + CPGlobalInfo.terminalOs
				+ "\" pluginSerialNo=\"" + CPGlobalInfo.pluginSerialNo
				+ "\" terminalPhysicalNo=\"" + CPGlobalInfo.terminalPhysicalNo
				+ "\">" + "<osVersion>" + "20161209" + "</osVersion>"
				+ "<orderInfo>" + CPGlobalInfo.orderInfo;
		if (signFlag == 0)
			requestContent = requestContent + "</orderInfo>" + "<payMode>"
					+ CPGlobalInfo.payMode + "</payMode>" + "<signFlag>"
					+ signFlag + "</signFlag>";
		else
			requestContent = requestContent + "</orderInfo>" + "<signFlag>"
					+ signFlag + "</signFlag>";
		requestContent = requestContent + "<deviceId>"
				+ CPGlobalInfo.deviceId + "</deviceId>" + "</CpPay>";
		// The readable XML is logged before encoding. If encodeNew throws, the exception is only
		// printed and requestContent keeps the value it held at that point.
		try {
			LogUtils.i("MPorder\u8BF7\u6C42\u5185\u5BB9reqContent=["
					+ requestContent + "]");

			requestContent = Utils.encodeNew(requestContent);
			requestContent = requestContent.replaceAll("\\n", "");
			LogUtils.i("MPorder\u52A0\u5BC6\u540E\u7684\u8BF7\u6C42\u5185\u5BB9reqContent=["
					+ requestContent + "]");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public CodeData doInBackground(Integer... arg0) {
		// Registering the task as AsyGlobalInfo.currentHttpTask lets other code cancel the wait:
		// the loop below returns null as soon as that field is cleared.
		HttpTask httpTask = Utils.getHttpTask(AsyGlobalInfo.httpURL
				+ "/payServer", requestContent);
		AsyGlobalInfo.taskExecutor = new TaskExecutor(activity);
		AsyGlobalInfo.currentHttpTask = httpTask;
		AsyGlobalInfo.taskExecutor.execute(httpTask);

		// Poll until the response arrives, the task is cancelled or the wait runs out
		int i = 0;
		// The check i > 300 allows 301 sleeps of 300 ms, so the wait gives up after about 90
		// seconds; the null return then makes onPostExecute report code 9801.
		while (AsyGlobalInfo.netResult == null) {
			if (AsyGlobalInfo.currentHttpTask == null) {
				AsyGlobalInfo.currentHttpTask = null;
				return null;
			}
			if (i > 300)
				break;
			i += 1;
			try {
				Thread.sleep(300L);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}

		if (AsyGlobalInfo.netResult == null)
			return null;
		LogUtils.i("MUPorder\u8FD4\u56DE\u7ED3\u679CnetResult=["
				+ AsyGlobalInfo.netResult + "]");

		// When decodeNew fails, the raw reply is cleared and a fresh CodeData is returned instead
		// of null, so onPostExecute judges it by its response code rather than as a timeout.
		boolean flag = Utils.decodeNew(AsyGlobalInfo.netResult);
		if (!flag) {
			AsyGlobalInfo.netResult = null;
			LogUtils.i("AsyGlobalInfo.respDesc = [" + AsyGlobalInfo.respDesc
					+ "]");
			return new XMLData().new CodeData();
		}
		LogUtils.i("\u89E3\u6790\u540E=[" + AsyGlobalInfo.netResult + "]");
		XMLParser parser = new XMLParser();
		try {
			parser.setParserTag(2);
			parser.parser(new StringReader(AsyGlobalInfo.netResult));
			// upOrderData is only replaced when parsing succeeds; on an exception it keeps its
			// previous value and a fresh CodeData is returned.
			upOrderData = parser.getUpOrderData();
		} catch (Exception e) {
			e.printStackTrace();
			return new XMLData().new CodeData();
		}
		return parser.getCodeData();
	}

	@Override
	public void onPostExecute(CodeData result) {
		// Clearing the shared result first matters: the polling loops wait while netResult is
		// null, so a leftover reply would end the next task's wait at once.
		AsyGlobalInfo.netResult = null;
		progressDialog.dismiss();
		if (result == null) {
			if (activity.isFinishing())
				return;
			Utils.returnResultInfo(activity, "9801", "网络链接超时", "");
			return;
		}
		// A blank code means no usable reply. A non-empty AsyGlobalInfo.respCode is reported in
		// its place, otherwise 9807; each report is skipped if the activity is already finishing.
		if ((result.getRespCode() == null) || (result.getRespCode().equals(""))) {
			if ((AsyGlobalInfo.respCode != null)
					&& (!AsyGlobalInfo.respCode.equals(""))) {
				if (activity.isFinishing())
					return;
				Utils.returnResultInfo(activity, AsyGlobalInfo.respCode,
						AsyGlobalInfo.respDesc, "");
				return;
			}
			if (activity.isFinishing()) {
				return;
			}
			Utils.returnResultInfo(activity, "9807", "下单失败", "");
			return;
		}
		// On 0000, message.obj carries the transaction number, or the channel order info when tn
		// is empty.
		if (result.getRespCode().equals("0000")) {
			String payMode = upOrderData.getPayMode();
			String tn = upOrderData.getTN();
			String tranType = upOrderData.getTranType();
			String oderInfo = upOrderData.getChannelOrderInfo();

			Message message = handler.obtainMessage();
			message.obj = StringUtil.isEmpty(tn) ? oderInfo : tn;
			// Unless the order was sent with signFlag 1, the locally configured payMode and
			// tranType override the ones in the reply.
			if (signFlag != 1) {
				payMode = CPGlobalInfo.payMode;
				tranType = CPGlobalInfo.tranType;
			}

			Intent intent = null;
			// Only tranType 0005 with a non-empty payMode goes to the handler, each known payMode
			// mapped to its own what value. For example, signFlag 1 with a reply of 0005 and WXP
			// sends what 34. Every other combination falls through to WebViewActivity.
			if (!Utils.isEmpty(tranType)) {
				if ("0005".equals(tranType)) {
					if (!Utils.isEmpty(payMode)) {
						if ("MUP".equals(payMode))
							message.what = 0;
						else if ("ZXP".equals(payMode))
							message.what = 21;
						else if ("SXP".equals(payMode))
							message.what = 2;
						else if ("XMP".equals(payMode))
							message.what = 25;
						else if ("MZP".equals(payMode))
							message.what = 27;
						else if ("LSP".equals(payMode))
							message.what = 30;
						else if ("HWP".equals(payMode))
							message.what = 4;
						else if ("CZP".equals(payMode))
							message.what = 32;
						else if ("VVP".equals(payMode))
							message.what = 33;
						else if ("OPP".equals(payMode))
							message.what = 29;
						else if ("WXP".equals(payMode))
							message.what = 34;
						else {
							// An unrecognised payMode still sends the message, with what left at
							// the value obtainMessage gave it.
							handler.sendMessage(message);
							return;
						}
						handler.sendMessage(message);
						return;
					}
					intent = new Intent(activity, WebViewActivity.class);
				} else {
					intent = new Intent(activity, WebViewActivity.class);
				}
			} else {
				intent = new Intent(activity, WebViewActivity.class);
			}
			// The web page receives tn, tranType and payMode, and the current activity finishes
			// once the new one is started.
			intent.putExtra("tn", tn);
			intent.putExtra("tranType", tranType);
			intent.putExtra("payMode", payMode);
			activity.startActivity(intent);
			activity.finish();
			return;
		}
		// Code 2000 opens WebViewActivity with empty tranType and payMode and no tn extra.
		if (result.getRespCode().equals("2000")) {
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("tranType", "");
			intent.putExtra("payMode", "");
			activity.startActivity(intent);
			activity.finish();
			return;
		}
		// Any other code is shown with the reply's description appended to a fixed
		// order-verification prefix; this branch does not check isFinishing.
		Utils.returnResultInfo(activity, result.getRespCode(), "订单验证失败，"
				+ result.getRespDesc(), "");
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		// The dialog cannot be dismissed by touching outside it; onPostExecute dismisses it when
		// the reply is handled.
		progressDialog.setMessage("正在下单");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
}
