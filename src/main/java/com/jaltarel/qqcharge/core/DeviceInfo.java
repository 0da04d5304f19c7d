/*
 * Collects device and app identifiers and caches each in a static field, so the first call does
 * the work and later calls return the stored string. Baseband, serial and kernel values come from
 * system properties or shell output. IMEI, IMSI and phone number come from TelephonyManager; model
 * comes from Build and app fields from PackageManager. getUuid builds one value from the serial,
 * kernel, IMEI, model and baseband getters, so it pulls them all into the cache. Most failures are
 * stored as "", which stops later retries.
 */
package com.jaltarel.qqcharge.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.UUID;

public final class DeviceInfo {
	/**
	 * A null field means not read yet; a stored "" means the read ran and found nothing.
	 */
	private static String basebandVersion;
	private static String imei;
	private static String model;
	private static String imsi;
	private static String serialNo;
	private static String kernelVersion;

	public static String getBasebandVersion() {
		if (basebandVersion == null) {
			String result = null;
			try {
				@SuppressWarnings("rawtypes")
				Class cl = Class.forName("android.os.SystemProperties");
				@SuppressWarnings("unchecked")
				Method m = cl.getMethod("get", String.class, String.class);
				Object o = m.invoke(null, "gsm.version.baseband",
						"no message");
				result = o == null ? "" : (String) o;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs after both success and exception, so a failed lookup caches "" instead of
				// leaving null.
				basebandVersion = result == null ? "" : result;
			}
		}
		return basebandVersion;
	}

	public static String getImei(Context context) {
		if (imei == null) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);// 取出IMEI
			if (tm != null) {
				imei = tm.getDeviceId();
			}
			// A null or empty id becomes "", so the null check above stops calling
			// TelephonyManager again.
			imei = TextUtils.isEmpty(imei) ? "" : imei;
		}
		return imei;
	}

	public static String getModel() {
		if (model == null) {
			StringBuffer buffer = new StringBuffer();
			String brand = Build.BRAND;
			String modelName = Build.MODEL;
			// Brand is dropped when the model name already contains it, a case-sensitive check:
			// brand "Xiaomi" and model "MI 6" give "Xiaomi - MI 6", while model "Xiaomi 6" gives
			// "Xiaomi 6".
			if (!TextUtils.isEmpty(brand) && !TextUtils.isEmpty(modelName)) {
				if (modelName.contains(brand)) {
					buffer.append(modelName);
				} else {
					buffer.append(brand).append(" - ").append(modelName);
				}
			} else {
				if (!TextUtils.isEmpty(brand)) {
					buffer.append(brand);
				}
				if (!TextUtils.isEmpty(modelName)) {
					buffer.append(modelName);
				}
				// With neither brand nor model set, the fixed text "unkown" is cached.
				if (buffer.length() == 0) {
					buffer.append("unkown");
				}
			}
			model = buffer.toString();
		}
		return model;
	}

	public static String getImsi(Context context) {
		if (imsi == null) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				imsi = tm.getSubscriberId();
			}
			imsi = TextUtils.isEmpty(imsi) ? "" : imsi;
		}
		return imsi;
	}

	private static String readSerialNo() {
		if (serialNo == null) {
			try {
				// Only the first output line of the getprop command is kept.
				Process process = Runtime.getRuntime().exec(
						"getprop ro.serialno");
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(process.getInputStream()));
				serialNo = bufferedReader.readLine();
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				serialNo = serialNo == null ? "" : serialNo;
			}
		}
		return serialNo;
	}

	public static String getPhoneNumber(Context context) {
		if (phoneNumber == null) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The result of getLine1Number is stored as returned, so this field can hold whatever
			// that call gives back.
			phoneNumber = tm == null ? "" : tm.getLine1Number();
		}
		return phoneNumber;
	}

	private static String readKernelVersion() {
		if (kernelVersion == null) {
			try {
				// Keeps only the first line of /proc/version.
				Process process = Runtime.getRuntime().exec(
						"cat /proc/version");
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(process.getInputStream()));
				kernelVersion = bufferedReader.readLine();
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				kernelVersion = kernelVersion == null ? "" : kernelVersion;
			}
		}
		return kernelVersion;
	}

	private static String uuid;

	public static String getUuid(Context context) {
		if (uuid == null) {
			String id = readSerialNo();
			String id2 = readKernelVersion();
			String id3 = getImei(context);
			String id4 = getModel() + getBasebandVersion();
			// The shifts and OR are done in int arithmetic, and the int result is widened to long
			// for each half of the UUID. Serial and IMEI feed the high half; kernel, model and
			// baseband feed the low half.
			long hash1 = id.hashCode() << 1 | id3.hashCode() << 2;
			long hash2 = id2.hashCode() >> 1 | id4.hashCode() >> 2;
			UUID uid = new UUID(hash1, hash2);
			uuid = uid.toString();
		}
		return uuid;
	}

	private static String screenSize;
	private static String phoneNumber;

	public static String getScreenSize(Context context) {
		if (screenSize == null) {
			DisplayMetrics metrics = context.getResources()
					.getDisplayMetrics();
			// Width and height in pixels joined by "^", e.g. "1080^1920". Because the value is
			// cached, a later rotation does not change it.
			screenSize = metrics.widthPixels + "^" + metrics.heightPixels;
		}
		return screenSize;
	}

	private static String versionName;
	private static String appLabel;

	public static String getVersionName(Context context) {
		if (versionName == null) {
			try {
				versionName = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				// A lookup failure caches "" so the call is not repeated.
				versionName = "";
			}
		}
		return versionName;
	}

	public static String getAppLabel(Context context) {
		if (appLabel == null) {
			try {
				PackageInfo packageInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				// loadLabel returns a CharSequence, which is converted to String for the cache.
				appLabel = packageInfo.applicationInfo.loadLabel(
						context.getPackageManager()).toString();
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				appLabel = "";
			}
		}
		return appLabel;
	}
}
