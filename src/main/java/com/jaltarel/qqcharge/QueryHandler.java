/*
 * Handler for a QueryActivity. On its one recognised message code it reloads the order list with
 * the current static filter; it ignores every other message.
 */
package com.jaltarel.qqcharge;

import android.os.Handler;
import android.os.Message;

final class QueryHandler extends Handler {

    private QueryActivity activity;

    QueryHandler(QueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 538182950:
                activity.refreshList(QueryActivity.filterType);
                break;
            default:
                break;
        }
    }

}
