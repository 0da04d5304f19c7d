package com.jaltarel.qqcharge.wiget;

import android.view.View;

final class PositiveDismissListener implements View.OnClickListener {

    private final ThemedDialog dialog;

    PositiveDismissListener(ThemedDialog paramThemedDialog) {
        dialog = paramThemedDialog;
    }

    public final void onClick(View paramView) {
        dialog.dismiss();
    }
}
