/*
 * Plays audio files one at a time with a MediaPlayer, while a ticker on the main thread moves the
 * progress view registered for the playing path. prepare must register a path's view before play,
 * because the ticker, stop and the end of a clip all fetch that view by path. play stops any clip
 * already playing, so player and playingPath describe at most one clip, and both are null when
 * nothing plays.
 */
package com.nordalix.audiorecordsdk.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.nordalix.audiorecordsdk.widget.SpringProgressView;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Plays the clips of a list one at a time; each clip's progress view shows how far it got. */
public class AudioPlayManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, SpringProgressView> progressViews = new LinkedHashMap<>();
    private MediaPlayer player;
    private String playingPath;

    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.getDuration() > 0) {
                // The fraction played: 3000 ms of 12000 ms gives 0.25. The duration check keeps
                // this from dividing by zero. The ticker repeats every 200 ms until the player is
                // cleared or stop removes it.
                progressViews.get(playingPath).setProgress((float) player.getCurrentPosition() / player.getDuration());
                handler.postDelayed(this, 200);
            }
        }
    };

    public void init(Context context) {
    }

    /** Makes the clip ready to play, shown by the progress view. */
    public void prepare(Context context, String path, SpringProgressView progressView) {
        progressViews.put(path, progressView);
    }

    public boolean isPlaying(String path) {
        return player != null && path.equals(playingPath);
    }

    /** Plays the clip, after stopping any other. */
    public void play(String path) {
        stopAll();
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            mediaPlayer.release();
            return;
        }
        mediaPlayer.setOnCompletionListener(mp -> {
            SpringProgressView progressView = progressViews.get(path);
            stop(path);
            if (progressView != null) {
                progressView.onPlayFinished();
            }
        });
        player = mediaPlayer;
        playingPath = path;
        mediaPlayer.start();
        handler.post(progressTicker);
    }

    public void stop(String path) {
        if (!isPlaying(path)) {
            return;
        }
        // The ticker is removed before the player is released, so it never reads a released
        // player.
        handler.removeCallbacks(progressTicker);
        player.stop();
        player.release();
        player = null;
        progressViews.get(path).setProgress(0);
        playingPath = null;
    }

    /** Forgets the clip, stopping it first. */
    public void remove(String path) {
        // stop runs before the view is removed because it resets that view's progress by looking
        // the view up by path.
        stop(path);
        progressViews.remove(path);
    }

    public void stopAll() {
        if (playingPath != null) {
            stop(playingPath);
        }
    }
}
