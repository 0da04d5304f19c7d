package com.jaltarel.qqcharge.data;

import android.os.AsyncTask;

import com.jaltarel.qqcharge.dao.ApiResponse;
import com.jaltarel.qqcharge.lds.api.ApiClient;
import com.jaltarel.qqcharge.lds.api.model.QQTypeItem;
import com.jaltarel.qqcharge.lds.api.model.RespQQType;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Fetches type names in the background and merges them into QQTypeCache's static list and its
 * preferences.
 */
final class QQTypeFetchTask extends AsyncTask {
    private QQTypeCache cache;

    QQTypeFetchTask(QQTypeCache cache) {
        this.cache = cache;
    }

    @Override
    protected final Object doInBackground(Object... objects) {
        return fetchQQTypes();
    }

    @Override
    protected final void onPostExecute(Object result) {
        @SuppressWarnings("unchecked")
        HashSet<String> qqTypes = (HashSet<String>) result;
        // fetchQQTypes returns null only when the request failed; any answer, even an empty one,
        // stamps lastgettime and delays the next fetch by six hours.
        if (qqTypes != null) {
            QQTypeCache.editor.putLong("lastgettime", System.currentTimeMillis());
            Iterator<String> iterator = qqTypes.iterator();
            while (iterator.hasNext()) {
                String type = iterator.next();
                // Names already in the list are skipped, so the list gains no duplicates.
                if (QQTypeCache.qqTypes.contains(type)) {
                    continue;
                }
                QQTypeCache.qqTypes.add(type);
            }
            int length = QQTypeCache.qqTypes.size();
            // Stores the merged list's names under keys "qqtype0" up to the list size minus one.
            for (int i = 0; i < length; i++) {
                String name = QQTypeCache.qqTypes.get(i);
                QQTypeCache.editor.putString("qqtype" + i, name);
                QQTypeCache.qqTypeNames.put(i, name);
            }
            QQTypeCache.editor.commit();
        }
    }

    private static HashSet<String> fetchQQTypes() {
        HashSet<String> qqTypes = new HashSet<String>();
        try {
            ApiResponse<RespQQType> response = new ApiClient().getQQPayTypes(QQTypeCache.appContext);
            // Only a successful response adds names; I/O and state errors are logged and give
            // null, so the next call fetches again.
            if (response != null && response.isStatus()) {
                for (QQTypeItem type : response.getObject().getTypes()) {
                    qqTypes.add(type.getQqtype());
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            qqTypes = null;
        } catch (IOException e) {
            e.printStackTrace();
            qqTypes = null;
        }
        return qqTypes;
    }
}
