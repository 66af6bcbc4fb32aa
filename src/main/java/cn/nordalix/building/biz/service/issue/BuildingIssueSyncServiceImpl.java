/*
 * Keeps building issues, their logs and attachments in local tables and moves them through upload
 * and download. Each row holds a few columns for selection plus the whole object as Gson JSON in
 * data, which is what reads parse back. Uploads select issues whose sync_flag is 0 and send copies
 * made by toIssueDTOList. The result handlers then reload the stored issues and mark them synced,
 * unless the server dropped their uuid. Downloaded logs move each stored issue to the status of
 * its newest log and fetch its photos according to the user's settings.
 */
package cn.nordalix.building.biz.service.issue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.nordalix.bizbase.BizBaseApplication;
import cn.nordalix.bizbase.entity.PhotoInfo;
import cn.nordalix.bizbase.util.PathUtils;
import cn.nordalix.bizbase.util.PhotoLoadHelper;
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue;
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueLog;
import cn.nordalix.bizcore.db.manager.DatabaseManager;
import cn.nordalix.bizcore.db.util.IdListUtils;
import cn.nordalix.bizcore.sync.SyncEntityConverter;
import cn.nordalix.bizcore.entity.biz.IssueAttachment;
import cn.nordalix.building.biz.service.IssueService;
import cn.nordalix.building.biz.service.PhotoService;
import cn.nordalix.building.domain.upload.UploadIssueLog;
import cn.nordalix.util.log.Logger;

/**
 * ARouter lookups find this implementation of the interface by this path.
 */
@Route(path = "/building/issue_sync_service")
public class BuildingIssueSyncServiceImpl implements BuildingIssueSyncService {
    private static final Gson GSON = new Gson();

    /**
     * No setup is needed: each method fetches the writable database through db() when it runs.
     */
    @Override
    public void init(Context context) {
    }

    private static SQLiteDatabase db() {
        return DatabaseManager.getInstance().getWritableDatabase();
    }

    @Override
    public List<BuildingIssue> getIssuesToUpload(Long taskId, Long areaId) {
        // With no area, both the area clause and its argument are left out, so placeholders and
        // arguments stay matched. For example, task 7 with area 3 gives "task_id = ? AND sync_flag
        // = 0 AND area_id = ?" with {"7","3"}.
        String selection = "task_id = ? AND sync_flag = 0" + (areaId == null ? "" : " AND area_id = ?");
        String[] args = areaId == null ? new String[]{String.valueOf(taskId)}
                : new String[]{String.valueOf(taskId), String.valueOf(areaId)};
        return queryIssues(selection, args);
    }

    @Override
    public List<BuildingIssue> queryNeedUploadIssues(Long projectId, Long taskId) {
        // Clauses and their arguments are appended together in the same order. With both ids null,
        // every unsynced issue is returned.
        List<String> args = new ArrayList<>();
        String selection = "sync_flag = 0";
        if (projectId != null) {
            selection += " AND project_id = ?";
            args.add(String.valueOf(projectId));
        }
        if (taskId != null) {
            selection += " AND task_id = ?";
            args.add(String.valueOf(taskId));
        }
        return queryIssues(selection, args.toArray(new String[0]));
    }

    @Override
    public List<UploadIssueLog> toUploadIssueLogs(List<BuildingIssue> issues) {
        List<UploadIssueLog> logs = new ArrayList<>();
        // Logs are paired with the DTO copy, so each UploadIssueLog carries the server-time
        // version of its issue, without its sync flag.
        for (BuildingIssue issue : toIssueDTOList(issues)) {
            for (BuildingIssueLog log : IssueService.getInstance().getIssueLogs(issue.getUuid())) {
                // Only logs whose flag is exactly false go up; a log with a null flag is skipped.
                if (Boolean.FALSE.equals(log.getSync_flag())) {
                    logs.add(new UploadIssueLog(log, issue));
                }
            }
        }
        return logs;
    }

