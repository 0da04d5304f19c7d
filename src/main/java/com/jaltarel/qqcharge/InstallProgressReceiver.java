/*
 * Relays download broadcasts to InstallDialogActivity: a "process" extra of "finish" ends the
 * download, sets the installed flag and stores the cache path, while any other value except
 * "failied" updates the progress text and bar.
 */
package com.jaltarel.qqcharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class InstallProgressReceiver extends BroadcastReceiver {
    private InstallDialogActivity activity;

    InstallProgressReceiver(InstallDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String process = intent.getStringExtra("process");
        if (!TextUtils.isEmpty(process)) {
            if ("finish".equals(process)) {
                activity.finishDownload();
                activity.setAlipayInstalledFlag();
                activity.apkPath = intent.getStringExtra("cachePath");
            } else if (!"failied".equals(process)) {
                activity.progressText.setText(process);
                // Removes the percent sign and any dot before parsing, so "45%" sets the bar to
                // 45; a value with other characters throws NumberFormatException.
                activity.downloadProgress.setProgress(Integer.parseInt(process
                        .replace("%", "").replace(".", "")));
            }
        }
    }
}
