/*
 * Uses the same row listener type as EditTextAudioListener, but each reported AudioRecordManager
 * goes to showAudioManager instead of showAudioEditor.
 */
package cn.nordalix.building.ui.fragment.issue

import com.nordalix.audiorecordsdk.core.AudioRecordManager
import cn.nordalix.publicui.ui.epoxy.view.BasicIssueEditTextWithAudioRow

class EditTextAudioManagerListener internal constructor(
    private val fragment: IssueDetailFragment,
) : BasicIssueEditTextWithAudioRow.Listener {
    override fun onAudioManager(audioRecordManager: AudioRecordManager) {
        fragment.showAudioManager(audioRecordManager)
    }
}
