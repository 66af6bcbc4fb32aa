/*
 * Holds two lists from the server with getters only. No setter or constructor here fills them, and
 * each getter returns the stored list or null, so callers must check before iterating.
 */
package cn.nordalix.building.domain.dto;

import java.util.List;

import cn.nordalix.bizcore.db.dataobject.building.BuildingRepossessionInfo;
import cn.nordalix.bizcore.db.dataobject.building.BuildingRepossessionMeterRecord;

/** The server's handover reports and meter readings; either list may be absent. */
public class RepossessionDTO {
    private List<BuildingRepossessionInfo> repossessionInfo;
    private List<BuildingRepossessionMeterRecord> repossessionMeterRecord;

    public List<BuildingRepossessionInfo> getRepossessionInfo() {
        return repossessionInfo;
    }

    public List<BuildingRepossessionMeterRecord> getRepossessionMeterRecord() {
        return repossessionMeterRecord;
    }
}
