/*
 * Concrete to-do service whose init ignores the context, so it adds nothing to its base.
 */
package cn.nordalix.building.biz.service.todo

import android.content.Context

class HouseTodoServiceImpl : AbstractTodoService() {

    override fun init(context: Context?) {

    }

}
