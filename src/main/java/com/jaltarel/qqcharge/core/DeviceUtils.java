/*
 * Static helpers used across screens: device queries (Wi-Fi MAC address, screen width, network,
 * external storage, version name), short toasts, a one-second tap throttle, clearing notifications
 * on exit, and sharing R.string.html5url through the system chooser. The MAC address is filled in
 * asynchronously. initialize starts WifiMacReader only while macAddress is still empty, and
 * getMacAddress returns an empty string until that reader has written a value. isFastDoubleClick
 * and isRequestBlocked share lastClickTime, so a tap counted by one also throttles the other.
 */
package com.jaltarel.qqcharge.core;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.jaltarel.qqcharge.R;

public final class DeviceUtils {

	/** Wi-Fi MAC address without colons, written by WifiMacReader. */
	static String macAddress;

	/**
	 * Time of the last tap that isFastDoubleClick let through. It starts at 0, so with a real
	 * clock the first call passes.
	 */
	private static long lastClickTime;

	public static void initialize(Context context) {
		// Null and empty both start a reader. A second call made before the first reader has
		// written the address starts another thread.
		if (TextUtils.isEmpty(macAddress)) {
			new WifiMacReader((WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE)).start();
		}
	}

	public static String getMacAddress(Context context) {
		// Never returns null, so callers can concatenate or compare the result without a check.
		return macAddress == null ? "" : macAddress;
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo gives null, which counts as unavailable. A
		// network that exists but is not yet connected also counts as unavailable.
		return info != null && info.isConnected();
	}

	public static boolean hasExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getVersionName(Context context) {
		return DeviceInfo.getVersionName(context);
	}

	/**
	 * True for a second tap within one second of the last one that passed.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		// Example: taps at 5000 ms and 5800 ms. The second tap is blocked and lastClickTime stays
		// at 5000, so a third tap at 6100 passes, because it is 1100 ms after the last tap let
		// through, though only 300 ms after the blocked one.
		if (now - lastClickTime < 1000) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	public static boolean isRequestBlocked() {
		// Uses the same throttle and timestamp as isFastDoubleClick, so a request that passes also
		// starts a new one-second window for taps.
		return isFastDoubleClick();
	}

	public static void onAppExit(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.cancelAll();
	}

	public static void onShareFinished(Context context) {
		// The same fixed text is shown after every finished share.
		showToast(context, "分享成功");
	}

	public static void sendHtml5Url(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.html5url));
		// The chooser makes the user pick the target app each time, with the app label as the
		// chooser title.
		context.startActivity(Intent.createChooser(intent,
				context.getString(R.string.applabel)));
	}
}
