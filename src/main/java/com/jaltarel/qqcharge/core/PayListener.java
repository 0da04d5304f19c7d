/*
 * Callbacks for a payment outcome: success, failure with reason, cancel, or loading.
 */
package com.jaltarel.qqcharge.core;

public interface PayListener {

	public void onSuccess();

	public void onFailure(String failureReason);

	public void onCancel();

	public void onLoading();

}
