/*
 * Answers the partner lookups registered under an ARouter path: a person comes from UserService,
 * and a unit's name comes from a scan of the stored users.
 */
package cn.nordalix.bizcore.service.base;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import cn.nordalix.bizcore.db.dataobject.common.User;
import cn.nordalix.bizcore.db.manager.DatabaseManager;
import cn.nordalix.building.biz.service.UserService;

@Route(path = "/bizcore/partner_project_service")
public class PartnerProjectServiceImpl implements PartnerProjectService {

    @Override
    public void init(Context context) {
    }

    @Override
    public User getPartnerProjectUser(Long userId) {
        return UserService.getInstance().getUser(userId);
    }

    @Override
    public String getPartnerName(Long partnerId) {
        // Reads every stored user on each call. The first user whose partner id matches wins, so
        // if two users of one unit carry different names, the earlier row's name is returned.
        for (User user : DatabaseManager.getInstance().queryJson("user", User.class, null, null)) {
            // partnerId must not be null, since equals is called on it.
            if (partnerId.equals(user.getPartner_id())) {
                return user.getPartner_name();
            }
        }
        return null;
    }
}
