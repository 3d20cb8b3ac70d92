package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A mic user's voice level: a bar that fills with the level (0 to 100) over the user's video.
 */
public class MicVoiceProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mediaUser;
    private int level;

    public MicVoiceProgressView(Context context, int userId) {
        super(context);
        this.mediaUser = userId;
        paint.setColor(Color.GREEN);
    }

    /** The user whose voice it shows. */
    public int getMediaUser() {
        return mediaUser;
    }

    public View getView() {
        return this;
    }

    public void setLevel(int level) {
        this.level = Math.max(0, Math.min(100, level));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * level / 100f, getHeight(), paint);
    }
}
