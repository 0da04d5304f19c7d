package com.jaltarel.qqcharge;

import android.content.DialogInterface;

import com.jaltarel.qqcharge.lds.api.AsyncTaskRunner;

/**
 * Clicking any button of the dialog starts the delete, because the button index is never checked.
 */
final class QueryConfirmListener implements
		DialogInterface.OnClickListener {
	
	private QueryActivity activity;
	private final String qqNumber;

	QueryConfirmListener(QueryActivity activity, String qqNumber) {
		this.activity=activity;
		this.qqNumber = qqNumber;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// The QQ number becomes params[0] of SubmitStringTask, which passes it to deleteOrders.
		AsyncTaskRunner.executeTask(new SubmitStringTask(activity),
				new String[] { qqNumber });
		dialog.dismiss();
	}

}
