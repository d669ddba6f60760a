/*
 * Runs the initialisation check with the pay server and, when it passes, starts the order step.
 * The constructor encodes an Init.Req body carrying the configuration version and merchant id.
 * doInBackground sends it, polls AsyGlobalInfo.netResult, then decodes and parses the reply into
 * the static pluginLegalData. onPostExecute reports failures, optionally verifies a configuration
 * file against its hash, and then launches a PayOrderTask with signFlag 1 on the same activity and
 * handler. No progress dialog is used; progress text goes to MainActivity.initInfo.
 */
package com.valbedor.mobilepayment.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import com.valbedor.mobilepayment.http.TaskExecutor;
import com.valbedor.mobilepayment.http.HttpTask;
import com.valbedor.mobilepayment.activity.MainActivity;
import com.valbedor.mobilepayment.global.AsyGlobalInfo;
import com.valbedor.mobilepayment.global.CPGlobalInfo;
import com.valbedor.mobilepayment.utils.LogUtils;
import com.valbedor.mobilepayment.utils.Utils;
import com.valbedor.mobilepayment.utils.XMLData;
import com.valbedor.mobilepayment.utils.XMLData.CodeData;
import com.valbedor.mobilepayment.utils.XMLData.PluginLegalData;
import com.valbedor.mobilepayment.utils.XMLParser;

import java.io.StringReader;

public class PluginLegalityTask extends AsyncTask<Integer, Integer, CodeData> {

	public String requestContent = "";
	public Activity activity;
	public Handler handler;
	/**
	 * Static so onPostExecute can read what the worker thread parsed; it is read only after a 0000
	 * reply with a configuration file present.
	 */
	public static PluginLegalData pluginLegalData;

