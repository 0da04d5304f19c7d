/*
 * Receiver owned by a QueryActivity that watches package-install broadcasts. Installing either of
 * two payment packages sets the matching install-pending flag on the activity. It also posts a
 * task on the order list that clears the flag 600000 ms, ten minutes, later.
 */
package com.jaltarel.qqcharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 监听到支付宝、财付通安装完成后，设置对应的安装状态标志，十分钟后复位
 */
final class PackageChangeReceiver extends BroadcastReceiver {

    QueryActivity activity;

    PackageChangeReceiver(QueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // getDataString returns the whole URI, so the names are compared with their package:
        // prefix.
        String packageName = intent.getDataString();
        if(TextUtils.equals(packageName, "package:com.alipay.android.app")){
        	activity.alipayInstallPending = true;
        	activity.orderList.postDelayed(new ResetAlipayPendingTask(this),
            		600000L);
        } else if (TextUtils.equals(packageName, "package:com.tenpay.android.service")) {
            activity.tenpayInstallPending = true;
            activity.orderList.postDelayed(new ResetTenpayPendingTask(this),
            		600000L);
        }
    }

}
