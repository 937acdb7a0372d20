/*
 * Turns a plain SeekBar upright by giving its superclass swapped widths and heights for measuring
 * and sizing, and by rotating the canvas before the superclass draws. Touch handling is replaced
 * with a mapping from the touch's y position to progress, so the listener is kept here to report
 * start and stop of tracking itself. Each progress change goes through setProgress, which also
 * places the thumb again.
 */
package com.galrovo.ui.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright: drawn turned by 90 degrees, minimum at the bottom, and dragged up
 * and down. Progress reaches the listener as with a plain SeekBar.
 */
public class VerticalSeekBar extends SeekBar {

    /**
     * Kept because onTouchEvent below bypasses SeekBar's own tracking, so the start and stop
     * callbacks must be called from here.
     */
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // the bar inside runs along the view's height
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures as a horizontal bar with the specs swapped, then swaps the result back so the
        // view comes out tall and narrow.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After turning by -90 degrees the bar would lie above the view; shifting by the height
        // brings it back inside, with its start, the minimum, at the bottom edge.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // moves the thumb to the new progress
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setPressed(true);
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                // Progress is taken from the lifting point too, before the pressed state and
                // tracking end.
                trackTouch(event);
                setPressed(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
            // A cancelled gesture keeps the last progress and only ends the tracking.
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Top of the view is the maximum, bottom the minimum.
     */
    private void trackTouch(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float y = event.getY() - getPaddingTop();
        // Example: 200 px between the paddings, max 100, touch 50 px below the top padding: 100 -
        // (int) (100 * 50 / 200) = 75; the top edge gives 100 and the bottom edge 0.
        setProgress(getMax() - (int) (getMax() * y / height));
    }
}
