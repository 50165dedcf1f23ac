package com.lanberix.qattrack.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical wheel of adapter items. The current item sits in the middle row, drawn bold and
 * black and followed by the label (smaller where the column is narrow), the others grey; a
 * vertical drag moves one item per row dragged.
 */
public class WheelView extends View {

	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private boolean isCyclic;
	private int currentItem;
	private String label;
	private int itemHeight;
	private float lastY;
	private float dragged;
	private Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint labelledPaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		itemHeight = (int) (36 * density);
		itemPaint.setTextSize(18 * density);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(Color.GRAY);
		currentPaint.set(itemPaint);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setFakeBoldText(true);
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** A cyclic wheel wraps the index round; any other wheel keeps it within its items. */
	public void setCurrentItem(int index) {
		int count = adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		currentItem = isCyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
		invalidate();
	}

	/** The text of the row at index, or null where a wheel that is not cyclic has no item. */
	private String itemText(int index) {
		int count = adapter.getItemsCount();
		if (isCyclic && count > 0) {
			index = ((index % count) + count) % count;
		}
		return index >= 0 && index < count ? adapter.getItem(index) : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float width = 0;
		for (int i = 0; adapter != null && i < adapter.getItemsCount(); i++) {
			width = Math.max(width, currentPaint.measureText(adapter.getItem(i)));
		}
		if (label != null) {
			width += currentPaint.measureText(" " + label);
		}
		setMeasuredDimension(resolveSize((int) width + itemHeight / 2, widthMeasureSpec),
				resolveSize(visibleItems * itemHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		float baseline = getHeight() / 2f - (itemPaint.ascent() + itemPaint.descent()) / 2;
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			String text = itemText(currentItem + i);
			if (text == null) {
				continue;
			}
			Paint paint = i == 0 ? currentPaint : itemPaint;
			if (i == 0 && label != null) {
				text = text + " " + label;
				// Smaller where the column is narrower than the item and its label.
				paint = labelledPaint;
				paint.set(currentPaint);
				paint.setTextSize(paint.getTextSize() * Math.min(1, getWidth() * 0.9f / paint.measureText(text)));
			}
			canvas.drawText(text, getWidth() / 2f, baseline + i * itemHeight + dragged, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			dragged += event.getY() - lastY;
			lastY = event.getY();
			// Dragging down brings earlier items to the middle, dragging up later ones.
			int steps = Math.round(-dragged / itemHeight);
			int target = currentItem + steps;
			if (!isCyclic && (target < 0 || target >= adapter.getItemsCount())) {
				dragged = 0;
			} else {
				dragged += steps * itemHeight;
			}
			setCurrentItem(target);
			break;
		default:
			dragged = 0;
			invalidate();
			break;
		}
		return true;
	}
}
