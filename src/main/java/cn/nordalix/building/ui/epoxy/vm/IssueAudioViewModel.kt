package cn.nordalix.building.ui.epoxy.vm

import androidx.lifecycle.ViewModel

/** The detail screen's audio: its own clips and the other list's, which of them plays, and the chosen row. */
class IssueAudioViewModel : ViewModel() {
    var audioList: MutableList<Any?> = mutableListOf()
        private set
    var otherAudioList: List<*> = emptyList<Any>()
        private set
    var playing = false
        private set
    var otherAudioPlaying = false
        private set
    var selectedPosition = -1
        private set

    fun updateAudioList(list: MutableList<Any?>) {
        audioList = list
    }

    fun updateOtherAudioList(list: List<*>) {
        otherAudioList = list
    }

    fun setPlaying(playing: Boolean) {
        this.playing = playing
    }

    fun setOtherAudioPlaying(playing: Boolean) {
        otherAudioPlaying = playing
    }

    fun selectItem(position: Int) {
        selectedPosition = position
    }
}
