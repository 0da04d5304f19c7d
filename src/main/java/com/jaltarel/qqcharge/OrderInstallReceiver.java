/*
 * Watches package broadcasts for two payment service installs; each match sets a pending flag on
 * OrderDetailActivity, shows a toast and schedules a task that clears the flag ten minutes later.
 */
package com.jaltarel.qqcharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class OrderInstallReceiver extends BroadcastReceiver {

    OrderDetailActivity activity;

    OrderInstallReceiver(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The data string has the form "package:<name>", hence the prefix in both comparisons; any
        // other package is ignored.
        String packageName = intent.getDataString();
        if (TextUtils.equals(packageName, "package:com.alipay.android.app")) {
            activity.alipayInstallPending = true;
            com.jaltarel.qqcharge.core.DeviceUtils.showToast(context, "成功安装支付宝支付服务");
            // Posting through the button's handler runs the reset on the main thread; 10 * 60 *
            // 1000 is 600,000 ms.
            activity.submitButton.postDelayed(new ResetAlipayFlagTask(this), 10 * 60 * 1000);
        } else if (TextUtils.equals(packageName, "package:com.tenpay.android.service")) {
            activity.tenpayInstallPending = true;
            com.jaltarel.qqcharge.core.DeviceUtils.showToast(context, "成功安装财付通支付服务");
            activity.submitButton.postDelayed(new ResetTenpayFlagTask(this), 10 * 60 * 1000);
        }
    }
}
