/*
 * Dismisses its dialog on click; used for the first button when positive text has no callback.
 */
package com.jaltarel.qqcharge.wiget;

import android.view.View;

final class PositiveDismissListener implements View.OnClickListener {

    private final ThemedDialog dialog;

    PositiveDismissListener(ThemedDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        dialog.dismiss();
    }
}
