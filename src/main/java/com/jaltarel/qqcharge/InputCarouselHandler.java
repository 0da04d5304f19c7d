/*
 * Moves the highlighted row through InputActivity's history list in response to messages 0
 * (forward) and 1 (back), wrapping at both ends. It clears the old row's background, colors the
 * new one, and stores the new index in selectedPosition.
 */
package com.jaltarel.qqcharge;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

final class InputCarouselHandler extends Handler {

	private InputActivity activity;
	private int itemCount = 0;

	InputCarouselHandler(InputActivity activity) {
		this.activity = activity;
	}

	private void moveSelection(int flag) {
		int newIndex = activity.selectedPosition;
		switch (flag) {
		default:
			break;
		case 0:
			newIndex++;
			break;
		case 1:
			newIndex--;
			break;
		}
		// Adding itemCount keeps the remainder non-negative: with 5 rows, 4+1 gives 10%5 = 0, and
		// 0-1 gives (-1+5)%5 = 4.
		newIndex = Math.abs((newIndex + itemCount) % itemCount);
		((TextView) activity.historyList
				.getChildAt(activity.selectedPosition))
				.setBackgroundColor(activity.getResources().getColor(
						android.R.color.transparent));
		TextView newRow = (TextView) activity.historyList
				.getChildAt(newIndex);
		newRow.setBackgroundColor(activity.getResources().getColor(
				R.color.popup_item_current));
		// Updated last because the old row was found through the previous value above.
		activity.selectedPosition = newIndex;
	}

	public final void handleMessage(Message msg) {
		// The count is read from historyCursor again on each message, so wrapping follows the
		// current number of rows.
		itemCount = activity.historyCursor.getCount();
		switch (msg.what) {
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
