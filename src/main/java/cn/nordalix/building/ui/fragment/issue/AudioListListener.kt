/*
 * Routes events from the audio list view into the fragment and its audio view model.
 */
package cn.nordalix.building.ui.fragment.issue

import com.nordalix.audiorecordsdk.layout.BaseMyMp3RecyclerView

class AudioListListener internal constructor(
    private val fragment: IssueDetailFragment,
) : BaseMyMp3RecyclerView.Listener {
    override fun onAudioListChanged(updateAudioList: List<*>) {
        // toMutableList hands over a new mutable copy, so the view model does not share the view's
        // list.
        fragment.audioViewModel.updateAudioList(updateAudioList.toMutableList())
    }

    override fun onPlay() {
        // Recording is paused before playback is flagged as active.
        fragment.pauseRecording()
        fragment.hideKeyboard()

        fragment.audioViewModel.setPlaying(true)
    }
}
