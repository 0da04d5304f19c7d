package com.jaltarel.qqcharge.lds.api;

import android.os.AsyncTask;

public final class AsyncTaskRunner {

	/**
	 * Runs the task with the given params; a null array reaches doInBackground as null.
	 */
	@SuppressWarnings("unchecked")
	public static <P> void executeTask(AsyncTask<P, ?, ?> task, P[] params) {
		task.execute(params);
	}
}
