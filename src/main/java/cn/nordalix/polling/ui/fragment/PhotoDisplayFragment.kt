/*
 * Shows a task's photos in a grid, lets the user tick them, and sends the ticked ones to dispatch,
 * to submission or to the device album. onViewCreated builds the presenter and the list, then asks
 * the presenter to load photos for the task id. The presenter answers through the PhotoDisplayView
 * callbacks showPhotos, showLoading and hideLoading. The adapter's current selection is the state
 * that dispatch, submit and album saving all read. The dispatch button's label is recounted from
 * that selection after each load, tick and album save.
 */
package cn.nordalix.polling.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import cn.nordalix.bizcore.util.GalleryPhotoSaver
import cn.nordalix.polling.R
import cn.nordalix.polling.biz.presenter.photo.PhotoDisplayPresenter
import cn.nordalix.polling.biz.presenter.photo.PhotoDisplayPresenterContract
import cn.nordalix.polling.biz.presenter.photo.PhotoDisplayView
import cn.nordalix.polling.entity.vo.PhotoDisplayVO
import cn.nordalix.polling.ui.activity.IssueDispatchActivity
import cn.nordalix.polling.ui.adapter.PhotoDisplayAdapter
import cn.nordalix.util.common.ToastUtils
import cn.nordalix.widget.PhotoHelper
import cn.nordalix.widget.fragment.BaseFragment

import cn.nordalix.widget.dialog.LoadingDialogManager

import display.DisplayUtils

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import databinding.FragmentPhotoDisplayBinding

import constant.InvalidValues

class PhotoDisplayFragment : BaseFragment(), PhotoDisplayView {

    companion object {
        private val TAG = PhotoDisplayFragment::class.java.simpleName

        private const val SPAN_COUNT = 4 // 一行显示的数量
        private const val MAX_SELECT_COUNT = 20 // 最大选中数量
    }

    lateinit var mPresenter: PhotoDisplayPresenterContract

    /**
     * Read once, on first access. The invalid sentinel is used only when arguments is null. A
     * bundle that lacks the key still goes through getLong, which yields 0.
     */
    private val mTaskId: Long by lazy {
        arguments?.getLong("TASK_ID")
                ?: InvalidValues.LONG_INVALID
    }
    private var mRootView: View? = null
    private lateinit var mAdapter: PhotoDisplayAdapter
    private var mBinding: FragmentPhotoDisplayBinding? = null

    private fun initPresenter() {
        mPresenter = PhotoDisplayPresenter(mActivity, this)
    }

    private fun initRecyclerView() {
        // Each cell takes an equal share of the screen width. For example, a 1080 px screen over 4
        // columns gives 270 px cells.
        val photoCellSize = DisplayUtils.getScreenWidth(mActivity) / SPAN_COUNT
        mAdapter = PhotoDisplayAdapter(photoCellSize)
        val emptyViewForItem = layoutInflater.inflate(R.layout.layout_empty_list_hint, null)
        mAdapter.setEmptyView(emptyViewForItem)
        // Only clicks on these two child views reach the listener below.
        mAdapter.addChildClickViewIds(R.id.iv_photo, R.id.cb_select)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val photoAdapter = adapter as PhotoDisplayAdapter
            when (view.id) {
                R.id.iv_photo -> {
                    // The preview gets every loaded path, not only the ticked ones, and position
                    // is used as its starting index.
                    val data = ArrayList(photoAdapter.data.map { photoDisplayVO -> photoDisplayVO.path })
                    PhotoHelper.previewPhotos(mActivity, false, position, data)
                }
                // A checkbox tick refreshes the count shown on the dispatch button.
                R.id.cb_select -> updateSelectedCount()
            }
        }
        mBinding?.rvContent?.layoutManager = GridLayoutManager(mActivity, SPAN_COUNT)
        mBinding?.rvContent?.adapter = mAdapter

