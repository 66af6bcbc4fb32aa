/*
 * Reads and writes the issues and issue logs kept in the local database. getIssues narrows the
 * stored rows by task in SQL and applies every other filter in memory through matches. saveIssue
 * loads or creates an issue, applies either all of the info's fields or only its status, and then
 * builds a log with buildLog. It hands both to store, which marks them unsynced and passes them to
 * the sync service found through ARouter. saveLogs replays prepared logs onto their issues. The
 * project's issue_field rows decide which parts of the screen show and whether photos are
 * required.
 */
package cn.nordalix.building.biz.service;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import cn.nordalix.bizbase.entity.PhotoInfo;
import cn.nordalix.bizbase.login.LoginInfo;
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue;
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueDetail;
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueField;
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueLog;
import cn.nordalix.bizcore.db.dataobject.building.BuildingTask;
import cn.nordalix.bizcore.db.dataobject.common.Area;
import cn.nordalix.bizcore.db.manager.DatabaseManager;
import cn.nordalix.bizcore.db.util.IdListUtils;
import cn.nordalix.bizcore.entity.biz.TimeScope;
import cn.nordalix.building.biz.manager.CategoryManager;
import cn.nordalix.building.biz.manager.CheckItemManager;
import cn.nordalix.building.biz.service.issue.BuildingIssueSyncService;
import cn.nordalix.building.domain.biz.AudioInfo;
import cn.nordalix.house.domain.condition.IssueFilterCondition;
import cn.nordalix.building.domain.biz.SaveDescInfo;
import cn.nordalix.building.domain.biz.SaveIssueInfo;
import cn.nordalix.util.common.FileUtils;

/** The issues recorded on this device: each save is stored with its log and waits for the issue sync's upload. */
public class IssueService {
    /**
     * Built eagerly; the service keeps no mutable state, so one shared instance serves every
     * caller.
     */
    private static final IssueService instance = new IssueService();
    /** The issue fields behind the screen's scopes 1 to 10. */
    private static final String[] SCOPE_FIELDS = {"check_item", "desc", "desc_audio", "area", "position",
            "memo_audio", "repairer", "repairer_followers", "plan_end_on", "condition"};

    public static IssueService getInstance() {
        return instance;
    }

    /**
     * Returns the first stored row with that uuid, or null when none is stored.
     */
    public BuildingIssue getIssue(String uuid) {
        List<BuildingIssue> issues = DatabaseManager.getInstance().queryJson("building_issue", BuildingIssue.class,
                "uuid = ?", null, uuid);
        return issues.isEmpty() ? null : issues.get(0);
    }

    /**
     * Oldest log first, ordered by the time each step was made on the client.
     */
    public List<BuildingIssueLog> getIssueLogs(String uuid) {
        return DatabaseManager.getInstance().queryJson("building_issue_log", BuildingIssueLog.class, "issue_uuid = ?",
                "client_create_at", uuid);
    }

    /**
     * The issues that meet the condition, oldest first. The fields an issue here does not hold (category types and
     * labels, squads, severity, refunds, returns, check and destroy times) narrow nothing.
     */
    public List<BuildingIssue> getIssues(IssueFilterCondition condition) {
        List<BuildingIssue> issues = new ArrayList<>();
        // Only taskId narrows the SQL query; without it every stored issue is read and then
        // filtered in Java.
        boolean oneTask = condition.taskId != null;
        for (BuildingIssue issue : DatabaseManager.getInstance().queryJson("building_issue", BuildingIssue.class,
                oneTask ? "task_id = ?" : null, "client_create_at",
                oneTask ? new String[]{String.valueOf(condition.taskId)} : new String[0])) {
            if (matches(issue, condition)) {
                issues.add(issue);
            }
        }
        return issues;
    }

