package com.jaltarel.qqcharge.wiget;

import android.content.DialogInterface;
import android.view.View;

final class PositiveButtonListener implements View.OnClickListener {

    private DialogBuilder builder;
    private final ThemedDialog dialog;

    PositiveButtonListener(DialogBuilder dialogBuilder,
            ThemedDialog paramThemedDialog) {
        builder = dialogBuilder;
        dialog = paramThemedDialog;
    }

    public final void onClick(View paramView) {
        builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

    }
}
