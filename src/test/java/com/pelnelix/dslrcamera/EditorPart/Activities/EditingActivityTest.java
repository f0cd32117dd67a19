/*
 * Checks EditingActivity under Robolectric, both with a photo and without one. The checks cover
 * the recorded screen size, DrawActivity and StickerActivity showing the very same mainBitmap
 * object, and a Next result replacing mainBitmap, then showing in the editor and in the other
 * screen.
 */
package com.pelnelix.dslrcamera.EditorPart.Activities;

import static com.pelnelix.dslrcamera.EditorPart.Activities.EditorScreens.PHOTO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.pelnelix.dslrcamera.DisplayConfig;
import com.pelnelix.dslrcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditingActivityTest
{
	private static Bitmap shown(android.app.Activity activity, int imageId) {
		// Gets the bitmap that an ImageView shows. Its drawable must be a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(imageId)).getDrawable()).getBitmap();
	}

	@Test
	public void showsThePhotoItWasStartedWithAndOpensEachScreen() throws Exception {
		EditorScreens screens = new EditorScreens(true);
		// (160, 235) is the middle of the 320x470 screen that the next lines expect.
		assertEquals(PHOTO, shown(screens.editor.get(), R.id.editing_iv_Image).getPixel(160, 235));
		assertEquals(320, DisplayConfig.width);
		assertEquals(470, DisplayConfig.height);

		DrawActivity draw = screens.open(R.id.editing_Draw, DrawActivity.class);
		// assertSame requires the same object, so the screen must show EditingActivity's bitmap,
		// not a copy of it.
		assertSame(EditingActivity.mainBitmap, shown(draw, R.id.draw_iv_Original_Image));
		screens.finish(draw, R.id.draw_Back);
		StickerActivity sticker = screens.open(R.id.editing_Sticker, StickerActivity.class);
		assertSame(EditingActivity.mainBitmap, shown(sticker, R.id.sticker_iv_Original_Image));
	}

	@Test
	public void withoutAPhotoTheEditorIsEmptyAndBothScreensStillOpen() throws Exception {
		EditorScreens screens = new EditorScreens(false);
		// Without a photo the ImageView shows a null bitmap.
		assertNull(shown(screens.editor.get(), R.id.editing_iv_Image));
		// Next still has to finish when there is no photo.
		screens.finish(screens.open(R.id.editing_Draw, DrawActivity.class), R.id.draw_Next);
		screens.open(R.id.editing_Sticker, StickerActivity.class);
	}

	@Test
	public void aScreensNextResultShowsInTheEditorAndFeedsTheOtherScreen() throws Exception {
		EditorScreens screens = new EditorScreens(true);
		DrawActivity draw = screens.open(R.id.editing_Draw, DrawActivity.class);
		Bitmap before = EditingActivity.mainBitmap;
		screens.finish(draw, R.id.draw_Next);
		Bitmap result = EditingActivity.mainBitmap;
		// Next must store a new bitmap object in mainBitmap, not the one it started from.
		assertEquals(false, before == result);
		assertSame(result, shown(screens.editor.get(), R.id.editing_iv_Image));

		StickerActivity sticker = screens.open(R.id.editing_Sticker, StickerActivity.class);
		// The other screen takes its photo from the Next result.
		assertSame(result, shown(sticker, R.id.sticker_iv_Original_Image));
	}
}
