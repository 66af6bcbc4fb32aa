package cn.nordalix.building.biz.service.issue;

import com.alibaba.android.arouter.facade.template.IProvider;

/** Changes of the building issues, as other modules find them through ARouter. */
public interface BuildingIssueUpdateService extends IProvider {
}
