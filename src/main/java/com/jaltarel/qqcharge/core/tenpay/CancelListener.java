/*
 * Turns a cancelled installer dialog into message 102, which PayHandler reports as onCancel.
 */
package com.jaltarel.qqcharge.core.tenpay;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {

	@Override
	public final void onCancel(DialogInterface dialog) {
		TenpayPayment.handler.sendEmptyMessage(102);
	}
}
