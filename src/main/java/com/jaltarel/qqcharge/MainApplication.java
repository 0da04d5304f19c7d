/*
 * Process-wide state for the app. onCreate starts two services by action string, loads AppConfig
 * and initializes DeviceUtils. Each activity registers itself here through BaseActivity, so
 * finishActivities can run the exit hook and finish them all in order. showNotification builds its
 * notification objects once, then posts a new notification for each call under an increasing id
 * and broadcasts the refresh-records action so open screens can reload orders.
 */
package com.jaltarel.qqcharge;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jaltarel.qqcharge.core.DeviceUtils;
import com.jaltarel.qqcharge.data.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * @ClassName: MainApplication
 * @Description: 应用设置和全局初始化方法
 * 
 */

public class MainApplication extends Application {

    /**
     * 通知管理
     */
    private NotificationManager notificationManager;

    /**
     * 自定义通知显示的View
     */
    private RemoteViews notificationView;
    private PendingIntent contentIntent;
    private Notification notification;
    private SimpleDateFormat timeFormat;
    /**
     * Incremented on every notify, so each order notification gets its own id and earlier ones are
     * not replaced.
     */
    private int notificationId = 0;
    private AppConfig settings;
    //激活的界面栈
    private ArrayList<Activity> activities;

    public final AppConfig getSettings() {
        return settings;
    }

    public final void showNotification(int orderType, String qqno) {
        // The manager, remote view, time formatter and pending intent are created together on
        // first call and reused afterwards.
        if (notificationManager == null) {
            // 获得系统服务
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // 使用自己的layout填充Notiffication显示的内容
            notificationView = new RemoteViews(getPackageName(),
                    R.layout.notiffication);

            // 显示通知的时间
            timeFormat = new SimpleDateFormat("HH:mm");
            // The shown time uses a fixed GMT+8 zone regardless of the device's zone.
            timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

            // 点击进入程序的通知栏，直接进入程序
            Intent intent = new Intent(this, QueryActivity.class);
            // CLEAR_TOP reuses an existing QueryActivity in the task and removes the activities
            // above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        }
        String notificationLabel = null;
        String notificationTitle = null;
        // Only types 1 and 4 are handled. Any other value leaves the ticker text and title null.
        switch (orderType) {
     
        case 1:
            notificationLabel = getString(R.string.querytipformat, qqno,
                    getString(R.string.qqlabel));
            notificationTitle = getString(R.string.notiffitionquerytip,
                    getString(R.string.qqlabel));
            break;

        case 4:
            notificationLabel = getString(R.string.querytipformat, qqno,
                    getString(R.string.yylabel));
            notificationTitle = getString(R.string.notiffitionquerytip,
                    getString(R.string.yylabel));
            break;
        }
        notification = new Notification(R.drawable.qrlogo, notificationLabel,
                System.currentTimeMillis());
        notification.contentIntent = contentIntent;
        notification.defaults = Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        // The same RemoteViews is updated for each notification, with the number, title and
        // current time.
        notificationView.setTextViewText(R.id.qq, getString(R.string.qqno, qqno));
        notificationView.setTextViewText(R.id.querytip, notificationTitle);
        notificationView.setTextViewText(R.id.time,
                timeFormat.format(Calendar.getInstance().getTime()));
        notification.contentView = notificationView;
        // Post-increment, so the first notification uses id 0, the next 1, and so on.
        notificationManager.notify(notificationId++, notification);

        // 发送广播刷新界面的订单
        sendBroadcast(new Intent(getString(R.string.refreshrecords)));

    }

    /**
     * The list is created lazily. Entries are only removed in finishActivities.
     */
    public final void registerActivity(Activity activity) {
        if (activities == null) {
            activities = new ArrayList<Activity>();
        }
        activities.add(activity);
    }

    // 这是退出应用的方法
    public final void finishActivities() {
        // The exit hook runs before the empty check, so it runs even when no activity is
        // registered.
        DeviceUtils.onAppExit(this);
        if (activities == null || activities.size() == 0) {
            return;
        }
        Activity remove;
        // Removes from the head, finishing activities in registration order. For example, [Input,
        // About] finishes Input first, then About, and the loop stops once the list is empty.
        do {
            remove = activities.remove(0);
            remove.finish();
        } while (activities.size() > 0 && remove != null);
    }

    public final void cancelNotifications() {
        // Does nothing until the first notification has created the manager.
        if (notificationManager != null) {
            notificationManager.cancelAll();

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both services are started by action string once at process start.
        startService(new Intent(getString(R.string.qrclear)));
        startService(new Intent(getString(R.string.shortcut)));
        // 初始化管理类
        settings = AppConfig.getInstance(this);
        DeviceUtils.initialize(this);
    }

    @Override
    public void onTerminate() {
        // 清除消息通知
        if (notificationManager != null) {
            // The manager is null here unless a notification was shown during this process.
            notificationManager.cancelAll();
        }
        super.onTerminate();
    }
}
