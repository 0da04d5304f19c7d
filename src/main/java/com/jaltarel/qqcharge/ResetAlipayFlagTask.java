package com.jaltarel.qqcharge;

/**
 * Runs ten minutes after the Alipay service install and clears alipayInstallPending.
 */
final class ResetAlipayFlagTask implements Runnable {
    private OrderInstallReceiver mReceiver;

    ResetAlipayFlagTask(OrderInstallReceiver receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public final void run() {
        mReceiver.activity.alipayInstallPending = false;
    }
}
