/*
 * Stores handover reports as JSON in repossession_info, with their project, task, area and upload
 * flag copied into columns for queries, and stores their meter readings in
 * repossession_meter_record. Edits go through update and its variants, which stamp a time, set
 * upload_flag to 1 and write through saveRepossessionData. queryRepossessionInfoToUpload selects
 * the flagged rows, and onRepossessionInfoUploaded deletes sent rows. clearRepossessionData
 * removes only rows with upload_flag 0, so local changes survive a refresh. Every write goes
 * straight to DatabaseManager's writable database without a transaction of its own.
 */
package cn.nordalix.building.biz.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingRepossessionInfo;
import cn.nordalix.bizcore.db.dataobject.building.BuildingRepossessionMeterRecord;
import cn.nordalix.bizcore.db.dataobject.building.BuildingTask;
import cn.nordalix.bizcore.db.manager.DatabaseManager;

/** The handover reports and meter readings of the delivery tasks in the local database. */
public class RepossessionInfoService {
    private static final RepossessionInfoService instance = new RepossessionInfoService();
    private static final Gson GSON = new Gson();

    public static RepossessionInfoService getInstance() {
        return instance;
    }

    /**
     * Fetched anew on each call rather than held in a field.
     */
    private static SQLiteDatabase db() {
        return DatabaseManager.getInstance().getWritableDatabase();
    }

    /** The task's reports (of the area, where one is given) with local changes. */
    public List<BuildingRepossessionInfo> queryRepossessionInfoToUpload(BuildingTask task, Long areaId) {
        // Placeholders and arguments must stay in step. For task 3 and area 7 the selection is
        // task_id = ? AND upload_flag = 1 AND area_id = ?, with the arguments "3" and "7".
        String selection = "task_id = ? AND upload_flag = 1" + (areaId == null ? "" : " AND area_id = ?");
        String[] args = areaId == null ? new String[]{String.valueOf(task.getTask_id())}
                : new String[]{String.valueOf(task.getTask_id()), String.valueOf(areaId)};
        List<BuildingRepossessionInfo> infos = new ArrayList<>();
        try (Cursor cursor = db().query("repossession_info", new String[]{"data"}, selection, args, null, null, null)) {
            while (cursor.moveToNext()) {
                // Only the data column is read, so each returned report is exactly the JSON stored
                // by saveRepossessionData.
                infos.add(GSON.fromJson(cursor.getString(0), BuildingRepossessionInfo.class));
            }
        }
        return infos;
    }

    /** The sent reports now live on the server: their local copies give way to its answer. */
    public void onRepossessionInfoUploaded(Long taskId, List<BuildingRepossessionInfo> sent) {
        // One delete runs for each sent report, matched on both id and task. A stored report whose
        // task_id differs from taskId stays.
        for (BuildingRepossessionInfo info : sent) {
            db().delete("repossession_info", "id = ? AND task_id = ?",
                    new String[]{String.valueOf(info.getId()), String.valueOf(taskId)});
        }
    }

    /**
     * Only the given objects change; no row is written here.
     */
    public void clearUploadFlag(List<BuildingRepossessionInfo> infos) {
        for (BuildingRepossessionInfo info : infos) {
            info.setUpload_flag(0);
        }
    }

    /**
     * Drops the stored reports of the project that have no local change, and the readings that came from
     * the server for them (sync_flag); readings taken on this device stay.
     */
    public void clearRepossessionData(Long projectId, List<BuildingRepossessionInfo> infos,
                                      List<BuildingRepossessionMeterRecord> meterRecords) {
        // The subquery finds readings whose report belongs to the project and has no local change.
        // It must run before the delete of those reports, or it would match nothing.
        String[] args = {String.valueOf(projectId)};
        for (BuildingRepossessionMeterRecord record : DatabaseManager.getInstance().queryJson("repossession_meter_record",
                BuildingRepossessionMeterRecord.class, "repossession_id IN (SELECT id FROM repossession_info WHERE "
                        + "project_id = ? AND upload_flag = 0)", null, args)) {
            // A null sync flag counts as false, so that reading stays.
            if (Boolean.TRUE.equals(record.getSync_flag())) {
                db().delete("repossession_meter_record", "id = ?", new String[]{String.valueOf(record.getId())});
            }
        }
        db().delete("repossession_info", "project_id = ? AND upload_flag = 0", args);
    }

