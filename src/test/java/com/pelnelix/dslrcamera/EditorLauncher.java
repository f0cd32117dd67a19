/*
 * Starts the editor from the command line and saves a picture of its screen.
 */
package com.pelnelix.dslrcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.pelnelix.dslrcamera.EditorPart.Activities.EditingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program in Robolectric, its host here: EditingActivity as Android's launcher would,
 * with the photo file named by -Dphoto as the Intent's data, then writes what the screen shows
 * to the PNG file named by -Dshot (editor.png unless given). Surefire runs it only when asked:
 * mvn -B test -Dtest=EditorLauncher -Dphoto=PHOTO
 */
@RunWith(RobolectricTestRunner.class)
public class EditorLauncher
{
	@Test
	public void start() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		String photo = System.getProperty("photo");
		// Without -Dphoto the Intent has no data, so the editor opens with no photo.
		if (photo != null)
			intent.setData(Uri.fromFile(new File(photo)));
		// setup() takes the activity through create, start, resume and becoming visible, so the
		// decor view is laid out before it is drawn.
		Activity editor = Robolectric.buildActivity(EditingActivity.class, intent).setup().get();
		View screen = editor.getWindow().getDecorView();
		// The picture takes the laid-out size of the decor view.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File file = new File(System.getProperty("shot", "editor.png"));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The editor's screen is in " + file.getAbsolutePath());
	}
}
