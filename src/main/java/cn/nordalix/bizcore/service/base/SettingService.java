package cn.nordalix.bizcore.service.base;

import com.alibaba.android.arouter.facade.template.IProvider;

/** The projects' settings, as the business modules find them through ARouter. */
public interface SettingService extends IProvider {

    /** The project's value of the key; null when the project sets none. */
    String getProjSetting(Long projectId, String key);
}
