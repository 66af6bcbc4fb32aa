package com.nordalix.audiorecordsdk.layout;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/** A list of audio clips; its listener hears when the clips change and when one starts playing. */
public class BaseMyMp3RecyclerView extends RecyclerView {

    public interface Listener {
        void onAudioListChanged(java.util.List<?> updateAudioList);

        void onPlay();
    }

    public BaseMyMp3RecyclerView(Context context) {
        super(context);
    }
}
