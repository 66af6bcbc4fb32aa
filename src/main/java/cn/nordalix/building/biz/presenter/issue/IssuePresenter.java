/*
 * Serves the issue screen by delegating to IssueService, IssuePermission and CustomSettingService,
 * and it filters or flattens the logs these return. updateRepairTime pushes text and highlight
 * into the view given at construction. saveIssue writes the main issue first, then one entry for
 * each related issue.
 */
package cn.nordalix.building.biz.presenter.issue;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue;
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueLog;
import cn.nordalix.bizcore.db.dataobject.building.BuildingProjCustomSetting;
import cn.nordalix.bizcore.db.util.IdListUtils;
import cn.nordalix.building.biz.service.CustomSettingService;
import cn.nordalix.building.biz.service.IssuePermission;
import cn.nordalix.building.biz.service.IssueService;
import cn.nordalix.building.domain.biz.SaveDescInfo;
import cn.nordalix.building.domain.biz.SaveIssueInfo;

/** Reads and saves the issue of the issue screen through the local services. */
public class IssuePresenter implements IssueContract.Presenter {
    private final IssueContract.IssueView view;

    public IssuePresenter(IssueContract.IssueView view) {
        this.view = view;
    }

    /** Shows the deadline, marked while the repair is still open past it. */
    @Override
    public void updateRepairTime(Integer status, Long planEndTime) {
        // Text and highlight come from the same status and time, so they always agree.
        view.setRepairTimeText(IssuePermission.getInstance().getDeadlineText(status, planEndTime));
        view.setRepairTimeHighlight(IssuePermission.getInstance().isRepairOverdue(status, planEndTime));
    }

    @Override
    public List<BuildingIssueLog> getIssueLogs(String uuid) {
        return IssueService.getInstance().getIssueLogs(uuid);
    }

    @Override
    public List<BuildingIssueLog> getMemoAudioLogs(String uuid) {
        List<BuildingIssueLog> logs = new ArrayList<>();
        // Logs are read anew on each call. A log with a null or empty memo audio list is dropped.
        for (BuildingIssueLog log : getIssueLogs(uuid)) {
            if (!TextUtils.isEmpty(log.getMemo_audio_md5_list())) {
                logs.add(log);
            }
        }
        return logs;
    }

    @Override
    public List<BuildingProjCustomSetting> getCustomSettings(long projectId) {
        return CustomSettingService.getInstance().getIssueSettings(projectId);
    }

    @Override
    public List<String> getAttachmentMd5List(List<BuildingIssueLog> logs) {
        List<String> md5s = new ArrayList<>();
        for (BuildingIssueLog log : logs) {
            // Md5s are appended in log order and duplicates across logs are kept. For example,
            // logs holding two md5s and one md5 give a list of three.
            md5s.addAll(IdListUtils.parseIds(log.getAttachment_md5_list()));
        }
        return md5s;
    }

    @Override
    public Integer computeStatus(Integer status, Long repairerId) {
        return IssueService.getInstance().computeStatus(status, repairerId);
    }

    /** Saves the issue, and its description as a step of each issue picked with it on the plan. */
    @Override
    public void saveIssue(SaveIssueInfo issueInfo, SaveDescInfo descInfo, List<BuildingIssue> relatedIssues) {
        // The main issue is saved first, so an exception here stops before any related issue is
        // written. An empty relatedIssues list saves the main issue only.
        IssueService.getInstance().saveIssue(issueInfo, descInfo);
        for (BuildingIssue related : relatedIssues) {
            // Each related issue gets a fresh info carrying only its uuid. Only the description
            // text and photo list are taken from descInfo.
            SaveIssueInfo relatedInfo = new SaveIssueInfo();
            relatedInfo.setUuid(related.getUuid());
            SaveDescInfo relatedDesc = new SaveDescInfo();
            relatedDesc.setDesc(descInfo.getDesc());
            relatedDesc.setPhotoInfoList(descInfo.getPhotoInfoList());
            IssueService.getInstance().saveIssue(relatedInfo, relatedDesc);
        }
    }
}
