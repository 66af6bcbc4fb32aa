/*
 * A vertical row of an edit text, a record button and a clip list built around one
 * AudioRecordManager, which reports back to this row through AudioManageEvent. A tap either stops
 * the running recording or, given record-audio permission, starts a new one at a fresh path under
 * saveDir. The manager's status callback switches the button label, and its finished callback adds
 * the last path to the clip list.
 */
package cn.nordalix.publicui.ui.epoxy.view;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordalix.audiorecordsdk.core.AudioManageEvent;
import com.nordalix.audiorecordsdk.core.AudioRecordManager;
import com.nordalix.audiorecordsdk.layout.BaseMyMp3RecyclerView;

import java.io.File;
import java.util.Collections;
import java.util.UUID;

import cn.nordalix.publicui.R;
import cn.nordalix.util.common.PermissionUtils;
import cn.nordalix.util.common.ToastUtils;

/**
 * A text field of an issue with its audio clips: a tap on the record button starts a clip in the save folder, the
 * next ends it and adds it to the clips. Its listener gets the clips' audio manager when a recording starts; the
 * audio-manager listener gets it as soon as it is set.
 */
public class BasicIssueEditTextWithAudioRow extends LinearLayout implements AudioManageEvent {
    private final EditText editText;
    private final TextView recordView;
    private final BaseMyMp3RecyclerView clipsView;
    private final AudioRecordManager recorder = new AudioRecordManager();
    private Listener listener;
    private String saveDir;
    /**
     * Holds the path of the latest started recording, which onFinished reads. Each new start
     * replaces it.
     */
    private String recordingPath;

    public interface Listener {
        void onAudioManager(AudioRecordManager audioRecordManager);
    }

    public BasicIssueEditTextWithAudioRow(Context context) {
        super(context);
        setOrientation(VERTICAL);
        editText = new EditText(context);
        addView(editText);
        recordView = new TextView(context);
        recordView.setText(R.string.building_add_audio);
        recordView.setPadding(0, 16, 0, 16);
        recordView.setOnClickListener(v -> toggleRecording());
        addView(recordView);
        clipsView = new BaseMyMp3RecyclerView(context);
        addView(clipsView);
        recorder.init(context);
        // Registering this row as the manager's event target is what routes the status and finish
        // callbacks here.
        recorder.setManageEvent(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Unlike setListener, this hands over the manager at once and keeps no reference to the
     * listener.
     */
    public void setAudioManagerListener(Listener audioManagerListener) {
        audioManagerListener.onAudioManager(recorder);
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public EditText getEditText() {
        return editText;
    }

    public BaseMyMp3RecyclerView getClipsView() {
        return clipsView;
    }

    /** Empties the text and the clips. */
    public void clear() {
        editText.setText("");
        clipsView.setAudioList(Collections.<String>emptyList());
    }

    private void toggleRecording() {
        if (recorder.isRecording()) {
            recorder.stopRecording();
            return;
        }
        if (!PermissionUtils.hasRecordAudioPermission(getContext())) {
            ToastUtils.show(getContext(), getContext().getString(R.string.no_audio_record_permission));
            return;
        }
        // A random UUID name keeps clips from overwriting one another. saveDir should be set
        // first, because with a null parent the path is just the bare file name.
        recordingPath = new File(saveDir, UUID.randomUUID() + ".m4a").getPath();
        recorder.startRecording(recordingPath);
        // The listener is told only when startRecording actually left the manager recording.
        if (listener != null && recorder.isRecording()) {
            listener.onAudioManager(recorder);
        }
    }

    @Override
    public void onStatusChanged() {
        recordView.setText(recorder.isRecording() ? R.string.public_stop_record : R.string.building_add_audio);
    }

    @Override
    public void onFinished() {
        // Adds the path of the most recently started recording, which matches the finished clip
        // because a tap during recording stops it rather than starting another.
        clipsView.addAudio(recordingPath);
    }

    @Override
    public void onTimeChanged(long time) {
    }
}
