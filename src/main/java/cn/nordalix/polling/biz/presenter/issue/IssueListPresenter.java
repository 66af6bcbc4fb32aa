/*
 * Holds the area, category, issue, file, task and role services of an inspection task's issue
 * list. The constructor asks ARouter to inject them into the new instance.
 */
package cn.nordalix.polling.biz.presenter.issue;

import com.alibaba.android.arouter.launcher.ARouter;

import cn.nordalix.bizcore.service.base.area.AreaBaseService;
import cn.nordalix.bizcore.service.base.category.CategoryBaseService;
import cn.nordalix.bizcore.service.file.FileResourceService;
import cn.nordalix.polling.biz.service.issue.PollingIssueService;
import cn.nordalix.polling.biz.service.role.TaskRoleService;
import cn.nordalix.polling.biz.service.task.PollingTaskService;

/** The issue list of an inspection task; ARouter hands it its services when it is made. */
public class IssueListPresenter {
    AreaBaseService areaBaseService;
    CategoryBaseService categoryBaseService;
    PollingIssueService pollingIssueService;
    FileResourceService fileResourceService;
    PollingTaskService pollingTaskService;
    TaskRoleService taskRoleService;

    public IssueListPresenter() {
        // The injection runs as the object is made, so the fields are only read after
        // construction.
        ARouter.getInstance().inject(this);
    }
}
