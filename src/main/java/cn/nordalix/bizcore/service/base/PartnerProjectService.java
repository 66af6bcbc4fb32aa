package cn.nordalix.bizcore.service.base;

import com.alibaba.android.arouter.facade.template.IProvider;

import cn.nordalix.bizcore.db.dataobject.common.User;

/** The responsible units (partner companies) of the people, as the business modules find them through ARouter. */
public interface PartnerProjectService extends IProvider {

    /** The person with the unit they work for; null when unknown. */
    User getPartnerProjectUser(Long userId);

    /** The unit's name; null when no known person works for it. */
    String getPartnerName(Long partnerId);
}
