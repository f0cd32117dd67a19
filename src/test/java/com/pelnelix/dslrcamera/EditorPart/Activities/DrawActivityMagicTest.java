/*
 * Checks the magic brushes of DrawActivity under Robolectric. Each check picks brush cells, drags
 * over the drawing frame, and reads the bitmap that Next produces. It finds a brush's trail by
 * counting the pixels near a row that match the colour at the middle of the brush's first tip.
 * Other checks cover mixed brushes, Clear, the output size alongside pen strokes, Back leaving
 * mainBitmap unchanged, and scrolling the brush row to its eighth cell.
 */
package com.pelnelix.dslrcamera.EditorPart.Activities;

import static com.pelnelix.dslrcamera.EditorPart.Activities.EditorScreens.PHOTO;
import static com.pelnelix.dslrcamera.EditorPart.Activities.EditorScreens.drag;
import static com.pelnelix.dslrcamera.EditorPart.Activities.EditorScreens.tapCell;
import static com.pelnelix.dslrcamera.EditorPart.Brush.PenCanvasView.PEN_COLORS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.pelnelix.dslrcamera.DisplayConfig;
import com.pelnelix.dslrcamera.EditorPart.Magic.MagicBrushView;
import com.pelnelix.dslrcamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawActivityMagicTest
{
	private EditorScreens screens;
	private DrawActivity draw;
	private View frame;
	private View brushes;

	@Before
	public void openTheMagicBrushes() throws Exception {
		screens = new EditorScreens(true);
		draw = screens.open(R.id.editing_Draw, DrawActivity.class);
		frame = draw.findViewById(R.id.draw_fl_Main);
		brushes = draw.findViewById(R.id.grid_magic);
		// Clicks R.id.lll_Magic before every check, so each one begins in the magic brush panel.
		click(R.id.lll_Magic);
	}

	private void click(int id) {
		EditorScreens.click(draw, id);
	}

	private Bitmap next() {
		return screens.next(draw, R.id.draw_Next);
	}

	/** The colour of a brush's tips, from the middle of its first tip. */
	private int brushColor(int tipId) {
		Bitmap tip = BitmapFactory.decodeResource(draw.getResources(), tipId);
		// Reads the tip's middle pixel as the colour that identifies the brush's trail.
		return tip.getPixel(tip.getWidth() / 2, tip.getHeight() / 2);
	}

	/** How many pixels near a row have the colour. */
	private static int trail(Bitmap bitmap, int y, int color) {
		int count = 0;
		// Scans 21 rows, from y - 10 to y + 10, across the full width. For example, y 150 covers
		// rows 140..160.
		for (int row = y - 10; row <= y + 10; row++)
			for (int x = 0; x < bitmap.getWidth(); x++)
				if (bitmap.getPixel(x, row) == color)
					count++;
		return count;
	}

	@Test
	public void aDragLeavesATrailOfThePickedBrushsTipsInTurn() {
		tapCell(brushes, 0);
		drag(frame, 40, 150, 280, 150);
		// MagicBrushView counts tips from its last reset, so 10 means this single drag made ten
		// stamps.
		assertEquals(10, MagicBrushView.drawCount);
		Bitmap result = next();
		assertTrue(trail(result, 150, brushColor(R.drawable.br1_1)) > 1000);
		// Nothing of the brush near row 300 shows that the stamps stayed on the dragged row.
		assertEquals(0, trail(result, 300, brushColor(R.drawable.br1_1)));
	}

	/** A trail of the first brush near row 120, then one of the second near row 250. */
	private void drawTwoTrails() {
		tapCell(brushes, 0);
		drag(frame, 40, 120, 280, 120);
		tapCell(brushes, 1);
		drag(frame, 40, 250, 280, 250);
	}

	@Test
	public void anotherBrushKeepsTheFirstTrailAndDrawsWithItsOwnTips() {
		drawTwoTrails();
		Bitmap result = next();
		assertTrue(trail(result, 120, brushColor(R.drawable.br1_1)) > 1000);
		assertTrue(trail(result, 250, brushColor(R.drawable.br2_1)) > 1000);
		// No first-brush colour on the second row proves that the new pick switched to its own
		// tips.
		assertEquals(0, trail(result, 250, brushColor(R.drawable.br1_1)));
	}

	@Test
	public void clearRemovesAllTrailsAndTheNextPickDrawsAgain() {
		drawTwoTrails();
		// After Clear, the first two trails must be gone while a new brush still draws, as the
		// checks below show.
		click(R.id.clear_magic);
		tapCell(brushes, 2);
		drag(frame, 40, 350, 280, 350);
		Bitmap result = next();
		assertEquals(0, trail(result, 120, brushColor(R.drawable.br1_1)));
		assertEquals(0, trail(result, 250, brushColor(R.drawable.br2_1)));
		assertTrue(trail(result, 350, brushColor(R.drawable.br3_1)) > 1000);
	}

	@Test
	public void nextHoldsMagicTrailsAndPenStrokesAtTheConfiguredSize() {
		tapCell(brushes, 0);
		drag(frame, 40, 150, 280, 150);
		click(R.id.lll_Pen);
		drag(frame, 40, 300, 280, 300);
		Bitmap result = next();
		assertEquals(DisplayConfig.width, result.getWidth());
		assertEquals(DisplayConfig.height, result.getHeight());
		assertTrue(trail(result, 150, brushColor(R.drawable.br1_1)) > 1000);
		// The pen draws with PEN_COLORS[0] by default, and its stroke runs along row 300.
		assertEquals(PEN_COLORS[0], result.getPixel(160, 300));
		// Row 420 was never touched, so the photo's own colour shows there.
		assertEquals(PHOTO, result.getPixel(160, 420));
	}

	@Test
	public void backLeavesTheEditorsPhotoAsItWas() {
		Bitmap photo = EditingActivity.mainBitmap;
		tapCell(brushes, 0);
		drag(frame, 40, 150, 280, 150);
		screens.finish(draw, R.id.draw_Back);
		// Back must not replace the shared bitmap, so the same object is still in place.
		assertSame(photo, EditingActivity.mainBitmap);
	}

	@Test
	public void theBrushRowScrollsToTheEighthBrushAndMarksItChosen() {
		int cell = brushes.getHeight();
		// Cells are squares as tall as the row, so this is how far the row can scroll. For
		// example, cells of 60 in a row 320 wide leave 160 hidden.
		int hidden = 8 * cell - brushes.getWidth();
		assertTrue(hidden > 0);
		// A drag far past the end must stop at the largest scroll.
		drag(brushes, brushes.getWidth() - 10, cell / 2f, -400, cell / 2f);
		assertEquals(hidden, brushes.getScrollX());
		// Taps the middle of the last visible cell, which after the full scroll is the eighth
		// cell, index 7.
		EditorScreens.tap(brushes, brushes.getWidth() - cell / 2f, cell / 2f);
		assertEquals(7, DrawActivity.selectedMagicIndex);
		View chosen = ((ViewGroup) brushes).getChildAt(7);
		// The picked cell is marked with the custom_main colour as its background.
		assertEquals(draw.getResources().getColor(R.color.custom_main), ((ColorDrawable) chosen.getBackground()).getColor());
		drag(frame, 40, 150, 280, 150);
		assertTrue(trail(next(), 150, brushColor(R.drawable.br8_1)) > 1000);
	}
}
