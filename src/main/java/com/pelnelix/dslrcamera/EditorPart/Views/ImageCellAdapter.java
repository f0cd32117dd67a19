/*
 * A base adapter that turns a list of drawable ids into padded ImageView cells. One position can
 * carry a background mark in the custom_main colour. The colour, size, style, magic-brush and
 * sticker adapters extend it, and it supplies the cells that HorizontalListView lays out.
 */
package com.pelnelix.dslrcamera.EditorPart.Views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelnelix.dslrcamera.R;

import java.util.ArrayList;

/**
 * One cell per drawable id, showing that drawable. The cell at the selected position is marked
 * in custom_main.
 */
public class ImageCellAdapter extends BaseAdapter
{
	private final Context context;
	private final ArrayList<Integer> drawableIds;
	/**
	 * -1 matches no position, so no cell is marked until a position is set.
	 */
	private int selectedPosition = -1;

	public ImageCellAdapter(Context context, ArrayList<Integer> drawableIds) {
		this.context = context;
		this.drawableIds = drawableIds;
	}

	/**
	 * Does not notify observers, so the caller must call notifyDataSetChanged before the mark
	 * moves on screen.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return drawableIds.size();
	}

	@Override
	public Object getItem(int position) {
		return drawableIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, which is what HorizontalListView passes to performItemClick.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a given ImageView. Any other view type, or null, gets a new cell.
		ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		// Padding is 4 dp turned into pixels. For example, density 2 gives 8 px on each side.
		int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
		cell.setPadding(padding, padding, padding, padding);
		cell.setImageResource(drawableIds.get(position));
		// Every cell gets its background set, so a reused cell loses an old mark.
		cell.setBackgroundColor(position == selectedPosition ? context.getResources().getColor(R.color.custom_main) : Color.TRANSPARENT);
		return cell;
	}
}
