package com.jaltarel.qqcharge.wiget;

import android.view.View;

final class NegativeDismissListener implements View.OnClickListener {

    private final ThemedDialog dialog;

    NegativeDismissListener(ThemedDialog paramThemedDialog) {
        dialog = paramThemedDialog;
    }

    public final void onClick(View paramView) {
        dialog.dismiss();
    }
}
