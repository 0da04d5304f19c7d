package com.jaltarel.qqcharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class QueryActionReceiver extends BroadcastReceiver {

    private QueryActivity activty;

    QueryActionReceiver(QueryActivity activity) {
        this.activty = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (activty.getString(R.string.action_query_pause_order).equals(
                intent.getAction())) {
            // 6 is the value that OrderDbHelper.queryOrdersByState turns into "state 1 or state
            // 4".
            activty.filterType = 6;
            activty.refreshList(activty.filterType);
        }
    }

}
