/*
 * Shows a vertical list of audio file paths, each row a name label and a progress bar, and plays a
 * clip through its own AudioPlayManager when its row is tapped. Binding a row registers that row's
 * progress view for the path with the player, so the bar that moves is the one on screen for that
 * clip. Tapping the clip that is playing stops it. Tapping another tells the listener, then plays
 * the new clip, which stops the first.
 */
package com.nordalix.audiorecordsdk.layout;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordalix.audiorecordsdk.core.AudioPlayManager;
import com.nordalix.audiorecordsdk.widget.SpringProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of audio clips, a tap plays or stops one; its listener hears when the clips change and when one starts
 * playing.
 */
public class BaseMyMp3RecyclerView extends RecyclerView {
    private final List<String> clips = new ArrayList<>();
    private final AudioPlayManager player = new AudioPlayManager();
    private Listener listener;

    public interface Listener {
        void onAudioListChanged(java.util.List<?> updateAudioList);

        void onPlay();
    }

    public BaseMyMp3RecyclerView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                LinearLayout row = new LinearLayout(parent.getContext());
                row.setPadding(0, 8, 0, 8);
                row.addView(new TextView(parent.getContext()));
                // The label is child 0 and the bar child 1, the indexes onBindViewHolder depends
                // on. The bar's zero width and weight of 1 let it take the rest of the row, at 24
                // pixels high.
                row.addView(new SpringProgressView(parent.getContext(), null), new LinearLayout.LayoutParams(0, 24, 1));
                // An empty subclass, since RecyclerView.ViewHolder is abstract.
                return new ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                String path = clips.get(position);
                LinearLayout row = (LinearLayout) holder.itemView;
                ((TextView) row.getChildAt(0)).setText("\u25B6 " + new File(path).getName() + "  ");
                // Rows are reused, so each bind points the path at the view that now shows it.
                player.prepare(getContext(), path, (SpringProgressView) row.getChildAt(1));
                row.setOnClickListener(v -> play(path));
            }

            @Override
            public int getItemCount() {
                return clips.size();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public List<String> getAudioList() {
        // Returns a copy, so callers and the listener can't change the list the adapter reads.
        return new ArrayList<>(clips);
    }

    /** Shows these clips in place of any before. */
    public void setAudioList(List<String> paths) {
        // Unlike addAudio, this does not tell the listener.
        clips.clear();
        clips.addAll(paths);
        getAdapter().notifyDataSetChanged();
    }

    /** Adds a clip; the listener hears the new list. */
    public void addAudio(String path) {
        clips.add(path);
        getAdapter().notifyDataSetChanged();
        if (listener != null) {
            listener.onAudioListChanged(getAudioList());
        }
    }

    private void play(String path) {
        if (player.isPlaying(path)) {
            player.stop(path);
            return;
        }
        if (listener != null) {
            // The listener hears onPlay before playback starts, and only when a clip is started,
            // not when one is stopped.
            listener.onPlay();
        }
        player.play(path);
    }

    public void stopAll() {
        player.stopAll();
    }
}
