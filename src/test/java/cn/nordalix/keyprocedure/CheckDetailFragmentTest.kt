/*
 * Checks the check-detail fragment given category c1 and task 401 through createArguments. It
 * expects the fragment to list that task's one check item with a summary header. The operation
 * bar's first button must mark the item finished in the adapter and in the store, then call the
 * host back. The host has to be an activity implementing CheckDetailFragment.OperationListener,
 * and OperationHost counts the calls so the test can demand exactly one.
 */
package cn.nordalix.keyprocedure

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import cn.fenlelix.houseqmapp.seedTaskData
import cn.nordalix.bizbase.util.GsonHelper
import cn.nordalix.bizcore.db.dataobject.keyprocedure.KeyProCheckItem
import cn.nordalix.bizcore.db.dataobject.keyprocedure.KeyProTask
import cn.nordalix.keyprocedure.biz.manager.TaskCheckItemManager
import cn.nordalix.keyprocedure.biz.manager.TaskManager
import cn.nordalix.keyprocedure.ui.fragement.CheckDetailFragment
import cn.nordalix.keyprocedure.widget.TaskOperationBar
import adapter.CheckItemListAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A host that hears when the fragment's operation is done. */
class OperationHost : AppCompatActivity(), CheckDetailFragment.OperationListener {
    /**
     * Number of onOperationFinished calls; one confirm must leave it at 1.
     */
    var finished = 0

    override fun onOperationFinished() {
        finished++
    }
}

@RunWith(RobolectricTestRunner::class)
class CheckDetailFragmentTest {

    @Test
    fun confirmingFinishesTheCheckItemsAndTellsTheHost() {
        seedTaskData()
        val gson = GsonHelper.getGson()
        TaskManager.getInstance().saveTasks(201L, listOf(gson.fromJson(
            """{"id": 401, "project_id": 201, "name": "墙面抹灰", "category_key": "c1"}""", KeyProTask::class.java)))
        TaskCheckItemManager.getInstance().save(listOf(gson.fromJson(
            """{"task_id": 401, "check_item_key": "ci1", "status": 0}""", KeyProCheckItem::class.java)))
        val host = Robolectric.buildActivity(OperationHost::class.java).setup().get()
        // The category key and task ids reach the fragment only through arguments, set before it
        // is added so they are there when its view is made.
        val fragment = CheckDetailFragment().apply { arguments = CheckDetailFragment.createArguments("c1", listOf(401L)) }
        // commitNow adds the fragment synchronously, so its view exists on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val root = fragment.requireView()
        val adapter = root.findViewById<RecyclerView>(R.id.checkItemRecyclerView).adapter as CheckItemListAdapter
        assertEquals(0, adapter.data.single().status)
        // The header counts one task and 0 of 1 items finished before the confirm.
        assertEquals("土建 · 1个任务 · 已完成 0/1", adapter.headerLayout!!.findViewById<TextView>(R.id.view_task_info).text)

        (root.findViewById<TaskOperationBar>(R.id.taskOperationBar).getChildAt(0) as View).performClick()
        assertEquals(1, adapter.data.single().status)
        assertEquals(1, host.finished)
        // Reading the stored items back shows the status change reached the database and not only
        // the adapter.
        assertTrue(TaskCheckItemManager.getInstance().queryByTaskIds(listOf(401L)).all { it.status == 1 })
    }
}
