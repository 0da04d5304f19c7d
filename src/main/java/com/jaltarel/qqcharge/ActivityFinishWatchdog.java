package com.jaltarel.qqcharge;

/**
 * Runs its body only while the activity is open. Each run posts a fresh instance on
 * orderList's queue.
 */
final class ActivityFinishWatchdog implements Runnable {

	private QueryActivity activity;

	private ActivityFinishWatchdog(QueryActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored and only selects this constructor.
	 */
	ActivityFinishWatchdog(QueryActivity activity, byte unused) {
		this(activity);
	}

	public final void run() {
		if (!activity.isFinishing()) {
			activity.handler
					.sendEmptyMessage(538182950);
			// re-schedules itself once a minute
			activity.orderList.postDelayed(
					new ActivityFinishWatchdog(activity), 60000L);
		}
	}
}
