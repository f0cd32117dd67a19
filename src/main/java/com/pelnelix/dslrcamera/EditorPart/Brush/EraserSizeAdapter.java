/*
 * Plain image cells for choosing the eraser width. The list order sets each cell's position and
 * its item id.
 */
package com.pelnelix.dslrcamera.EditorPart.Brush;

import android.content.Context;

import com.pelnelix.dslrcamera.EditorPart.Views.ImageCellAdapter;

import java.util.ArrayList;

/**
 * The cells of the six eraser widths.
 */
public class EraserSizeAdapter extends ImageCellAdapter
{
	public EraserSizeAdapter(Context context, ArrayList<Integer> drawableIds) {
		super(context, drawableIds);
	}
}
