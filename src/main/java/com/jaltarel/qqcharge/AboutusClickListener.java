/*
 * Forwards every click on the view it is attached to into AboutusActivity.showChoiceDialog for the
 * activity it holds.
 */
package com.jaltarel.qqcharge;

import android.view.View;

final class AboutusClickListener implements View.OnClickListener {
	private AboutusActivity activity;

	AboutusClickListener(AboutusActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		AboutusActivity.showChoiceDialog(activity);
	}

}
