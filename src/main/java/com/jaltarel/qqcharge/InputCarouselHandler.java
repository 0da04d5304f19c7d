package com.jaltarel.qqcharge;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

/**
 * Moves the highlighted row of historyList in a loop. Message 0 moves forward, message 1 back.
 */
final class InputCarouselHandler extends Handler {

	private InputActivity activity;
	private int itemCount = 0;

	InputCarouselHandler(InputActivity activity) {
		this.activity = activity;
	}

	private void moveSelection(int flag) {
		int newIndent = activity.selectedPosition;
		switch (flag) {
		default:
			break;
		case 0:
			newIndent++;
			break;
		case 1:
			newIndent--;
			break;
		}
		// Wraps at both ends. With 5 items, 4 forward gives 0 and 0 back gives (−1+5)%5 = 4. A
		// count of zero throws ArithmeticException.
		newIndent = Math.abs((newIndent + itemCount) % itemCount);
		((TextView) activity.historyList
				.getChildAt(activity.selectedPosition))
				.setBackgroundColor(activity.getResources().getColor(
						android.R.color.transparent));
		// Uses child indexes, so every history row must currently be a child of the list.
		TextView localTextView2 = (TextView) activity.historyList
				.getChildAt(newIndent);
		localTextView2.setBackgroundColor(activity.getResources().getColor(
				R.color.popup_item_current));
		activity.selectedPosition = newIndent;
	}

	public final void handleMessage(Message paramMessage) {
		// Reread on every message so the wrap follows the current cursor size.
		itemCount = activity.historyCursor.getCount();
		switch (paramMessage.what) {
		default:
			break;
		case 0:
			moveSelection(0);
			break;
		case 1:
			moveSelection(1);
			break;
		}
	}

}
