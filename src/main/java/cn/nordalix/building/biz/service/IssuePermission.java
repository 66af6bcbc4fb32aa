package cn.nordalix.building.biz.service;

import android.text.TextUtils;

import cn.nordalix.bizbase.BizBaseApplication;
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue;
import cn.nordalix.building.R;
import cn.nordalix.util.common.DateUtils;

/** What the states of an issue allow and how they read. */
public class IssuePermission {
    private static final IssuePermission instance = new IssuePermission();

    public static IssuePermission getInstance() {
        return instance;
    }

    /** The deadline (milliseconds), marked overdue while the issue still waits for repair past it. */
    public String getDeadlineText(int state, long deadline) {
        String text = DateUtils.formatDateTime(deadline);
        if (state == 20 && deadline < System.currentTimeMillis()) {
            return BizBaseApplication.getAppContext().getString(R.string.building_deadline_overdue, text);
        }
        return text;
    }

    /** The repair is not yet done (state below 50) and the deadline (milliseconds) has passed. */
    public boolean isRepairOverdue(int state, long deadline) {
        return state < 50 && deadline < System.currentTimeMillis();
    }

    public boolean isRepairerSet(BuildingIssue issue) {
        return issue.getRepairer_id() != null && issue.getRepairer_id() > 0;
    }

    public boolean isFollowersSet(BuildingIssue issue) {
        return !TextUtils.isEmpty(issue.getRepairer_follower_ids());
    }

    public boolean isPlanEndTimeSet(BuildingIssue issue) {
        return issue.getPlan_end_on() != null && issue.getPlan_end_on() > 0;
    }

    /** An issue may be changed and deleted here until it has been uploaded. */
    public boolean canEdit(BuildingIssue issue) {
        return !Boolean.TRUE.equals(issue.getSync_flag());
    }

    /** The issue has a point on the plan. */
    public boolean isMarked(Integer posX, Integer posY) {
        return posX != null && posY != null && posX > 0 && posY > 0;
    }
}
