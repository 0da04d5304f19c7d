/*
 * Sends a form-encoded POST to the base address in R.string.server_url plus a path, and parses the
 * JSON reply into ApiResponse<T> with Gson. The four public calls only choose the path, the
 * parameter map and the payload class. post first expands the caller's map into the full parameter
 * list through ParamsBuilder.buildParams, then encodes the body, sends it and reads the whole
 * reply. post does blocking network I/O, so it has to run off the main thread, as ApiRequestTask
 * does.
 */
package com.jaltarel.qqcharge.lds.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltarel.qqcharge.R;
import com.jaltarel.qqcharge.dao.ApiResponse;
import com.jaltarel.qqcharge.dao.ParamsBuilder;
import com.jaltarel.qqcharge.lds.api.model.MoreList;
import com.jaltarel.qqcharge.lds.api.model.QQOrderQuery;
import com.jaltarel.qqcharge.lds.api.model.RespQQType;
import com.jaltarel.qqcharge.lds.api.model.UpdateInfo;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts the signed parameters to the charge server named by R.string.server_url and reads its
 * JSON ApiResponse.
 */
public final class ApiClient {

	public ApiResponse<RespQQType> getQQPayTypes(Context context) throws IOException {
		// A null map goes straight to ParamsBuilder.buildParams, so only the pairs it builds from
		// null are sent.
		return post(context, "qqtypes", null, RespQQType.class);
	}

	public ApiResponse<QQOrderQuery> queryQQOrders(Context context,
			Map<String, String> params) throws IOException {
		return post(context, "qqquery", params, QQOrderQuery.class);
	}

	public ApiResponse<MoreList> getMoreList(Context context) throws IOException {
		return post(context, "morelist", null, MoreList.class);
	}

	public ApiResponse<UpdateInfo> getUpdateInfo(Context context) throws IOException {
		return post(context, "update", null, UpdateInfo.class);
	}

	static <T> ApiResponse<T> post(Context context, String path,
			Map<String, String> params, Class<T> cls) throws IOException {
		StringBuilder body = new StringBuilder();
		// Pairs are joined as name=value&name=value, with each side URL-encoded in UTF-8. For
		// example, a value "a b" is sent as a+b. URLEncoder.encode throws NullPointerException on
		// a null name or value.
		for (NameValuePair pair : ParamsBuilder.buildParams(context, params)) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		// No separator is inserted, so server_url must already end with the character expected
		// before the path, for example a trailing slash followed by qqquery.
		URL url = new URL(context.getString(R.string.server_url) + path);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			// Allows 15 s to connect and 30 s for each read. A timeout reaches the caller as an
			// IOException.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = connection.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			// Any status other than 200, including other 2xx codes, becomes an IOException that
			// carries the code, and the body is not read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The whole body is collected in 4 KB chunks before decoding, so a UTF-8 character
			// split across two reads is still decoded correctly.
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				bytes.write(buf, 0, len);
			}
			is.close();
			// TypeToken.getParameterized builds ApiResponse<cls> at runtime, so Gson fills the
			// object field as cls rather than as a generic map. An empty body makes fromJson
			// return null.
			return new Gson().fromJson(bytes.toString("UTF-8"), TypeToken
					.getParameterized(ApiResponse.class, cls).getType());
		} finally {
			// Runs both on success and when any step above throws.
			connection.disconnect();
		}
	}
}
