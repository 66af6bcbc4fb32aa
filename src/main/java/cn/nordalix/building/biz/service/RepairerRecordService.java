/*
 * Stores, for each root building and check item key, the repairer last chosen, in the
 * repairer_record table that RepairerAssignService reads back from.
 */
package cn.nordalix.building.biz.service;

import android.content.ContentValues;

import cn.nordalix.bizcore.db.manager.DatabaseManager;

/** Remembers who repairs a check item in a building, so the next issue there is assigned to them. */
public class RepairerRecordService {
    private static final RepairerRecordService instance = new RepairerRecordService();

    public static RepairerRecordService getInstance() {
        return instance;
    }

    public void saveRepairer(Long rootBuildingId, String categoryKey, String checkItemKey, Long repairerId) {
        ContentValues row = new ContentValues();
        row.put("root_building_id", rootBuildingId);
        row.put("check_item_key", checkItemKey);
        row.put("category_key", categoryKey);
        row.put("repairer_id", repairerId);
        // The update matches the same two columns that RepairerAssignService looks up by, and a
        // row is inserted only when the update touches zero rows. repair_days is never written
        // here, so an update keeps the stored days. A new row starts without days, and
        // getAutoRepairDays then gives -1.
        if (DatabaseManager.getInstance().getWritableDatabase().update("repairer_record", row,
                "root_building_id = ? AND check_item_key = ?",
                new String[]{String.valueOf(rootBuildingId), checkItemKey}) == 0) {
            DatabaseManager.getInstance().getWritableDatabase().insert("repairer_record", null, row);
        }
    }
}
