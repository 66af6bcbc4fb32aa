package cn.nordalix.building.ui.fragment.issue

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import cn.nordalix.bizbase.entity.PhotoInfo
import cn.nordalix.bizbase.login.LoginInfo
import cn.nordalix.bizbase.util.PathUtils
import cn.nordalix.bizcore.db.dataobject.building.BuildingIssue
import cn.nordalix.building.R
import cn.nordalix.building.biz.service.IssueService
import cn.nordalix.building.biz.service.PhotoService
import cn.nordalix.building.biz.service.UserService
import cn.nordalix.building.domain.biz.AudioInfo
import cn.nordalix.building.domain.biz.SaveDescInfo
import cn.nordalix.building.domain.biz.SaveIssueInfo
import cn.nordalix.building.ui.epoxy.vm.IssueAudioViewModel
import cn.nordalix.building.ui.epoxy.vm.IssueDetailViewModel
import cn.nordalix.building.ui.fragment.AuditIssueDialogFragment
import cn.nordalix.building.widget.IssueStateView
import cn.nordalix.publicui.ui.epoxy.view.BasicIssueEditTextWithAudioRow
import cn.nordalix.publicui.ui.epoxy.view.BasicIssueLogItemRow
import cn.nordalix.publicui.ui.epoxy.view.BasicSelectItemRow
import cn.nordalix.util.common.DateUtils
import cn.nordalix.util.common.FileUtils
import cn.nordalix.widget.fragment.AddDescAndPhotoDialogFragment
import com.nordalix.audiorecordsdk.core.AudioRecordManager
import java.io.File

/**
 * The issue of IssueDetailActivity (extra ISSUE_UUID): its area, check item, repairer, deadline and status, its log
 * rows, a description editor with clips, and the actions its status allows. Each action asks for what its confirm
 * handler takes, then runs the handler, which sets the status to come and submits a step: the status and the
 * description with its photos are stored with a log entry for upload.
 */
