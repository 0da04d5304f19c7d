/*
 * Broadcast receiver tied to an AboutusActivity. On any intent it receives, it shows the no-update
 * version message as a toast on that activity.
 */
package com.jaltarel.qqcharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaltarel.qqcharge.core.DeviceUtils;

final class AboutusReceiver extends BroadcastReceiver {

    private AboutusActivity activity;

    AboutusReceiver(AboutusActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        DeviceUtils.showToast(activity, R.string.version_no_update);
    }

}
