/*
 * Declares the issue screen's two sides. IssueView only shows the repair deadline's text and
 * highlight. Presenter reads an issue's logs and the project's settings, works out its status, and
 * saves it together with related issues.
 */
package cn.nordalix.building.biz.presenter.issue;

import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue;
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssueLog;
import cn.nordalix.bizcore.db.dataobject.building.BuildingProjCustomSetting;
import cn.nordalix.building.domain.biz.SaveDescInfo;
import cn.nordalix.building.domain.biz.SaveIssueInfo;

/** The issue screen and what it asks of its presenter. */
public interface IssueContract {

    interface IssueView {
        void setRepairTimeHighlight(boolean highLight);

        void setRepairTimeText(String text);
    }

    interface Presenter {
        /**
         * Both arguments are boxed, so either may arrive as null.
         */
        void updateRepairTime(Integer status, Long planEndTime);

        List<BuildingIssueLog> getIssueLogs(String uuid);

        List<BuildingIssueLog> getMemoAudioLogs(String uuid);

        List<BuildingProjCustomSetting> getCustomSettings(long projectId);

        List<String> getAttachmentMd5List(List<BuildingIssueLog> logs);

        Integer computeStatus(Integer status, Long repairerId);

        void saveIssue(SaveIssueInfo issueInfo, SaveDescInfo descInfo, List<BuildingIssue> relatedIssues);
    }
}
