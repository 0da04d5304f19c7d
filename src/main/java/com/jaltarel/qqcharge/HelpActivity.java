/*
 * Shows help text rendered from HTML and a call button. Tapping the button opens a confirmation
 * dialog, built once and reused, whose call and cancel buttons both report to one
 * HelpCallDialogListener. The title is set to the default help title once the base class has
 * created the header.
 */
package com.jaltarel.qqcharge;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jaltarel.qqcharge.wiget.DialogBuilder;
import com.jaltarel.qqcharge.wiget.ThemedDialog;

/**
 * @ClassName: HelpActivity
 * @Description: 帮助
 * 
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

    private ThemedDialog dialog;
    private DialogInterface.OnClickListener dialogListener;

    @Override
    protected final View createContentView() {

        View contentView = getLayoutInflater().inflate(R.layout.helpview, null);
        contentView.findViewById(R.id.call).setOnClickListener(this);
        TextView textView = (TextView) contentView.findViewById(R.id.helpinfo);
        textView.setText(Html.fromHtml(getString(R.string.helpcontext)));
        return contentView;
    }

    @Override
    public void onClick(View view) {
        // Built on first tap only. The single listener serves both buttons, so it must tell them
        // apart by the button it is given.
        if (dialog == null) {
            dialogListener = new HelpCallDialogListener(this);
            dialog = new DialogBuilder(this)
                    .setDefaultTitle()
                    .setMessage(
                            Html.fromHtml(getString(R.string.confirmcall)).toString())
                    .setPositiveButton(R.string.callbutton, dialogListener)
                    .setNegativeButton(R.string.cancel, dialogListener).create();
        }
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate because the base class assigns titleText there.
        setDefaultTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
