/*
 * Writes app log entries as rows of the custom_log table, one row per call, each stamped with the
 * device clock in milliseconds.
 */
package cn.nordalix.bizcore.service.common;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;

import cn.nordalix.bizcore.db.manager.DatabaseManager;

/** The app's own log in the local database, for what the sync sent. */
@Route(path = "/bizcore/custom_log_service")
public class CustomLogService implements IProvider {

    @Override
    public void init(Context context) {
    }

    public void log(String level, String title, String content) {
        ContentValues row = new ContentValues();
        row.put("level", level);
        row.put("title", title);
        row.put("content", content);
        row.put("created_at", System.currentTimeMillis());
        // Each call inserts a new row, even for an identical entry. SQLiteDatabase.insert reports
        // a failed insert by returning -1 instead of throwing, and log returns nothing.
        DatabaseManager.getInstance().getWritableDatabase().insert("custom_log", null, row);
    }
}