    /**
     * Each condition field that is null passes, and statusList passes when empty; every field that
     * is given must hold. statusList must therefore not be null. For example,
     * repairerOrFollowersIdList [7] keeps an issue whose repairer is 7, or whose follower ids
     * include "7".
     */
    private static boolean matches(BuildingIssue issue, IssueFilterCondition c) {
        // Follower ids are parsed once per issue as strings, and anyIn compares them as text.
        List<String> followers = IdListUtils.parseIds(issue.getRepairer_follower_ids());
        return (c.projectId == null || c.projectId.equals(issue.getProject_id()))
                && (c.taskId == null || c.taskId.equals(issue.getTask_id()))
                && (c.taskIds == null || c.taskIds.contains(issue.getTask_id()))
                && (c.statusList.isEmpty() || c.statusList.contains(issue.getStatus()))
                && (c.areaIdInPath == null || inArea(issue, c.areaIdInPath))
                && (c.checkItemKey == null || c.checkItemKey.equals(issue.getCheck_item_key()))
                && (c.checkItemKeyList == null || c.checkItemKeyList.contains(issue.getCheck_item_key()))
                && (c.categoryKeyList == null || c.categoryKeyList.contains(issue.getCategory_key()))
                && (c.senderId == null || c.senderId.equals(issue.getSender_id()))
                && (c.repairerIdList == null || c.repairerIdList.contains(issue.getRepairer_id()))
                && (c.repairerFollowersIdList == null || anyIn(c.repairerFollowersIdList, followers))
                && (c.repairerOrFollowersIdList == null || c.repairerOrFollowersIdList.contains(issue.getRepairer_id())
                        || anyIn(c.repairerOrFollowersIdList, followers))
                && (c.notRepairerId == null || !c.notRepairerId.equals(issue.getRepairer_id()))
                && (c.repairTimeBegin == null || deadline(issue) >= c.repairTimeBegin)
                && (c.repairTimeEnd == null || deadline(issue) <= c.repairTimeEnd)
                && (c.timeScopeList == null || inAnyScope(issue, c.timeScopeList));
    }

    /**
     * An issue without a deadline counts as 0, so a positive repairTimeBegin drops it, while any
     * non-negative repairTimeEnd keeps it.
     */
    private static long deadline(BuildingIssue issue) {
        return issue.getPlan_end_on() == null ? 0 : issue.getPlan_end_on();
    }

    /** A scope with no ends holds the issues without a deadline. */
    private static boolean inAnyScope(BuildingIssue issue, List<TimeScope> scopes) {
        for (TimeScope scope : scopes) {
            boolean noTime = scope.getBegin() == null && scope.getEnd() == null;
            // The ternary binds loosest, so the whole && chain is the branch for scopes that have
            // ends. A scope [null, 1000] matches deadline 500 but not 0, and a scope with neither
            // end matches only 0. Both bounds are inclusive.
            if (noTime ? deadline(issue) == 0 : deadline(issue) > 0
                    && (scope.getBegin() == null || deadline(issue) >= scope.getBegin())
                    && (scope.getEnd() == null || deadline(issue) <= scope.getEnd())) {
                return true;
            }
        }
        return false;
    }

    private static boolean anyIn(List<Long> ids, List<String> followers) {
        for (Long id : ids) {
            // Ids are matched by their decimal text against each parsed follower id.
            if (followers.contains(String.valueOf(id))) {
                return true;
            }
        }
        return false;
    }

    private static boolean inArea(BuildingIssue issue, Long areaId) {
        // An issue with no area id, or whose area is not stored, never matches an area filter.
        Area area = issue.getArea_id() == null ? null : AreaService.getInstance().getArea(issue.getArea_id());
        // The leading "/" puts a slash before the first id whatever the stored path looks like.
        // Searching for "/id/" matches whole ids only, so area 50 does not match a path holding
        // 501.
        return area != null && ("/" + area.getPath()).contains("/" + areaId + "/");
    }

    /** A part of the issue screen is shown unless the project's issue fields hide it. */
    public boolean isScopeEnabled(long projectId, int scope) {
        for (BuildingIssueField field : DatabaseManager.getInstance().queryJson("issue_field", BuildingIssueField.class,
                "project_id = ?", null, String.valueOf(projectId))) {
            // Scope must be 1 to 10, since scope 4 reads SCOPE_FIELDS[3], "area"; any other value
            // throws ArrayIndexOutOfBoundsException. The first row for the field decides.
            if (SCOPE_FIELDS[scope - 1].equals(field.getField_id())) {
                // Only an is_show of 1 shows the part; with no row for the field it is shown.
                return field.getIs_show() == 1;
            }
        }
        return true;
    }

