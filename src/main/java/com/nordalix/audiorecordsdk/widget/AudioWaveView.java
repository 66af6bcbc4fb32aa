/*
 * Draws one full-width bar, centred vertically, whose height is the view's height times the last
 * level set.
 */
package com.nordalix.audiorecordsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A bar as high as the loudness of the recording now. */
public class AudioWaveView extends View {
    private final Paint paint = new Paint();
    private float level;

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#1E6FD9"));
    }

    /** The loudness, from 0 (silence) to 1. */
    public void setLevel(float level) {
        this.level = level;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight() * level;
        // With a view height of 100 and a level of 0.3, the bar is 30 tall, running from 35 to 65.
        canvas.drawRect(0, (getHeight() - height) / 2, getWidth(), (getHeight() + height) / 2, paint);
    }
}