	public PluginLegalityTask(Activity activity, Handler handler) {
		super();
		this.activity = activity;
		this.handler = handler;
		// Built from CPGlobalInfo at construction time, using CPGlobalInfo.Version as the version
		// attribute and sending no pluginSerialNo.
		requestContent = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
				+ "<CpPay application=\"Init.Req\" version=\"" + CPGlobalInfo.Version
				+ "\" pluginVersion=\"" + CPGlobalInfo.configVersion
				+ "\" terminalModel=\"" + CPGlobalInfo.terminalModel
				+ "\" terminalOs=\"" + CPGlobalInfo.terminalOs
				+ "\" terminalPhysicalNo=\"" + CPGlobalInfo.terminalPhysicalNo
				+ "\">" + "<configVersion>" + CPGlobalInfo.configVersion
				+ "</configVersion>" + "<merchantId>"
				+ CPGlobalInfo.merchantId + "</merchantId></CpPay>";
		try {
			LogUtils.i("\u63D2\u4EF6\u5408\u6CD5\u6027\u8BF7\u6C42\u5185\u5BB9reqContent="
					+ requestContent);

			requestContent = Utils.encodeNew(requestContent);
			LogUtils.i("\u63D2\u4EF6\u5408\u6CD5\u6027\u52A0\u5BC6\u540E\u7684\u8BF7\u6C42\u5185\u5BB9reqContent=["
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
		AsyGlobalInfo.currentHttpTask = httpTask;
		AsyGlobalInfo.taskExecutor.execute(httpTask);

		// Poll until the response arrives, the task is cancelled or the wait runs out
		int i = 0;
		// The limit here is i > 200: 201 sleeps of 300 ms, about 60 seconds, before returning
		// null, which onPostExecute reports as 9801.
		while (AsyGlobalInfo.netResult == null) {
			if (AsyGlobalInfo.currentHttpTask == null) {
				AsyGlobalInfo.currentHttpTask = null;
				return null;
			}
			if (i > 200)
				break;
			i += 1;
			try {
				Thread.sleep(300L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (AsyGlobalInfo.netResult == null) {
			return null;
		}
		LogUtils.i("CPGlobalInfo.netResult=[" + AsyGlobalInfo.netResult + "]");

		if (AsyGlobalInfo.netResult.equals("")) {
			LogUtils.i("is kong");
		}
		if (AsyGlobalInfo.netResult != null) {
			LogUtils.i("\u63D2\u4EF6\u5408\u6CD5\u6027\u9A8C\u8BC1\u8FD4\u56DE\u7ED3\u679CnetResult=["
					+ AsyGlobalInfo.netResult + "]");

			// A failed decode clears the raw reply and returns a fresh CodeData, so the result
			// goes through the code checks instead of the timeout branch.
			boolean flag = Utils.decodeNew(AsyGlobalInfo.netResult);
			if (!flag) {
				AsyGlobalInfo.netResult = null;
				return new XMLData().new CodeData();
			}
		}
		LogUtils.i("\u89E3\u6790\u540E=[" + AsyGlobalInfo.netResult + "]");
		XMLParser parser = new XMLParser();
		// A parse exception is only printed; pluginLegalData and the code are still read from the
		// parser afterwards.
		try {
			parser.setParserTag(1);
			parser.parser(new StringReader(AsyGlobalInfo.netResult));
		} catch (Exception e) {
			e.printStackTrace();
		}
		pluginLegalData = parser.getPluginLegalData();
		return parser.getCodeData();
	}

	@Override
	public void onPostExecute(CodeData result) {
		// Cleared first so the PayOrderTask started below does not find this reply and stop
		// waiting at once.
		AsyGlobalInfo.netResult = null;
		if (result == null) {
			if (activity.isFinishing()) {
				return;
			}
			Utils.returnResultInfo(activity, "9801", "网络连接超时", "");
			return;
		}
		// A blank code uses AsyGlobalInfo.respCode when set, otherwise 9803 for an init reply that
		// could not be parsed.
		if ((result.getRespCode() == null) || (result.getRespCode().equals(""))) {
			if ((AsyGlobalInfo.respCode != null)
					&& (!AsyGlobalInfo.respCode.equals(""))) {
				if (activity.isFinishing()) {
					return;
				}
				Utils.returnResultInfo(activity, AsyGlobalInfo.respCode,
						AsyGlobalInfo.respDesc, "");
				return;
			}
			if (activity.isFinishing()) {
				return;
			}
			Utils.returnResultInfo(activity, "9803", "初始化报文解析失败", "");
			return;
		}

		// Any code other than 0000 stops here, with the server's description after an init-failed
		// prefix, and no order is placed.
		if (!result.getRespCode().equals("0000")) {
			Utils.returnResultInfo(activity, result.getRespCode(), "初始化失败，"
					+ result.getRespDesc(), "");
			return;
		}

		// With no configuration file in CPGlobalInfo, the hash check is skipped and the order step
		// starts directly.
		if ((CPGlobalInfo.configFile == null)
				|| (CPGlobalInfo.configFile.equals(""))) {
			MainActivity.initInfo.setText("正在验证订单");
			// signFlag 1 makes PayOrderTask omit payMode from its request and take payMode and
			// tranType from the server's reply.
			PayOrderTask orderTask = new PayOrderTask(activity, handler, 1);
			orderTask.execute(new Integer[0]);
			return;
		}
		// The returned configFile, trimmed, is followed by terminalPhysicalNo and hashed with MD5,
		// then compared with the trimmed configFileHash. On a match the local file is updated from
		// CPGlobalInfo.configFile; otherwise 9810 is reported and no order is placed.
		boolean flag = Utils.getMD5(
				pluginLegalData.getConfigFile().trim()
						+ CPGlobalInfo.terminalPhysicalNo).equals(
				pluginLegalData.getConfigFileHash().trim());
		LogUtils.i("flag=[" + flag + "]");
		if (flag) {
			Utils.updateConfigFile(activity, CPGlobalInfo.configFile);
		} else {
			Utils.returnResultInfo(activity, "9810", "配置文件验证失败", "");
			return;
		}
		MainActivity.initInfo.setText("正在验证订单");
		PayOrderTask orderTask = new PayOrderTask(activity, handler, 1);
		orderTask.execute(new Integer[0]);
	}
}
