package com.jaltarel.qqcharge.wiget;

import android.view.View;

final class NeutralDismissListener implements View.OnClickListener {

    private final ThemedDialog dialog;

    NeutralDismissListener(ThemedDialog paramThemedDialog) {
        dialog = paramThemedDialog;
    }

    public final void onClick(View paramView) {
        dialog.dismiss();
    }
}
