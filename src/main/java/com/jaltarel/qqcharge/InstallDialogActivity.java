/*
 * Shows the update prompt and drives a small state machine through its positive button: 0 is the
 * prompt, 1 starts the download service with the "url" and "ver" extras of the launching intent,
 * and 3 means downloaded, where a further tap opens the package installer on apkPath. Any other
 * button finishes the dialog. Download broadcasts with the action "updatedownload" arrive through
 * InstallProgressReceiver, which holds this activity and can call finishDownload or set the
 * package-private progress fields. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.jaltarel.qqcharge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltarel.qqcharge.core.DeviceUtils;

import java.io.File;

/**
 * @ClassName: InstallDialogActivity
 * @Description: 安装提示对话框
 * 
 */
public class InstallDialogActivity extends Activity implements View.OnClickListener {
    /**
     * 当前状态
     */
    int state = 0;

    /**
     * 标题
     */
    private TextView titleText;
    /**
     * 消息
     */
    private TextView messageText;
    /**
     * 按钮一
     */
    private Button positiveButton;
    /**
     * 按钮二
     */
    private Button neutralButton;
    /**
     * 按钮三
     */
    private Button negativeButton;

    /**
     * 进度条
     */
    ProgressBar downloadProgress;

    /**
     * 进度消息
     */
    TextView progressText;

    /**
     * APK路径
     */
    String apkPath;

    /**
     * 支付宝已安装
     */
    boolean alipayInstalled = false;

    final void setAlipayInstalledFlag() {
        alipayInstalled = true;
    }

    final void finishDownload() {
        updateState(3);
    }

    /**
     * Stores the new state first. Only states 1 and 3 change the views, and other values only
     * record the state.
     */
    final void updateState(int to) {
        state = to;
        switch (to) {
        case 1:
            messageText.setText(Html.fromHtml(getString(R.string.loading)));
            // Matches the bar's maximum of 10000, which allows two decimals: for example 2550 of
            // 10000 is 25.50%.
            progressText.setText("0.00%");
            // 显示进度条和文本
            downloadProgress.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            // 开启下载服务
            Intent download = new Intent(getString(R.string.download));
            // Both extras are copied from the intent that opened this dialog, and are null when it
            // lacked them.
            download.putExtra("url", getIntent().getStringExtra("url"));
            download.putExtra("ver", getIntent().getStringExtra("ver"));
            startService(download);

            break;

        case 3:
            // 修改提示文字
            messageText.setText(Html.fromHtml(getString(R.string.loaded)));
            // 进度样式修改
            downloadProgress.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            break;

        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case android.R.id.button1:
            switch (state) {
            case 0:
                updateState(1);
                break;

            // With no break, case 1 falls into case 2's break. Pressing again during a download
            // moves the views to the downloaded state without waiting for a broadcast.
            case 1:
                updateState(3);
                // 后续只需要继续动作就好
            case 2:
                break;
            case 3:
                // Opens the installer only if the file is present, otherwise shows a toast. The
                // dialog finishes either way.
                File file = new File(apkPath);
                if (file.exists()) {
                    // 通过Intent安装APK文件
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK is added so the installer starts in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(file),
                            "application/vnd.android.package-archive");
                    startActivity(intent);
                } else {
                    DeviceUtils.showToast(InstallDialogActivity.this,
                            R.string.targetfilenotfound);
                }
                finish();
                break;

            default:
                finish();
                break;
            }
            break;

        // Covers the negative button and any other clicked view: the dialog closes whatever the
        // state.
        default:
            finish();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.updatedialog);

        // 找到标题、消息txt
        titleText = (TextView) findViewById(R.id.titleText);
        messageText = (TextView) findViewById(R.id.message);

        //设置按钮
        positiveButton = (Button) findViewById(android.R.id.button1);
        positiveButton.setOnClickListener(this);
        neutralButton = (Button) findViewById(android.R.id.button2);
        // Only two buttons are used, so the neutral one is hidden.
        neutralButton.setVisibility(View.GONE);
        negativeButton = (Button) findViewById(android.R.id.button3);

        titleText.setText(R.string.lastestversion);
        String des = getIntent().getStringExtra("des");
        StringBuffer message = new StringBuffer();
        message.append(getString(R.string.newapkfound) + "<br>");

        if (!TextUtils.isEmpty(des)) {
            message.append(des);
        }

        // Replaces the two-character sequence backslash-n in the description with line breaks
        // before rendering. For example, "a\nb" written literally becomes "a<br>b".
        messageText.setText(Html.fromHtml(message.toString().replace("\\n",
                "<br>")));

        negativeButton.setOnClickListener(this);

        // 设置按钮上的文字
        positiveButton.setText(R.string.tooltip_sure);
        negativeButton.setText(R.string.tooltip_cancel);

        // 值默认为0
        downloadProgress = (ProgressBar) findViewById(R.id.downloadpro);
        downloadProgress.setProgress(0);
        // 最大为10000
        downloadProgress.setMax(10000);
        // 进度文本
        progressText = (TextView) findViewById(R.id.progresstext);
        // downloadFilter and downloadReceiver are field initializers, so both are set before this
        // call even though they are declared further down.
        registerReceiver(downloadReceiver, downloadFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(downloadReceiver);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private IntentFilter downloadFilter = new IntentFilter("updatedownload");

    /**
     * APK下载结果广播接收者
     */
    private BroadcastReceiver downloadReceiver = new InstallProgressReceiver(
            this);

}
