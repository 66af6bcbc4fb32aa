package cn.nordalix.building.ui.fragment.issue

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import cn.nordalix.bizbase.login.LoginInfo
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue
import cn.nordalix.building.biz.service.IssueService
import cn.nordalix.building.domain.biz.SaveDescInfo
import cn.nordalix.building.domain.biz.SaveIssueInfo
import cn.nordalix.building.ui.epoxy.vm.IssueAudioViewModel
import cn.nordalix.building.ui.epoxy.vm.IssueDetailViewModel
import com.nordalix.audiorecordsdk.core.AudioRecordManager

/**
 * The issue of IssueDetailActivity (extra ISSUE_UUID). Its confirm handlers set the status to come, then submit a
 * step: the status and the description with its photos are stored with a log entry for upload.
 */
class IssueDetailFragment : Fragment() {
    lateinit var viewModel: IssueDetailViewModel
    lateinit var audioViewModel: IssueAudioViewModel
    /** Who submits the steps: the user logged in. */
    val submitter: Long? get() = LoginInfo.getInstance().userId
    private var nextStatus: Int? = null
    private var refundTime: Long? = null
    private var refundRemark: String? = null
    private var refundAmount: Long? = null
    private var audioManager: AudioRecordManager? = null
    private var summaryView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(IssueDetailViewModel::class.java)
        audioViewModel = ViewModelProvider(this).get(IssueAudioViewModel::class.java)
        viewModel.uuid = requireArguments().getString("ISSUE_UUID")
        viewModel.refreshIssue()
        viewModel.refreshLogs()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        summaryView = TextView(requireContext()).apply { setPadding(32, 32, 32, 32) }
        reloadIssue()
        return summaryView!!
    }

    fun currentIssue(): BuildingIssue? = viewModel.issue

    /** The status the next submitted step gives the issue. */
    fun updateStatus(status: Int) {
        nextStatus = status
    }

    fun setAuditStatus(vm: IssueDetailViewModel) {
        vm.auditStatus = nextStatus
    }

    fun setRefundTime(time: Long) {
        refundTime = time
    }

    fun setRefundRemark(remark: String) {
        refundRemark = remark
    }

    fun setRefundAmount(amount: Long) {
        refundAmount = amount
    }

    /** Keeps the description as the issue's repair description. */
    fun saveRepairDesc(vm: IssueDetailViewModel, descInfo: SaveDescInfo) {
        vm.repairDesc = descInfo
    }

    /** Stores the step: the status set before, if any, and the description with its photos, as a log entry. */
    fun submitDesc(vm: IssueDetailViewModel, descInfo: SaveDescInfo) {
        val issueInfo = SaveIssueInfo()
        issueInfo.uuid = vm.uuid
        issueInfo.status = nextStatus
        IssueService.getInstance().saveIssue(issueInfo, descInfo)
        nextStatus = null
        vm.refreshIssue()
    }

    fun refreshDesc() {
        viewModel.repairDesc = null
    }

    fun refreshLog() {
        viewModel.refreshLogs()
    }

    fun reloadIssue() {
        val issue = viewModel.issue
        summaryView?.text = if (issue == null) "" else "${issue.area_path_name.orEmpty()} ${issue.check_item_path_name.orEmpty()}"
    }

    fun refreshSelection() {
        summaryView?.isSelected = audioViewModel.selectedPosition >= 0
    }

    /** The audio manager of the clips being edited, recorded or played. */
    fun showAudioEditor(manager: AudioRecordManager) {
        audioManager = manager
    }

    fun showAudioManager(manager: AudioRecordManager) {
        audioManager = manager
    }

    fun showLogAudio(manager: AudioRecordManager) {
        audioManager = manager
    }

    fun pauseRecording() {
        audioManager?.takeIf { it.isRecording }?.stopRecording()
    }

    /** The other list plays: this one stops. */
    fun startAudioPlayback() {
        audioViewModel.setPlaying(false)
    }

    fun hideKeyboard() {
        val view = view ?: return
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
    }

    companion object {
        fun newInstance(uuid: String) = IssueDetailFragment().apply {
            arguments = Bundle().apply { putString("ISSUE_UUID", uuid) }
        }
    }
}
