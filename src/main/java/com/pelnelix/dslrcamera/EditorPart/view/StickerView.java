/*
 * Draws one bitmap through a Matrix and lets the user drag it, scale and rotate it, or delete it.
 * On the first layout with a bitmap, the matrix is set once. After that, touch events change only
 * the matrix. Hit tests either map points through the inverted matrix or measure the distance to
 * the mapped corners. OperationListener tells the owner about deletion, entering edit mode and
 * being raised to the top. A listener must be set before the sticker is touched.
 */
package com.pelnelix.dslrcamera.EditorPart.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.pelnelix.dslrcamera.R;

/**
 * One sticker on the sticker layer, spanning the whole layer. It starts in the middle at a third
 * of the layer's shorter side. In edit mode a frame surrounds it, with a delete handle at its
 * top-left corner and a scale-and-rotate handle at its bottom-right one. A touch that misses the
 * sticker and its handles is not taken, so it reaches what lies below.
 */
public class StickerView extends View {
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * What the current gesture does. It is chosen on DOWN and kept until UP.
     */
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int TURN = 2;
    private static final int DELETE = 3;

    private final Bitmap deleteHandle;
    private final Bitmap scaleHandle;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Maps the sticker bitmap onto the layer. */
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;
    /**
     * True once the matrix has its starting placement. setImageResource clears it so that the next
     * layout places the new bitmap.
     */
    private boolean placed;
    private boolean inEdit;
    private int mode = NONE;
    /**
     * The touch point of the previous event, used for move deltas and rotation angles.
     */
    private float lastX;
    private float lastY;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        deleteHandle = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sticker_delete);
        scaleHandle = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sticker_scale);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    public void setImageResource(int resId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        placed = false;
        requestLayout();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Placement runs only once per bitmap, so later layouts keep the user's moves.
        if (placed || bitmap == null || right <= left || bottom <= top)
            return;
        int width = right - left;
        int height = bottom - top;
        // For example, a 320x470 layer and a 200x100 bitmap give 320/3/200, about 0.533, which
        // makes the sticker about 107x53. It is then shifted to about (107, 208), which centres
        // it.
        float scale = Math.min(width, height) / 3f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    /** The sticker's corners on the layer: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        // Indices 0-1 hold the top-left corner and 4-5 the bottom-right, where the delete and
        // scale handles sit.
        float[] points = { 0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight() };
        matrix.mapPoints(points);
        return points;
    }

    private boolean onHandle(Bitmap handle, float x, float y, float handleX, float handleY) {
        // A hit is anything within half the handle's larger side of the handle's centre, which
        // sits on the corner.
        return Math.hypot(x - handleX, y - handleY) <= Math.max(handle.getWidth(), handle.getHeight()) / 2f;
    }

    private boolean onSticker(float x, float y) {
        Matrix inverse = new Matrix();
        // Takes the touch point back into bitmap coordinates, so a rotated sticker is still tested
        // against its own rectangle.
        matrix.invert(inverse);
        float[] point = { x, y };
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= bitmap.getWidth() && point[1] >= 0 && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float[] corners = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles are tested before the body, so a handle lying over the sticker wins.
                // Handles take touches only in edit mode.
                if (inEdit && onHandle(deleteHandle, x, y, corners[0], corners[1])) {
                    mode = DELETE;
                } else if (inEdit && onHandle(scaleHandle, x, y, corners[4], corners[5])) {
                    mode = TURN;
                } else if (onSticker(x, y)) {
                    mode = MOVE;
                    // onEdit is sent only when the sticker is not already in edit mode. onTop is
                    // sent on every touch of the body.
                    if (!inEdit)
                        operationListener.onEdit(this);
                    operationListener.onTop(this);
                } else {
                    // Refusing DOWN means no later event of this gesture comes here, so it reaches
                    // the views below.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // Moves by the change since the previous event.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == TURN) {
                    // The midpoint of two opposite corners is the sticker's centre, whatever its
                    // rotation.
                    float centerX = (corners[0] + corners[4]) / 2;
                    float centerY = (corners[1] + corners[5]) / 2;
                    // The guard skips a step that starts exactly at the centre, where the division
                    // would be by zero.
                    double from = Math.hypot(lastX - centerX, lastY - centerY);
                    if (from > 0) {
                        // The ratio of the distances from the centre. For example, going from 50
                        // px to 75 px away scales by 1.5, and the angle swept around the centre is
                        // added to the rotation.
                        float scale = (float) (Math.hypot(x - centerX, y - centerY) / from);
                        float degrees = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX) - Math.atan2(lastY - centerY, lastX - centerX));
                        matrix.postScale(scale, scale, centerX, centerY);
                        matrix.postRotate(degrees, centerX, centerY);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Delete fires only when the finger is lifted still on the handle, so sliding off
                // the handle cancels it.
                if (mode == DELETE && onHandle(deleteHandle, x, y, corners[0], corners[1]))
                    operationListener.onDeleteClick();
                mode = NONE;
                break;
        }
        // Updated on every event, DOWN included, so the first move measures from where the touch
        // began.
        lastX = x;
        lastY = y;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit)
            return;
        float[] corners = corners();
        // Wrapping with % 8 joins the last corner back to the first, which closes the frame.
        for (int i = 0; i < 8; i += 2)
            canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], framePaint);
        canvas.drawBitmap(deleteHandle, corners[0] - deleteHandle.getWidth() / 2f, corners[1] - deleteHandle.getHeight() / 2f, null);
        canvas.drawBitmap(scaleHandle, corners[4] - scaleHandle.getWidth() / 2f, corners[5] - scaleHandle.getHeight() / 2f, null);
    }
}
