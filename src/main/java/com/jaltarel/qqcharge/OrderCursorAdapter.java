/*
 * Binds rows of an orders cursor into order_list_item views, choosing price text, status text and
 * visible buttons from each row's columns. Each bind wires per-row listeners: pay opens
 * QueryActivity's pay dialog, detail asks it to delete one order, and the checkbox toggles
 * selectedIds. Leaving edit mode through toggleEditMode sends the selection to
 * QueryActivity.deleteOrder as one comma-joined string. There is no cursor at first; OrderFilter
 * supplies one. The context must be a QueryActivity, because toggleEditMode and the listeners cast
 * it.
 */
package com.jaltarel.qqcharge;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.widget.CursorAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarel.qqcharge.lds.api.model.ReqQQOrder;

import java.util.ArrayList;

public final class OrderCursorAdapter extends CursorAdapter {
	/**
	 * Opened in the constructor and set to null by releaseDb; OrderFilter queries through it.
	 */
	com.jaltarel.qqcharge.data.OrderDbHelper dbHelper = null;
	private Context context;
	/**
	 * Order numbers from column 6. Only OrderSelectListener and the select/deselect methods
	 * change it, and nothing here clears it.
	 */
	ArrayList<String> selectedIds = new ArrayList<String>();
	private Drawable normalDrawable;
	private Drawable selectedDrawable;
	/**
	 * false shows per-row detail buttons; true shows checkboxes for multi-select.
	 */
	private boolean editMode = false;
	private Filter filter = new OrderFilter(this);
	private LayoutInflater inflater;
	private com.jaltarel.qqcharge.data.AppConfig dataManager;
	/**
	 * Overwritten by each newView and bindItem call, so it points only at the row bound last.
	 */
	OrderViewHolder holder;

	public OrderCursorAdapter(Context context) {
		// Starts with no cursor and with autoRequery on; rows appear once a cursor is set.
		super(context, null, true);
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dataManager = com.jaltarel.qqcharge.data.AppConfig.getInstance(context);
		dbHelper = new com.jaltarel.qqcharge.data.OrderDbHelper(this.context);
	}

	/**
	 * Columns read are 2 QQ number, 3 charge type, 4 face value, 5 sale price, 6 the order key, 7
	 * status and 8 the order_order_number text.
	 */
	private void bindItem(Context context, View view, Cursor cursor) {
		holder = (OrderViewHolder) view.getTag();
		String qqNo = cursor.getString(2);
		String orderNumberMessage = context
				.getString(R.string.order_qq_number, qqNo);
		String chargeType = cursor.getString(3);
		String orderTypeMessage = context
				.getString(R.string.order_qq_type, chargeType);
		String faceValue = cursor.getString(4);
		String salePrice = cursor.getString(5);
		String faceValueMessage;
		// A charge type equal to the order_qq_qb string uses the QB formats, and any other uses
		// the RMB formats; when isShowChargeMoney is false, the masked format leaves out the sale
		// price.
		if (context.getString(R.string.order_qq_qb).equals(chargeType)) {
			faceValueMessage = dataManager
					.isShowChargeMoney() ? context
							.getString(
									R.string.order_price_fmt_qb,
									faceValue,
									salePrice)
							: context
									.getString(
											R.string.order_price_fmt_qb_masked,
											faceValue);
		} else {
			faceValueMessage = dataManager
					.isShowChargeMoney() ? context
					.getString(
							R.string.order_price_fmt_rmb,
							faceValue,
							salePrice) : context
					.getString(
							R.string.order_price_fmt_rmb_masked,
							faceValue);
		}
		String orderNum = cursor.getString(6);
		String saleMessage = context.getString(
				R.string.order_sale_price, orderNum);
		String orderNumber = context.getString(
				R.string.order_order_number, cursor.getString(8));
		// Each message goes through Html.fromHtml, so any markup in the formatted strings is
		// rendered.
		holder.qqNoView.setText(Html.fromHtml(orderNumberMessage));
		holder.qqTypeView.setText(Html.fromHtml(orderTypeMessage));
		holder.faceValueView.setText(Html.fromHtml(faceValueMessage));
		holder.salePriceView.setText(Html.fromHtml(saleMessage));
		holder.orderNoView.setText(Html.fromHtml(orderNumber));

		int status = cursor.getInt(7);
		// Statuses 1, 2, 4 and 5 show a status label and hide pay; 3 shows only pay; any other
		// value leaves these views as they were.
		switch (status) {
		case 1:
			holder.statusView.setVisibility(View.VISIBLE);
			holder.payButton.setVisibility(View.GONE);
			holder.statusView.setText(R.string.order_success);
			break;
		case 2:
			holder.statusView.setVisibility(View.VISIBLE);
			holder.payButton.setVisibility(View.GONE);
			holder.statusView.setText(R.string.order_processing);
			// For status 2, the block at the end of this method sets these two views to INVISIBLE.
			holder.detailButton.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);
			break;
		case 4:
			holder.statusView.setVisibility(View.VISIBLE);
			holder.payButton.setVisibility(View.GONE);
			holder.statusView.setText(R.string.order_failed);
			break;
		case 5:
			holder.statusView.setVisibility(View.VISIBLE);
			holder.payButton.setVisibility(View.GONE);
			holder.statusView.setText(R.string.order_payment);
			break;
		case 3:
			holder.payButton.setVisibility(View.VISIBLE);
			holder.statusView.setVisibility(View.GONE);

			// The unpaid row's fields are copied into a request that the pay button carries to
			// showPayDialog.
			ReqQQOrder qqOrder = new ReqQQOrder();
			qqOrder.setQqno(qqNo);
			qqOrder.setQqtype(chargeType);
			qqOrder.setFacevalue(faceValue);
			qqOrder.setSaleprice(salePrice);
			qqOrder.setOrdernumber(orderNum);
			holder.payButton.setOnClickListener(new OrderPayClickListener(
					context, qqOrder));
			break;
		}