class IssueDetailFragment : Fragment() {
    lateinit var viewModel: IssueDetailViewModel
    lateinit var audioViewModel: IssueAudioViewModel
    /** Who submits the steps: the user logged in. */
    val submitter: Long? get() = LoginInfo.getInstance().userId
    private var nextStatus: Int? = null
    private var audioManager: AudioRecordManager? = null
    private var summaryView: TextView? = null
    private var stateView: IssueStateView? = null
    private var logsView: BasicSelectItemRow? = null
    private var editor: BasicIssueEditTextWithAudioRow? = null
    private var otherDescView: TextView? = null
    private var actionsView: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(IssueDetailViewModel::class.java)
        audioViewModel = ViewModelProvider(this).get(IssueAudioViewModel::class.java)
        viewModel.uuid = requireArguments().getString("ISSUE_UUID")
        viewModel.refreshIssue()
        viewModel.refreshLogs()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        summaryView = TextView(context)
        stateView = IssueStateView(context, null)
        logsView = BasicSelectItemRow(context).apply { setListener(SelectItemListener(this@IssueDetailFragment)) }
        editor = BasicIssueEditTextWithAudioRow(context).apply {
            setSaveDir(PathUtils.getFileDir(context, "gongcheng", 2, 0))
            setListener(EditTextAudioListener(this@IssueDetailFragment))
            setAudioManagerListener(EditTextAudioManagerListener(this@IssueDetailFragment))
            clipsView.setListener(AudioListListener(this@IssueDetailFragment))
        }
        otherDescView = actionView(R.string.building_other_description) {
            val descInfo = SaveDescInfo()
            descInfo.desc = editor!!.editText.text.toString().trim()
            descInfo.audioInfoList = editor!!.clipsView.audioList.map { path ->
                AudioInfo().apply { this.path = path; md5 = FileUtils.getMd5(File(path)) }
            }
            OtherDescriptionConfirm(this, descInfo).invoke(viewModel)
        }
        actionsView = LinearLayout(context)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 32, 32, 32)
            listOf(summaryView, stateView, logsView, editor, otherDescView, actionsView).forEach { addView(it) }
        }
        reloadIssue()
        return ScrollView(context).apply { addView(content) }
    }

    private fun actionView(label: Int, action: () -> Unit) = TextView(requireContext()).apply {
        setText(label)
        setTextColor(context.getColor(R.color.theme_primary))
        setPadding(0, 24, 48, 24)
        setOnClickListener { action() }
    }

    /** The actions of each status, as the issue screens give them: 60 and 70 take no step, nor a description. */
    private fun actions(status: Int): List<TextView> = when (status) {
        10 -> listOf(describedAction(R.string.building_change_to_issue) { desc, photos -> ChangeToIssueConfirm(this, photos, desc) })
        20 -> listOf(describedAction(R.string.building_change_to_record) { desc, photos -> ChangeToRecordConfirm(this, photos, desc) },
                describedAction(R.string.building_cancel_issue) { desc, photos -> CancelConfirm(this, photos, desc) })
        30 -> listOf(describedAction(R.string.building_repairer_description, R.string.building_already_finish_responsible_part) { desc, photos ->
                    AddRepairDescConfirm(photos, desc, this) },
                describedAction(R.string.building_finish_repair, R.string.building_already_finish_repair,
                        IssueService.getInstance().isPhotoRequired(viewModel.issue!!.task_id)) { desc, photos -> RepairConfirm(this, photos, desc) },
                actionView(R.string.building_audit_issue) { audit() },
                describedAction(R.string.building_refund_issue) { desc, photos -> RefundConfirm(this, photos, desc) })
        50 -> listOf(actionView(R.string.building_audit_issue) { audit() },
                describedAction(R.string.building_withdraw_issue) { desc, photos -> AuditWithdrawConfirm(this, photos, desc) })
        else -> emptyList()
    }

    /** An action that asks for a description and photos, then runs the handler made of them. */
    private fun describedAction(label: Int, hint: Int = label, photoRequired: Boolean = false,
                                handler: (String, List<PhotoInfo>) -> (IssueDetailViewModel) -> Any?) = actionView(label) {
        val args = Bundle()
        args.putString("TITLE", getString(label))
        args.putString("DESC", getString(hint))
        args.putString("PATH", PathUtils.getFileDir(requireContext(), "gongcheng", 1, 1))
        args.putString("NAME", LoginInfo.getInstance().userName)
        args.putBoolean("IS_PHOTO_REQUIRED", photoRequired)
        AddDescAndPhotoDialogFragment(args, object : AddDescAndPhotoDialogFragment.OnAddDescListener {
            override fun onConfirm(desc: String, photoInfoList: List<PhotoInfo>) {
                handler(desc, photoInfoList).invoke(viewModel)
            }
        }).show(requireFragmentManager(), AddDescAndPhotoDialogFragment.TAG)
    }

    private fun audit() {
        AuditIssueDialogFragment(viewModel.uuid, false, object : AuditIssueDialogFragment.OnAuditListener {
            override fun onAudit(confirmed: Boolean, auditDesc: String, photos: List<PhotoInfo>) {
                AuditConfirm(this@IssueDetailFragment, confirmed, auditDesc, photos).invoke(viewModel)
            }
        }).show(requireFragmentManager(), "AUDIT_ISSUE_DIALOG_FRAGMENT_TAG")
    }

    fun currentIssue(): BuildingIssue? = viewModel.issue

    /** The status the next submitted step gives the issue. */
    fun updateStatus(status: Int) {
        nextStatus = status
    }

    /** The audit status is the status that the next step submits. */
    fun setAuditStatus(vm: IssueDetailViewModel) {
    }

    /** The issue and its log have no refund time, remark or amount: a refund is the step to status 20 alone. */
    fun setRefundTime(time: Long) {
    }

    fun setRefundRemark(remark: String) {
    }

    fun setRefundAmount(amount: Long) {
    }

    /** The repair description is the description of the step that is submitted with it. */
    fun saveRepairDesc(vm: IssueDetailViewModel, descInfo: SaveDescInfo) {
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

    /** Empties the description editor after a step. */
    fun refreshDesc() {
        editor?.clear()
    }

    fun refreshLog() {
        viewModel.refreshLogs()
    }

    fun reloadIssue() {
        // Without an issue there is nothing to describe: neither the editor nor the actions show.
        val describable = viewModel.issue.let { it != null && it.status != 60 && it.status != 70 }
        editor?.visibility = if (describable) View.VISIBLE else View.GONE
        otherDescView?.visibility = editor?.visibility ?: View.GONE
        val issue = viewModel.issue ?: return
        val repairer = issue.repairer_id?.let { UserService.getInstance().getUser(it)?.real_name }
        val deadline = issue.plan_end_on?.takeIf { it > 0 }?.let { DateUtils.formatDate(it) }
        summaryView?.text = "${issue.area_path_name.orEmpty()} ${issue.check_item_path_name.orEmpty()}\n" +
                "${getString(R.string.building_leader_repairer)}：${repairer.orEmpty()}\n" +
                "${getString(R.string.building_corrective_time)}：${deadline.orEmpty()}"
        stateView?.setIssueState(issue.status)
        logsView?.removeAllViews()
        for (log in viewModel.logs) {
            val row = BasicIssueLogItemRow(requireContext(), audioManager, DateUtils.formatDateTime(log.client_create_at) +
                    "  " + log.desc.orEmpty(), PhotoService.getInstance().getPhotoInfos(log.attachment_md5_list).map { it.path },
                    PhotoService.getInstance().getPhotoInfos(log.audio_md5_list).map { it.path })
            row.setListener(IssueLogItemListener(this))
            row.clipsView.setListener(AudioPlaybackListener(this))
            logsView?.addItem(row)
        }
        actionsView?.removeAllViews()
        actions(issue.status).forEach { actionsView?.addView(it) }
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
