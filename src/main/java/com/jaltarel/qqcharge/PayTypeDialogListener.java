/*
 * On the pay dialog's positive button, sends the order's URL and request map to
 * QueryActivity.request, with RespTokenId as the response type; every button closes the dialog.
 */
package com.jaltarel.qqcharge;

import android.content.DialogInterface;

import com.jaltarel.qqcharge.lds.api.model.ReqQQOrder;
import com.jaltarel.qqcharge.lds.api.model.RespTokenId;
import com.jaltarel.qqcharge.core.DeviceUtils;

final class PayTypeDialogListener implements
		DialogInterface.OnClickListener {
	
	private QueryActivity activity;
	private final ReqQQOrder order;

	PayTypeDialogListener(QueryActivity activity, ReqQQOrder order) {
		this.activity=activity;
		this.order = order;
	}

	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// The pay type is set only when tenpay is checked, and before getRequestMap runs;
			// otherwise the order keeps its earlier value.
			if (activity.tenpayCheckBox.isChecked()) {
				activity.payType = "tenpay";
				order.setPaytype(activity.payType);
			}
			// When isRequestBlocked returns true, nothing is sent.
			if (!DeviceUtils.isRequestBlocked()) {
				activity.request(
						order.getUrl(),
						order.getRequestMap(),
						RespTokenId.class);
			}
			break;
		default:
		}
		dialog.dismiss();
	}

}
