/*
 * Filters the order list by state: performFiltering queries OrderDbHelper on Filter's worker
 * thread, and publishResults swaps the resulting cursor into the adapter on the UI thread.
 */
package com.jaltarel.qqcharge;

import android.database.Cursor;
import android.widget.Filter;

final class OrderFilter extends Filter {

	private Cursor cursor;
	private OrderCursorAdapter adapter;

	OrderFilter(OrderCursorAdapter orderCursorAdapter) {
		adapter = orderCursorAdapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();
		// The constraint text is passed unchanged as the state.
		String state = constraint.toString();
		cursor = adapter.dbHelper.queryOrdersByState(state);
		results.values = cursor;
		results.count = cursor.getCount();
		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint,
			FilterResults results) {
		// changeCursor closes the previous cursor before the list is notified.
		adapter.changeCursor((Cursor) results.values);
		adapter.notifyDataSetChanged();
	}
}
