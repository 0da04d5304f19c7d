/*
 * Forwards a click on the third dialog button to the builder's negative callback as
 * BUTTON_NEGATIVE; it does not dismiss, so that callback decides.
 */
package com.jaltarel.qqcharge.wiget;

import android.content.DialogInterface;
import android.view.View;

final class NeutralButtonListener implements View.OnClickListener {

    private DialogBuilder builder;
    private final ThemedDialog dialog;

    NeutralButtonListener(DialogBuilder dialogBuilder,
            ThemedDialog dialog) {
        builder = dialogBuilder;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        builder.getNegativeListener().onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
