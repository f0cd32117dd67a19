/*
 * Plain image cells for choosing the pen style. The list order sets each cell's position and its
 * item id.
 */
package com.pelnelix.dslrcamera.EditorPart.Brush;

import android.content.Context;

import com.pelnelix.dslrcamera.EditorPart.Views.ImageCellAdapter;

import java.util.ArrayList;

/**
 * The cells of the six pen styles.
 */
public class BrushStyleAdapter extends ImageCellAdapter
{
	public BrushStyleAdapter(Context context, ArrayList<Integer> drawableIds) {
		super(context, drawableIds);
	}
}