		// The icon is taken from selectedIds on every bind, so a recycled view shows the selection
		// of the row it now holds.
		if (isSelected(orderNum)) {
			holder.checkBox.setBackgroundResource(R.drawable.checkbox_done);
		} else {
			holder.checkBox.setBackgroundResource(R.drawable.checkbox_null);
		}
		// New listeners are created on each bind, so a click always uses this row's order key.
		holder.detailButton.setOnClickListener(new OrderDeleteClickListener(context,
				orderNum));
		holder.checkBox.setOnClickListener(new OrderSelectListener(this,
				orderNum));

		// Status 2 hides both controls; otherwise normal mode shows only detail and edit mode only
		// the checkbox. INVISIBLE keeps their space in the layout.
		if (!editMode)
			if (status == 2) {
				holder.checkBox.setVisibility(View.INVISIBLE);
				holder.detailButton.setVisibility(View.INVISIBLE);
			} else {
				holder.checkBox.setVisibility(View.INVISIBLE);
				holder.detailButton.setVisibility(View.VISIBLE);
			}
		else if (status == 2) {
			holder.checkBox.setVisibility(View.INVISIBLE);
			holder.detailButton.setVisibility(View.INVISIBLE);
		} else {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.detailButton.setVisibility(View.INVISIBLE);
		}

	}

	boolean isSelected(String orderNumber) {
		return selectedIds.contains(orderNumber);
	}

	void deselect(String orderNumber) {
		if (!TextUtils.isEmpty(orderNumber)) {
			selectedIds.remove(orderNumber);
		}
	}

	/**
	 * Empty or null keys are ignored, and there is no duplicate check here; OrderSelectListener
	 * calls this only for unselected keys.
	 */
	void select(String orderNumber) {
		if (TextUtils.isEmpty(orderNumber))
			return;
		selectedIds.add(orderNumber);
	}

	/**
	 * For ["A1", "B2"] the buffer becomes "A1,B2," and the trailing comma is cut, giving "A1,B2";
	 * an empty list gives "".
	 */
	private String joinSelectedIds() {
		StringBuffer buffer = new StringBuffer();
		int size = selectedIds.size();
		for (int i = 0; i < size; i++) {
			buffer.append(selectedIds.get(i) + ',');
		}
		if (buffer.length() > 0)
			buffer.setLength(buffer.length() - 1);
		return buffer.toString();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = inflater.inflate(R.layout.order_list_item, null);
		holder = new OrderViewHolder();
		holder.qqNoView = (TextView) view.findViewById(R.id.qq_no_view);
		holder.qqTypeView = (TextView) view.findViewById(R.id.qq_type_view);
		holder.faceValueView = (TextView) view
				.findViewById(R.id.face_value_view);
		holder.salePriceView = (TextView) view
				.findViewById(R.id.sale_price_view);
		holder.orderNoView = (TextView) view.findViewById(R.id.order_no_view);
		holder.payButton = ((Button) view.findViewById(R.id.order_submit_btn));
		holder.detailButton = ((Button) view
				.findViewById(R.id.detail_query_btn));
		holder.checkBox = ((ImageView) view.findViewById(R.id.del_checkbox));
		holder.statusView = (TextView) view.findViewById(R.id.order_status_view);
		if (normalDrawable == null) {
			normalDrawable = context.getResources().getDrawable(
					R.drawable.checkbox_null);
			normalDrawable.setBounds(holder.checkBox.getBackground()
					.getBounds());
		}
		if (selectedDrawable == null) {
			selectedDrawable = context.getResources().getDrawable(
					R.drawable.checkbox_null);
			selectedDrawable.setBounds(holder.checkBox.getBackground()
					.getBounds());
		}
		view.setTag(holder);
		bindItem(context, view, cursor);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		bindItem(context, view, cursor);
	}

	public final void toggleEditMode() {
		if (this.editMode) {
			// Only a non-empty selection calls deleteOrder; either way, edit mode ends.
			String arrayStr = joinSelectedIds();
			if (!arrayStr.equals("")) {
				((QueryActivity) this.context)
						.deleteOrder(arrayStr);
			}
			this.editMode = false;
		} else {
			this.editMode = true;
		}
		((QueryActivity) this.context).refresh();

	}

	/**
	 * Nulling the field makes a second call do nothing.
	 */
	public final void releaseDb() {
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	@Override
	public Filter getFilter() {
		return filter;
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}
}
