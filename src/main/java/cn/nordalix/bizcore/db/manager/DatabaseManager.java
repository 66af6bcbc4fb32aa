/*
 * Keeps one SQLiteOpenHelper for the app's database file: init builds it, getInstance hands it
 * out, and onCreate makes every table when the file is first opened. Most tables hold a few key
 * columns for lookup and the whole object as JSON in a data column. replaceJsonRows turns objects
 * into rows with jsonRow and passes them to replaceRows, which deletes the owner's old rows and
 * inserts the new ones in one transaction. queryJson reads the data column back through one shared
 * Gson.
 */
package cn.nordalix.bizcore.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.util.log.Logger;

/** The local database: one table per data object. {@link #init} must run before getInstance. */
public class DatabaseManager extends SQLiteOpenHelper {
    /**
     * A different name opens a different file and leaves the old data behind.
     */
    private static final String NAME = "houseqm.db";
    /**
     * Raising it calls onUpgrade, which does nothing, so tables that already exist keep their old
     * columns.
     */
    private static final int VERSION = 1;
    /**
     * One Gson is shared by all reads and writes, which is possible because Gson instances are
     * thread-safe.
     */
    private static final Gson GSON = new Gson();
    private static DatabaseManager instance;
    /**
     * Read only in onCreate, so setDebug must come before the first database open to have any
     * effect.
     */
    private boolean debug;

    private DatabaseManager(Context context) {
        super(context, NAME, null, VERSION);
    }