    @Override
    public void handleLogUploadResult(String projectType, Long taskId, List<UploadIssueLog> sent, List<String> dropped) {
        // Every sent log's issue goes to handleUploadResult, dropped or not, because that method
        // skips the dropped uuids itself. An issue with several logs is added once per log, which
        // only repeats the same save.
        List<BuildingIssue> issues = new ArrayList<>();
        for (UploadIssueLog sentLog : sent) {
            issues.add(sentLog.getIssue());
            // Dropping is decided by the issue's uuid, so every log of a dropped issue stays
            // unsynced and is picked up again by toUploadIssueLogs.
            if (!dropped.contains(sentLog.getIssue().getUuid())) {
                for (BuildingIssueLog log : DatabaseManager.getInstance().queryJson("building_issue_log",
                        BuildingIssueLog.class, "uuid = ?", null, sentLog.getUuid())) {
                    log.setSync_flag(true);
                    saveIssueLogs(Collections.singletonList(log));
                }
            }
        }
        handleUploadResult(projectType, taskId, issues, dropped);
    }

    @Override
    public void handleProjectIssueLogs(String projectType, Long projectId, List<BuildingIssueLog> logs, boolean downloadPhoto,
                                       Boolean downloadPassAuditPhoto) {
        applyIssueLogs(projectType, projectId, logs, downloadPhoto, downloadPassAuditPhoto, null);
    }

    @Override
    public void saveAttachments(String platform, List<IssueAttachment> attachments) {
        saveIssueAttachments(platform, attachments, null);
    }

    /**
     * Only the data column is read, so the object comes wholly from its JSON; the other columns
     * only serve the selection.
     */
    private List<BuildingIssue> queryIssues(String selection, String[] args) {
        List<BuildingIssue> issues = new ArrayList<>();
        try (Cursor cursor = db().query("building_issue", new String[]{"data"}, selection, args, null, null, null)) {
            while (cursor.moveToNext()) {
                issues.add(GSON.fromJson(cursor.getString(0), BuildingIssue.class));
            }
        }
        return issues;
    }

    @Override
    public List<BuildingIssue> toIssueDTOList(List<BuildingIssue> issues) {
        List<BuildingIssue> dtos = new ArrayList<>();
        for (BuildingIssue issue : issues) {
            // The Gson round trip makes a separate copy, so the changes below never touch the
            // caller's stored issue.
            BuildingIssue dto = GSON.fromJson(GSON.toJson(issue), BuildingIssue.class);
            // Gson leaves null fields out of its JSON by default, so the local flag is not sent.
            dto.setSync_flag(null);
            dto.setPlan_end_on(SyncEntityConverter.toServerTime(issue.getPlan_end_on()));
            dto.setClient_create_at(SyncEntityConverter.toServerTime(issue.getClient_create_at()));
            dto.setUpdate_at(SyncEntityConverter.toServerTime(issue.getUpdate_at()));
            dtos.add(dto);
        }
        return dtos;
    }

    @Override
    public void handleUploadResult(String projectType, Long taskId, List<BuildingIssue> sent, List<String> dropped) {
        List<BuildingIssue> synced = new ArrayList<>();
        for (BuildingIssue issue : sent) {
            // The stored issue, in the app's times, not the copy that went up.
            BuildingIssue stored = getIssue(issue.getUuid());
            // Only issues still stored here are marked; an issue that is missing locally is
            // skipped.
            if (!dropped.contains(issue.getUuid()) && stored != null) {
                stored.setSync_flag(true);
                synced.add(stored);
            }
        }
        saveIssues(synced);
    }

    @Override
    public void saveIssues(List<BuildingIssue> issues) {
        for (BuildingIssue issue : issues) {
            ContentValues row = new ContentValues();
            row.put("uuid", issue.getUuid());
            row.put("project_id", issue.getProject_id());
            row.put("task_id", issue.getTask_id());
            row.put("area_id", issue.getArea_id());
            // A null flag is stored as false, so the issue counts as waiting in the sync_flag = 0
            // queries.
            row.put("sync_flag", Boolean.TRUE.equals(issue.getSync_flag()));
            row.put("client_create_at", issue.getClient_create_at());
            // data carries the whole issue, status and flag included, and is what getIssue and
            // queryIssues parse back.
            row.put("data", GSON.toJson(issue));
            db().replace("building_issue", null, row);
        }
    }

