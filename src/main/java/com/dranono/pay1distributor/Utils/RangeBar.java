/*
 * Draws a track with two round thumbs whose positions are stored as values, not pixels; xOf and
 * valueAt convert between the two over a track inset by the thumb radius. A press picks the nearer
 * thumb and a drag moves it, always keeping the left value at or below the right. The bound and
 * thumb setters only store values, so a redraw comes from create() or a later invalidate.
 */
package com.dranono.pay1distributor.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar with two thumbs that pick a whole-number range between a minimum and a maximum value.
 * Set the bounds with setMinVal/setMaxVal, then call create() to put the thumbs on the bounds.
 */
public class RangeBar extends View {

    /**
     * The defaults give a 0 to 100 bar with the thumbs on its ends, so it draws sensibly even
     * before create().
     */
    private int minVal = 0;
    private int maxVal = 100;
    private int leftThumbPos = 0;
    private int rightThumbPos = 100;
    private boolean draggingLeft;

    /**
     * Read in a field initializer, which runs after the View constructor has set the context, so
     * getResources() works here; the thumb radius is 10dp, e.g. 20px at density 2.
     */
    private final float density = getResources().getDisplayMetrics().density;
    private final float thumbRadius = 10 * density;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(4 * density);
        rangePaint.setColor(Color.DKGRAY);
        rangePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(Color.DKGRAY);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMinVal(int minVal) {
        this.minVal = minVal;
    }

    public void setMaxVal(int maxVal) {
        this.maxVal = maxVal;
    }

    /**
     * A maximum below the minimum collapses onto it: min 50 and max 20 give both thumbs at 50.
     */
    public void create() {
        if (maxVal < minVal)
            maxVal = minVal;
        leftThumbPos = minVal;
        rightThumbPos = maxVal;
        invalidate();
    }

    public int getLeftThumbPos() {
        return leftThumbPos;
    }

    /**
     * Neither thumb setter clamps to the bounds or to the other thumb, and neither redraws.
     */
    public void setLeftThumbPos(int leftThumbPos) {
        this.leftThumbPos = leftThumbPos;
    }

    public int getRightThumbPos() {
        return rightThumbPos;
    }

    public void setRightThumbPos(int rightThumbPos) {
        this.rightThumbPos = rightThumbPos;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits a thumb, a label and 12dp of gaps: at density 2 with 12sp text at a
        // scaled density of 2 this is 40 + 24 + 24 = 88px, plus padding.
        int height = (int) (2 * thumbRadius + textPaint.getTextSize() + 12 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * The track is inset by the thumb radius at both ends so that a thumb sitting on a bound is
     * not clipped.
     */
    private float trackStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float xOf(int value) {
        if (maxVal == minVal)
            return trackStart();
        // Linear map from value to x: with min 0, max 100 and a track from 20 to 320, value 25
        // lands at 20 + 300 * 25 / 100 = 95; equal bounds return the start instead of dividing by
        // zero.
        return trackStart() + (trackEnd() - trackStart()) * (value - minVal) / (float) (maxVal - minVal);
    }

    private int valueAt(float x) {
        float width = trackEnd() - trackStart();
        if (width <= 0)
            return minVal;
        // Clamped so that a drag past either end gives that bound; x 170 on the same track gives
        // 0.5, which rounds to value 50.
        float fraction = Math.max(0f, Math.min(1f, (x - trackStart()) / width));
        return minVal + Math.round(fraction * (maxVal - minVal));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() - getPaddingBottom() - thumbRadius - 2 * density;
        float left = xOf(leftThumbPos);
        float right = xOf(rightThumbPos);
        canvas.drawLine(trackStart(), cy, trackEnd(), cy, trackPaint);
        canvas.drawLine(left, cy, right, cy, rangePaint);
        canvas.drawCircle(left, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(right, cy, thumbRadius, thumbPaint);
        float ty = cy - thumbRadius - 6 * density;
        canvas.drawText(String.valueOf(leftThumbPos), left, ty, textPaint);
        canvas.drawText(String.valueOf(rightThumbPos), right, ty, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        int value = valueAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                // Ties go to the right thumb; when both sit on one value, a press to their left
                // picks the left thumb, because the right one could not move below the left.
                draggingLeft = Math.abs(x - xOf(leftThumbPos)) < Math.abs(x - xOf(rightThumbPos))
                        || (leftThumbPos == rightThumbPos && value < leftThumbPos);
                // Keeps a scrolling parent from taking over the drag until the finger lifts.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: a tap moves the nearer thumb there
            case MotionEvent.ACTION_MOVE:
                // Clamping against the other thumb is what keeps left at or below right during a
                // drag.
                if (draggingLeft)
                    leftThumbPos = Math.min(value, rightThumbPos);
                else
                    rightThumbPos = Math.max(value, leftThumbPos);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
