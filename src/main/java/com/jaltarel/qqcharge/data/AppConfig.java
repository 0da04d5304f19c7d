/*
 * Wraps the "appconfig.xml" preferences for the share text, the last account and the show-amount
 * switch. One shared instance and one editor serve all callers, and getInstance must run before
 * any accessor. Setters differ in return: setShareInfo commits and returns the write result, while
 * the others apply in the background on API 9 and later and then report true.
 */
package com.jaltarel.qqcharge.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.jaltarel.qqcharge.R;

/**
 * 应用程序配置类：用于保存用户相关信息及设置
 */
public final class AppConfig {

    private static AppConfig instance;

    private android.content.SharedPreferences prefs;

    private android.content.SharedPreferences.Editor editor;
    private Context context;

    private AppConfig() {

    }

    /**
     * Created on the first call only; later calls return it and ignore their context, so the first
     * caller's context is kept for string lookups.
     */
    public static AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig();
            instance.prefs = context.getSharedPreferences("appconfig.xml", Context.MODE_PRIVATE);
            instance.editor = instance.prefs.edit();
            instance.context = context;
        }
        return instance;
    }

    public final String getShareInfo() {
        String shareinfo = prefs.getString("shareinfo", "");
        // An empty or missing value falls back to the slogan resource, so callers never get an
        // empty string.
        return TextUtils.isEmpty(shareinfo) ? context.getString(R.string.slogan) : shareinfo;
    }

    public final boolean setShareInfo(String newshareinfo) {
        // Empty input stores the slogan itself rather than clearing the key.
        newshareinfo = TextUtils.isEmpty(newshareinfo) ? context.getString(R.string.slogan)
                : newshareinfo;
        editor.putString("shareinfo", newshareinfo);
        return editor.commit();
    }

    public final boolean setShowChargeMoney(boolean showmoney) {
        editor.putBoolean("showchargemoney", showmoney);
        // apply returns nothing, hence the fixed true below; before API 9 commit blocks and
        // reports whether the write succeeded.
        if (Build.VERSION.SDK_INT >= 9)// API 9, 2.3
        {
            editor.apply();
        } else {
            return editor.commit();
        }
        return true;
    }

    public final String getLastAccount() {
        return prefs.getString("lastaccount", "");
    }

    public final boolean setLastAccount(String lastaccount) {
        editor.putString("lastaccount", lastaccount);
        if (Build.VERSION.SDK_INT >= 9)// API 9, 2.3
        {
            editor.apply();
        } else {
            return editor.commit();
        }
        return true;
    }

    /**
     * 是否显示订单中的实际支付金额
     *
     * @return 该值决定向用户展示页面是否显示支付金额
     */
    public final boolean isShowChargeMoney() {
        // Defaults to true until setShowChargeMoney stores a value.
        return prefs.getBoolean("showchargemoney", true);
    }
}
