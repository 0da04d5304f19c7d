/*
 * Payment listener for orders paid from QueryActivity. Every outcome refreshes the list with the
 * current filter. Failure also shows a notice. Success shows a toast, sets the paid order's state
 * to 2, and starts the send-order service again.
 */
package com.jaltarel.qqcharge;

import android.content.ContentValues;
import android.content.Intent;

import com.jaltarel.qqcharge.core.DeviceUtils;
import com.jaltarel.qqcharge.core.EmptyPayListener;

final class QueryPayCallback extends EmptyPayListener {

    private QueryActivity activity;

    QueryPayCallback(QueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoading() {
        super.onLoading();
        activity.refreshList(QueryActivity.filterType);
    }

    @Override
    public final void onFailure(String responseString) {
        DeviceUtils.showToast(activity, R.string.submit_order_notice_1);
        super.onFailure(responseString);
        activity.refreshList(QueryActivity.filterType);
    }

    @Override
    public final void onCancel() {
        super.onCancel();
        activity.refreshList(QueryActivity.filterType);
    }

    @Override
    public final void onSuccess() {
        super.onSuccess();
        DeviceUtils.showToast(activity, R.string.tips_qq_paysuccess);
        ContentValues values = new ContentValues();
        values.put("state", Integer.valueOf(2));
        // The order is looked up by the number in the activity's last token reply, so
        // tokenResponse must be set before the payment begins.
        activity.dbHelper.updateOrder(values,
                activity.tokenResponse.getOrdernumber());
        activity.startService(new Intent(activity.getString(R.string.action_send_order)));
        activity.refreshList(QueryActivity.filterType);
    }
}
