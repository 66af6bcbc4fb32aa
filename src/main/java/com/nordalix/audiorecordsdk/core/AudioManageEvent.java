package com.nordalix.audiorecordsdk.core;

/** Hears a recording or a playback: its state, its end and its time. */
public interface AudioManageEvent {
    void onStatusChanged();

    void onFinished();

    void onTimeChanged(long time);
}
