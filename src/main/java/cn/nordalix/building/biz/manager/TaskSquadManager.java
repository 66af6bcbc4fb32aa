package cn.nordalix.building.biz.manager;

import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingTaskSquad;
import cn.nordalix.bizcore.db.manager.DatabaseManager;

/** The squads of tasks in the local database, kept under the id the sync fetched them for. */
public class TaskSquadManager {
    private static final TaskSquadManager instance = new TaskSquadManager();

    public static TaskSquadManager getInstance() {
        return instance;
    }

    /** Replaces what is stored under the id with the list. */
    public void saveSquads(Long id, List<BuildingTaskSquad> list) {
        DatabaseManager.getInstance().replaceJsonRows("task_squad", "owner_id", id, list);
    }
}
