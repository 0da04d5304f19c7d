package com.jaltarel.qqcharge.lds.api;

import android.content.Context;
import android.os.Handler;

import com.jaltarel.qqcharge.dao.ApiResponse;

import java.util.Map;

/**
 * Posts one request off the main thread and hands the answer's object (null when the request
 * fails) to the handler as message 86446678.
 */
public final class ApiRequestTask<T> extends Thread {

	private final Context context;
	private final String url;
	private final Map<String, String> params;
	private final Class<T> cls;
	private final Handler handler;

	public ApiRequestTask(Context context, String url, Map<String, String> params,
			Class<T> cls, Handler handler) {
		this.context = context;
		this.url = url;
		this.params = params;
		this.cls = cls;
		this.handler = handler;
		start();
	}

	@Override
	public void run() {
		T result = null;
		try {
			ApiResponse<T> response = ApiClient.post(context, url, params, cls);
			if (response != null && response.isStatus()) {
				result = response.getObject();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		handler.obtainMessage(86446678, result).sendToTarget();
	}
}
