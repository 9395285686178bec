/*
 * Draws a circular progress indicator: a background circle, an arc whose sweep is progress out of
 * max, and an optional centred percentage. Defaults are set once in initDefaults. The setters only
 * change fields, and only setProgress requests a redraw, so the other changes appear at the next
 * draw.
 */
package com.welsalin.ads.core.internal.creative.vast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.welsalin.ads.StringDecoder;

public class RoundProgressBar extends View {

    private Paint paint;
    private int circleColor;
    private int circleProgressColor;
    private int textColor;
    private float textSize;
    private float roundWidth;
    private int max;
    private int progress;
    private boolean textIsDisplayable;
    /**
     * Values other than 0, 1 and 2 draw the background circle and text but no progress arc.
     */
    private int style;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initDefaults();
    }

    /**
     * The same defaults apply for all three constructors; nothing is read from the AttributeSet.
     * Paint takes sizes in pixels, so the 15 text size and 5 ring width are raw px.
     */
    private void initDefaults() {
        paint = new Paint();
        circleColor = 0xFFFDBA14;
        circleProgressColor = 0xFFFC8B0D;
        textColor = 0xFF00FF00;
        textSize = 15;
        roundWidth = 5;
        max = 100;
        textIsDisplayable = true;
        style = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = getWidth() / 2;
        int centerY = getWidth() / 2;
        // The radius is pulled in by half the stroke width so the stroke stays inside the view:
        // for a 100 px wide view and roundWidth 6, centerX is 50 and radius 47, so the stroke
        // spans 44 to 50 px from the centre.
        int radius = (int) (centerX - roundWidth / 2);

        // background circle
        paint.setColor(circleColor);
        if (style == 2) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centerX, centerY, radius, paint);

        // progress arc
        paint.setStrokeWidth(roundWidth);
        paint.setColor(circleProgressColor);
        RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        // style 0: ring, 1: filled sector, 2: filled arc centred at the bottom
        switch (style) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                // The sweep uses integer maths in whole degrees, starting at 3 o'clock and going
                // clockwise: progress 30 of max 100 gives 360*30/100 = 108 degrees.
                canvas.drawArc(oval, 0, 360 * progress / max, false, paint);
                break;
            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // useCenter true closes the arc through the centre into a pie slice; zero progress
                // draws nothing.
                if (progress != 0) {
                    canvas.drawArc(oval, 0, 360 * progress / max, true, paint);
                }
                break;
            case 2:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0) {
                    // a is half the sweep, and start works out to 90 - a wrapped into 0..359, so
                    // the arc is centred on 90 degrees, the bottom: progress 25 of 100 gives sweep
                    // 90, a 45, start 45, arc 45..135; progress 75 gives sweep 270, a 135, start
                    // 315, arc 315 round to 225.
                    int a = 360 * progress / max / 2;
                    int start;
                    if (a < 90) {
                        start = Math.abs(90 - a);
                    } else {
                        start = 360 - Math.abs(90 - a);
                    }
                    canvas.drawArc(oval, start, 360 * progress / max, false, paint);
                }
                break;
        }

        // percentage text
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Float division keeps the fraction until truncation: progress 1 of max 3 gives 33. The
        // text is skipped at 0 percent, and the y offset of half the text size roughly centres the
        // baseline.
        int percent = (int) (((float) progress / (float) max) * 100);
        float textWidth = paint.measureText(percent + StringDecoder.decode(""));
        if (textIsDisplayable && percent != 0) {
            canvas.drawText(percent + StringDecoder.decode(""), centerX - textWidth / 2, centerY + textSize / 2, paint);
        }
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * A negative max throws; setting max alone does not redraw.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * A negative value throws, and a value above max is clamped: 120 with max 100 stores 100.
     * postInvalidate can be called from any thread and schedules onDraw.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public int getCircleProgressColor() {
        return circleProgressColor;
    }

    public void setCircleProgressColor(int circleProgressColor) {
        this.circleProgressColor = circleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setTextIsDisplayable(boolean textIsDisplayable) {
        this.textIsDisplayable = textIsDisplayable;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
