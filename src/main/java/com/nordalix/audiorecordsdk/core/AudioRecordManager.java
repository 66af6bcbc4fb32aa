/*
 * Records microphone audio into an MPEG-4 file with AAC sound. Every 100 ms while recording, it
 * passes the loudness to the wave view and the elapsed time to its event. init must run before
 * startRecording, which needs the stored context. The event must also be set first, since
 * startRecording and the ticker call it without a null check. recorder is non-null exactly while
 * recording; it is cleared by a failed start or by stop.
 */
package com.nordalix.audiorecordsdk.core;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.nordalix.audiorecordsdk.widget.AudioWaveView;

import java.io.File;
import java.io.IOException;

/** Records audio (AAC) into a file, telling its event the state, the time and the end. */
public class AudioRecordManager {
    private static final long TICK = 100;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private MediaRecorder recorder;
    private AudioWaveView audioWaveView;
    private AudioManageEvent manageEvent;
    private long startedAt;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            if (audioWaveView != null) {
                // getMaxAmplitude gives the peak since its last call, up to 32767, so a peak of
                // 16384 gives a level of about 0.5.
                audioWaveView.setLevel(recorder.getMaxAmplitude() / 32767f);
            }
            // Milliseconds since the start, from the monotonic clock: 2500 after two and a half
            // seconds.
            manageEvent.onTimeChanged(SystemClock.elapsedRealtime() - startedAt);
            handler.postDelayed(this, TICK);
        }
    };

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setAudioWaveView(AudioWaveView audioWaveView) {
        this.audioWaveView = audioWaveView;
    }

    public void setManageEvent(AudioManageEvent manageEvent) {
        this.manageEvent = manageEvent;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public void startRecording(String fileName) {
        recorder = new MediaRecorder(context);
        // MediaRecorder needs the source, then the output format, then the encoder and file, all
        // before prepare; another order throws IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(fileName);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // After a failed start the recorder is released and cleared, and the event hears
            // nothing.
            recorder.release();
            recorder = null;
            return;
        }
        startedAt = SystemClock.elapsedRealtime();
        manageEvent.onStatusChanged();
        handler.postDelayed(ticker, TICK);
    }

    /** Ends the recording; the event hears the new state, then that the file is done. */
    public void stopRecording() {
        if (!stop()) {
            return;
        }
        manageEvent.onStatusChanged();
        manageEvent.onFinished();
    }

    /** Ends the recording at its time limit. */
    public void finishRecording() {
        stopRecording();
    }

    /** Ends any recording and removes the file. */
    public void deleteRecording(String fileName) {
        // The recorder is stopped before the delete so the file is no longer being written. The
        // event hears only the change of state, not onFinished.
        boolean stopped = stop();
        if (fileName != null) {
            new File(fileName).delete();
        }
        if (stopped) {
            manageEvent.onStatusChanged();
        }
    }

    private boolean stop() {
        if (recorder == null) {
            return false;
        }
        handler.removeCallbacks(ticker);
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // Stopped at once after starting: the file holds nothing.
        }
        recorder.release();
        recorder = null;
        return true;
    }

    public void release() {
        stop();
    }
}
