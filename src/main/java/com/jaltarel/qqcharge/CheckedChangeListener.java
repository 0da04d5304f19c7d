/*
 * Receives checked-state changes of a compound button and does nothing with them.
 */
package com.jaltarel.qqcharge;

import android.widget.CompoundButton;

final class CheckedChangeListener implements
		CompoundButton.OnCheckedChangeListener {

	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
	}

}
