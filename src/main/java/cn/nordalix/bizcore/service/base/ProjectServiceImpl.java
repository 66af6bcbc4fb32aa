/*
 * Serves both project lookups from ProjectManager and holds nothing itself, so every call reads
 * the manager afresh.
 */
package cn.nordalix.bizcore.service.base;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.List;

import cn.nordalix.bizbase.BizConstant;
import cn.nordalix.bizcore.db.dataobject.common.Project;
import cn.nordalix.building.biz.manager.ProjectManager;

@Route(path = "/bizcore/project_service")
public class ProjectServiceImpl implements ProjectService {

    @Override
    public void init(Context context) {
    }

    @Override
    public List<Project> getProjectList() {
        return ProjectManager.getInstance().getProjects(BizConstant.LONG_INVALID_NUMBER);
    }

    @Override
    public String getProjectName(long projectId) {
        Project project = ProjectManager.getInstance().getProject(projectId);
        // A project the manager doesn't know yields null rather than an empty name, so callers
        // must check before showing it.
        return project == null ? null : project.getName();
    }
}
