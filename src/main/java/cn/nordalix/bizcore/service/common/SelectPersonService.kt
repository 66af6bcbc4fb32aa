/*
 * An ARouter IProvider service contract that turns a list of UUID strings into User records
 * through three query variants.
 */
package cn.nordalix.bizcore.service.common

import cn.nordalix.bizcore.db.dataobject.common.User

import com.alibaba.android.arouter.facade.template.IProvider

interface SelectPersonService : IProvider {
    fun queryFirstUserList(uuidList: ArrayList<String>): List<User>

    fun querySecondUserList(uuidList: ArrayList<String>): List<User>

    fun queryThirdUserList(uuidList: ArrayList<String>): List<User>
}
