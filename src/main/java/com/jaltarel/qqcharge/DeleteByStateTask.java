/*
 * Deletes orders by state off the UI thread, then reloads QueryActivity's list using its static
 * filterType.
 */
package com.jaltarel.qqcharge;

import android.os.AsyncTask;

final class DeleteByStateTask extends AsyncTask<Integer, Integer, Void> {

	private QueryActivity activity;

	DeleteByStateTask(QueryActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Integer... params) {
		// A null params array passes a null state; otherwise the first Integer goes as its decimal
		// string, so 3 becomes "3".
		if (params == null)
			activity.dbHelper.deleteOrdersByState(null);
		else
			activity.dbHelper.deleteOrdersByState(params[0].toString());
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		activity.refreshList(QueryActivity.filterType);
	}

}
