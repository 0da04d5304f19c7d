/*
 * Keeps the list of sellable type names: a built-in set of 28, plus names fetched from the server
 * and stored in preferences. getAvailableTypes starts a background QQTypeFetchTask when the last
 * fetch is over six hours old and otherwise reloads the stored "qqtype<N>" entries; either way it
 * returns the shared list at once, so fetched names appear only on a later call. The static map,
 * list, preferences and editor are shared with QQTypeFetchTask, which writes the merged list back.
 */
package com.jaltarel.qqcharge.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.jaltarel.qqcharge.lds.api.AsyncTaskRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class QQTypeCache {

    static String tag = QQTypeCache.class.getSimpleName();

    private static QQTypeCache instance;

    private static SharedPreferences prefs;

    static android.content.SharedPreferences.Editor editor;

    static Context appContext;

    static HashMap<Integer, String> qqTypeNames;

    static ArrayList<String> qqTypes;

    static {
        qqTypeNames = new HashMap<Integer, String>();
        qqTypeNames.put(0, "Q币");
        qqTypeNames.put(1, "黄钻");
        qqTypeNames.put(2, "会员");
        qqTypeNames.put(3, "红钻");
        qqTypeNames.put(4, "绿钻");
        qqTypeNames.put(5, "蓝钻");
        qqTypeNames.put(6, "CF会员");
        qqTypeNames.put(7, "黑钻");
        qqTypeNames.put(8, "超级QQ");
        qqTypeNames.put(9, "QQ飞车紫钻");
        qqTypeNames.put(10, "QQ炫舞紫钻");
        qqTypeNames.put(11, "黄钻豪华版");
        qqTypeNames.put(12, "洛克王国VIP");
        qqTypeNames.put(13, "蓝钻豪华版");
        qqTypeNames.put(14, "钻皇");
        qqTypeNames.put(15, "QQ游戏欢乐大礼包");
        qqTypeNames.put(16, "粉钻");
        qqTypeNames.put(17, "情侣红钻");
        qqTypeNames.put(18, "QQ音速");
        qqTypeNames.put(19, "读书VIP");
        qqTypeNames.put(20, "AVA会员");
        qqTypeNames.put(21, "魔钻");
        qqTypeNames.put(22, "QQ堂紫钻");
        qqTypeNames.put(23, "漫画VIP");
        qqTypeNames.put(24, "NBA会员");
        qqTypeNames.put(25, "QQ西游VIP");
        qqTypeNames.put(26, "寻仙VIP");
        qqTypeNames.put(27, "512M网络硬盘");

        qqTypes = new ArrayList<String>();
        // The list takes the map's values in HashMap iteration order, which need not follow the
        // keys.
        qqTypes.addAll(qqTypeNames.values());
    }

    private QQTypeFetchTask fetchTask;

    private QQTypeCache() {
    }

    public static QQTypeCache getInstance(Context context) {
        // A null context with no instance yet returns null; once created, the first context is
        // kept and later ones ignored.
        if (instance == null && context != null) {
            instance = new QQTypeCache();
            appContext = context;
            prefs = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
        return instance;
    }

    /**
     * 获取当前可售的QQ类型
     */
    public final List<String> getAvailableTypes() throws InterruptedException,
            ExecutionException {
        // 6 * 60 * 60 * 1000 is 21,600,000 ms; with no stored time the default 0 makes the first
        // call refresh.
        boolean mustRefresh = (System.currentTimeMillis() - prefs.getLong("lastgettime", 0)) > 6 * 60 * 60 * 1000;
        if (mustRefresh) {
            // No second fetch is started while one is still pending or running.
            if (fetchTask != null && fetchTask.getStatus() != AsyncTask.Status.FINISHED) {

            } else {
                fetchTask = new QQTypeFetchTask(this);
                AsyncTaskRunner.executeTask(fetchTask, null);
            }
            return qqTypes;
        } else {
            // Reads "qqtype<N>" entries back into the name map, so key "qqtype3" sets index 3, and
            // adds the names that the returned list lacks.
            String[] keys = prefs.getAll().keySet().toArray(new String[0]);
            for (String key : keys) {
                if (key.startsWith("qqtype")) {
                    String name = prefs.getString(key, "");
                    // A key whose suffix is not a number throws NumberFormatException here.
                    int index = Integer.parseInt(key.replace("qqtype", ""));
                    qqTypeNames.put(index, name);
                    if (!qqTypes.contains(name)) {
                        qqTypes.add(name);
                    }
                }
            }
            return qqTypes;
        }
    }
}
