package cn.nordalix.building.domain.dto;

import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingTaskRole;
import cn.nordalix.bizcore.db.dataobject.building.BuildingTaskSquad;

/** The squads of tasks and their members, as the server sends them. */
public class TaskSquadInfoDTO {
    private List<BuildingTaskSquad> squadList;
    private List<BuildingTaskRole> memberList;

    public List<BuildingTaskSquad> getSquadList() {
        return squadList;
    }

    public List<BuildingTaskRole> getMemberList() {
        return memberList;
    }
}
