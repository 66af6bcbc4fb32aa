package cn.nordalix.polling.biz.service.task;

import com.alibaba.android.arouter.facade.template.IProvider;

/** The inspection (polling) tasks, as the inspection screens find them through ARouter. */
public interface PollingTaskService extends IProvider {
}
