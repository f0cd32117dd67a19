/*
 * Lays out all of an adapter's items side by side in one row, using cells as wide as the row is
 * high. A GestureDetector turns drags into sideways scrolling and taps into item clicks. scrollTo
 * clamps every scroll, including the one after each layout. A DataSetObserver rebuilds every cell
 * whenever the adapter reports a change, so that is how a new selection mark or new items show.
 */
package com.pelnelix.dslrcamera.EditorPart.Views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Shows every item of its adapter in one row of square cells as high as the view, scrolls
 * sideways when they overflow, and reports a tap on a cell to its OnItemClickListener. The cells
 * are built again whenever the adapter's data set changes.
 */
public class HorizontalListView extends AdapterView<ListAdapter>
{
	private ListAdapter adapter;
	private final GestureDetector gestureDetector;
	/**
	 * Registered on the current adapter only, so changes in a replaced adapter are ignored.
	 */
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reloadCells();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming DOWN makes GestureDetector go on to report scrolls and taps for the
				// gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the finger's last movement reversed: a leftward drag gives a
				// positive value and scrolls toward later cells. scrollTo then keeps the result
				// inside the row.
				scrollTo(getScrollX() + (int) distanceX, 0);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Adds the scroll offset to turn the touch point into a position in the row, the
				// space that cell bounds use.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View cell = getChildAt(i);
					if (x >= cell.getLeft() && x < cell.getRight())
						performItemClick(cell, i, adapter.getItemId(i));
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering stops a replaced adapter from rebuilding this row.
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		this.adapter = adapter;
		// The adapter must not be null, because it is used at once.
		adapter.registerDataSetObserver(dataSetObserver);
		reloadCells();
	}

	private void reloadCells()
	{
		// No views are recycled: every cell comes from getView with a null convertView, so it is
		// built fresh.
		removeAllViewsInLayout();
		for (int i = 0; i < adapter.getCount(); i++)
			addViewInLayout(adapter.getView(i, null, this), i, generateDefaultLayoutParams(), true);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Every cell is a square as tall as the view. For example, with a height of 60, cell 2
		// spans x 120..180.
		int size = bottom - top;
		int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View cell = getChildAt(i);
			cell.measure(spec, spec);
			cell.layout(i * size, 0, (i + 1) * size, size);
		}
		// Clamps the scroll again, because a change in size or cell count can leave the old offset
		// out of range.
		scrollTo(getScrollX(), 0);
	}

	/**
	 * Keeps the row between its first cell at the left edge and its last at the right edge.
	 */
	@Override
	public void scrollTo(int x, int y) {
		// The row's width beyond the view. For example, 8 cells of 60 in a view 320 wide give 160.
		// When everything fits, the value is 0 or less and the scroll stays at 0.
		int overflow = getChildCount() * getHeight() - getWidth();
		super.scrollTo(Math.max(0, Math.min(overflow, x)), y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public View getSelectedView() {
		// No view is treated as selected here. The selected cell is only shown by the mark that
		// ImageCellAdapter paints.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}
}
