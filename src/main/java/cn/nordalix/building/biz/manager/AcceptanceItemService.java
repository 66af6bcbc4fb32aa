/*
 * Stores acceptance items as JSON rows with their id and project id, and reads back a project's
 * rows together with those stored under project 0. Items with no project are saved under 0, which
 * is how they show up in every project's query.
 */
package cn.nordalix.building.biz.manager;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingAcceptanceItem;
import cn.nordalix.bizcore.db.manager.DatabaseManager;

/** The handover acceptance items in the local database. */
public class AcceptanceItemService {
    private static final AcceptanceItemService instance = new AcceptanceItemService();
    private static final Gson GSON = new Gson();

    public static AcceptanceItemService getInstance() {
        return instance;
    }

    public void save(List<BuildingAcceptanceItem> items) {
        for (BuildingAcceptanceItem item : items) {
            // A null project id is stored as 0, so the item matches the "project_id = 0" clause
            // for every project.
            ContentValues row = DatabaseManager.jsonRow("project_id", item.getProject_id() == null ? 0 : item.getProject_id(), item);
            row.put("id", item.getId());
            // replace overwrites a row that clashes on a unique column instead of failing. Each
            // item is its own statement.
            DatabaseManager.getInstance().getWritableDatabase().replace("acceptance_item", null, row);
        }
    }

    /** The project's items, and those its team lists for all its projects. */
    public List<BuildingAcceptanceItem> getAcceptanceItems(Long projectId) {
        List<BuildingAcceptanceItem> items = new ArrayList<>();
        // Rows come back in id order. Try-with-resources closes the cursor even when parsing
        // throws.
        try (Cursor cursor = DatabaseManager.getInstance().getReadableDatabase().query("acceptance_item",
                new String[]{"data"}, "project_id = ? OR project_id = 0", new String[]{String.valueOf(projectId)},
                null, null, "id")) {
            while (cursor.moveToNext()) {
                // Only the data column is read, and each item is rebuilt from its JSON.
                items.add(GSON.fromJson(cursor.getString(0), BuildingAcceptanceItem.class));
            }
        }
        return items;
    }
}
