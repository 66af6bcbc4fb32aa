package cn.nordalix.polling.biz.service.role;

import com.alibaba.android.arouter.facade.template.IProvider;

/** The people and roles of the inspection tasks, as the inspection screens find them through ARouter. */
public interface TaskRoleService extends IProvider {
}
