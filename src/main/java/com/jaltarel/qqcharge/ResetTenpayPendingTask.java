package com.jaltarel.qqcharge;

final class ResetTenpayPendingTask implements Runnable {
    private PackageChangeReceiver wrapper;

    ResetTenpayPendingTask(PackageChangeReceiver wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void run() {
        wrapper.activity.tenpayInstallPending = false;
    }
}
