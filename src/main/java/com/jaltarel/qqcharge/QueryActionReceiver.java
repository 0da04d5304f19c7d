/*
 * On the pause-order query action, switches QueryActivity to filter 6 and refreshes its list;
 * other actions are ignored.
 */
package com.jaltarel.qqcharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class QueryActionReceiver extends BroadcastReceiver {

    private QueryActivity activity;

    QueryActionReceiver(QueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (activity.getString(R.string.action_query_pause_order).equals(
                intent.getAction())) {
            // OrderDbHelper.queryOrdersByState treats "6" as states 1 and 4 together.
            activity.filterType = 6;
            activity.refreshList(activity.filterType);
        }
    }

}
