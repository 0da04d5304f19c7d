/*
 * Stand-in for the Tenpay payment service's client library, a billing service that can't be had
 * here. It pays nothing: every payment answers unpaid (the user-abandoned status 66200003) unless
 * a test's own call to setPaidForTest(true) makes it answer paid (status 0).
 */
package com.tenpay.android.service;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.util.Map;

public class TenpayServiceHelper {

	public static final String SERVICE_PACKAGE = "com.tenpay.android.service";

	private static boolean paid;

	private final Context context;

	public TenpayServiceHelper(Context context) {
		this.context = context;
	}

	/** Tests only: the status that the next payments answer with. */
	public static void setPaidForTest(boolean paidForTest) {
		paid = paidForTest;
	}

	public void setLogEnabled(boolean enabled) {
	}

	/** Whether the payment service's package is installed, asked of the PackageManager. */
	public boolean isTenpayServiceInstalled(int minVersion) {
		try {
			return context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0).versionCode >= minVersion;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Installs nothing: there is no payment service package to install here. */
	public boolean installTenpayService(DialogInterface.OnCancelListener listener, String cachePath) {
		return false;
	}

	/** Answers on the handler with message what, holding the JSON result of the payment. */
	public void pay(Map<String, String> params, Handler handler, int what) {
		String status = paid ? "0" : "66200003";
		String json = "{\"statusCode\":\"" + status + "\",\"info\":\"token_id="
				+ params.get("token_id") + "\",\"result\":\"" + (paid ? "paid" : "unpaid") + "\"}";
		handler.obtainMessage(what, json).sendToTarget();
	}
}
