/*
 * Applies a choice from the popup dialog: item i sets the button's text to displayTexts[i], stores
 * i as its tag and closes the dialog.
 */
package com.jaltarel.qqcharge;

import android.content.DialogInterface;

import com.jaltarel.qqcharge.wiget.PopupButton;

final class PopupItemClickListener implements
        android.content.DialogInterface.OnClickListener {
    private OrderDetailActivity activity;
    private final PopupButton popupButton;

    PopupItemClickListener(OrderDetailActivity activity, PopupButton button) {
        this.activity = activity;
        this.popupButton = button;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        popupButton.setHtmlText(activity.displayTexts[i]);
        // The tag keeps the chosen index, boxed as an Integer, alongside the shown text.
        popupButton.setTag(i);
        dialogInterface.dismiss();
    }
}