    /**
     * Keeps the application context, so the helper does not hold the caller's activity or service.
     * A second call replaces the instance without closing the earlier helper.
     */
    public static synchronized void init(Context context) {
        instance = new DatabaseManager(context.getApplicationContext());
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DatabaseManager.init was not called");
        }
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the file does not yet exist, inside a transaction opened by
        // SQLiteOpenHelper, so one failing statement leaves no tables at all.
        db.execSQL("CREATE TABLE project (id INTEGER PRIMARY KEY, name TEXT, team_id INTEGER)");
        db.execSQL("CREATE TABLE team (id INTEGER PRIMARY KEY, team_name TEXT)");
        // The pair key allows one value per project and setting key.
        db.execSQL("CREATE TABLE proj_custom_setting (project_id INTEGER, s_key TEXT, value TEXT, PRIMARY KEY (project_id, s_key))");
        // The lookup columns are copies of values also kept in data. A writer must fill both from
        // the same object, or queries on the columns will miss or mismatch the JSON.
        db.execSQL("CREATE TABLE building_issue (uuid TEXT PRIMARY KEY, project_id INTEGER, task_id INTEGER, "
                + "area_id INTEGER, sync_flag INTEGER, client_create_at INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE building_issue_log (uuid TEXT PRIMARY KEY, issue_uuid TEXT, task_id INTEGER, "
                + "client_create_at INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE issue_role (id INTEGER PRIMARY KEY, task_id INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE issue_attachment (id INTEGER PRIMARY KEY, issue_uuid TEXT, task_id INTEGER, "
                + "status INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE repossession_info (id INTEGER PRIMARY KEY, project_id INTEGER, task_id INTEGER, "
                + "area_id INTEGER, upload_flag INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE repossession_meter_record (id INTEGER PRIMARY KEY, repossession_id INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE acceptance_item (id INTEGER PRIMARY KEY, project_id INTEGER, data TEXT)");
        // Has no primary key, so inserting the same object twice gives two rows.
        db.execSQL("CREATE TABLE todo_sub (module_code TEXT, issue_uuid TEXT, project_id INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE house_issue_field_setting (id TEXT PRIMARY KEY, data TEXT)");
        db.execSQL("CREATE TABLE file_resource (path TEXT PRIMARY KEY, md5 TEXT, url TEXT)");
        db.execSQL("CREATE TABLE http_port (code TEXT, s_key TEXT, time INTEGER, PRIMARY KEY (code, s_key))");
        db.execSQL("CREATE TABLE custom_log (level TEXT, title TEXT, content TEXT, created_at INTEGER)");
        db.execSQL("CREATE TABLE building_task (task_id INTEGER PRIMARY KEY, project_id INTEGER, name TEXT, "
                + "category_cls INTEGER, need_update INTEGER, had_update INTEGER, last_sync_time INTEGER, root_category_key TEXT)");
        // issue_field, user_care_scope, task_squad and task_role have no key. Repeated syncs keep
        // one set per owner only because replaceJsonRows deletes the owner's rows first.
        db.execSQL("CREATE TABLE issue_field (project_id INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE user_care_scope (project_id INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE task_squad (owner_id INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE task_role (owner_id INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE area (id INTEGER PRIMARY KEY, project_id INTEGER, father_id INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE category (key TEXT PRIMARY KEY, father_key TEXT, data TEXT)");
        db.execSQL("CREATE TABLE check_item (key TEXT PRIMARY KEY, category_key TEXT, data TEXT)");
        db.execSQL("CREATE TABLE user (id INTEGER PRIMARY KEY, data TEXT)");
        db.execSQL("CREATE TABLE house_report (project_id INTEGER, task_id INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE keypro_task (id INTEGER PRIMARY KEY, project_id INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE keypro_task_check_item (task_id INTEGER, check_item_key TEXT, data TEXT)");
        db.execSQL("CREATE TABLE photo_dispatch (task_id INTEGER, md5 TEXT, path TEXT, status INTEGER)");
        // The pair key stores each description once per check item.
        db.execSQL("CREATE TABLE common_desc (check_item_key TEXT, desc TEXT, PRIMARY KEY (check_item_key, desc))");
        // Keyed by building and check item, so each such pair keeps one repairer and one
        // repair_days value.
        db.execSQL("CREATE TABLE repairer_record (root_building_id INTEGER, check_item_key TEXT, category_key TEXT, "
                + "repairer_id INTEGER, repair_days INTEGER, PRIMARY KEY (root_building_id, check_item_key))");
        // Holds one row per user per task.
        db.execSQL("CREATE TABLE polling_task (task_id INTEGER, user_id INTEGER, project_id INTEGER, need_signature INTEGER, "
                + "score_percent REAL, rate_state INTEGER, roles TEXT, "
                + "PRIMARY KEY (task_id, user_id))");
        db.execSQL("CREATE TABLE polling_task_top_category (task_id INTEGER, key TEXT, data TEXT, PRIMARY KEY (task_id, key))");
        db.execSQL("CREATE TABLE polling_record (uuid TEXT PRIMARY KEY, task_id INTEGER, category_key TEXT, upload_flag INTEGER, "
                + "data TEXT)");
        db.execSQL("CREATE TABLE polling_signature (task_id INTEGER, data TEXT)");
        // Logs only if setDebug(true) ran before this first open.
        if (debug) {
            Logger.info("database created: " + NAME);
        }
    }

    /** Replaces the rows that the where clause selects with the given ones, in one transaction. */
    public void replaceRows(String table, String whereClause, String[] whereArgs, List<ContentValues> rows) {
        // A null whereClause makes delete remove every row of the table. An empty rows list then
        // leaves the table empty.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(table, whereClause, whereArgs);
            for (ContentValues row : rows) {
                // SQLiteDatabase.insert returns -1 instead of throwing on a constraint conflict. A
                // row whose primary key repeats another in the same list is dropped silently, and
                // the transaction still commits.
                db.insert(table, null, row);
            }
            // Without this call, endTransaction rolls back, so the delete and the inserts take
            // effect together or not at all. If delete throws, finally still ends the transaction.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Replaces the objects kept as JSON under the owner's id with the given ones. */
    public void replaceJsonRows(String table, String ownerColumn, long ownerId, List<?> items) {
        // For example, replaceJsonRows("task_role", "owner_id", 7, a list of 2) deletes the rows
        // where owner_id = 7 and inserts 2 rows, each with owner_id 7 and one JSON data value. An
        // empty list only clears owner 7.
        List<ContentValues> rows = new ArrayList<>();
        for (Object item : items) {
            rows.add(jsonRow(ownerColumn, ownerId, item));
        }
        // The id is bound as text, and SQLite's integer affinity on the column makes '7' match the
        // stored 7.
        replaceRows(table, ownerColumn + " = ?", new String[]{String.valueOf(ownerId)}, rows);
    }

    /** The objects kept as JSON in the table's data column, in the given order. */
    public <T> List<T> queryJson(String table, Class<T> type, String selection, String orderBy, String... args) {
        List<T> list = new ArrayList<>();
        // Selects only the data column, so it fails on tables without one, such as project, team
        // or building_task. A null selection returns all rows, and a null orderBy leaves the order
        // to SQLite. try-with-resources closes the cursor even when parsing throws.
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{"data"}, selection, args, null, null,
                orderBy)) {
            while (cursor.moveToNext()) {
                // Gson returns null for a null string, so a row with a NULL data column adds a
                // null entry to the list.
                list.add(GSON.fromJson(cursor.getString(0), type));
            }
        }
        return list;
    }

    /** A row that keeps the object, as JSON, under its owner's id. */
    public static ContentValues jsonRow(String ownerColumn, long ownerId, Object data) {
        // Sets only the owner column and data. Other lookup or key columns stay NULL unless the
        // caller adds them to the returned row.
        ContentValues row = new ContentValues();
        row.put(ownerColumn, ownerId);
        // Gson skips transient fields by default, so a Category's children are not stored.
        row.put("data", GSON.toJson(data));
        return row;
    }

    /**
     * Has no steps, so a version change alters no table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
