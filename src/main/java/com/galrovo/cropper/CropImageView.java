package com.galrovo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a scaled bitmap (fit centre) with a crop window on top. Dragging inside the window moves
 * it, dragging near an edge or corner resizes it; the window always stays inside the shown image.
 * The crop itself is taken from a separately kept full-resolution bitmap.
 */
public class CropImageView extends ImageView {

    // Guideline modes: never, only while touching, always.
    private static final int GUIDELINES_OFF = 0;
    private static final int GUIDELINES_ON_TOUCH = 1;
    public static final int GUIDELINES_ON = 2;

    // Touch handles, as bit sets of the edges they move.
    private static final int NONE = 0;
    private static final int LEFT = 1;
    private static final int TOP = 2;
    private static final int RIGHT = 4;
    private static final int BOTTOM = 8;
    private static final int MOVE = 16;

    // The crop window, in view coordinates.
    private final RectF window = new RectF();

    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // The bitmap that getCroppedImage cuts from.
    private Bitmap fullResolutionBitmap;

    private int guidelines = GUIDELINES_ON_TOUCH;
    private boolean fixedAspectRatio = false;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;

    // Distance in pixels within which a touch grabs an edge, and the smallest window side.
    private final float touchRadius;
    private final float minSize;

    // The handle being dragged and the offset between the touch and what it drags.
    private int handle = NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minSize = 40 * density;

