/*
 * Delivers msg.obj from messages whose what is 86446678 to the activity's onResultReceived, and
 * ignores every other message.
 */
package com.jaltarel.qqcharge;

import android.os.Handler;
import android.os.Message;

final class BaseActivityHandler extends Handler {

	private BaseActivity activity;

	BaseActivityHandler(BaseActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		case 86446678:
			activity.onResultReceived(msg.obj);
			break;
		}
	}

}
