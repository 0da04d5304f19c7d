/*
 * Posted task that clears QueryActivity's alipay install-pending flag, reached through the
 * receiver that scheduled it.
 */
package com.jaltarel.qqcharge;

final class ResetAlipayPendingTask implements Runnable {
    private PackageChangeReceiver receiver;

    ResetAlipayPendingTask(PackageChangeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        receiver.activity.alipayInstallPending = false;
    }
}
