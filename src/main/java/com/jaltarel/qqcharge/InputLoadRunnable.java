/*
 * Fills InputActivity's accountTypes from typeCache and shows the first type in accountSelector,
 * tagging it with index 0, the same kind of index PopupSelectListener stores for later choices.
 */
package com.jaltarel.qqcharge;

import java.util.List;
import java.util.concurrent.ExecutionException;

final class InputLoadRunnable implements Runnable {

	private InputActivity activity;

	InputLoadRunnable(InputActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		try {
			List<String> list = activity.typeCache.getAvailableTypes();
			// A null list changes nothing; an empty one empties accountTypes but leaves the
			// selector as it was.
			if (list != null) {
				activity.accountTypes = list.toArray(new String[0]);
				if (activity.accountTypes != null
						&& activity.accountTypes.length > 0) {
					activity.accountSelector
							.setHtmlText(activity.accountTypes[0]);
					activity.accountSelector.setTag(Integer
							.valueOf(0));
				}
			}
		} catch (InterruptedException ie) {
			// Either checked exception from getAvailableTypes is only printed, and the fields stay
			// unchanged.
			ie.printStackTrace();
		} catch (ExecutionException ee) {
			ee.printStackTrace();
		}
	}

}
