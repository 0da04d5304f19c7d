/*
 * Opens the phone dialer with the contact_phone string when the positive button is pressed; any
 * button dismisses the dialog.
 */
package com.jaltarel.qqcharge;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class HelpCallDialogListener implements
		DialogInterface.OnClickListener {
	
	private HelpActivity activity;

	HelpCallDialogListener(HelpActivity activity) {
		this.activity=activity;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			Intent intent = new Intent(Intent.ACTION_DIAL);
			// Hyphens are stripped before the tel: URI is built, so "12-34" gives "tel:1234".
			intent.setData(Uri.parse("tel:"
					+ activity.getString(R.string.contact_phone)
							.replace("-", "")));
			activity.startActivity(intent);
			break;
		}
		dialog.dismiss();
	}

}