    public void saveRepossessionData(List<BuildingRepossessionInfo> infos, List<BuildingRepossessionMeterRecord> meterRecords) {
        if (infos != null) {
            for (BuildingRepossessionInfo info : infos) {
                ContentValues row = new ContentValues();
                row.put("id", info.getId());
                row.put("project_id", info.getProject_id());
                row.put("task_id", info.getTask_id());
                row.put("area_id", info.getArea_id());
                // A null upload flag is stored as 0, which later makes the row eligible for
                // clearRepossessionData.
                row.put("upload_flag", info.getUpload_flag() == null ? 0 : info.getUpload_flag());
                // The whole object is stored as JSON, so the key columns above repeat fields
                // already inside it.
                row.put("data", GSON.toJson(info));
                db().replace("repossession_info", null, row);
            }
        }
        if (meterRecords != null) {
            for (BuildingRepossessionMeterRecord record : meterRecords) {
                ContentValues row = DatabaseManager.jsonRow("repossession_id", record.getRepossession_id(), record);
                row.put("id", record.getId());
                db().replace("repossession_meter_record", null, row);
            }
        }
    }

    /** The report of the task's room; null before its first visit. */
    public BuildingRepossessionInfo getRepossessionInfo(Long taskId, Long areaId) {
        // Returns the first match, or null when the room has no report.
        List<BuildingRepossessionInfo> infos = DatabaseManager.getInstance().queryJson("repossession_info",
                BuildingRepossessionInfo.class, "task_id = ? AND area_id = ?", null, String.valueOf(taskId),
                String.valueOf(areaId));
        return infos.isEmpty() ? null : infos.get(0);
    }

    public BuildingRepossessionInfo getRepossessionInfo(Long id) {
        List<BuildingRepossessionInfo> infos = DatabaseManager.getInstance().queryJson("repossession_info",
                BuildingRepossessionInfo.class, "id = ?", null, String.valueOf(id));
        return infos.isEmpty() ? null : infos.get(0);
    }

    public List<BuildingRepossessionMeterRecord> getMeterRecords(Long repossessionId) {
        return DatabaseManager.getInstance().queryJson("repossession_meter_record", BuildingRepossessionMeterRecord.class,
                "repossession_id = ?", "id", String.valueOf(repossessionId));
    }

    public void save(BuildingRepossessionInfo info) {
        // Writes the report with its current upload flag, unchanged, unlike update.
        saveRepossessionData(Collections.singletonList(info), null);
    }

    /** The readings may change until the house is received. */
    public boolean isEditable(BuildingRepossessionInfo info) {
        // Only status 2 locks the readings; null or any other status, such as 1, leaves them
        // editable.
        return info.getStatus() == null || info.getStatus() != 2;
    }

    /** A received house may be given back until the owner has signed for it. */
    public boolean canChangeStatus(BuildingRepossessionInfo info) {
        // TextUtils.isEmpty is true for both null and an empty list text.
        return TextUtils.isEmpty(info.getSign_md5_list());
    }

    /** Stores the report's change, marked for upload. */
    public void update(BuildingRepossessionInfo info) {
        // The stamp and flag are set before saving, so both the JSON and the upload_flag column
        // carry them.
        info.setUpdated(System.currentTimeMillis());
        info.setUpload_flag(1);
        save(info);
    }

    public void updateKeyInfo(BuildingRepossessionInfo info) {
        // The key time and the updated time come from separate clock reads inside the same call
        // chain.
        info.setKey_client_update_at(System.currentTimeMillis());
        update(info);
    }

    public void updateStatus(BuildingRepossessionInfo info) {
        update(info);
    }

    public void updateSignInfo(BuildingRepossessionInfo info) {
        info.setSign_client_update_at(System.currentTimeMillis());
        update(info);
    }

    /** Stores the report's readings, and the report, marked for upload. */
    public void saveMeterRecords(BuildingRepossessionInfo info, List<BuildingRepossessionMeterRecord> records) {
        // Readings are written first, as given, and then the report is flagged so that they go up
        // with it.
        saveRepossessionData(null, records);
        update(info);
    }
}
