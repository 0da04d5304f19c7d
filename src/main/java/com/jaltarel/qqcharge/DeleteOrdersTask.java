/*
 * Deletes one order number or a comma-joined list in the background, then on the UI thread either
 * refreshes QueryActivity's list with its static filterType or calls onDeleteFailed.
 */
package com.jaltarel.qqcharge;

import android.os.AsyncTask;

final class DeleteOrdersTask extends AsyncTask<String, Integer, Boolean> {

	private QueryActivity activity;

	DeleteOrdersTask(QueryActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Missing input returns false without touching the database, which leads to
		// onDeleteFailed.
		if (params == null || params[0] == null)
			return false;
		return this.activity.dbHelper.deleteOrders(params[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result)
			activity.refreshList(QueryActivity.filterType);
		else {
			activity.onDeleteFailed();
		}
	}

}
