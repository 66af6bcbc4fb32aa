/*
 * Adapts the edit text audio row's listener to the fragment: each AudioRecordManager the row
 * reports is passed to showAudioEditor.
 */
package cn.nordalix.building.ui.fragment.issue

import com.nordalix.audiorecordsdk.core.AudioRecordManager
import cn.nordalix.publicui.ui.epoxy.view.BasicIssueEditTextWithAudioRow

class EditTextAudioListener internal constructor(
    private val fragment: IssueDetailFragment,
) : BasicIssueEditTextWithAudioRow.Listener {
    override fun onAudioManager(audioRecordManager: AudioRecordManager) {
        fragment.showAudioEditor(audioRecordManager)
    }
}
