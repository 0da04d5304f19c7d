package com.jaltarel.qqcharge;

/**
 * Runs its body only while the activity is open. Each run posts a fresh instance on
 * orderList's queue.
 */
final class OrderListRefreshTask implements Runnable {

	private QueryActivity activity;

	OrderListRefreshTask(QueryActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		if (!activity.isFinishing()) {
			activity.handler
					.sendEmptyMessage(538182950);
			// re-schedules itself once a minute
			activity.orderList.postDelayed(
					new OrderListRefreshTask(activity), 60000L);
		}
	}
}
