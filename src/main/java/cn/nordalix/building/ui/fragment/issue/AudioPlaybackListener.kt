/*
 * Routes a second audio list's events: changes go to updateOtherAudioList, and playing sets the
 * separate other-audio playing flag.
 */
package cn.nordalix.building.ui.fragment.issue

import com.nordalix.audiorecordsdk.layout.BaseMyMp3RecyclerView

class AudioPlaybackListener internal constructor(
    private val fragment: IssueDetailFragment,
) : BaseMyMp3RecyclerView.Listener {
    override fun onAudioListChanged(updateAudioList: List<*>) {
        // Unlike AudioListListener, this passes the list as received, without copying it.
        fragment.audioViewModel.updateOtherAudioList(updateAudioList)
    }

    override fun onPlay() {
        fragment.startAudioPlayback()
        fragment.hideKeyboard()

        fragment.audioViewModel.setOtherAudioPlaying(true)
    }
}
