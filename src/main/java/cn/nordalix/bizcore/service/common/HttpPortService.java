/*
 * Keeps one time per pair of request code and key in the http_port table. getLastUpdateTime reads
 * back what saveUpdateTime last wrote for the same pair; a different key under the same code has
 * its own time.
 */
package cn.nordalix.bizcore.service.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;

import cn.nordalix.bizcore.db.manager.DatabaseManager;

/** The server time of each request's last full pull, per request code and key; 0 before the first. */
@Route(path = "/bizcore/http_port_service")
public class HttpPortService implements IProvider {

    @Override
    public void init(Context context) {
    }

    public long getLastUpdateTime(String code, String key) {
        try (Cursor cursor = DatabaseManager.getInstance().getReadableDatabase().query("http_port",
                new String[]{"time"}, "code = ? AND s_key = ?", new String[]{code, key}, null, null, null)) {
            // A pair with no row yet, as on a first run, gives 0.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        }
    }

    /**
     * Note the argument order (code, time, key), unlike getLastUpdateTime's (code, key).
     */
    public void saveUpdateTime(String code, long time, String key) {
        ContentValues row = new ContentValues();
        row.put("code", code);
        row.put("s_key", key);
        row.put("time", time);
        // SQLite's replace inserts the row; where it clashes with a unique constraint of the
        // table, the old row is deleted first.
        DatabaseManager.getInstance().getWritableDatabase().replace("http_port", null, row);
    }
}
