/*
 * Applies the account type picked in a list dialog to a PopupButton, showing its text, storing its
 * index as an Integer tag, and closing the dialog.
 */
package com.jaltarel.qqcharge;

import android.content.DialogInterface;

import com.jaltarel.qqcharge.wiget.PopupButton;

final class PopupSelectListener implements
		DialogInterface.OnClickListener {
	
	private InputActivity activity;
	private final PopupButton button;

	PopupSelectListener(InputActivity activity, PopupButton popupButton) {
		this.activity = activity;
		button = popupButton;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// which is the clicked item index and must lie within accountTypes.
		button
				.setHtmlText(activity.accountTypes[which]);
		// This index has the same form as the 0 that InputLoadRunnable sets at load.
		button.setTag(Integer.valueOf(which));
		dialog.dismiss();
	}

}
