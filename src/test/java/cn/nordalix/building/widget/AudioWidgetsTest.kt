/*
 * Tests the recorder widget MyRecorderRelativeLayout and the clip list MyMp3LinearLayout. The
 * iv_play_status view toggles recording on and off. Between start and stop, the test writes bytes
 * to recorder.fileName, and on stop the clip is saved as a file named by its MD5 and reported
 * through onRecordSaved. The clip list lets one clip play at a time, and only clips without the
 * sync flag can be deleted.
 */
package cn.nordalix.building.widget

import android.os.Looper
import android.view.View
import android.widget.TextView
import cn.nordalix.building.R
import cn.nordalix.building.domain.biz.AudioInfo
import cn.nordalix.util.common.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AudioWidgetsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aRecordingIsSavedUnderItsMd5AndADeletedOneIsGone() {
        val recorder = MyRecorderRelativeLayout(app)
        // The prefix puts clips in cacheDir, so a saved clip's path is cacheDir/<md5>, as checked
        // below.
        recorder.setFileNamePrefix(File(app.cacheDir, "audio_").path)
        var saved: AudioInfo? = null
        var deleted = 0
        recorder.setListener(object : MyRecorderRelativeLayout.RecorderListener {
            override fun onRecordSaved(audioInfo: AudioInfo) {
                saved = audioInfo
            }

            override fun onDeleted() {
                deleted++
            }
        })
        val toggle = recorder.findViewById<View>(R.id.iv_play_status)
        toggle.performClick()
        val recording = File(recorder.fileName).apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // Advances the main looper 1.2 s so the timer ticks move tv_timer off "00:00".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_200))
        assertNotEquals("00:00", recorder.findViewById<TextView>(R.id.tv_timer).text.toString())

        // The MD5 is taken before the stop click, because the saved clip ends up under the MD5
        // name rather than recorder.fileName.
        val md5 = FileUtils.getMd5(recording)
        toggle.performClick()
        assertEquals(md5, saved!!.md5)
        assertEquals(File(app.cacheDir, md5).path, saved!!.path)
        assertTrue(saved!!.createTime!! > 0)

        // Starts recording directly rather than through the toggle.
        recorder.startRecording()
        val second = File(recorder.fileName).apply { writeText("clip") }
        recorder.findViewById<View>(R.id.iv_delete).performClick()
        assertFalse(second.exists())
        // The counter is 2 after a single delete click, so onDeleted runs twice over this
        // sequence.
        assertEquals(2, deleted)
        // Whole seconds, then hundredths.
        recorder.onTimeChanged(5_070)
        assertEquals("05:07", recorder.findViewById<TextView>(R.id.tv_timer).text.toString())
    }

    @Test
    fun aRecordingWhoseRenameFailedLeavesTheNextOneWorking() {
        val recorder = MyRecorderRelativeLayout(app)
        recorder.setFileNamePrefix(File(app.cacheDir, "audio_").path)
        val saved = mutableListOf<AudioInfo?>()
        recorder.setListener(object : MyRecorderRelativeLayout.RecorderListener {
            // The nullable parameter matters here: a save whose rename fails is reported as null.
            override fun onRecordSaved(audioInfo: AudioInfo?) {
                saved.add(audioInfo)
            }

            override fun onDeleted() {
            }
        })
        val toggle = recorder.findViewById<View>(R.id.iv_play_status)
        toggle.performClick()
        val clip = File(recorder.fileName).apply { writeText("clip") }
        // A folder already holds the name the clip would be renamed to.
        File(app.cacheDir, FileUtils.getMd5(clip)).mkdirs()
        // Stop (the failing save), start again, write a new clip, then stop again.
        toggle.performClick()
        toggle.performClick()
        File(recorder.fileName).writeText("next clip")
        toggle.performClick()
        assertEquals(null, saved[0])
        // The second save works and keeps the second clip's content.
        assertEquals("next clip", File(saved[1]!!.path).readText())
    }

    @Test
    fun clipsPlayOneAtATimeAndOnlyUnsyncedOnesAreDeleted() {
        val urls = listOf("http://127.0.0.1:18090/a.m4a", "http://127.0.0.1:18090/b.m4a")
        // Each URL gets registered media info, a 3000 ms duration with 0 ms prepare delay, so the
        // shadow MediaPlayer can load it.
        urls.forEach { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it), ShadowMediaPlayer.MediaInfo(3_000, 0)) }
        val list = MyMp3LinearLayout(app)
        // The first clip has the sync flag set and a create time; the second has neither.
        list.setAudioInfoList(mutableListOf(
            AudioInfo().apply { path = urls[0]; setSync_flag(true); createTime = 1765843200000 },
            AudioInfo().apply { path = urls[1] }))
        assertEquals(2, list.childCount)

        val first = list.getChildAt(0).findViewById<View>(R.id.iv_play_status)
        first.performClick()
        // While a clip plays, its toggle shows the stop drawable. Starting the second clip puts
        // the first back to play.
        assertEquals(R.drawable.stop, shadowOf(first.background).createdFromResId)
        list.getChildAt(1).findViewById<View>(R.id.iv_play_status).performClick()
        assertEquals(R.drawable.play, shadowOf(first.background).createdFromResId)
        // Playback is stopped before the delete checks.
        list.stopAllAudio()

        list.getChildAt(0).findViewById<View>(R.id.iv_delete).performClick()
        // The synced clip is refused with the audio_tip toast and stays in the list.
        assertEquals(app.getString(R.string.audio_tip), ShadowToast.getTextOfLatestToast())
        list.getChildAt(1).findViewById<View>(R.id.iv_delete).performClick()
        assertEquals(1, list.childCount)
        // The unsynced clip is removed from the view and kept in deleteAudioList.
        assertEquals(urls[1], list.deleteAudioList.single().path)
    }
}
