package com.jaltarel.qqcharge;

import android.content.DialogInterface;

import com.jaltarel.qqcharge.lds.api.AsyncTaskRunner;

/**
 * Any button press submits the stored request type for deletion.
 */
final class RequestTypeDialogListener implements
		DialogInterface.OnClickListener {
	
	private QueryActivity activity;
	private final int requestType;

	RequestTypeDialogListener(QueryActivity activity, int requestType) {
		this.activity=activity;
		this.requestType = requestType;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// Type 2 passes no state array, so SubmitIdTask gets null params and calls
		// deleteOrdersByState(null).
		if (requestType == 2) {
			AsyncTaskRunner.executeTask(new SubmitIdTask(activity), null);
		} else {
			AsyncTaskRunner.executeTask(new SubmitIdTask(activity),
					new Integer[] { requestType });
		}
		dialog.dismiss();
	}

}
