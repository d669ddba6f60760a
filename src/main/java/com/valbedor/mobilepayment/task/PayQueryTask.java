/*
 * Asks the pay server for the outcome of the current merchant order and reports it back to the
 * activity. The constructor encodes an MPQuery.Req body holding the merchant id, date and order
 * number from CPGlobalInfo. doInBackground sends it through a new TaskExecutor, polls
 * AsyGlobalInfo.netResult, then decodes and parses the reply, keeping its order info in
 * orderInfo_resp. onPostExecute turns the response code into a result report via
 * Utils.returnResultInfo. It shares the netResult, currentHttpTask and respCode globals with the
 * other tasks, so their requests must not overlap.
 */
package com.valbedor.mobilepayment.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Base64;

import com.valbedor.mobilepayment.http.TaskExecutor;
import com.valbedor.mobilepayment.http.HttpTask;
import com.valbedor.mobilepayment.global.AsyGlobalInfo;
import com.valbedor.mobilepayment.global.CPGlobalInfo;
import com.valbedor.mobilepayment.utils.LogUtils;
import com.valbedor.mobilepayment.utils.Utils;
import com.valbedor.mobilepayment.utils.XMLData;
import com.valbedor.mobilepayment.utils.XMLData.CodeData;
import com.valbedor.mobilepayment.utils.XMLParser;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;

public class PayQueryTask extends AsyncTask<Integer, Integer, CodeData> {

	public String requestContent = "";
	/**
	 * Filled on the worker thread from the parsed reply, and Base64-decoded in onPostExecute
	 * before being passed on as the success payload.
	 */
	public String orderInfo_resp;
	public Activity activity;
	public ProgressDialog progressDialog;

	public PayQueryTask(Activity activity) {
		super();
		this.activity = activity;
		progressDialog = new ProgressDialog(activity);
		// Built once from CPGlobalInfo when the task is constructed; merchantId, tranDate and
		// merOrderNo must identify the order being queried.
		requestContent = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
				+ "<CpPay application=\"MPQuery.Req\" version=\"1.0.0\" pluginVersion=\""
				+ CPGlobalInfo.configVersion
				+ "\" terminalModel=\""
				+ CPGlobalInfo.terminalModel
				+ "\" terminalOs=\""
				+ CPGlobalInfo.terminalOs
				+ "\" pluginSerialNo=\""
				+ CPGlobalInfo.pluginSerialNo
				+ "\" terminalPhysicalNo=\""
				+ CPGlobalInfo.terminalPhysicalNo
				+ "\">"
				+ "<merId>"
				+ CPGlobalInfo.merchantId
				+ "</merId>"
				+ "<merDate>"
				+ CPGlobalInfo.tranDate
				+ "</merDate>"
				+ "<merOrderNo>"
				+ CPGlobalInfo.merOrderNo
				+ "</merOrderNo>" + "</CpPay>";
		try {
			LogUtils.i("MUPSign\u8BF7\u6C42\u5185\u5BB9reqContent=["
					+ requestContent + "]");

			requestContent = Utils.encodeNew(requestContent);
			requestContent = requestContent.replaceAll("\\n", "");
			LogUtils.i("MUPSign\u52A0\u5BC6\u540E\u7684\u8BF7\u6C42\u5185\u5BB9reqContent=["
					+ requestContent + "]");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public CodeData doInBackground(Integer... arg0) {
		HttpTask httpTask = Utils.getHttpTask(AsyGlobalInfo.httpURL
				+ "/payServer", requestContent);
		AsyGlobalInfo.taskExecutor = new TaskExecutor(activity);
		// Clearing AsyGlobalInfo.currentHttpTask ends the wait below with a null result.
		AsyGlobalInfo.currentHttpTask = httpTask;
		AsyGlobalInfo.taskExecutor.execute(httpTask);

		// Poll until the response arrives, the task is cancelled or the wait runs out
		int i = 0;
		// Sleeps here are 600 ms, twice the order task's, so 301 of them put the limit at about
		// 180 seconds before a null result and code 9801.
		while (AsyGlobalInfo.netResult == null) {
			if (AsyGlobalInfo.currentHttpTask == null) {
				AsyGlobalInfo.currentHttpTask = null;
				return null;
			}
			if (i > 300)
				break;
			i += 1;
			try {
				Thread.sleep(600L);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}

		if (AsyGlobalInfo.netResult == null)
			return null;
		LogUtils.i("MUPSign\u8FD4\u56DE\u7ED3\u679CnetResult=["
				+ AsyGlobalInfo.netResult + "]");

		// A failed decode returns a fresh CodeData, not null, so the reply is judged by its
		// response code rather than as a timeout.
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
			parser.setParserTag(6);
			parser.parser(new StringReader(AsyGlobalInfo.netResult));
			// orderInfo_resp is set only after parsing succeeds; on an exception it keeps its
			// previous value.
			orderInfo_resp = parser.getOrderInfo_resp();
		} catch (Exception e) {
			e.printStackTrace();
			return new XMLData().new CodeData();
		}
		return parser.getCodeData();
	}

	@Override
	public void onPostExecute(CodeData result) {
		// Reset before anything else so that the next task's polling loop waits for its own reply.
		AsyGlobalInfo.netResult = null;
		progressDialog.dismiss();
		if (result == null) {
			if (activity.isFinishing())
				return;
			Utils.returnResultInfo(activity, "9801", "网络链接超时", "");
			return;
		}
		// A blank code falls back to a non-empty AsyGlobalInfo.respCode, otherwise to 9806 with a
		// message to check the status on the back end.
		if ((result.getRespCode() == null) || (result.getRespCode().equals(""))) {
			if ((AsyGlobalInfo.respCode != null)
					&& (!AsyGlobalInfo.respCode.equals(""))) {
				if (activity.isFinishing())
					return;
				Utils.returnResultInfo(activity, AsyGlobalInfo.respCode,
						AsyGlobalInfo.respDesc, "");
				return;
			}
			if (!activity.isFinishing())
				Utils.returnResultInfo(activity, "9806", "状态未知，请到后台查询！", "");
			return;
		}
		if (result.getRespCode().equals("0000")) {
			progressDialog.dismiss();
			LogUtils.i("orderInfo_resp=[" + orderInfo_resp + "]");
			// The order info arrives Base64-encoded; its UTF-8 bytes are decoded and rebuilt as a
			// String, which is returned with code 0000.
			try {
				orderInfo_resp = new String(Base64.decode(orderInfo_resp
						.toString().getBytes("utf-8"), Base64.DEFAULT));

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Utils.returnResultInfo(activity, "9806", "状态未知，请到后台查询！",
						orderInfo_resp);
			}
			LogUtils.i("Base64解码后orderInfo_resp=[" + orderInfo_resp + "]");
			if (!activity.isFinishing())
				Utils.returnResultInfo(activity, "0000", "支付成功！",
						orderInfo_resp);
			return;
		}
		// For 1018, 0001 and 1011 nothing is reported: the dialog closes and the activity is left
		// as it is.
		if (("1018".equals(result.getRespCode()))
				|| ("0001".equals(result.getRespCode()))
				|| ("1011".equals(result.getRespCode()))) {
			progressDialog.dismiss();
			return;
		}
		// Any remaining code is passed through with the server's own description.
		Utils.returnResultInfo(activity, result.getRespCode(),
				result.getRespDesc(), "");
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		progressDialog.setMessage("正在获取支付结果");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
}
