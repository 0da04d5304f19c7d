package com.jaltarel.qqcharge;

import android.text.TextUtils;
import android.view.View;

final class InputFocusListener implements
		View.OnFocusChangeListener {

	private InputActivity activity;

	InputFocusListener(InputActivity activity) {
		this.activity = activity;
	}

	public final void onFocusChange(View paramView,
			boolean paramBoolean) {
		// The hint shows only when the field loses focus while empty. Gaining focus always clears
		// it.
		if (!paramBoolean) {
			if (TextUtils.isEmpty(activity.queryInput
					.getText().toString()))
				activity.queryInput
						.setHint(activity
								.getString(R.string.text_hint_input));
			else
				activity.queryInput.setHint("");
		} else
			activity.queryInput.setHint("");
	}

}
