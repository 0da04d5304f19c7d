/*
 * Toggles one order's selection in OrderCursorAdapter when its checkbox image is tapped.
 */
package com.jaltarel.qqcharge;

import android.view.View;
import android.widget.ImageView;

final class OrderSelectListener implements View.OnClickListener {
	private final String orderNumber;
	private OrderCursorAdapter adapter;

	OrderSelectListener(OrderCursorAdapter orderCursorAdapter,
			String orderNumber) {
		this.adapter = orderCursorAdapter;
		this.orderNumber = orderNumber;
	}

	/**
	 * The icon changes here at once, matching what bindItem draws from isSelected, so the row
	 * needs no rebind.
	 */
	public void onClick(View view) {
		ImageView imageView = (ImageView) view;
		if (adapter.isSelected(orderNumber)) {
			imageView.setBackgroundResource(R.drawable.checkbox_null);
			adapter.deselect(orderNumber);
		} else {
			imageView.setBackgroundResource(R.drawable.checkbox_done);
			adapter.select(orderNumber);
		}
	}
}
