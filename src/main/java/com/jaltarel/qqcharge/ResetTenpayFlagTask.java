package com.jaltarel.qqcharge;

/**
 * Runs ten minutes after the Tenpay service install and clears resumeCheckPending.
 */
final class ResetTenpayFlagTask implements Runnable {

    private OrderInstallReceiver mReceiver;

    ResetTenpayFlagTask(OrderInstallReceiver receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public final void run() {
        mReceiver.activity.resumeCheckPending = false;
    }
}
