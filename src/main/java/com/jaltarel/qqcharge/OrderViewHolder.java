/*
 * Holds the child views of one order row so bindItem reaches them through the view tag.
 */
package com.jaltarel.qqcharge;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class OrderViewHolder {
	TextView qqNoView;
	TextView qqTypeView;
	TextView faceValueView;
	TextView salePriceView;
	TextView orderNoView;
	ImageView checkBox;
	Button payButton;
	Button detailButton;
	TextView statusView;

}
