/*
 * Tests how the notice role helper parses a JSON role list and splits it by user. It also tests
 * how the helper hands the repairer choice to the shared person picker. The second test follows
 * the request from a plain host activity into SelectPersonActivity. It then follows the picker's
 * result out again, so the candidates and the preselected id must reach the picker through the
 * intent the helper built.
 */
package cn.nordalix.house

import android.app.Activity
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import cn.nordalix.house.biz.helper.NoticeIssueRoleHelper
import cn.nordalix.publicui.ui.activity.SelectPersonActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NoticeIssueRoleHelperTest {
    /**
     * User 7 appears twice, with role types 20 and 10, while user 8 has only type 20; the test
     * expects 7 to match and 8 not to.
     */
    private val json = """[{"user_id":7,"user_name":"张三","role_type":20},{"user_id":8,"user_name":"李四","role_type":20},""" +
        """{"user_id":7,"user_name":"张三","role_type":10}]"""

    @Test
    fun repairersWhoAlsoCheckAreTold() {
        val roles = NoticeIssueRoleHelper.parseRoleList(json)
        assertEquals(listOf(7L), NoticeIssueRoleHelper.getMatchingRoles(roles).map { it.user_id })
        assertEquals(listOf(8L), NoticeIssueRoleHelper.getNonMatchingRoles(roles).map { it.user_id })
        // Text that is not JSON gives an empty list instead of an exception.
        assertTrue(NoticeIssueRoleHelper.parseRoleList("not json").isEmpty())
    }

    @Test
    fun theRepairerIsChosenOnThePersonPicker() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        NoticeIssueRoleHelper.selectRepairer(host, NoticeIssueRoleHelper.parseRoleList(json), "8")
        val request = shadowOf(host).nextStartedActivityForResult
        assertEquals(103, request.requestCode)
        assertEquals(SelectPersonActivity::class.java.name, request.intent.component!!.className)

        val picker = Robolectric.buildActivity(SelectPersonActivity::class.java, request.intent).setup().get()
        val list = picker.findViewById<ListView>(cn.nordalix.publicui.R.id.lv_person)
        // The three entries give two rows, and the current choice "8" comes back as the checked
        // row 1.
        assertEquals(2, list.adapter.count)
        assertTrue(list.isItemChecked(1))
        // Clicking row 0 and confirming returns that row's user as the string "7" under USER_IDS.
        list.performItemClick(null, 0, 0)
        picker.findViewById<android.view.View>(cn.nordalix.publicui.R.id.tv_confirm).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals("7", shadowOf(picker).resultIntent.getStringExtra("USER_IDS"))
    }
}
