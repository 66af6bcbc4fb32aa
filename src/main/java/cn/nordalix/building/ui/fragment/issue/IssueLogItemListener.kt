/*
 * Adapts the log item row's listener: each AudioRecordManager a log row reports is passed to the
 * fragment's showLogAudio.
 */
package cn.nordalix.building.ui.fragment.issue

import com.nordalix.audiorecordsdk.core.AudioRecordManager
import cn.nordalix.publicui.ui.epoxy.view.BasicIssueLogItemRow

class IssueLogItemListener internal constructor(
    private val fragment: IssueDetailFragment,
) : BasicIssueLogItemRow.Listener {
    override fun onAudioManager(audioRecordManager: AudioRecordManager) {
        fragment.showLogAudio(audioRecordManager)
    }
}
