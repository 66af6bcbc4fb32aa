package cn.nordalix.publicui.ui.epoxy.view;

import com.nordalix.audiorecordsdk.core.AudioRecordManager;

/** A text field of an issue with its audio clips; its listener gets the clips' audio manager. */
public class BasicIssueEditTextWithAudioRow {

    public interface Listener {
        void onAudioManager(AudioRecordManager audioRecordManager);
    }
}
