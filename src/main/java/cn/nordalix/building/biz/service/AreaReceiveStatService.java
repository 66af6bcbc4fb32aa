package cn.nordalix.building.biz.service;

import cn.nordalix.bizcore.db.dataobject.building.BuildingTask;
import cn.nordalix.bizcore.db.dataobject.common.Area;
import cn.nordalix.bizcore.db.manager.DatabaseManager;

/** How many of the units below an area the task has handed over. */
public class AreaReceiveStatService {
    private static final AreaReceiveStatService instance = new AreaReceiveStatService();

    public static AreaReceiveStatService getInstance() {
        return instance;
    }

    /** [received, total] of the units checked by the task below the area. */
    public int[] getReceiveAndTotal(BuildingTask task, Long areaId) {
        int received = 0;
        int total = 0;
        for (Area area : DatabaseManager.getInstance().queryJson("area", Area.class, "project_id = ?", null,
                String.valueOf(task.getProject_id()))) {
            if (TaskService.getInstance().getCheckAreaTypes(task).contains(area.getType())
                    && ("/" + area.getPath()).contains("/" + areaId + "/")) {
                total++;
                if (ApartmentStateService.getInstance().getRepossessionState(task, area.getId()) == 2) {
                    received++;
                }
            }
        }
        return new int[]{received, total};
    }
}
