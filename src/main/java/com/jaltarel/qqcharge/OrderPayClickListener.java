/*
 * Opens QueryActivity's pay dialog for the ReqQQOrder built from a status-3 row; the context must
 * be a QueryActivity for the cast.
 */
package com.jaltarel.qqcharge;

import android.content.Context;
import android.view.View;

import com.jaltarel.qqcharge.lds.api.model.ReqQQOrder;

final class OrderPayClickListener implements View.OnClickListener {

	private final Context context;
	private final ReqQQOrder order;

	OrderPayClickListener(Context context, ReqQQOrder qqOrder) {
		this.context = context;
		order = qqOrder;
	}

	public void onClick(View view) {
		((QueryActivity) context).showPayDialog(order);
	}
}
