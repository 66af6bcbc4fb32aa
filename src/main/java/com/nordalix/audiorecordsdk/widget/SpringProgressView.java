package com.nordalix.audiorecordsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nordalix.audiorecordsdk.core.AudioManageEvent;

/** How far a clip has played, as a filled part of the bar; tells its event when the clip ends. */
public class SpringProgressView extends View {
    private final Paint paint = new Paint();
    private float progress;
    private AudioManageEvent manageEvent;

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#1E6FD9"));
    }

    public void setManageEvent(AudioManageEvent manageEvent) {
        this.manageEvent = manageEvent;
    }

    /** The part played, from 0 to 1. */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /** The clip played to its end. */
    public void onPlayFinished() {
        setProgress(0);
        if (manageEvent != null) {
            manageEvent.onFinished();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
    }
}
