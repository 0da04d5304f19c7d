/*
 * Supplies the menu rows of AboutusActivity from its menuTitles array, drawing each as a TextView
 * styled by position: row 0 a plain title, row 1 a checkbox that follows the show-charge-money
 * setting, row 6 a centered highlighted button, and the rest with a right arrow. Because getView
 * reuses convertView, every branch sets background, text color, bold, gravity and the right-hand
 * icon again.
 */
package com.jaltarel.qqcharge;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class AboutusListAdapter extends BaseAdapter {

	private AboutusActivity activity;

	AboutusListAdapter(AboutusActivity activity) {
		this.activity = activity;
	}

	/**
	 * Reads menuTitles directly, so a position outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String itemLabel(int position) {
		return activity.menuTitles[position];
	}

	public final int getCount() {
		return activity.menuTitles.length;
	}

	public final Object getItem(int position) {
		return itemLabel(position);
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	public final long getItemId(int i) {
		return 0L;
	}

	public final View getView(int position, View convertView,
			ViewGroup viewGroup) {
		TextView textView = (TextView) convertView;
		// Only a missing view is inflated; a recycled one keeps its old styling until the branch
		// below resets it.
		if (null == textView)
			textView = (TextView) activity.getLayoutInflater().inflate(
					R.layout.menu_item, null);
		// Row 6 exists only when menuTitles has at least seven entries, and it clears all compound
		// drawables so a reused checkbox or arrow row shows no icon.
		if (position == 6) {
			textView.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.list_button_selected));
			textView.setTextColor(activity.getResources().getColor(
					R.color.text_white));
			textView.getPaint().setFakeBoldText(true);
			textView.setGravity(Gravity.CENTER);
			textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
		} else if (position == 1) {
			
			// Row 1 shows a checkbox icon that reflects isShowChargeMoney each time the row is
			// drawn, on the plain background that a reused row 6 view lacks.
			textView.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.title));
			textView.setTextColor(activity.getResources()
					.getColor(android.R.color.black));
			if (activity.settings.isShowChargeMoney()) {
				textView.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						activity.getResources().getDrawable(
								R.drawable.checkbox_done), null);
			}else{
				textView.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						activity.getResources().getDrawable(
								R.drawable.checkbox_null), null);
			}	
			textView.getPaint().setFakeBoldText(true);
			textView.setGravity(Gravity.LEFT);
		} else {
			// Row 0 clears the icon, while every other row not handled above gets arrow_right; for
			// example, row 3 shows the arrow and row 0 does not.
			if(position == 0){
				textView.setBackgroundDrawable(activity.getResources()
						.getDrawable(R.drawable.title));
				textView.setTextColor(activity.getResources()
						.getColor(android.R.color.black));
				textView.getPaint().setFakeBoldText(true);
				textView.setGravity(Gravity.LEFT);
				textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, null);
			}else{
				textView.setBackgroundDrawable(activity.getResources()
						.getDrawable(R.drawable.title));
				textView.setTextColor(activity.getResources()
						.getColor(android.R.color.black));
				textView.getPaint().setFakeBoldText(true);
				textView.setGravity(Gravity.LEFT);
				textView.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						activity.getResources().getDrawable(
								R.drawable.arrow_right), null);
			}
		}
		// The label is set after styling, for every position.
		textView.setText(itemLabel(position));
		return textView;
	}
}
