/*
 * Starts a Tenpay payment and sends its outcome to a PayListener through one shared static
 * handler. pay stores the listener and context in static fields that PayHandler reads, so each
 * call replaces the listener of any earlier payment. If the Tenpay service check fails, pay posts
 * a loading message and starts installation, with CancelListener reporting a cancelled dialog.
 * Otherwise it passes the token to the service, which answers on the handler with message 100.
 */
package com.jaltarel.qqcharge.core.tenpay;

import android.content.Context;
import android.os.Handler;

import com.jaltarel.qqcharge.core.PayListener;
import com.tenpay.android.service.TenpayServiceHelper;

import java.util.HashMap;

public final class TenpayPayment {
	protected static final Handler handler = new PayHandler();
	private static TenpayServiceHelper serviceHelper;
	private static String cachePath;
	static PayListener listener;
	static Context context;

	public static void pay(Context context, String tokenId,
			PayListener payListener) {
		TenpayPayment.listener = payListener;
		TenpayPayment.context = context;
		serviceHelper = new TenpayServiceHelper(context);
		serviceHelper.setLogEnabled(false);
		serviceHelper = new TenpayServiceHelper(context);
		if (!serviceHelper
				.isTenpayServiceInstalled(9)) {
			// Loading is signalled before installation starts so the caller can show progress.
			handler.sendEmptyMessage(101);
			serviceHelper = new TenpayServiceHelper(context);
			// The app's cache directory is given to installTenpayService as its cache path.
			cachePath = context.getCacheDir().getAbsolutePath();
			serviceHelper.installTenpayService(new CancelListener(), cachePath);
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token_id", tokenId);
		map.put("bargainor_id", "YOUR_BARGAINOR_ID");
		// The result comes back to PayHandler as message 100 with the JSON reply as obj.
		serviceHelper.pay(map, handler, 100);
	}

	/**
	 * Maps Tenpay status codes, kept as the strings found in the reply JSON, to Chinese messages
	 * passed to onFailure.
	 */
	static HashMap<String, String> statusMessages = new HashMap<String, String>();

	static {
		statusMessages.put("0", "成功");
		statusMessages.put("66200000", "网络异常");
		statusMessages.put("66200001", "服务端系统繁忙");
		statusMessages.put("66200002", "共享登录商户身份验证失败");
		statusMessages.put("66200003", "用户主动放弃本次支付操作");
		statusMessages.put("66200004", "内存访问出错");
		statusMessages.put("66200013", "查询订单信息出错");
		statusMessages.put("66200020", "暂不支持此支付类型");
		statusMessages.put("66200035", "此订单已支付成功，请勿重复支付");
	}
}
