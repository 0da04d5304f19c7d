/*
 * When the confirmation dialog is clicked, starts deleting the held order numbers through
 * DeleteOrdersTask, run by AsyncTaskRunner, and then closes the dialog.
 */
package com.jaltarel.qqcharge;

import android.content.DialogInterface;

import com.jaltarel.qqcharge.lds.api.AsyncTaskRunner;

final class DeleteOrdersConfirmListener implements
		DialogInterface.OnClickListener {
	
	private QueryActivity activity;
	private final String orderNumbers;

	DeleteOrdersConfirmListener(QueryActivity activity, String orderNumbers) {
		this.activity=activity;
		this.orderNumbers = orderNumbers;
	}

	/**
	 * Because which is not checked, any button this listener is set on starts the deletion.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		// The order numbers become params[0] of DeleteOrdersTask, which passes them to deleteOrders.
		AsyncTaskRunner.executeTask(new DeleteOrdersTask(activity),
				new String[] { orderNumbers });
		dialog.dismiss();
	}

}
