/*
 * Dialog that always applies the Theme_chongzhi_dialog style; DialogBuilder.create fills it with
 * its layout.
 */
package com.jaltarel.qqcharge.wiget;

import android.app.Dialog;
import android.content.Context;

import com.jaltarel.qqcharge.R;

public final class ThemedDialog extends Dialog {

    public ThemedDialog(Context cxt) {
        super(cxt, R.style.Theme_chongzhi_dialog);
    }
}