        // Dispatch needs between 1 and MAX_SELECT_COUNT ticked photos. For example, 21 ticked
        // photos show the limit toast and nothing is opened.
        mBinding?.btnDispatch?.setOnClickListener {
            val md5s = mAdapter.getSelectedList().map { it.photoDispatch.md5 }
            if (md5s.isEmpty()) {
                ToastUtils.show(mActivity, R.string.polling_please_select_photo)
            } else if (md5s.size > MAX_SELECT_COUNT) {
                ToastUtils.show(mActivity, getString(R.string.polling_max_select_photo, MAX_SELECT_COUNT))
            } else {
                // The md5 list is handed over as an ArrayList<String>.
                IssueDispatchActivity.start(mActivity, mTaskId, ArrayList<String>().apply { addAll(md5s) })
            }
        }
    }

    /**
     * The button label is formatted with the number of currently ticked photos.
     */
    private fun updateSelectedCount() {
        val selectedCount = mAdapter.getSelectedList().size
        mBinding?.btnDispatch?.text = getString(R.string.polling_start_classify, selectedCount)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPresenter()
        // Order matters here. The presenter and mAdapter must exist before loadPhotos, because
        // showPhotos writes into mAdapter.
        initRecyclerView()
        mPresenter.loadPhotos(mTaskId)
    }

    override fun showPhotos(result: MutableList<PhotoDisplayVO>) {
        mAdapter.setList(result)
        // A new list replaces the old one, so the label is recounted from it.
        updateSelectedCount()
    }

    override fun hideLoading() {
        LoadingDialogManager.getInstance().dismiss()
    }

    override fun showLoading() {
        LoadingDialogManager.getInstance().show(mActivity)
    }

    /**
     * Unlike dispatch, this has no upper limit. The success toast is shown right after the
     * presenter is called, without waiting for any result from it.
     */
    fun submitSelectedPhotos() {
        val md5s = mAdapter.getSelectedList().map { it.photoDispatch.md5 }
        if (md5s.isEmpty()) {
            ToastUtils.show(activity, R.string.polling_please_select_photo)
        } else {
            mPresenter.submitPhotos(mTaskId, md5s)
            ToastUtils.show(mActivity, R.string.operate_success)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The task's photos are reloaded only for this exact request and result code pair. Any
        // other result is ignored.
        if (requestCode == 106 && resultCode == 11) {
            mPresenter.loadPhotos(mTaskId)
        }
    }

    fun savePhotoAlbum() {
        val paths = mAdapter.getSelectedList().map { photoDisplayVO -> photoDisplayVO.path }
        if (paths.isEmpty()) {
            ToastUtils.show(activity, R.string.polling_please_select_photo)
            return
        }
        LoadingDialogManager.getInstance().show(mActivity)
        // The save runs on the io scheduler, and its outcome is delivered on the main thread,
        // where the adapter and dialog are touched.
        Single.create<Boolean> { emitter ->
            val isSuccess = GalleryPhotoSaver.savePhotosToAlbum(mActivity, paths)
            emitter.onSuccess(isSuccess)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ isSuccess ->
                    mAdapter.clearSelected()
                    updateSelectedCount()
                    // A false result clears the selection but shows no toast.
                    if (isSuccess) {
                        ToastUtils.show(mActivity, R.string.photo_save_successfully_and_path_is)
                    }
                    // The loading dialog is dismissed on both the success path and the error path.
                    LoadingDialogManager.getInstance().dismiss()
                }, { throwable ->
                    mAdapter.clearSelected()
                    updateSelectedCount()
                    LoadingDialogManager.getInstance().dismiss()
                    throwable.printStackTrace()
                })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding is inflated only on the first call. Later calls return the same root view,
        // so a recreated view keeps its earlier contents.
        if (mRootView == null) {
            mBinding = FragmentPhotoDisplayBinding.inflate(inflater, container, false)
            mRootView = mBinding?.root
        }
        return mRootView
    }
}
