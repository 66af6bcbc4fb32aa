/*
 * Shows a recorder in a dialog that starts recording as soon as its view is created. The file name
 * prefix is the save folder plus a separator. When the recorder reports a saved clip, a non-null
 * clip goes to the listener if one is set, and the dialog closes either way. release frees the
 * recorder only once the view exists.
 */
package cn.nordalix.building.ui.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import cn.nordalix.building.domain.biz.AudioInfo;
import cn.nordalix.building.widget.MyRecorderRelativeLayout;

/** Records one clip into the save folder as soon as it shows; the clip goes to the listener when it stops. */
public class AudioRecordDialogFragment extends DialogFragment {
    private String saveDir;
    private OnRecordListener listener;
    private MyRecorderRelativeLayout recorderLayout;

    public interface OnRecordListener {
        void onRecordFinished(AudioInfo audioInfo);
    }

    public static AudioRecordDialogFragment newInstance() {
        return new AudioRecordDialogFragment();
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public void setOnRecordListener(OnRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recorderLayout = new MyRecorderRelativeLayout(getActivity());
        // saveDir is read only here, so setSaveDir has to be called before the view is created.
        recorderLayout.setFileNamePrefix(saveDir + File.separator);
        recorderLayout.setListener(new MyRecorderRelativeLayout.RecorderListener() {
            @Override
            public void onRecordSaved(AudioInfo audioInfo) {
                if (listener != null && audioInfo != null) {
                    listener.onRecordFinished(audioInfo);
                }
                // The dialog is dismissed whether or not a listener got the clip.
                dismiss();
            }

            @Override
            public void onDeleted() {
            }
        });
        // Recording begins before the view is returned, with no tap from the user.
        recorderLayout.startRecording();
        return recorderLayout;
    }

    /** Frees the recorder when the host leaves. */
    public void release() {
        // Before onCreateView runs there is no recorder, and the call does nothing.
        if (recorderLayout != null) {
            recorderLayout.release();
        }
    }
}