    @Override
    public void saveIssueLogs(List<BuildingIssueLog> logs) {
        for (BuildingIssueLog log : logs) {
            ContentValues row = new ContentValues();
            row.put("uuid", log.getUuid());
            row.put("issue_uuid", log.getIssue_uuid());
            row.put("task_id", log.getTask_id());
            // client_create_at is kept as a column so that newerLogExists can compare the logs of
            // one issue.
            row.put("client_create_at", log.getClient_create_at());
            row.put("data", GSON.toJson(log));
            db().replace("building_issue_log", null, row);
        }
    }

    @Override
    public void applyIssueLogs(String projectType, Long projectId, List<BuildingIssueLog> logs, boolean downloadPhoto,
                               Boolean downloadPassAuditPhoto, Long taskId) {
        for (BuildingIssueLog log : logs) {
            // Logs of issues not stored here are skipped entirely, photos included.
            BuildingIssue issue = getIssue(log.getIssue_uuid());
            if (issue == null) {
                continue;
            }
            // The comparison sees only logs already in building_issue_log. If this batch was not
            // saved first, none of it counts, and the last status-bearing log in the list sets the
            // status.
            if (log.getStatus() != null && !newerLogExists(log)) {
                issue.setStatus(log.getStatus());
                saveIssues(Collections.singletonList(issue));
            }
            // The photos of an issue that passed the audit (60) come down only when that is asked for.
            if (Integer.valueOf(60).equals(issue.getStatus()) ? Boolean.TRUE.equals(downloadPassAuditPhoto) : downloadPhoto) {
                downloadPhotos(log.getAttachment_md5_list());
            }
        }
    }

    /** Fetches the photos not on this device into the photo folder, known by their md5; a failed one is skipped. */
    private static void downloadPhotos(String md5List) {
        Context context = BizBaseApplication.getAppContext();
        List<PhotoInfo> photos = new ArrayList<>();
        for (String md5 : IdListUtils.parseIds(md5List)) {
            // Photos already on the device are skipped, so a rerun fetches only the missing ones.
            if (PhotoService.getInstance().hasFile(md5)) {
                continue;
            }
            try {
                PhotoInfo photo = PhotoLoadHelper.downloadPhoto(context, PhotoService.getInstance().getFileUrl(md5),
                        PathUtils.getFileDir(context, "gongcheng", 1, 1));
                photo.setMd5(md5);
                photos.add(photo);
            } catch (RuntimeException e) {
                Logger.error("photo " + md5 + " not fetched: " + e.getMessage());
            }
        }
        // The fetched photos are registered in one call after the loop. Each has a path, so
        // savePhotoInfos replaces its row, and hasFile finds it the next time.
        PhotoService.getInstance().savePhotoInfos(photos);
    }

    /** A stored log of the same issue that is later than this one. */
    private boolean newerLogExists(BuildingIssueLog log) {
        try (Cursor cursor = db().query("building_issue_log", new String[]{"uuid"},
                "issue_uuid = ? AND client_create_at > ?",
                new String[]{log.getIssue_uuid(), String.valueOf(log.getClient_create_at())}, null, null, null)) {
            // One later row is enough, so the answer comes from moveToFirst without reading the
            // row.
            return cursor.moveToFirst();
        }
    }

    private BuildingIssue getIssue(String uuid) {
        try (Cursor cursor = db().query("building_issue", new String[]{"data"}, "uuid = ?", new String[]{uuid},
                null, null, null)) {
            // An unknown uuid gives null, which both callers treat as an issue not stored here.
            return cursor.moveToFirst() ? GSON.fromJson(cursor.getString(0), BuildingIssue.class) : null;
        }
    }

    @Override
    public void saveIssueAttachments(String projectType, List<IssueAttachment> attachments, Long taskId) {
        for (IssueAttachment attachment : attachments) {
            ContentValues row = new ContentValues();
            row.put("id", attachment.getId());
            row.put("issue_uuid", attachment.getIssue_uuid());
            // A task id passed in overrides the attachment's own; saveAttachments passes null,
            // which keeps the attachment's.
            row.put("task_id", taskId != null ? taskId : attachment.getTask_id());
            row.put("status", attachment.getStatus());
            row.put("data", GSON.toJson(attachment));
            db().replace("issue_attachment", null, row);
        }
    }
}
