/*
 * Plain image cells for choosing a magic brush. The list order sets each cell's position and its
 * item id.
 */
package com.pelnelix.dslrcamera.EditorPart.Magic;

import android.content.Context;

import com.pelnelix.dslrcamera.EditorPart.Views.ImageCellAdapter;

import java.util.ArrayList;

/**
 * The cells of the eight magic brushes.
 */
public class MagicBrushAdapter extends ImageCellAdapter
{
	public MagicBrushAdapter(Context context, ArrayList<Integer> drawableIds) {
		super(context, drawableIds);
	}
}
