package cn.nordalix.publicui.ui.epoxy.view;

import com.nordalix.audiorecordsdk.core.AudioRecordManager;

/** A log entry of an issue with its audio clips; its listener gets the clips' audio manager. */
public class BasicIssueLogItemRow {

    public interface Listener {
        void onAudioManager(AudioRecordManager audioRecordManager);
    }
}