    /** Whether the task's project asks for a photo with each step (its issue field "picture" is required). */
    public boolean isPhotoRequired(long taskId) {
        BuildingTask task = TaskService.getInstance().getTask(taskId);
        // An unknown task never requires photos.
        if (task == null) {
            return false;
        }
        for (BuildingIssueField field : DatabaseManager.getInstance().queryJson("issue_field", BuildingIssueField.class,
                "project_id = ?", null, String.valueOf(task.getProject_id()))) {
            if ("picture".equals(field.getField_id()) && field.getIs_required() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the issue with a log of this step. With a task the info holds all the issue's fields (a new issue when
     * it has no uuid); without one it changes only the status, if given. Memo audio alone changes only the log.
     */
    public BuildingIssue saveIssue(SaveIssueInfo info, SaveDescInfo descInfo) {
        // This time stamps a new issue's creation; buildLog reads the clock again for the log.
        long now = System.currentTimeMillis();
        Long userId = LoginInfo.getInstance().getUserId();
        // A uuid that is given but not stored still yields a new issue with a fresh uuid.
        BuildingIssue issue = info.getUuid() == null ? null : getIssue(info.getUuid());
        if (issue == null) {
            // A new issue takes its project, task and category class from info.getTask(), so the
            // task must be non-null here.
            issue = new BuildingIssue();
            issue.setUuid(UUID.randomUUID().toString());
            issue.setProject_id(info.getTask().getProject_id());
            issue.setTask_id(info.getTask().getTask_id());
            issue.setCategory_cls(info.getTask().getCategory_cls());
            issue.setSender_id(userId);
            issue.setClient_create_at(now);
        }
        // Memo audio alone never touches the issue's fields, and without a task only a given
        // status is copied.
        if (info.getTask() != null && !Boolean.TRUE.equals(info.getOnlyModifyMemoAudio())) {
            applyFields(issue, info);
        } else if (info.getStatus() != null) {
            issue.setStatus(info.getStatus());
        }
        // The log must be built after the fields are applied, because buildLog falls back to the
        // issue's current status when the info gives none.
        BuildingIssueLog log = buildLog(issue, info, descInfo);
        store(issue, log);
        return issue;
    }

    /**
     * A log of a step of the issue, not applied yet: the status, repairer, followers and deadline the info gives (memo
     * audio alone changes none of them), the description, and its photos and audio, kept as files of this device.
     */
    public BuildingIssueLog buildLog(BuildingIssue issue, SaveIssueInfo info, SaveDescInfo descInfo) {
        // The log captures the issue and the current user; its creation time later becomes the
        // issue's update time in store.
        BuildingIssueLog log = new BuildingIssueLog(UUID.randomUUID().toString(), issue,
                LoginInfo.getInstance().getUserId(), descInfo.getDesc(), System.currentTimeMillis());
        if (!Boolean.TRUE.equals(info.getOnlyModifyMemoAudio())) {
            // Repairer, followers and deadline are copied even when null; saveLogs then leaves
            // those issue fields as they are.
            log.setStatus(info.getStatus() != null ? info.getStatus() : issue.getStatus());
            log.setRepairer_id(info.getRepairerId());
            log.setRepairer_follower_ids(info.getRepairerFollowerIds());
            log.setPlan_end_on(info.getRepairTime());
        }
        // Collects every photo and audio file so savePhotoInfos registers them all in one call.
        List<PhotoInfo> files = new ArrayList<>();
        // The md5 values are joined with commas, giving an empty string when there are no photos.
        log.setAttachment_md5_list(registerPhotos(descInfo.getPhotoInfoList(), files));
        log.setAudio_md5_list(registerAudios(descInfo.getAudioInfoList(), files));
        log.setMemo_audio_md5_list(registerAudios(descInfo.getAddMemoAudioInfoList(), files));
        PhotoService.getInstance().savePhotoInfos(files);
        return log;
    }

    /** Applies each log to its issue, in order, and stores both for upload. */
    public void saveLogs(List<BuildingIssueLog> logs) {
        for (BuildingIssueLog log : logs) {
            // Each log's issue must already be stored, since the result is used without a null
            // check.
            BuildingIssue issue = getIssue(log.getIssue_uuid());
            // A null log field leaves the issue's value untouched, so a replayed log can set a
            // repairer or deadline but never clear one.
            if (log.getStatus() != null) {
                issue.setStatus(log.getStatus());
            }
            if (log.getRepairer_id() != null) {
                issue.setRepairer_id(log.getRepairer_id());
            }
            if (log.getRepairer_follower_ids() != null) {
                issue.setRepairer_follower_ids(log.getRepairer_follower_ids());
            }
            if (log.getPlan_end_on() != null) {
                issue.setPlan_end_on(log.getPlan_end_on());
            }
            store(issue, log);
        }
    }

    /** An issue waits for assignment (20) until it has a repairer, then for repair (30); records stay 10. */
    public Integer computeStatus(Integer status, Long repairerId) {
        // A repairer id of zero or below counts as none. For example, (20, 5) gives 30, (30, null)
        // gives 20, and (10, 5) stays 10.
        boolean hasRepairer = repairerId != null && repairerId > 0;
        if (status == 30 && !hasRepairer) {
            return 20;
        }
        if (status == 20 && hasRepairer) {
            return 30;
        }
        return status;
    }

    private static void store(BuildingIssue issue, BuildingIssueLog log) {
        // The issue takes the log's creation time as its update time. Clearing both sync flags is
        // what keeps canEdit true until the upload sets them again.
        issue.setUpdate_at(log.getClient_create_at());
        issue.setSync_flag(false);
        log.setSync_flag(false);
        // The sync service is looked up through ARouter on each call and does the actual writing
        // of both rows.
        BuildingIssueSyncService syncService = ARouter.getInstance().navigation(BuildingIssueSyncService.class);
        syncService.saveIssues(Collections.singletonList(issue));
        syncService.saveIssueLogs(Collections.singletonList(log));
    }

    private static void applyFields(BuildingIssue issue, SaveIssueInfo info) {
        // Every field is overwritten, even with nulls from the info, so a full save clears
        // whatever the info leaves empty; the detail object is replaced whole.
        issue.setStatus(info.getStatus());
        issue.setCategory_key(info.getCategoryKey());
        issue.setCheck_item_key(info.getCheckItemKey());
        // Without a check item key, the path name comes from the category instead.
        issue.setCheck_item_path_name(TextUtils.isEmpty(info.getCheckItemKey())
                ? CategoryManager.getInstance().getCategoryPathName(info.getCategoryKey())
                : CheckItemManager.getInstance().getCheckItemPathName(info.getCheckItemKey()));
        issue.setRepairer_id(info.getRepairerId());
        issue.setRepairer_follower_ids(info.getRepairerFollowerIds());
        issue.setPlan_end_on(info.getRepairTime());
        issue.setArea_id(info.getAreaId());
        // The area's path name is computed at save time and stored as text with the issue.
        issue.setArea_path_name(AreaService.getInstance().getAreaPathName(info.getAreaId()));
        issue.setType(info.getType());
        issue.setCondition(info.getCondition());
        issue.setPos_x(info.getPos_x());
        issue.setPos_y(info.getPos_y());
        BuildingIssueDetail detail = new BuildingIssueDetail();
        detail.setIssue_reason(info.getIssue_reason());
        detail.setIssue_reason_detail(info.getIssue_reason_detail());
        detail.setIssue_suggest(info.getIssue_suggest());
        detail.setPotential_risk(info.getPotential_risk());
        detail.setPreventive_action_detail(info.getPreventive_action_detail());
        issue.setDetail(detail);
    }

    private static String registerPhotos(List<PhotoInfo> photos, List<PhotoInfo> files) {
        List<String> md5s = new ArrayList<>();
        // A null list is treated as empty and yields an empty string.
        for (PhotoInfo photo : photos == null ? new ArrayList<PhotoInfo>() : photos) {
            if (photo.getMd5() == null) {
                // A photo without an md5 is hashed from the file at its path, and the caller's
                // PhotoInfo is updated in place.
                photo.setMd5(FileUtils.getMd5(new File(photo.getPath())));
            }
            md5s.add(photo.getMd5());
            files.add(photo);
        }
        return TextUtils.join(",", md5s);
    }

    private static String registerAudios(List<AudioInfo> audios, List<PhotoInfo> files) {
        List<PhotoInfo> photos = new ArrayList<>();
        for (AudioInfo audio : audios == null ? new ArrayList<AudioInfo>() : audios) {
            // Each audio is wrapped as a PhotoInfo carrying only its path and md5, so audio files
            // go through the same hashing and registration as photos.
            PhotoInfo file = new PhotoInfo();
            file.setPath(audio.getPath());
            file.setMd5(audio.getMd5());
            photos.add(file);
        }
        return registerPhotos(photos, files);
    }

    /** Removes the issue and its logs from this device. */
    public void deleteIssue(String uuid) {
        // Rows are deleted straight from both tables without going through the sync service, and
        // no photo or audio file is touched.
        DatabaseManager.getInstance().getWritableDatabase().delete("building_issue", "uuid = ?", new String[]{uuid});
        DatabaseManager.getInstance().getWritableDatabase().delete("building_issue_log", "issue_uuid = ?",
                new String[]{uuid});
    }
}
