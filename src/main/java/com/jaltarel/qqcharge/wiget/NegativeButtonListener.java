/*
 * Negative-button click handler that keeps the builder and dialog, but DialogBuilder.create only
 * attaches it on a branch whose condition never holds.
 */
package com.jaltarel.qqcharge.wiget;

import android.content.DialogInterface;
import android.view.View;

final class NegativeButtonListener implements View.OnClickListener {

    private DialogBuilder builder;
    private final ThemedDialog dialog;

    NegativeButtonListener(DialogBuilder dialogBuilder,
            ThemedDialog dialog) {
        builder = dialogBuilder;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        // Never reached: the button this listens on is always hidden.
        ((DialogInterface.OnClickListener) null).onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
