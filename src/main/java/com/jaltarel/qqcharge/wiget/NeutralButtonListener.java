package com.jaltarel.qqcharge.wiget;

import android.content.DialogInterface;
import android.view.View;

final class NeutralButtonListener implements View.OnClickListener {

    private DialogBuilder builder;
    private final ThemedDialog dialog;

    NeutralButtonListener(DialogBuilder dialogBuilder,
            ThemedDialog paramThemedDialog) {
        builder = dialogBuilder;
        dialog = paramThemedDialog;
    }

    public final void onClick(View paramView) {
        builder.getNegativeListener().onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
