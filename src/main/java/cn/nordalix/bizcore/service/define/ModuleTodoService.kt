package cn.nordalix.bizcore.service.define

import com.alibaba.android.arouter.facade.template.IProvider

/** A module's to-do service, as the host finds it through ARouter. */
interface ModuleTodoService : IProvider