        dimPaint.setColor(Color.argb(160, 0, 0, 0));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        guidelinePaint.setColor(Color.argb(170, 255, 255, 255));
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setStrokeWidth(1 * density);
    }

    /**
     * Sets when the rule-of-thirds lines show: 0 never, 1 while touching, 2 always.
     */
    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /**
     * Fixes the window to the ratio x:y and turns the fixed ratio on.
     */
    public void setAspectRatio(int x, int y) {
        aspectRatioX = x;
        aspectRatioY = y;
        setAspectRatioSet(true);
    }

    /**
     * Turns the fixed ratio on (the window is refitted to it) or off (the window stays as is).
     */
    public void setAspectRatioSet(boolean set) {
        fixedAspectRatio = set;
        if (set) {
            resetWindow();
        }
        invalidate();
    }

    /**
     * Shows the scaled bitmap and fits the window to it.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        resetWindow();
    }

    /**
     * Keeps the full-resolution bitmap that is cropped, without showing it.
     */
    public void setImageFullResolutionBitmapOnly(Bitmap bitmap) {
        fullResolutionBitmap = bitmap;
    }

    /**
     * Crops the full-resolution bitmap at the window's place.
     *
     * @return The cropped bitmap, or null when there is no bitmap.
     */
    public Bitmap getCroppedImage() {
        Drawable drawable = getDrawable();
        if (fullResolutionBitmap == null || drawable == null || window.isEmpty()) {
            return null;
        }

        // View coordinates to shown-image coordinates.
        Matrix inverse = new Matrix();
        if (!getImageMatrix().invert(inverse)) {
            return null;
        }
        RectF shown = new RectF(window);
        shown.offset(-getPaddingLeft(), -getPaddingTop());
        inverse.mapRect(shown);

        // Shown-image coordinates to full-resolution coordinates.
        float scaleX = (float) fullResolutionBitmap.getWidth() / drawable.getIntrinsicWidth();
        float scaleY = (float) fullResolutionBitmap.getHeight() / drawable.getIntrinsicHeight();
        int x = clamp(Math.round(shown.left * scaleX), 0, fullResolutionBitmap.getWidth() - 1);
        int y = clamp(Math.round(shown.top * scaleY), 0, fullResolutionBitmap.getHeight() - 1);
        int right = clamp(Math.round(shown.right * scaleX), x + 1, fullResolutionBitmap.getWidth());
        int bottom = clamp(Math.round(shown.bottom * scaleY), y + 1, fullResolutionBitmap.getHeight());
        return Bitmap.createBitmap(fullResolutionBitmap, x, y, right - x, bottom - y);
    }

    /**
     * Drops both bitmaps.
     */
    public void clearImage() {
        fullResolutionBitmap = null;
        setImageBitmap(null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            resetWindow();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF image = getImageRect();
        if (image == null || window.isEmpty()) {
            return;
        }

        // Dim the image outside the window.
        canvas.drawRect(image.left, image.top, image.right, window.top, dimPaint);
        canvas.drawRect(image.left, window.bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, window.top, window.left, window.bottom, dimPaint);
        canvas.drawRect(window.right, window.top, image.right, window.bottom, dimPaint);

        if (guidelines == GUIDELINES_ON || (guidelines == GUIDELINES_ON_TOUCH && handle != NONE)) {
            float w = window.width() / 3;
            float h = window.height() / 3;
            for (int i = 1; i <= 2; i++) {
                canvas.drawLine(window.left + i * w, window.top, window.left + i * w, window.bottom, guidelinePaint);
                canvas.drawLine(window.left, window.top + i * h, window.right, window.top + i * h, guidelinePaint);
            }
        }

        canvas.drawRect(window, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF image = getImageRect();
        if (image == null || window.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handle = findHandle(x, y);
                lastX = x;
                lastY = y;
                if (handle == NONE) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (handle == MOVE) {
                    float dx = clamp(x - lastX, image.left - window.left, image.right - window.right);
                    float dy = clamp(y - lastY, image.top - window.top, image.bottom - window.bottom);
                    window.offset(dx, dy);
                } else if (handle != NONE) {
                    resize(image, x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return handle != NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle = NONE;
                invalidate();
                return true;
        }
        return handle != NONE;
    }

    /**
     * The handle under the point: a corner, an edge, the inside (move) or none.
     */
    private int findHandle(float x, float y) {
        boolean inX = x > window.left - touchRadius && x < window.right + touchRadius;
        boolean inY = y > window.top - touchRadius && y < window.bottom + touchRadius;
        if (!inX || !inY) {
            return NONE;
        }
        int edges = NONE;
        if (Math.abs(x - window.left) < touchRadius) {
            edges |= LEFT;
        } else if (Math.abs(x - window.right) < touchRadius) {
            edges |= RIGHT;
        }
        if (Math.abs(y - window.top) < touchRadius) {
            edges |= TOP;
        } else if (Math.abs(y - window.bottom) < touchRadius) {
            edges |= BOTTOM;
        }
        if (edges != NONE) {
            return edges;
        }
        return window.contains(x, y) ? MOVE : NONE;
    }

    /**
     * Moves the dragged edges to the point, inside the image and no smaller than the minimum.
     */
    private void resize(RectF image, float x, float y) {
        if (!fixedAspectRatio) {
            if ((handle & LEFT) != 0) {
                window.left = clamp(x, image.left, window.right - minSize);
            } else if ((handle & RIGHT) != 0) {
                window.right = clamp(x, window.left + minSize, image.right);
            }
            if ((handle & TOP) != 0) {
                window.top = clamp(y, image.top, window.bottom - minSize);
            } else if ((handle & BOTTOM) != 0) {
                window.bottom = clamp(y, window.top + minSize, image.bottom);
            }
            return;
        }

        float ratio = (float) aspectRatioX / aspectRatioY;
        boolean horizontal = (handle & (LEFT | RIGHT)) != 0;
        boolean vertical = (handle & (TOP | BOTTOM)) != 0;

        // The fixed side: the opposite edge, or the centre line for an axis not dragged.
        float anchorX = (handle & LEFT) != 0 ? window.right : (handle & RIGHT) != 0 ? window.left : window.centerX();
        float anchorY = (handle & TOP) != 0 ? window.bottom : (handle & BOTTOM) != 0 ? window.top : window.centerY();

        float maxW = (handle & LEFT) != 0 ? anchorX - image.left : (handle & RIGHT) != 0 ? image.right - anchorX
                : 2 * Math.min(anchorX - image.left, image.right - anchorX);
        float maxH = (handle & TOP) != 0 ? anchorY - image.top : (handle & BOTTOM) != 0 ? image.bottom - anchorY
                : 2 * Math.min(anchorY - image.top, image.bottom - anchorY);

        float w = horizontal ? Math.abs(x - anchorX) : 0;
        float h = vertical ? Math.abs(y - anchorY) : 0;
        if (w / ratio >= h) {
            h = w / ratio;
        } else {
            w = h * ratio;
        }
        if (h <= 0) {
            h = minSize;
            w = h * ratio;
        }
        // Grow to the minimum, then shrink to the room there is.
        float grow = Math.max(minSize / w, minSize / h);
        if (grow > 1) {
            w *= grow;
            h *= grow;
        }
        float shrink = Math.min(maxW / w, maxH / h);
        if (shrink < 1) {
            w *= shrink;
            h *= shrink;
        }

        float left = (handle & LEFT) != 0 ? anchorX - w : (handle & RIGHT) != 0 ? anchorX : anchorX - w / 2;
        float top = (handle & TOP) != 0 ? anchorY - h : (handle & BOTTOM) != 0 ? anchorY : anchorY - h / 2;
        window.set(left, top, left + w, top + h);
    }

    /**
     * Fits the window to the shown image: all of it, or the largest centred rectangle of the
     * fixed ratio.
     */
    private void resetWindow() {
        RectF image = getImageRect();
        if (image == null) {
            window.setEmpty();
            invalidate();
            return;
        }
        window.set(image);
        if (fixedAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            float w = image.width();
            float h = w / ratio;
            if (h > image.height()) {
                h = image.height();
                w = h * ratio;
            }
            window.set(image.centerX() - w / 2, image.centerY() - h / 2, image.centerX() + w / 2, image.centerY() + h / 2);
        }
        invalidate();
    }

    /**
     * The rectangle the image is drawn in, in view coordinates, or null without an image.
     */
    private RectF getImageRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        if (rect.isEmpty()) {
            return null;
        }
        return rect;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
