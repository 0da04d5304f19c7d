/*
 * Handles payment results for OrderDetailActivity: failure and success both hide the loading view
 * and open SubmitOrderActivity with a charge_state flag, and success also marks the order in the
 * database and starts the order sync service.
 */
package com.jaltarel.qqcharge;

import android.content.ContentValues;
import android.content.Intent;

import com.jaltarel.qqcharge.core.EmptyPayListener;

final class OrderPayCallback extends EmptyPayListener {

    private OrderDetailActivity activity;

    OrderPayCallback(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoading() {
        super.onLoading();
    }

    @Override
    public final void onFailure(String msg) {
        activity.hideLoading();
        Intent intent = new Intent(activity, SubmitOrderActivity.class);
        intent.putExtra("charge_state", false);
        // The failure message travels to SubmitOrderActivity as "payerror" next to a false
        // charge_state.
        intent.putExtra("payerror", msg);

        activity.startActivity(intent);
    }

    @Override
    public final void onCancel() {
        super.onCancel();
    }

    @Override
    public final void onSuccess() {
        activity.hideLoading();
        activity.orderValues = new ContentValues();
        // State 2 is what OrderDbHelper.queryPendingOrders returns and what deleteOrdersByState
        // with an empty state keeps.
        activity.orderValues.put("state", 2);
        activity.dbHelper.updateOrder(activity.orderValues, activity.orderNumber);
        Intent intent = new Intent(activity, SubmitOrderActivity.class);
        intent.putExtra("charge_state", true);
        intent.putExtra("ordernumber", activity.orderNumber);
        activity.startActivity(intent);
        // The service is started by an action string read from resources, so whichever service
        // declares that action receives it.
        Intent syncActionIntent = new Intent(activity.getString(R.string.sync_order_action));
        activity.startService(syncActionIntent);
    }
}
