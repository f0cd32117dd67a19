/*
 * Robolectric helpers that drive the photo editor the way a user would. The constructor can write
 * a 320 by 470 PNG filled with PHOTO to a temporary file and start EditingActivity with its file
 * Uri. open() taps a button, checks which screen the editor started and launches it with that same
 * intent while the editor is paused. finish() and next() bring the editor back, so each open()
 * must be followed by one of them. The touch helpers build MotionEvents by hand and then drain the
 * main looper, so posted work has run before a test reads views or pixels.
 */
package com.pelnelix.dslrcamera.EditorPart.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The editor as a user meets it: started with a photo file, a screen opened from its button, and
 * fingers on the views.
 */
class EditorScreens
{
	/** The colour of the whole test photo. */
	static final int PHOTO = 0xFF1565C0;

	final ActivityController<EditingActivity> editor;

	/**
	 * With withPhoto false the intent carries no data, so the editor starts without any photo Uri.
	 */
	EditorScreens(boolean withPhoto) throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (withPhoto) {
			File photo = File.createTempFile("photo", ".png");
			photo.deleteOnExit();
			Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
			// A single colour everywhere means any pixel that nothing covers reads exactly PHOTO.
			bitmap.eraseColor(PHOTO);
			try (FileOutputStream out = new FileOutputStream(photo)) {
				// PNG is lossless and ignores the quality argument, so the decoded pixels still
				// equal PHOTO.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			intent.setData(Uri.fromFile(photo));
		}
		// setup() takes the activity through create, start, resume and visible, so its views are
		// laid out before any test touches them.
		editor = Robolectric.buildActivity(EditingActivity.class, intent).setup();
	}

	/** Taps the editor's button and starts the screen it asks for, as Android would. */
	<T extends Activity> T open(int buttonId, Class<T> screen) {
		editor.get().findViewById(buttonId).performClick();
		// If the tap started nothing, this is null and the next line fails with a
		// NullPointerException rather than an assertion.
		Intent started = shadowOf(editor.get()).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// The editor is paused while the other screen is in front, and finish() resumes it.
		editor.pause();
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	/** Taps a view's button that finishes the screen, and brings the editor back. */
	void finish(Activity screen, int buttonId) {
		screen.findViewById(buttonId).performClick();
		assertEquals(true, screen.isFinishing());
		editor.resume();
	}

	/** Taps the screen's Next and returns what it handed back to the editor. */
	Bitmap next(Activity screen, int nextId) {
		finish(screen, nextId);
		// The static field is read after the editor has resumed, so it holds whatever the finished
		// screen left there.
		return EditingActivity.mainBitmap;
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger put down at the first point, moved in steps to the second, and lifted there. */
	static void drag(View view, float fromX, float fromY, float toX, float toY) {
		// Every event shares this down time, so the view sees them as one gesture.
		long down = SystemClock.uptimeMillis();
		touch(view, down, MotionEvent.ACTION_DOWN, fromX, fromY);
		// Dragging from x 0 to x 60 moves through 2, 4, and so on up to 60, so the last MOVE
		// already sits on the target.
		int steps = 30;
		for (int i = 1; i <= steps; i++)
			touch(view, down, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps);
		touch(view, down, MotionEvent.ACTION_UP, toX, toY);
		idle();
	}

	static void tap(View view, float x, float y) {
		long down = SystemClock.uptimeMillis();
		touch(view, down, MotionEvent.ACTION_DOWN, x, y);
		touch(view, down, MotionEvent.ACTION_UP, x, y);
		idle();
	}

	static void touch(View view, long downTime, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		// Dispatch is synchronous, so the event can go back to the pool straight away.
		event.recycle();
	}

	/** Taps the cell at a position of a one-row list of square cells. */
	static void tapCell(View list, int position) {
		idle();
		// Cell side equals the list height: with height 100, position 2 is tapped at x 250, y 50.
		tap(list, position * list.getHeight() + list.getHeight() / 2f, list.getHeight() / 2f);
	}

	/** What the view shows, drawn as Next draws it. */
	static Bitmap render(View view) {
		idle();
		// createBitmap throws if the view has zero width or height, so the view must already be
		// laid out.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
