package cn.nordalix.building.biz.service;

import android.database.Cursor;

import cn.nordalix.bizcore.db.dataobject.common.User;
import cn.nordalix.bizcore.db.manager.DatabaseManager;

/** The repairer and repair days kept for a check item in a building (table repairer_record). */
public class RepairerAssignService {
    private static final RepairerAssignService instance = new RepairerAssignService();

    public static RepairerAssignService getInstance() {
        return instance;
    }

    /** The kept repairer, if they are still a member of the task. */
    public User getAutoRepairer(Long taskId, Long rootBuildingId, String checkItemKey) {
        Long repairerId = recordValue("repairer_id", rootBuildingId, checkItemKey);
        if (repairerId == null || !TaskPermission.getInstance().isMember(repairerId, taskId)) {
            return null;
        }
        return UserService.getInstance().getUser(repairerId);
    }

    /** The days a repair may take; -1 when none are kept. */
    public int getAutoRepairDays(Long rootBuildingId, String checkItemKey) {
        Long days = recordValue("repair_days", rootBuildingId, checkItemKey);
        return days == null ? -1 : days.intValue();
    }

    /** The chosen repairer is not the one kept. */
    public boolean needUpdateRepairer(Long rootBuildingId, String checkItemKey, Long repairerId) {
        return !repairerId.equals(recordValue("repairer_id", rootBuildingId, checkItemKey));
    }

    private static Long recordValue(String column, Long rootBuildingId, String checkItemKey) {
        try (Cursor cursor = DatabaseManager.getInstance().getReadableDatabase().query("repairer_record",
                new String[]{column}, "root_building_id = ? AND check_item_key = ?",
                new String[]{String.valueOf(rootBuildingId), checkItemKey}, null, null, null)) {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : null;
        }
    }
}
