package com.jaltarel.qqcharge;

import android.content.Context;
import android.view.View;

/**
 * Despite the name, it sends one order number to delete confirmation, the same path edit mode uses
 * for a comma-joined list.
 */
final class QueryClickListener implements View.OnClickListener {

	private final Context context;
	private final String orderNumber;

	QueryClickListener(Context context, String orderNumber) {
		this.context = context;
		this.orderNumber = orderNumber;
	}

	public void onClick(View view) {
		((QueryActivity) context).deleteOrder(orderNumber);
	}
}
