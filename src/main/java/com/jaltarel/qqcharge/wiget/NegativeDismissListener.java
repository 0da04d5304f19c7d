/*
 * Click handler that only dismisses the dialog it was built with.
 */
package com.jaltarel.qqcharge.wiget;

import android.view.View;

final class NegativeDismissListener implements View.OnClickListener {

    private final ThemedDialog dialog;

    NegativeDismissListener(ThemedDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        dialog.dismiss();
    }
}
