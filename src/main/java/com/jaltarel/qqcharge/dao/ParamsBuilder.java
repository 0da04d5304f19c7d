/*
 * Builds the signed parameter list for a request. It adds fixed client fields, and adds device
 * identifiers only when paytype is "alipay". It then sorts every key, joins the pairs as
 * key=value& with the secret appended, and adds the MD5 of that text as "sign". Empty values still
 * appear as key=& in the signed text but are left out of the returned list.
 */
package com.jaltarel.qqcharge.dao;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.jaltarel.qqcharge.R;
import com.jaltarel.qqcharge.core.DeviceInfo;
import com.jaltarel.qqcharge.core.DeviceUtils;
import com.jaltarel.qqcharge.sign.Md5Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class ParamsBuilder {

	private static String appVersion;

	/**
	 * Unlike DeviceInfo.getVersionName, a failed lookup leaves the cache null, so the next call
	 * tries again.
	 */
	private static String getAppVersion(Context context) {
		if (!TextUtils.isEmpty(appVersion)) {
			return appVersion;
		}
		try {
			appVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersion;
	}

	/**
	 * Timestamps are always formatted in GMT+8, whatever the device's time zone.
	 */
	public static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	static {
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
	}

	public static List<NameValuePair> buildParams(Context context,
			Map<String, String> req) {
		// A null map is replaced with a new one; otherwise the caller's own map gets the added
		// entries.
		if (req == null) {
			req = new HashMap<String, String>();
		}
		Resources res = context.getResources();
		req.put("ostype", "android");
		req.put("soft", context.getPackageName());
		req.put("key", res.getString(R.string.key));
		req.put("v", getAppVersion(context));
		req.put("macaddr", DeviceUtils.getMacAddress(context));
		req.put("timestamp", sdf.format(Calendar.getInstance().getTime()));
		// A missing paytype is treated as "", so only an exact "alipay" adds the device fields.
		String paytype = req.get("paytype");
		if (paytype == null) {
			paytype = "";
		}
		if (paytype.equals("alipay")) {
			req.put("env_client_imei", DeviceInfo.getImei(context));
			req.put("env_client_imsi", DeviceInfo.getImsi(context));
			req.put("env_client_base_band", DeviceInfo.getBasebandVersion());
			req.put("env_client_screen", DeviceInfo.getScreenSize(context));
			req.put("env_client_uuid", DeviceInfo.getUuid(context));
			req.put("phone", DeviceInfo.getPhoneNumber(context));
		}
		String secret = res.getString(R.string.secret);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The TreeMap orders keys by String natural order, e.g. "v", "key", "soft" become "key",
		// "soft", "v", so the signed text does not depend on the caller's map order.
		Map<String, String> treeMap = new TreeMap<String, String>(req);
		Iterator<String> keys = treeMap.keySet().iterator();
		StringBuilder sb = new StringBuilder();
		while (keys.hasNext()) {
			String key = keys.next();
			String value = treeMap.get(key);
			if (!TextUtils.isEmpty(value)) {
				sb.append(key + "=" + value + "&");
				params.add(new BasicNameValuePair(key, value));
			} else {
				// The key stays in the signed text with no value, so the server must sign the same
				// empty field.
				sb.append(key + "=&");
			}
		}
		String signRawString = sb.toString().substring(1) + secret;
		// Only the MD5 digest is sent; the secret itself is never added to params.
		String sign = Md5Util.md5(signRawString);
		params.add(new BasicNameValuePair("sign", sign));
		return params;
	}
}
