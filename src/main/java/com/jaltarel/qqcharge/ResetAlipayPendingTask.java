package com.jaltarel.qqcharge;

final class ResetAlipayPendingTask implements Runnable {
    private PackageChangeReceiver wrapper;

    ResetAlipayPendingTask(PackageChangeReceiver wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void run() {
        wrapper.activity.alipayInstallPending = false;
    }
}
