package com.dordatro.prayTimePro.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Header of the main screen: a day or night sky with the path of the sun or the moon as an arc,
 * and the sun or moon drawn at the fraction of the day or night that has passed.
 */
public class ToolbarArcBackground extends View {
    boolean night;
    float progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();

    public ToolbarArcBackground(Context context) {
        super(context);
    }

    public ToolbarArcBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * progress runs from 0 (sunrise, or sunset at night) to 1 (sunset, or the next dawn).
     */
    public void setProgress(boolean night, float progress) {
        this.night = night;
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        canvas.drawColor(night ? Color.rgb(20, 30, 70) : Color.rgb(100, 170, 230));

        float radius = height / 8;
        arc.set(radius * 2, radius * 2, width - radius * 2, height * 2 - radius * 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 4);
        paint.setColor(Color.argb(140, 255, 255, 255));
        canvas.drawArc(arc, 180, 180, false, paint);

        // The body moves from the left end of the arc (angle 180) to the right end (angle 360).
        double angle = Math.toRadians(180 + 180 * progress);
        float x = arc.centerX() + (float) (arc.width() / 2 * Math.cos(angle));
        float y = arc.centerY() + (float) (arc.height() / 2 * Math.sin(angle));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(night ? Color.rgb(230, 230, 210) : Color.rgb(255, 200, 40));
        canvas.drawCircle(x, y, radius, paint);
    }
}
