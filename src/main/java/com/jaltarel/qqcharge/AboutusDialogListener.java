/*
 * Acts on the about-us choice dialog by reading which radio button is checked in the activity's
 * radioGroup, then shares by SMS, sends the HTML5 link, or does nothing.
 */
package com.jaltarel.qqcharge;

import android.content.DialogInterface;

import com.jaltarel.qqcharge.core.DeviceUtils;

final class AboutusDialogListener implements
		DialogInterface.OnClickListener {

	private AboutusActivity activity;

	AboutusDialogListener(AboutusActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		// The clicked button in which is ignored, so only the radio selection decides the action.
		switch (activity.radioGroup.getCheckedRadioButtonId()) {
		case R.id.radioSendSms:
			activity.share();
			break;
		case R.id.sendHtml5Url:
			DeviceUtils.sendHtml5Url(activity);
			break;
		}
		// The dialog closes for every button, even when no listed radio button is checked.
		dialog.dismiss();
	}

}
