/*
 * Background worker that handles five intent actions, each named by a string resource, one at a
 * time on the service's worker thread. The order-query action reads pending order numbers from the
 * local order database, asks the server for each order's latest record, writes success or failure
 * into the database with a notification, and re-arms a one-minute alarm while any order is still
 * pending. The more-list and update-check actions fetch server data and re-arm themselves every 24
 * hours through AlarmManager. The type-list action refreshes a cache, and the download action
 * streams an APK to storage while broadcasting progress. The database helper, cursor and pending
 * set are fields that persist across intents while this instance lives; onDestroy closes the
 * cursor and helper.
 */
package com.jaltarel.qqcharge.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.jaltarel.qqcharge.InstallDialogActivity;
import com.jaltarel.qqcharge.MainApplication;
import com.jaltarel.qqcharge.R;
import com.jaltarel.qqcharge.core.DeviceUtils;
import com.jaltarel.qqcharge.dao.ApiResponse;
import com.jaltarel.qqcharge.data.AppConfig;
import com.jaltarel.qqcharge.data.OrderDbHelper;
import com.jaltarel.qqcharge.data.QQTypeCache;
import com.jaltarel.qqcharge.lds.api.ApiClient;
import com.jaltarel.qqcharge.lds.api.model.MoreList;
import com.jaltarel.qqcharge.lds.api.model.MoreListItem;
import com.jaltarel.qqcharge.lds.api.model.QQOrder;
import com.jaltarel.qqcharge.lds.api.model.QQOrderQuery;
import com.jaltarel.qqcharge.lds.api.model.UpdateInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class QueryService extends IntentService {

    private static final String TAG = QueryService.class.getSimpleName();

    /**
     * Order numbers still waiting for a final status. The set drops duplicates when the cursor is
     * re-read, and an entry leaves it only when the server reports success or failure.
     */
    private HashSet<String> pendingOrderNumbers = new HashSet<String>(16);
    private OrderDbHelper orderDatabase;
    /**
     * Kept open between query intents and refreshed with requery instead of being reopened;
     * released in onDestroy.
     */
    private Cursor pendingCursor;
    private AlarmManager alarmManager;
    /**
     * All three use request code 1, but their intents carry different actions, so they stay
     * distinct PendingIntents and one alarm never replaces another.
     */
    private PendingIntent queryIntent, moreListIntent, updateIntent;
    /**
     * Formats a fraction as a percentage with two decimals, e.g. 0.25 becomes "25.00%".
     */
    private DecimalFormat percentFormat = new DecimalFormat("0.00%");

    public QueryService() {
        super(TAG);
    }

    /**
     * 从服务器端下载升级安装包
     *
     * @param url      安装包url
     * @param newCache 安装包下载路径
     * @return 下载成功为true，失败时已广播failied
     */
    private boolean downloadFile(String url, String newCache) {
        // Any exception in the connection, file setup or copy lands in the catch below, which
        // broadcasts "failied" and returns false, so the caller must not broadcast again.
        try {
            URL downloadUrl = new URL(url);
            URLConnection uc = downloadUrl.openConnection();
            uc.connect();

            File target = new File(newCache);
            // Used both to detect an already complete file and as the denominator for every
            // progress value.
            int contentLength = uc.getContentLength();

            if (target.exists()) {
                // A file of exactly the server's length counts as already downloaded: it reports
                // 100% and skips the transfer.
                if (target.length() == contentLength) {
                    broadcastProgress(percentFormat.format(contentLength * 1.0
                            / contentLength));
                    return true;
                }
                broadcastProgress(percentFormat.format(contentLength * 1.0
                        / contentLength));
                // A partial or stale file is discarded and the download restarts from byte zero.
                target.delete();
                target.createNewFile();

            } else {
                // The external path ends in a "download" folder that may not exist yet, so it is
                // created first.
                File parent = new File(target.getParent());
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                target.createNewFile();
            }


            InputStream is = new BufferedInputStream(uc.getInputStream());
            OutputStream os = null;

            // Without external storage the stream is opened by file name in the app's files
            // directory, which matches the getFilesDir path the caller built for that case.
            if (DeviceUtils.hasExternalStorage()) {
                os = new FileOutputStream(target);
            } else {
                os = openFileOutput(target.getName(), Context.MODE_PRIVATE
                        | Context.MODE_WORLD_READABLE);
            }

            int totalLen = 0;
            int len = 0;
            // 1 MiB read buffer, so a progress broadcast goes out at most once per MiB read.
            byte[] buf = new byte[1024 * 1024];

            while ((len = is.read(buf)) != -1) {
                totalLen += len;
                os.write(buf, 0, len);
                os.flush();
                // Cumulative progress, e.g. 524288 of 2097152 bytes gives "25.00%".
                broadcastProgress(percentFormat.format(totalLen * 1.0
                        / contentLength));

            }


            os.close();
            is.close();
            // Sets file mode 664 on the finished file: read-write for owner and group, read-only
            // for others.
            Runtime.getRuntime()
                    .exec("chmod 664 " + target);
        } catch (Exception e) {
            Intent backToActIntent = new Intent("updatedownload");
            backToActIntent.putExtra("process", "failied");
            sendBroadcast(backToActIntent);
            return false;
        }
        return true;
    }

    /*
     * 广播下载进度
     */
    private void broadcastProgress(String... string) {

        // Listeners read the "process" extra of "updatedownload" broadcasts. It carries a
        // percentage here, "failied" or "finish" elsewhere, and only the first vararg is sent.
        Intent backToActIntent = new Intent("updatedownload");
        backToActIntent.putExtra("process", string[0]);
        sendBroadcast(backToActIntent);
    }

    /*
     * 逐段按数字比较版本号，如1.10高于1.9
     */
    private static boolean isNewerVersion(String newVersion, String curVersion) {
        // Missing segments count as 0, so "2.0" versus "2" is equal and returns false, while
        // "1.2.1" versus "1.2" returns true at the third segment. A non-numeric segment throws
        // NumberFormatException, which the update-check catch absorbs.
        String[] news = newVersion.split("\\."), curs = curVersion.split("\\.");
        for (int i = 0; i < Math.max(news.length, curs.length); i++) {
            int n = i < news.length ? Integer.parseInt(news[i]) : 0;
            int c = i < curs.length ? Integer.parseInt(curs[i]) : 0;
            if (n != c) {
                return n > c;
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched once per instance; every branch that re-arms itself uses it.
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    public void onDestroy() {
        // IntentService stops itself once its queue is empty, so the cursor and helper are
        // released here and rebuilt lazily by the next query intent.
        super.onDestroy();
        if (pendingCursor != null) {
            pendingCursor.close();
            pendingCursor = null;
        }

        if (orderDatabase != null) {
            orderDatabase.close();
            orderDatabase = null;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }


        String action = intent.getAction();

        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (getString(R.string.query_task_query_broadcast)
                .equals(action)) {
            // Rebuilt on every query intent; FLAG_UPDATE_CURRENT reuses the same PendingIntent
            // identity, so the alarm set below targets this action again.
            queryIntent = PendingIntent.getService(
                    this,
                    1,
                    new Intent(
                            getString(R.string.query_task_query_broadcast)),
                    PendingIntent.FLAG_UPDATE_CURRENT
            );


            if (orderDatabase == null) {
                orderDatabase = new OrderDbHelper(getBaseContext());
            }

            if (pendingCursor == null) {
                pendingCursor = orderDatabase.queryPendingOrders();
            } else {
                // Refreshes the existing cursor so rows marked done since the last run drop out of
                // the pending query.
                pendingCursor.deactivate();
                pendingCursor.requery();
            }

            // Column 0 holds the order number. The rows are merged into the set, so numbers left
            // from an earlier run in this instance stay queued.
            if (pendingCursor.moveToFirst()) {
                do {
                    pendingOrderNumbers.add(pendingCursor.getString(0));
                } while (pendingCursor.moveToNext());
            }


            // With nothing pending no alarm is set, so polling stops until another query intent
            // arrives.
            if (pendingOrderNumbers.size() > 0) {
                // Iterates over a copy because matching entries are removed from the set inside
                // the loop, which would break an iterator over the set itself.
                final String[] waitQueryList = pendingOrderNumbers.toArray(new String[0]);
                try {
                    for (final String waitQueryItem : waitQueryList) {
                        final HashMap<String, String> queryNetParams = new HashMap<String, String>();
                        queryNetParams.put("ordernumber", waitQueryItem);
                        // Asks for page 0 filtered by order number and uses only the first history
                        // entry returned.
                        queryNetParams.put("pagenumber", "0");

                        ApiClient aClient = new ApiClient();
                        final ApiResponse orderResponse = aClient.queryQQOrders(
                                this,
                                queryNetParams
                        );

                        if (orderResponse != null
                                && orderResponse.isStatus()) {

                            QQOrderQuery orderQuery = (QQOrderQuery) orderResponse
                                    .getObject();
                            QQOrder order = orderQuery.getHistorys().isEmpty() ? null
                                    : orderQuery.getHistorys().get(0);

                            if (order != null) {
                                try {
                                    ContentValues values = new ContentValues();
                                    // Statuses containing "成功" become state 1 and those containing
                                    // "失败" become state 4. Any other status leaves the order
                                    // pending for the next poll.
                                    if (order.getStatus().contains("成功")) {
                                        values.put("state", 1);
                                        ((MainApplication) getApplication())
                                                .showNotification(1, order.getOrderno());

                                        orderDatabase
                                                .updateOrderQuietly(
                                                        values,
                                                        order.getOrderno()
                                                );
                                        // Removes the order number returned by the server, not the
                                        // loop's own string.
                                        pendingOrderNumbers.remove(order.getOrderno());

                                    } else if (order.getStatus().contains("失败")) {
                                        values.put("state", 4);
                                        ((MainApplication) getApplication())
                                                .showNotification(4, order.getOrderno());

                                        orderDatabase
                                                .updateOrderQuietly(
                                                        values,
                                                        order.getOrderno()
                                                );
                                        pendingOrderNumbers.remove(order.getOrderno());
                                    }

                                } catch (Exception e) {
                                }
                            }
                        }

                        // Re-armed after each order while any remain, one minute (60,000 ms)
                        // ahead. Setting the same PendingIntent again replaces the earlier alarm,
                        // so at most one query alarm is pending.
                        if (pendingOrderNumbers.size() > 0) {
                            alarmManager.set(
                                    AlarmManager.RTC,
                                    System.currentTimeMillis() + 1 * 60 * 1000,
                                    queryIntent
                            );
                        }
                    }
                } catch (Exception e) {
                    // An exception from a network call ends the loop here, so later orders wait
                    // until the next alarm, if one was set before the failure.
                    e.printStackTrace();
                }

            }

        } else if (getString(R.string.more_list_sync_broadcast)
                .equals(action)) {

            try {
                ApiClient aClient = new ApiClient();
                final ApiResponse<MoreList> response = aClient
                        .getMoreList(this);

                if (response != null && response.isStatus()) {
                    List<MoreListItem> funList = response.getObject()
                            .getMoreList();

                    if (funList != null) {
                        // Only the first item's text is stored as the share info. An empty list
                        // throws here and is caught below.
                        MoreListItem info = funList.get(0);
                        AppConfig.getInstance(this).setShareInfo(info.getMorebewrite());

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Created once per instance and reused for every daily re-arm.
            if (moreListIntent == null) {
                moreListIntent = PendingIntent.getService(
                        this,
                        1,
                        new Intent(
                                getString(R.string.more_list_sync_broadcast)),
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
            }
            // Re-armed 24 hours ahead (86,400,000 ms) even when the request failed.
            alarmManager.set(
                    AlarmManager.RTC,
                    System.currentTimeMillis() + 24 * 60 * 60 * 1000,
                    moreListIntent
            );

        } else if (getString(
                R.string.sync_type_list)
                .equals(action)) {

            try {
                // Called only for its effect; the returned list is not used here.
                QQTypeCache.getInstance(this).getAvailableTypes();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (getString(R.string.update_check_broadcast)
                .equals(action)) {
            try {
                ApiClient aClient = new ApiClient();
                final ApiResponse<UpdateInfo> updateInfo = aClient
                        .getUpdateInfo(this);
                if (updateInfo != null && updateInfo.isStatus()) {
                    String newVersion = updateInfo.getObject().getVer();
                    String curVersion = DeviceUtils
                            .getVersionName(this);

                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                    // service context, not an activity.
                    if (isNewerVersion(newVersion, curVersion)) {
                        Intent update_info = new Intent(
                                this,
                                InstallDialogActivity.class
                        );
                        update_info.putExtra(
                                "url",
                                updateInfo.getObject().getUrl()
                        );
                        update_info.putExtra(
                                "des",
                                updateInfo.getObject().getExplain()
                        );
                        update_info.putExtra("ver", newVersion);
                        update_info.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(update_info);
                    } else {
                        // Sent only when the server answered and the version is not newer. A
                        // failed response sends nothing.
                        Intent backToActIntent = new Intent(
                                getString(R.string.no_update_broadcast));
                        sendBroadcast(backToActIntent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (updateIntent == null) {
                updateIntent = PendingIntent
                        .getService(
                                this,
                                1,
                                new Intent(
                                        getString(R.string.update_check_broadcast)),
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );
            }
            // Daily re-arm, scheduled whatever the check's outcome.
            alarmManager.set(
                    AlarmManager.RTC,
                    System.currentTimeMillis() + 1000 * 60 * 60 * 24,
                    updateIntent
            );

        } else if (getString(R.string.update_dowload_broadcast)
                .equals(action)) {
            String url = intent.getStringExtra("url");
            // The file name uses the installed version, e.g. version "1.2" gives
            // "qqchongzhi1.2.apk".
            String cachename = "qqchongzhi"
                    + DeviceUtils.getVersionName(this) + ".apk";

            // An empty or missing url ends the action silently, with no broadcast.
            if (!TextUtils.isEmpty(url)) {
                String newCache = "";
                if (DeviceUtils.hasExternalStorage()) {
                    newCache = Environment
                            .getExternalStorageDirectory()
                            + File.separator
                            + "download"
                            + File.separator
                            + cachename;
                } else {
                    newCache = getFilesDir().getAbsolutePath()
                            + File.separator + cachename;
                }

                // downloadFile has already broadcast the failure.
                if (!downloadFile(url, newCache)) {
                    return;
                }
                // On success listeners get "finish" together with the absolute path of the
                // downloaded file.
                Intent backToActIntent = new Intent("updatedownload");
                backToActIntent.putExtra("process", "finish");
                backToActIntent.putExtra("cachePath", newCache);
                sendBroadcast(backToActIntent);
            }

        }
    }
}
