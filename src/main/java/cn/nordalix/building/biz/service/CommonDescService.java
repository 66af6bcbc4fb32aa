/*
 * Keeps the descriptions typed for each check item in the local common_desc table and reads them
 * back, one check item at a time, so they can be offered again.
 */
package cn.nordalix.building.biz.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizcore.db.manager.DatabaseManager;

/** The descriptions the user has given a check item before, offered again on the description page. */
public class CommonDescService {
    private static final CommonDescService instance = new CommonDescService();

    public static CommonDescService getInstance() {
        return instance;
    }

    /** Keeps a non-empty description of the check item once. */
    public void addCommonDesc(String checkItemKey, String desc) {
        if (TextUtils.isEmpty(desc)) {
            return;
        }
        ContentValues row = new ContentValues();
        row.put("check_item_key", checkItemKey);
        row.put("desc", desc);
        // A row that breaks a table constraint is skipped without an error instead of failing the
        // call.
        DatabaseManager.getInstance().getWritableDatabase().insertWithOnConflict("common_desc", null, row,
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    public List<String> getCommonDescs(String checkItemKey) {
        List<String> descs = new ArrayList<>();
        // Sorted by the text itself, ascending; try-with-resources closes the cursor, and an
        // unknown check item yields an empty list.
        try (Cursor cursor = DatabaseManager.getInstance().getReadableDatabase().query("common_desc",
                new String[]{"desc"}, "check_item_key = ?", new String[]{checkItemKey}, null, null, "desc")) {
            while (cursor.moveToNext()) {
                descs.add(cursor.getString(0));
            }
        }
        return descs;
    }
}
