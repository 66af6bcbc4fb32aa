package cn.nordalix.polling.biz.presenter.category

import cn.nordalix.polling.entity.bo.task.TaskTopEntity
import cn.nordalix.widget.fragment.BaseFragment

/** The top list of an inspection task, as its presenter drives it. */
interface ITopCategoryListView : BaseFragment.LoadingCallback {
    var mPresenter: ITopCategoryListPresenter

    fun refresh()

    fun showTaskNotEffective()

    fun showTopCategoryList(topList: List<TaskTopEntity>)

    fun refreshRateState()
}
