/*
 * Posted task that clears QueryActivity's tenpay install-pending flag, reached through the
 * receiver that scheduled it.
 */
package com.jaltarel.qqcharge;

final class ResetTenpayPendingTask implements Runnable {
    private PackageChangeReceiver receiver;

    ResetTenpayPendingTask(PackageChangeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        receiver.activity.tenpayInstallPending = false;
    }
}
