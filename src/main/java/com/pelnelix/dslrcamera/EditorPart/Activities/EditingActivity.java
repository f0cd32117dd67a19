/*
 * Starts the photo editor and holds its shared state. onCreate records the screen size in
 * DisplayConfig, loads the photo into the static mainBitmap, and sends the Draw and Sticker
 * buttons to their screens. The photo is read only once, in onCreate. After that, mainBitmap
 * changes only when another screen stores its result there. onResume puts whatever mainBitmap then
 * holds into the ImageView, so a result shows when the editor comes back to the front.
 */
package com.pelnelix.dslrcamera.EditorPart.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.pelnelix.dslrcamera.DisplayConfig;
import com.pelnelix.dslrcamera.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * The editor start. It reads the photo from the Uri it was started with into mainBitmap, the one
 * bitmap that DrawActivity and StickerActivity take their photo from and hand their Next result
 * back to, and shows it again whenever it comes back to the front.
 */
public class EditingActivity extends AppCompatActivity implements OnClickListener
{
	public static Bitmap mainBitmap;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editing);

		// The size must be set before any screen opens from here, because DrawActivity sizes its
		// picture from DisplayConfig.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		DisplayConfig.width = metrics.widthPixels;
		DisplayConfig.height = metrics.heightPixels;
		// Can be null, and the ImageView then stays empty. The other screens still open without a
		// photo.
		mainBitmap = readPhoto(getIntent().getData());

		imageView = (ImageView) findViewById(R.id.editing_iv_Image);
		findViewById(R.id.editing_Draw).setOnClickListener(this);
		findViewById(R.id.editing_Sticker).setOnClickListener(this);
	}

	/**
	 * Null when the editor was started without a photo or the photo cannot be read, which leaves
	 * the editor empty.
	 */
	private Bitmap readPhoto(Uri uri)
	{
		if (uri == null)
			return null;
		// try-with-resources closes the stream, including when decoding fails. A missing file
		// throws FileNotFoundException, which the IOException catch takes.
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			// decodeStream returns null for data that is not a decodable image, so the caller gets
			// null in that case too.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first start and on every return, so a Next result that a screen stored in
		// mainBitmap appears here.
		imageView.setImageBitmap(mainBitmap);
	}

	@Override
	public void onClick(View v)
	{
		// Only the Draw button opens DrawActivity. Every other click that reaches this listener
		// opens StickerActivity.
		startActivity(new Intent(this, v.getId() == R.id.editing_Draw ? DrawActivity.class : StickerActivity.class));
	}
}
