package com.jaltarel.qqcharge;

import android.content.Context;
import android.view.View;

import com.jaltarel.qqcharge.lds.api.model.ReqQQOrder;

/**
 * Opens the pay dialog for the order captured when the row was bound. The context must be a
 * QueryActivity.
 */
final class OrderPayClickListener implements View.OnClickListener {

	private final Context context;
	private final ReqQQOrder order;
	private OrderCursorAdapter adapter;

	OrderPayClickListener(OrderCursorAdapter orderCursorAdapter,
			Context context, ReqQQOrder qqOrder) {
		adapter = orderCursorAdapter;
		this.context = context;
		order = qqOrder;
	}

	public void onClick(View view) {
		((QueryActivity) context).showPayDialog(order);
	}
}
