/*
 * Base for module to-do services that, on construction, looks up the area, building task and issue
 * update services through ARouter and keeps them privately, while subclasses provide the
 * ModuleTodoService methods.
 */
package cn.nordalix.building.biz.service.todo

import cn.nordalix.bizcore.service.base.area.AreaBaseService
import cn.nordalix.bizcore.service.define.ModuleTodoService
import cn.nordalix.building.biz.service.issue.BuildingIssueUpdateService
import cn.nordalix.building.biz.service.task.BuildingTaskService

import com.alibaba.android.arouter.launcher.ARouter

abstract class AbstractTodoService : ModuleTodoService {

    /**
     * Declared with non-null types, so construction fails if ARouter finds no provider for the
     * interface.
     */
    private val areaBaseService: AreaBaseService = ARouter.getInstance().navigation(AreaBaseService::class.java)
    private val buildingTaskService: BuildingTaskService = ARouter.getInstance().navigation(BuildingTaskService::class.java)
    private val buildingIssueUpdateService: BuildingIssueUpdateService = ARouter.getInstance().navigation(BuildingIssueUpdateService::class.java)

}
