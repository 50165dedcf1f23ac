// Stand-in for SpinKit's FadingCircle: a Drawable of twelve dots in a ring, fading behind a bright one that the level (which a ProgressBar runs) moves round
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class FadingCircle extends Drawable {
    private static final int DOTS = 12;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int alpha = 255;

    public FadingCircle() {
        paint.setColor(Color.GRAY);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        float dot = radius / 6;
        // The bright dot follows the level here, e.g. level 5000 gives 60000 / 10001 = dot 5;
        // SpinKit's FadingCircle runs its own animation once started.
        int head = getLevel() * DOTS / 10001;
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            paint.setAlpha(alpha * (DOTS - (head - i + DOTS) % DOTS) / DOTS);
            canvas.drawCircle(bounds.exactCenterX() + (float) Math.sin(angle) * (radius - dot),
                    bounds.exactCenterY() - (float) Math.cos(angle) * (radius - dot), dot, paint);
        }
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
