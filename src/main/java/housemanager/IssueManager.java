package housemanager;

import cn.nordalix.building.biz.service.IssueService;
import cn.nordalix.house.domain.condition.IssueFilterCondition;

/** The issues of the local database as the house lists count them. */
public class IssueManager {
    private static final IssueManager instance = new IssueManager();
    private static final long DAY = 24 * 60 * 60 * 1000L;

    public static IssueManager getInstance() {
        return instance;
    }

    public int countIssues(IssueFilterCondition condition) {
        return IssueService.getInstance().getIssues(condition).size();
    }

    /** Whole days the repair is past its deadline (0 when not, or when it is reported repaired). */
    public int getOverdueDays(Long planEndOn, Integer status) {
        long now = System.currentTimeMillis();
        if (planEndOn == null || planEndOn <= 0 || planEndOn >= now || (status != null && status >= 50)) {
            return 0;
        }
        return (int) ((now - planEndOn + DAY - 1) / DAY);
    }
}
