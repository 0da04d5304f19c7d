package com.jaltarel.qqcharge;

/**
 * Runs ten minutes after the Tenpay service install and clears tenpayInstallPending.
 */
final class ResetTenpayFlagTask implements Runnable {

    private OrderInstallReceiver mReceiver;

    ResetTenpayFlagTask(OrderInstallReceiver receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public final void run() {
        mReceiver.activity.tenpayInstallPending = false;
    }
}
