package com.jaltarel.qqcharge;

import android.content.DialogInterface;

import com.jaltarel.qqcharge.lds.api.AsyncTaskRunner;

/**
 * Any button press submits the stored state for deletion.
 */
final class DeleteByStateDialogListener implements
		DialogInterface.OnClickListener {
	
	private QueryActivity activity;
	private final int state;

	DeleteByStateDialogListener(QueryActivity activity, int state) {
		this.activity=activity;
		this.state = state;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// State 2 passes no state array, so DeleteByStateTask gets null params and calls
		// deleteOrdersByState(null).
		if (state == 2) {
			AsyncTaskRunner.executeTask(new DeleteByStateTask(activity), null);
		} else {
			AsyncTaskRunner.executeTask(new DeleteByStateTask(activity),
					new Integer[] { state });
		}
		dialog.dismiss();
	}

}
