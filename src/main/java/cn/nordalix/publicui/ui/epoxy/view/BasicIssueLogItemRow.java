/*
 * Builds a log entry view that stacks its text, a four-column grid of photos and a list of audio
 * clips vertically. The AudioRecordManager comes from outside instead of being created here.
 * setListener hands it to the listener immediately and does not keep the listener, so a listener
 * set later gets the same manager.
 */
package cn.nordalix.publicui.ui.epoxy.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordalix.audiorecordsdk.core.AudioRecordManager;
import com.nordalix.audiorecordsdk.layout.BaseMyMp3RecyclerView;

import java.util.List;

import cn.nordalix.widget.gridview.NoScrollGridView;
import cn.nordalix.widget.photo.PhotoGridAdapter;
import cn.nordalix.widget.photo.PhotoGridConfig;

/**
 * A log entry of an issue: its text, photos and audio clips, under the screen's audio manager, which its listener
 * gets when it is set.
 */
public class BasicIssueLogItemRow extends LinearLayout {
    private final AudioRecordManager audioRecordManager;
    private final BaseMyMp3RecyclerView clipsView;

    public interface Listener {
        void onAudioManager(AudioRecordManager audioRecordManager);
    }

    public BasicIssueLogItemRow(Context context, AudioRecordManager audioRecordManager, String text,
                                List<String> photoPaths, List<String> clipPaths) {
        super(context);
        this.audioRecordManager = audioRecordManager;
        setOrientation(VERTICAL);
        setPadding(0, 16, 0, 16);
        TextView textView = new TextView(context);
        textView.setText(text);
        addView(textView);
        NoScrollGridView photoGrid = new NoScrollGridView(context, null);
        photoGrid.setNumColumns(4);
        photoGrid.setAdapter(new PhotoGridAdapter(context, photoPaths, new PhotoGridConfig()));
        addView(photoGrid);
        clipsView = new BaseMyMp3RecyclerView(context);
        // The clip paths are handed to the clip list as given, and the row keeps no other copy of
        // them.
        clipsView.setAudioList(clipPaths);
        addView(clipsView);
    }

    public void setListener(Listener listener) {
        // The manager is delivered synchronously inside this call.
        listener.onAudioManager(audioRecordManager);
    }

    public BaseMyMp3RecyclerView getClipsView() {
        return clipsView;
    }
}
