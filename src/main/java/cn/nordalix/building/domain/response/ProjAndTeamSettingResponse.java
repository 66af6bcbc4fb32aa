/*
 * Response body that carries a list of project settings, a list of team settings and a timestamp
 * on top of the BaseBizResponse fields. The field names keep their underscores, so the accessors
 * are named getProject_setting_list, setTeam_setting_list and so on.
 */
package cn.nordalix.building.domain.response;

import cn.nordalix.bizcore.db.dataobject.common.ProjSetting;
import cn.nordalix.bizcore.db.dataobject.common.TeamSetting;
import cn.nordalix.network.response.BaseBizResponse;

import java.util.ArrayList;
import java.util.List;

public class ProjAndTeamSettingResponse extends BaseBizResponse {
    /**
     * Both lists start as empty ArrayLists, so the getters never return null unless a setter is
     * given null.
     */
    private List<ProjSetting> project_setting_list = new ArrayList<>();
    private List<TeamSetting> team_setting_list = new ArrayList<>();
    private Long timestamp;

    public List<ProjSetting> getProject_setting_list() {
        return project_setting_list;
    }

    public void setProject_setting_list(List<ProjSetting> project_setting_list) {
        this.project_setting_list = project_setting_list;
    }

    public List<TeamSetting> getTeam_setting_list() {
        return team_setting_list;
    }

    public void setTeam_setting_list(List<TeamSetting> team_setting_list) {
        this.team_setting_list = team_setting_list;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
