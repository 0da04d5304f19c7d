package com.jaltarel.qqcharge;

import android.view.KeyEvent;
import android.view.View;

final class InputKeyListener implements View.OnKeyListener {

	private InputActivity activity;

	InputKeyListener(InputActivity activity) {
		this.activity = activity;
	}

	public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		// Returns true for handled keys so they are consumed. All other keys pass on.
		boolean flag = true;
		switch (keyCode) {
		default:
			flag = false;
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			// Only ACTION_DOWN sends a message, so a press and its release do not both move the
			// selection.
			if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
				activity.popupHandler.sendEmptyMessage(1);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
				activity.popupHandler.sendEmptyMessage(0);
			break;
		case KeyEvent.KEYCODE_BACK:
			// Back dismisses the popup on every event, whatever its action.
			activity.historyPopup.dismiss();
			break;
		}
		return flag;
	}
}
