package cn.nordalix.building.biz.service;

import cn.nordalix.bizbase.BizBaseApplication;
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
}
