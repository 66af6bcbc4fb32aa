/*
 * Fills the service fields of an IssueListPresenter by asking the ARouter singleton for each
 * service by its interface class, one field at a time.
 */
package cn.nordalix.polling.biz.presenter.issue;

import cn.nordalix.bizcore.service.base.area.AreaBaseService;
import cn.nordalix.bizcore.service.base.category.CategoryBaseService;
import cn.nordalix.bizcore.service.file.FileResourceService;
import cn.nordalix.polling.biz.service.issue.PollingIssueService;
import cn.nordalix.polling.biz.service.role.TaskRoleService;
import cn.nordalix.polling.biz.service.task.PollingTaskService;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class IssueListPresenter$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // Looked up again on every inject call and kept on this injector, replacing any earlier
        // value.
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // The cast throws ClassCastException unless the target is an IssueListPresenter.
        IssueListPresenter substitute = (IssueListPresenter)target;
        // Each field is written directly from another class in the same package, so these
        // presenter fields cannot be private; each gets whatever ARouter provides for that
        // interface.
        substitute.areaBaseService = ARouter.getInstance().navigation(AreaBaseService.class);
        substitute.categoryBaseService = ARouter.getInstance().navigation(CategoryBaseService.class);
        substitute.pollingIssueService = ARouter.getInstance().navigation(PollingIssueService.class);
        substitute.fileResourceService = ARouter.getInstance().navigation(FileResourceService.class);
        substitute.pollingTaskService = ARouter.getInstance().navigation(PollingTaskService.class);
        substitute.taskRoleService = ARouter.getInstance().navigation(TaskRoleService.class);
    }
}
