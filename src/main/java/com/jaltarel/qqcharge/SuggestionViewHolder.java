/*
 * Holds the TextView of one suggestion row, kept in its tag.
 */
package com.jaltarel.qqcharge;

import android.widget.TextView;

final class SuggestionViewHolder {

	TextView textView;

	SuggestionViewHolder() {
	}
}
