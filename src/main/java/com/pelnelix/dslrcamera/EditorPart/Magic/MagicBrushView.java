/*
 * Stamps the brush-tip bitmaps that DrawActivity holds in its static fields along a finger's path.
 * On a MOVE event it first counts the step; then, on every third step, it records a tip and where
 * the tip's corner goes. onDraw draws every recorded stamp in order. Both counters are static and
 * shared by all instances, so they keep running from one view to the next until something resets
 * them.
 */
package com.pelnelix.dslrcamera.EditorPart.Magic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.pelnelix.dslrcamera.EditorPart.Activities.DrawActivity;

import java.util.ArrayList;

/**
 * The magic layer of one brush pick. While touch is on, a finger drag stamps DrawActivity's four
 * brush tips in turn along its path, each centred on the finger. Off, it takes no touches, so
 * they reach the views below.
 */
public class MagicBrushView extends View
{
	/**
	 * Move steps since the last brush pick; a tip is stamped on every STEPS_PER_STAMP-th one.
	 */
	public static int stepCount = 0;
	/**
	 * Tips stamped since the last brush pick or Clear; it picks which of the four comes next.
	 */
	public static int drawCount = 0;
	/**
	 * 3 means a stamp on steps 0, 3, 6 and so on, which spaces the tips along the drag.
	 */
	private static final int STEPS_PER_STAMP = 3;

	/**
	 * When false, onTouchEvent returns false on DOWN, so the whole gesture goes to the views
	 * below.
	 */
	private boolean touchOn = true;
	private final ArrayList<Bitmap> stampTips = new ArrayList<Bitmap>();
	private final ArrayList<float[]> stampPlaces = new ArrayList<float[]>();

	public MagicBrushView(Context context) {
		super(context);
	}

	/**
	 * Takes "true" or "false".
	 */
	public void setIs_touch(String isTouch) {
		// parseBoolean gives true only for "true" in any case. Null and every other string give
		// false.
		touchOn = Boolean.parseBoolean(isTouch);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchOn)
			return false;
		// The post-increment tests the old value, so the first MOVE after a reset (stepCount 0)
		// stamps at once, and steps 1 and 2 stamp nothing.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && stepCount++ % STEPS_PER_STAMP == 0) {
			// The four tips are read anew at each stamp, so tips changed in DrawActivity take
			// effect on the next stamp.
			Bitmap[] tips = { DrawActivity.brushTip1, DrawActivity.rotatedBrushBitmap, DrawActivity.brushTip3, DrawActivity.brushTip4 };
			// Takes the tips in turn. For example, the fifth stamp (drawCount 4) uses the first
			// tip again.
			Bitmap tip = tips[drawCount++ % tips.length];
			stampTips.add(tip);
			// Stores the tip's top-left corner so that the tip is centred on the finger.
			stampPlaces.add(new float[] { event.getX() - tip.getWidth() / 2f, event.getY() - tip.getHeight() / 2f });
			invalidate();
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Stamps are drawn in the order they were made, so later ones cover earlier ones where
		// they overlap.
		for (int i = 0; i < stampTips.size(); i++)
			canvas.drawBitmap(stampTips.get(i), stampPlaces.get(i)[0], stampPlaces.get(i)[1], null);
	}
}
