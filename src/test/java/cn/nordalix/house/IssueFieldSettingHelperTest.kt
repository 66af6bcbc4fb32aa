/*
 * Checks the issue-field settings helper against the app database that DatabaseManager opens for
 * the test. It verifies that the default field list is stored once and reads back at the same
 * size. A project's row in proj_custom_setting renames a field only for that project. A changed
 * selection flag is written back and found again by id. The custom row must be inserted before the
 * display lookup that reads it.
 */
package cn.nordalix.house

import android.content.ContentValues
import cn.nordalix.bizcore.db.manager.DatabaseManager
import cn.nordalix.house.biz.helper.IssueFieldSettingHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IssueFieldSettingHelperTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theDefaultFieldsAreKeptThenShownWithTheProjectsNames() {
        val fields = IssueFieldSettingHelper.getFieldSettings(app)
        assertEquals(15, fields.size)
        // A second read still gives 15, so the call reuses the stored defaults rather than adding
        // another set.
        assertEquals(15, IssueFieldSettingHelper.getFieldSettings(app).size)
        val groups = IssueFieldSettingHelper.getGroupUniqueFieldSettings(app).map { it.group_id }
        assertTrue(IssueFieldSettingHelper.isDefaultGroupIdList(groups))

        DatabaseManager.getInstance().writableDatabase.insert("proj_custom_setting", null, ContentValues().apply {
            put("project_id", 201L); put("s_key", "desc"); put("value", "问题说明")
        })
        val shown = IssueFieldSettingHelper.getDisplayFieldSettings(app, 201L, true)
        assertEquals("问题说明", shown.first { it.id == "desc" }.name)
        // Project 202 has no custom row, so its desc field keeps the name from the string
        // resource.
        assertEquals(app.getString(R.string.house_issue_desc), IssueFieldSettingHelper.getDisplayFieldSettings(app, 202L, true)
            .first { it.id == "desc" }.name)

        val memo = IssueFieldSettingHelper.getFieldSettingById("memo")!!
        assertFalse(memo.isSelect)
        memo.isSelect = true
        IssueFieldSettingHelper.updateFieldSetting(memo)
        assertTrue(IssueFieldSettingHelper.getFieldSettingById("memo")!!.isSelect)
    }
}
