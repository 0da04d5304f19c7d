/*
 * Forwards a click on the first dialog button to the builder's positiveListener as
 * BUTTON_POSITIVE; the field is read at click time and dismissing is left to that callback.
 */
package com.jaltarel.qqcharge.wiget;

import android.content.DialogInterface;
import android.view.View;

final class PositiveButtonListener implements View.OnClickListener {

    private DialogBuilder builder;
    private final ThemedDialog dialog;

    PositiveButtonListener(DialogBuilder dialogBuilder,
            ThemedDialog dialog) {
        builder = dialogBuilder;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

    }
}
