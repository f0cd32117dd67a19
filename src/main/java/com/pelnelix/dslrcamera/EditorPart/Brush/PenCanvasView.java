/*
 * Draws freehand pen strokes and erases them on a transparent bitmap layer that sits over the
 * photo. Touch events build a Path. In pen mode the path is previewed in onDraw and copied into
 * the layer on lift. In erase mode it clears the layer on every move. Colour, width and style
 * setters only change the Paint objects, so they affect the next stroke, not the ones already in
 * the layer.
 */
package com.pelnelix.dslrcamera.EditorPart.Brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.DiscretePathEffect;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

/**
 * The pen layer over the photo. Finger drags draw strokes into a bitmap of its own, so the
 * eraser clears pen strokes only and the photo below stays. A new view starts with the first
 * style, the first colour and a 10 px width.
 */
public class PenCanvasView extends View
{
	/**
	 * The pen colours in the order of the colour list's cells.
	 */
	public static final int[] PEN_COLORS = { 0xFFF44336, 0xFFFF9800, 0xFFFFEB3B, 0xFF8BC34A, 0xFF4CAF50,
			0xFF009688, 0xFF00BCD4, 0xFF2196F3, 0xFF3F51B5, 0xFF9C27B0, 0xFFE91E63, 0xFF795548,
			0xFF9E9E9E, 0xFF000000, 0xFFFFFFFF };

	/**
	 * The pen paint. Its colour, width, cap, path effect and mask filter are all set through the
	 * public setters.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * CLEAR turns the pixels under the stroke fully transparent in the layer, which uncovers the
	 * photo below.
	 */
	private final Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	/**
	 * Created in onSizeChanged. It holds every finished stroke.
	 */
	private Bitmap layer;
	private Canvas layerCanvas;
	/**
	 * Chooses between pen and eraser for the whole gesture. It also hides the live pen preview in
	 * onDraw.
	 */
	private boolean erase;

	public PenCanvasView(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		eraserPaint.setStyle(Paint.Style.STROKE);
		eraserPaint.setStrokeJoin(Paint.Join.ROUND);
		eraserPaint.setStrokeCap(Paint.Cap.ROUND);
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// Colour index 0, a 10 px width and the solid style are the defaults that a new view
		// starts with.
		setPaintColor(0);
		setBrushSize(10);
		setFirstStyle();
	}

	public void setPaintColor(int position) {
		// The position must lie in 0..14. Any other value throws ArrayIndexOutOfBoundsException.
		paint.setColor(PEN_COLORS[position]);
	}

	/**
	 * The stroke width in pixels, for the pen and the eraser alike.
	 */
	public void setBrushSize(int size) {
		paint.setStrokeWidth(size);
		eraserPaint.setStrokeWidth(size);
	}

	public void setErase(boolean erase) {
		this.erase = erase;
	}

	/** A solid line. */
	public void setFirstStyle() {
		setStyle(Paint.Cap.ROUND, null, null);
	}

	/** A soft line with blurred edges. */
	public void setSecondStyle() {
		setStyle(Paint.Cap.ROUND, null, new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL));
	}

	/** A dashed line. */
	public void setThirdStyle() {
		// Draws 24 px dashes with 14 px gaps. BUTT caps keep each dash at its exact length,
		// because round caps would stretch it by half the width at each end.
		setStyle(Paint.Cap.BUTT, new DashPathEffect(new float[] { 24, 14 }, 0), null);
	}

	/** A dotted line. */
	public void setFourthStyle() {
		// Draws 1 px dashes 31 px apart. With round caps each dash becomes a dot as wide as the
		// stroke.
		setStyle(Paint.Cap.ROUND, new DashPathEffect(new float[] { 1, 30 }, 0), null);
	}

	/** A jagged line. */
	public void setFifthStyle() {
		// Splits the path into segments about 6 px long and moves each one off the line by up to 8
		// px.
		setStyle(Paint.Cap.ROUND, new DiscretePathEffect(6, 8), null);
	}

	/** A glowing outline with a hollow middle. */
	public void setSixthStyle() {
		// OUTER draws only the blur outside the stroke's shape, which leaves the middle empty.
		setStyle(Paint.Cap.ROUND, null, new BlurMaskFilter(6, BlurMaskFilter.Blur.OUTER));
	}

	/**
	 * Each style overwrites all three settings, so nothing is carried over from the style before
	 * it.
	 */
	private void setStyle(Paint.Cap cap, PathEffect pathEffect, MaskFilter maskFilter)
	{
		paint.setStrokeCap(cap);
		paint.setPathEffect(pathEffect);
		paint.setMaskFilter(maskFilter);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Strokes already drawn are copied into the new layer at its top-left corner. When the
		// view shrinks, the part that no longer fits is cropped away.
		Bitmap oldLayer = layer;
		layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		layerCanvas = new Canvas(layer);
		if (oldLayer != null)
			layerCanvas.drawBitmap(oldLayer, 0, 0, null);
	}

	/**
	 * A stroke shows as it is drawn and goes into the layer when the finger lifts; the eraser
	 * clears the layer along the path as the finger moves.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Drops any path left over, so every gesture starts a new stroke.
			path.reset();
			path.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(x, y);
			// Redraws the whole path so far on each move. Clearing the same pixels again has no
			// further effect.
			if (erase)
				layerCanvas.drawPath(path, eraserPaint);
			break;
		case MotionEvent.ACTION_UP:
			// The stroke enters the layer only once, on lift. Until then onDraw shows it from
			// path.
			if (!erase)
				layerCanvas.drawPath(path, paint);
			// Emptying the path here stops onDraw from drawing the finished stroke a second time,
			// over the layer.
			path.reset();
			break;
		}
		invalidate();
		// Taking every event keeps the gesture's MOVE and UP events coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The layer goes first, so the stroke in progress is drawn on top of the finished ones.
		canvas.drawBitmap(layer, 0, 0, null);
		if (!erase)
			canvas.drawPath(path, paint);
	}
}
