/*
 * Tests the sticker screen from start to finish: opening it from the editor, adding the square
 * sticker through the picker dialog, dragging, scaling, turning and deleting it with touches,
 * comparing against the original photo, and what Next or Back leave in EditingActivity.mainBitmap.
 * Positions are checked by rendering the main container and reading single pixels. A pixel equal
 * to the sticker's centre colour marks the sticker, and a pixel matching the delete icon's rim
 * marks a handle. Every test starts from a fresh editor holding the plain PHOTO picture, with the
 * sticker screen open and no stickers on it.
 */
package com.pelnelix.dslrcamera.EditorPart.Activities;

import static com.pelnelix.dslrcamera.EditorPart.Activities.EditorScreens.PHOTO;
import static com.pelnelix.dslrcamera.EditorPart.Activities.EditorScreens.drag;
import static com.pelnelix.dslrcamera.EditorPart.Activities.EditorScreens.idle;
import static com.pelnelix.dslrcamera.EditorPart.Activities.EditorScreens.render;
import static com.pelnelix.dslrcamera.EditorPart.Activities.EditorScreens.tap;
import static com.pelnelix.dslrcamera.EditorPart.Activities.EditorScreens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelnelix.dslrcamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest
{
	private EditorScreens screens;
	private StickerActivity sticker;
	/**
	 * main is the view that receives touches and gets rendered. layer holds one child per sticker,
	 * so its child count is the sticker count.
	 */
	private ViewGroup main;
	private ViewGroup layer;
	/** Middle of the layer and half the side of a sticker as it lands. */
	private float centerX, centerY, half;

	@Before
	public void openTheStickerScreen() throws Exception {
		screens = new EditorScreens(true);
		sticker = screens.open(R.id.editing_Sticker, StickerActivity.class);
		main = (ViewGroup) sticker.findViewById(R.id.sticker_fl_Main);
		layer = (ViewGroup) sticker.findViewById(R.id.fl_Sticker);
		centerX = layer.getWidth() / 2f;
		centerY = layer.getHeight() / 2f;
		// These are read once after layout, and tests that move a sticker shift centerX
		// themselves.
		half = Math.min(layer.getWidth(), layer.getHeight()) / 6f;
	}

	private Dialog openPicker() {
		EditorScreens.click(sticker, R.id.ll_Add_Sticker);
		// click() has already idled, so the latest dialog is the picker that was just shown.
		return ShadowDialog.getLatestDialog();
	}

	/** Adds the second sticker of set 1, a square. */
	private void addSquare() {
		Dialog picker = openPicker();
		GridView grid = (GridView) picker.findViewById(R.id.gridStickerList);
		// Position 1 is the second cell of set 1.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		idle();
		// Picking a sticker must close the picker.
		assertFalse(picker.isShowing());
	}

	private int squareColor() {
		Bitmap square = BitmapFactory.decodeResource(sticker.getResources(), R.drawable.s1_2);
		// The drawable's centre pixel is the sticker's fill colour, which the rendered sticker is
		// expected to show unchanged.
		return square.getPixel(square.getWidth() / 2, square.getHeight() / 2);
	}

	/** Whether a delete handle is drawn at the corner, read from its red rim above its cross. */
	private boolean handleAt(Bitmap shown, float x, float y) {
		Bitmap handle = BitmapFactory.decodeResource(sticker.getResources(), R.drawable.ic_sticker_delete);
		// Both sides sample 15 pixels above the centre, on the red rim rather than the cross. This
		// only matches colour, so anything else of that colour there would also count as a handle.
		return shown.getPixel((int) x, (int) y - 15) == handle.getPixel(handle.getWidth() / 2, handle.getHeight() / 2 - 15);
	}

	@Test
	public void addOpensThePickerOnSetOneTheTabsSwitchSetsAndBackAddsNothing() {
		Dialog picker = openPicker();
		assertTrue(picker.isShowing());
		GridView grid = (GridView) picker.findViewById(R.id.gridStickerList);
		assertEquals(28, grid.getAdapter().getCount());
		int[] tabs = { R.id.c2, R.id.c3, R.id.c4, R.id.c1 };
		// Switching ends back on c1, which shows that returning to set 1 restores its 28 stickers.
		int[] counts = { 27, 30, 26, 28 };
		for (int i = 0; i < tabs.length; i++) {
			picker.findViewById(tabs[i]).performClick();
			assertEquals(counts[i], grid.getAdapter().getCount());
		}
		picker.findViewById(R.id.back_dialog).performClick();
		idle();
		assertFalse(picker.isShowing());
		assertEquals(0, layer.getChildCount());
	}

	@Test
	public void aPickedStickerLandsInEditModeAndTheNextOneTakesEditModeFromIt() {
		addSquare();
		assertEquals(1, layer.getChildCount());
		Bitmap shown = render(main);
		assertEquals(squareColor(), shown.getPixel((int) centerX, (int) centerY));
		// A new sticker shows its delete handle centred on its top-left corner.
		assertTrue(handleAt(shown, centerX - half, centerY - half));

		// Moves the first sticker 100 pixels left so the second lands clear of it; afterwards only
		// the newer one keeps a handle.
		drag(main, centerX, centerY, centerX - 100, centerY);
		addSquare();
		shown = render(main);
		assertFalse(handleAt(shown, centerX - 100 - half, centerY - half));
		assertTrue(handleAt(shown, centerX - half, centerY - half));
	}

	@Test
	public void draggingMovesAStickerAndItsHandleScalesAndTurnsIt() {
		addSquare();
		drag(main, centerX, centerY, centerX + 60, centerY);
		centerX += 60;
		Bitmap shown = render(main);
		assertEquals(squareColor(), shown.getPixel((int) centerX, (int) centerY));
		// Five pixels left of the moved sticker's edge is bare photo, so the sticker moved as a
		// whole rather than stretching.
		assertEquals(PHOTO, shown.getPixel((int) (centerX - half - 5), (int) centerY));

		// A quarter turn clockwise at one and a half times the size.
		drag(main, centerX + half, centerY + half, centerX - 1.5f * half, centerY + 1.5f * half);
		// At 1.2h from the centre this point lies outside the old half-side h, so the fill colour
		// there shows the sticker grew.
		assertEquals(squareColor(), render(main).getPixel((int) (centerX + 1.2f * half), (int) centerY));
		// The top-left delete handle at (-h, -h) turns to (h, -h) and grows to (1.5h, -1.5h), so
		// tapping there deletes the sticker.
		tap(main, centerX + 1.5f * half, centerY - 1.5f * half);
		assertEquals(0, layer.getChildCount());
	}

	@Test
	public void touchingAStickerPutsItInEditModeAndATapOnThePhotoLeavesNone() {
		addSquare();
		drag(main, centerX, centerY, centerX - 100, centerY);
		addSquare();
		// Touching the older sticker moves edit mode to it and away from the newer one.
		tap(main, centerX - 100, centerY);
		Bitmap shown = render(main);
		assertTrue(handleAt(shown, centerX - 100 - half, centerY - half));
		assertFalse(handleAt(shown, centerX - half, centerY - half));

		// A point 20 pixels above the layer's bottom edge lies clear of both stickers.
		tap(main, centerX, layer.getHeight() - 20);
		shown = render(main);
		assertFalse(handleAt(shown, centerX - 100 - half, centerY - half));
		assertFalse(handleAt(shown, centerX - half, centerY - half));
	}

	@Test
	public void theDeleteHandleRemovesTheSticker() {
		addSquare();
		tap(main, centerX - half, centerY - half);
		assertEquals(0, layer.getChildCount());
	}

	@Test
	public void holdingCompareShowsThePhotoAsItCameIn() {
		// Captured before any sticker is added; compare must show this same object, not a copy.
		Bitmap photo = EditingActivity.mainBitmap;
		addSquare();
		View compare = sticker.findViewById(R.id.sticker_iv_Compare);
		ImageView compareImage = (ImageView) sticker.findViewById(R.id.sticker_iv_CompareImage);
		// Pressing shows the untouched photo and releasing hides it again.
		touch(compare, 0, MotionEvent.ACTION_DOWN, 10, 10);
		assertEquals(View.VISIBLE, compareImage.getVisibility());
		assertSame(photo, ((BitmapDrawable) compareImage.getDrawable()).getBitmap());
		touch(compare, 0, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(View.GONE, compareImage.getVisibility());
	}

	@Test
	public void nextFlattensTheStickersWithoutFramesAndBackLeavesThePhoto() throws Exception {
		addSquare();
		Bitmap result = screens.next(sticker, R.id.sticker_Next);
		assertEquals(squareColor(), result.getPixel((int) centerX, (int) centerY));
		// The flattened result keeps the sticker but not its delete handle.
		assertFalse(handleAt(result, centerX - half, centerY - half));

		sticker = screens.open(R.id.editing_Sticker, StickerActivity.class);
		addSquare();
		screens.finish(sticker, R.id.sticker_Back);
		// Back after adding a sticker leaves the bitmap that Next produced, as the very same
		// object.
		assertSame(result, EditingActivity.mainBitmap);
	}
}
