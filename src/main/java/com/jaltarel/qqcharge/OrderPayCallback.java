package com.jaltarel.qqcharge;

import android.content.ContentValues;
import android.content.Intent;

import com.jaltarel.qqcharge.core.EmptyPayListener;

/**
 * Sends payment results to SubmitOrderActivity; only success changes the local order record.
 */
final class OrderPayCallback extends EmptyPayListener {

    private OrderDetailActivity activty;

    OrderPayCallback(OrderDetailActivity activity) {
        this.activty = activity;
    }

    @Override
    public final void onLoading() {
        super.onLoading();
    }

    @Override
    public final void onFailure(String msg) {
        activty.hideLoading();
        Intent intent = new Intent(activty, SubmitOrderActivity.class);
        intent.putExtra("charge_state", false);
        intent.putExtra("payerror", msg);

        activty.startActivity(intent);
    }

    @Override
    public final void onCancel() {
        super.onCancel();
    }

    @Override
    public final void onSuccess() {
        activty.hideLoading();
        activty.orderValues = new ContentValues();
        // State 2 is what queryPendingOrders selects and what deleteOrdersByState with an empty
        // state keeps.
        activty.orderValues.put("state", 2);
        activty.dbHelper.updateOrder(activty.orderValues, activty.orderNumber);
        Intent intent = new Intent(activty, SubmitOrderActivity.class);
        intent.putExtra("charge_state", true);
        intent.putExtra("ordernumber", activty.orderNumber);
        activty.startActivity(intent);
        // Starts the service matched by the sync_order_action string through an implicit intent.
        Intent syncActionIntent = new Intent(activty.getString(R.string.sync_order_action));
        activty.startService(syncActionIntent);
    }
}
