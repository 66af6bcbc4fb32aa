/*
 * Declares the project lookups that the modules reach through ARouter: the full list, and a
 * project's name by its id.
 */
package cn.nordalix.bizcore.service.base;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

import cn.nordalix.bizcore.db.dataobject.common.Project;

/** The user's projects. */
public interface ProjectService extends IProvider {
    List<Project> getProjectList();

    String getProjectName(long projectId);
}
