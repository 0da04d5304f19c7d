/*
 * Shows column 0 of each history cursor row in a query_list_item TextView, keeping a
 * SuggestionViewHolder in the view's tag for later rebinding.
 */
package com.jaltarel.qqcharge;

import android.content.Context;
import android.database.Cursor;
import android.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

final class InputSuggestionAdapter extends CursorAdapter {
	private InputActivity activity;

	public InputSuggestionAdapter(InputActivity activity,
			Context context, Cursor cursor) {
		// autoRequery is false, so this adapter does not requery the cursor when its data changes.
		super(context, cursor, false);
		this.activity=activity;
	}

	/**
	 * Works only on views created by newView, since it reads the holder from the view's tag.
	 */
	private static void bindText(View view, Cursor cursor) {
		SuggestionViewHolder holder = (SuggestionViewHolder) view.getTag();
		String text = cursor.getString(0);
		holder.textView.setText(text);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		SuggestionViewHolder holder = new SuggestionViewHolder();
		TextView text = (TextView) activity.getLayoutInflater().inflate(
				R.layout.query_list_item, null);
		holder.textView = text;
		text.setTag(holder);
		// Binds at creation, so the new row already shows its text.
		bindText(text, cursor);
		return text;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		bindText(view, cursor);
	}

}
