/*
 * No-op PayListener for callers that start a payment but ignore every outcome.
 */
package com.jaltarel.qqcharge.core;

public class EmptyPayListener implements PayListener {

	@Override
	public void onSuccess() {

	}

	@Override
	public void onFailure(String failureReason) {
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onLoading() {
	}

}
