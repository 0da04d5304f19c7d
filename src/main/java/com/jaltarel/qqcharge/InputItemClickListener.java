/*
 * Copies column 0 of the tapped history row into qqInput and closes the history popup.
 */
package com.jaltarel.qqcharge;

import android.view.View;
import android.widget.AdapterView;

final class InputItemClickListener implements
		AdapterView.OnItemClickListener {

	private InputActivity activity;

	InputItemClickListener(InputActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView adapterView,
			View view, int position, long l) {
		// If the cursor cannot move to that position, nothing is copied and the popup stays open.
		if (activity.historyCursor
				.moveToPosition(position)) {
			activity.qqInput.setText(activity.historyCursor
					.getString(0));
			activity.historyPopup.dismiss();
		}
	}

}
