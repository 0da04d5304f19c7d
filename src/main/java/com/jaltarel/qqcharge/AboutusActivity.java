/*
 * Builds the "more" screen from a layout, showing app label, version and device model, plus a menu
 * list whose taps are handled by position in onItemClick. Sharing runs in two ways: the menu's
 * share entry calls share() directly, while showChoiceDialog first uses checkHistoryEmpty to make
 * sure no pending orders exist, then sets awaitingResult and shows a radio-choice dialog whose
 * confirm button is handled by AboutusDialogListener. When the chooser returns RESULT_OK and
 * awaitingResult is set, onActivityResult checks for pending orders again before calling
 * DeviceUtils.onShareFinished. The broadcast receiver and the order database helper live only
 * between onCreate and onDestroy.
 */
package com.jaltarel.qqcharge;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaltarel.qqcharge.core.DeviceInfo;
import com.jaltarel.qqcharge.core.DeviceUtils;
import com.jaltarel.qqcharge.data.AppConfig;
import com.jaltarel.qqcharge.data.OrderDbHelper;
import com.jaltarel.qqcharge.wiget.DialogBuilder;
import com.jaltarel.qqcharge.wiget.ThemedDialog;

/**
 * 更多页面
 */
public class AboutusActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Holds this activity; it is registered in onCreate for the action named by
     * R.string.clearmessage and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new AboutusReceiver(this);

    AppConfig settings;
    private ThemedDialog noRecordsDialog;
    private OrderDbHelper historyHelper;

    private String shareText;
    ThemedDialog dialog;

    /**
     * Only showChoiceDialog sets this, and onActivityResult clears it after every result. A share
     * started from the menu therefore never reaches onShareFinished.
     */
    boolean awaitingResult = false;

    private ListView listView;
    private TextView infoText;

    private View contentView;
    RadioGroup radioGroup;
    String[] menuTitles;

    // 没有待处理订单时，弹出单选对话框
    static void showChoiceDialog(AboutusActivity activity) {
        // When pending orders exist, checkHistoryEmpty has already shown its own dialog, so the
        // choice dialog is skipped.
        if (activity.checkHistoryEmpty()) {
            activity.awaitingResult = true;
            // The dialog and its RadioGroup are built once and reused. The same group instance
            // keeps its checked state between showings.
            if (activity.dialog == null) {
                activity.radioGroup = (RadioGroup) activity.getLayoutInflater()
                        .inflate(R.layout.dialog_share_choice, null);
                activity.dialog = new DialogBuilder(activity)
                        .setCustomView(activity.radioGroup)
                        .setTitle(activity.getString(R.string.share_choice_title))
                        .setNegativeButton(R.string.tooltip_cancel, null)
                        .setPositiveButton(R.string.tooltip_sure,
                                new AboutusDialogListener(activity))
                        .create();
            }
            activity.dialog.show();
        }
    }

    final void share() {
        // 分享
        if (TextUtils.isEmpty(shareText)) {
            shareText = AppConfig.getInstance(AboutusActivity.this)
                    .getShareInfo();
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // 设置分享的主题
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "和你分享好应用\""
                + getString(R.string.applabel) + "\"");
        // 设置分享的内容
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

        // 启动分享Activity
        shareIntent = Intent.createChooser(shareIntent, "与好友分享好应用\""
                + getString(R.string.applabel) + "\"");
        // Starts the chooser with request code 0. onActivityResult ignores the request code and
        // relies on awaitingResult instead.
        if (shareIntent != null) {
            startActivityForResult(shareIntent, 0);
        }
    }

    /**
     * Returns true only when the pending-order query yields no rows. Otherwise it shows the lazily
     * built noRecordsDialog and returns false. The cursor is closed on both paths.
     */
    final boolean checkHistoryEmpty() {
        if (historyHelper == null) {
            historyHelper = new OrderDbHelper(this);
        }
        Cursor cursor = historyHelper.queryPendingOrders();
        if (cursor.moveToFirst()) {
            if (noRecordsDialog == null) {
                noRecordsDialog = new DialogBuilder(this).setDefaultTitle()
                        .setMessage(getString(R.string.deletehistorymessage))
                        .setPositiveButton(R.string.tooltip_sure, null)
                        .setNegativeButton(R.string.tooltip_cancel, null)
                        .create();
            }
            noRecordsDialog.show();
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    @Override
    protected final View createContentView() {

        // Starts a service by the action string in R.string.startmain each time the content is
        // built, before any view is inflated.
        startService(new Intent(getString(R.string.startmain)));

        settings = AppConfig.getInstance(AboutusActivity.this);
        contentView = getLayoutInflater().inflate(R.layout.aboutus, null);

        listView = (ListView) contentView.findViewById(R.id.morelist);

        String appInfo = DeviceInfo.getAppLabel(this) + " "
                + DeviceInfo.getVersionName(this);
        String baseband = DeviceInfo.getModel();

        infoText = (TextView) contentView.findViewById(R.id.appinfo);
        // The string resource takes two format arguments: the label and version joined by a space
        // (for example "App 1.0"), and the device model.
        infoText.setText(Html.fromHtml(getString(R.string.aboutus, appInfo,
                baseband)));

        // The same field is reused, so after this line infoText refers to the slogan view rather
        // than the app-info view.
        infoText = (TextView) contentView.findViewById(R.id.aboutslogan);
        infoText.setText(Html.fromHtml(getString(R.string.aboutusinfo)));

        menuTitles = getResources().getStringArray(R.array.menu_aboutus_option);

        listView.setAdapter(new AboutusListAdapter(this));
        listView.setOnItemClickListener(this);

        contentView.findViewById(R.id.aboutcompany).setOnClickListener(
                new AboutusClickListener(this));

        return contentView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions are needed. A cancelled chooser or a share started from the menu does
        // not trigger the follow-up check.
        if (awaitingResult && resultCode == RESULT_OK) {
            if (checkHistoryEmpty()) {
                DeviceUtils.onShareFinished(this);
            }
        }
        // Cleared for every result, so a later, unrelated result cannot count as a completed
        // share.
        awaitingResult = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter(
                getString(R.string.clearmessage));
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // The helper is created lazily by checkHistoryEmpty, so it may still be null here.
        if (historyHelper != null) {
            historyHelper.close();
            historyHelper = null;
        }
        // Pairs with registerReceiver in onCreate. It must run on every destroy, or the receiver
        // would outlive the activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
            long id) {
        switch (position) {
        case 0:
            // The toast appears right away and does not wait for the clear service started on the
            // next line.
            DeviceUtils.showToast(AboutusActivity.this, R.string.hasdeletedall);
            startService(new Intent(getString(R.string.qrclear)));
            break;
        case 1:
            TextView textView = (TextView) view;
            // Flips the stored flag, then reads it back to choose which checkbox drawable to show
            // on the tapped row.
            boolean isShow = settings.isShowChargeMoney();
            settings.setShowChargeMoney(!isShow);
            if (settings.isShowChargeMoney()) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.checkbox_done),
                        null);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.checkbox_null),
                        null);
            }
            break;
        case 2:
            openActivity(HelpActivity.class);
            break;
        case 3:
            share();
            break;
        case 4:

            // Cases 4 and 5 open MoreActivity with a "url" extra. They differ only in the page
            // address passed.
            Intent welcome = new Intent(this,
                    MoreActivity.class);
            welcome.putExtra("url",
                    "http://www.vendor.example");
            startActivity(welcome);
            break;
        case 5:

            welcome = new Intent(this,
                    MoreActivity.class);
            welcome.putExtra("url",
                    "http://app.vendor.example/PhoneCharge/applist.aspx");
            startActivity(welcome);
            break;
        case 6:
            ((MainApplication) getApplication()).finishActivities();
            break;
        }
    }
}
