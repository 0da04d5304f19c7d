package com.jaltarel.qqcharge;

import android.content.Context;
import android.view.View;

/**
 * Sends one order number to delete confirmation, the same path edit mode uses
 * for a comma-joined list.
 */
final class OrderDeleteClickListener implements View.OnClickListener {

	private final Context context;
	private final String orderNumber;

	OrderDeleteClickListener(Context context, String orderNumber) {
		this.context = context;
		this.orderNumber = orderNumber;
	}

	public void onClick(View view) {
		((QueryActivity) context).deleteOrder(orderNumber);
	}
}
