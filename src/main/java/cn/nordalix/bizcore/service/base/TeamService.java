/*
 * Exposes the user's teams to the modules under an ARouter path. It has no separate interface, so
 * callers use this class directly.
 */
package cn.nordalix.bizcore.service.base;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

import cn.nordalix.bizcore.db.dataobject.common.Team;
import cn.nordalix.building.biz.manager.ProjectManager;

/** The user's teams. */
@Route(path = "/bizcore/team_service")
public class TeamService implements IProvider {

    @Override
    public void init(Context context) {
    }

    public List<Team> getTeams() {
        // Hands back ProjectManager's list without filtering it here.
        return ProjectManager.getInstance().getTeams();
    }
}
