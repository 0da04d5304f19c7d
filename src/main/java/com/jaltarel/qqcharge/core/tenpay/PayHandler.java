/*
 * Turns messages posted to TenpayPayment.handler into PayListener calls. Message 100 carries the
 * payment result as JSON, 101 signals loading and 102 signals a cancel. The listener and context
 * are read from TenpayPayment's static fields.
 */
package com.jaltarel.qqcharge.core.tenpay;

import android.os.Handler;
import android.os.Message;

import com.jaltarel.qqcharge.R;

import org.json.JSONException;
import org.json.JSONObject;

final class PayHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:// 支付完成
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				String statusCode = json.getString("statusCode");
				// info and result are read only so that a reply missing either key throws
				// JSONException and takes the failure path.
				json.getString("info");
				json.getString("result");
				if (TenpayPayment.listener == null) {
					return;
				}
				if ("0".equals(statusCode)) {
					TenpayPayment.listener.onSuccess();
					return;
				}
				// Non-zero codes are turned into text through statusMessages; a code not in the
				// table passes null as the reason.
				TenpayPayment.listener
						.onFailure(TenpayPayment.statusMessages.get(statusCode));

			} catch (JSONException e) {
				e.printStackTrace();
				TenpayPayment.listener.onFailure(TenpayPayment.context
						.getString(R.string.msg_load_fail));
			}
			return;
		case 101:
			if (TenpayPayment.listener != null) {
				TenpayPayment.listener.onLoading();
			}
			return;
		case 102:
			if (TenpayPayment.listener != null) {
				TenpayPayment.listener.onCancel();
			}
			return;
		}
	}
}
