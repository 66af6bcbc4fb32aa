/*
 * Builds an IssueListPresenter with no arguments under Robolectric and checks that its six service
 * fields are already set once construction returns.
 */
package cn.nordalix.polling.biz.presenter.issue

import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IssueListPresenterTest {

    @Test
    fun aNewPresenterGetsItsSixServicesFromARouter() {
        val presenter = IssueListPresenter()
        // A null field fails with no message naming which service it was.
        listOf(presenter.areaBaseService, presenter.categoryBaseService, presenter.pollingIssueService,
            presenter.fileResourceService, presenter.pollingTaskService, presenter.taskRoleService).forEach(::assertNotNull)
    }
}
