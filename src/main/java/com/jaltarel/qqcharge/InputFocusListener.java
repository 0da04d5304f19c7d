/*
 * Shows the input hint on qqInput only while the field is unfocused and empty; gaining focus, or
 * leaving with text in the field, clears it.
 */
package com.jaltarel.qqcharge;

import android.text.TextUtils;
import android.view.View;

final class InputFocusListener implements
		View.OnFocusChangeListener {

	private InputActivity activity;

	InputFocusListener(InputActivity activity) {
		this.activity = activity;
	}

	public final void onFocusChange(View view,
			boolean hasFocus) {
		// The hint is re-evaluated on every focus change, so text typed and then deleted brings
		// the hint back on the next blur.
		if (!hasFocus) {
			if (TextUtils.isEmpty(activity.qqInput
					.getText().toString()))
				activity.qqInput
						.setHint(activity
								.getString(R.string.text_hint_input));
			else
				activity.qqInput.setHint("");
		} else
			activity.qqInput.setHint("");
	}

}
