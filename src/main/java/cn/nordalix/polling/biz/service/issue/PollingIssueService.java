package cn.nordalix.polling.biz.service.issue;

import com.alibaba.android.arouter.facade.template.IProvider;

/** The issues of the inspection (polling) tasks, as the inspection screens find them through ARouter. */
public interface PollingIssueService extends IProvider {
}
