/*
 * Dismisses its dialog on click; DialogBuilder uses it for the third button when negative text has
 * no callback.
 */
package com.jaltarel.qqcharge.wiget;

import android.view.View;

final class NeutralDismissListener implements View.OnClickListener {

    private final ThemedDialog dialog;

    NeutralDismissListener(ThemedDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        dialog.dismiss();
    }
}
