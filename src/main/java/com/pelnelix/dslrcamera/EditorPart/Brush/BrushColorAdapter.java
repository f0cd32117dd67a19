/*
 * Colour cells for the pen. Each cell is the base image cell, tinted with the pen colour at the
 * same position.
 */
package com.pelnelix.dslrcamera.EditorPart.Brush;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelnelix.dslrcamera.EditorPart.Views.ImageCellAdapter;

import java.util.ArrayList;

/**
 * The cells of the pen colours: cell i tints its white drawable with PenCanvasView.PEN_COLORS[i],
 * the colour that setPaintColor(i) picks.
 */
public class BrushColorAdapter extends ImageCellAdapter
{
	public BrushColorAdapter(Context context, ArrayList<Integer> drawableIds) {
		super(context, drawableIds);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView cell = (ImageView) super.getView(position, convertView, parent);
		// MULTIPLY over a white drawable gives exactly the pen colour. There are only 15 colours,
		// so a list of more than 15 ids throws ArrayIndexOutOfBoundsException.
		cell.setColorFilter(PenCanvasView.PEN_COLORS[position], PorterDuff.Mode.MULTIPLY);
		return cell;
	}
}
