package com.obbetia.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical value picker. The selected value is drawn large in the middle, two neighbours above and
 * below it smaller and fainter. Dragging up or down moves the selection one value per row height;
 * when the finger is lifted the selection settles and onSelect gets its text.
 * From the press on, setNewSelected is ignored until setIsDown(false), so a value coming from
 * outside does not overwrite the one the user has just picked.
 */
public class PickerView extends View {
	/** Rows drawn on each side of the selected value. */
	private static final int SIDE_ROWS = 2;
	private static final int COLOR_SELECTED = 0xff0068b7;
	private static final int COLOR_OTHER = 0xff999999;

	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected = 0;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** How far the values are dragged from their rest position, in pixels. */
	private float mMoveLen = 0;
	private float mLastDownY;
	private boolean isDown = false;
	private boolean isEnabled = true;
	private onSelectListener mSelectListener;

	public interface onSelectListener {
		void onSelect(String text);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	public void setData(List<String> datas) {
		mDataList = datas == null ? new ArrayList<String>() : datas;
		mCurrentSelected = clamp(mCurrentSelected);
		mMoveLen = 0;
		invalidate();
	}

	/** Selects the value at index without calling the listener. */
	public void setSelected(int index) {
		mCurrentSelected = clamp(index);
		mMoveLen = 0;
		invalidate();
	}

	/** Like setSelected, but ignored while the user is pressing or has just picked a value. */
	public void setNewSelected(int index) {
		if (!isDown) {
			setSelected(index);
		}
	}

	public void setIsDown(boolean isDown) {
		this.isDown = isDown;
	}

	public void setPickerViewEnabled(boolean enabled) {
		isEnabled = enabled;
		invalidate();
	}

	private int clamp(int index) {
		if (index < 0 || mDataList.isEmpty()) {
			return 0;
		}
		return Math.min(index, mDataList.size() - 1);
	}

	/** Distance between two rows: the view shows 2 * SIDE_ROWS + 1 rows. */
	private float rowHeight() {
		return getHeight() / (2f * SIDE_ROWS + 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDataList.isEmpty() || getHeight() == 0) {
			return;
		}
		float row = rowHeight();
		float centerY = getHeight() / 2f;
		float maxTextSize = row * 0.9f;
		for (int i = -SIDE_ROWS; i <= SIDE_ROWS; i++) {
			int index = mCurrentSelected + i;
			if (index < 0 || index >= mDataList.size()) {
				continue;
			}
			float y = centerY + mMoveLen + i * row;
			// 1 in the middle, 0 at the edges
			float scale = Math.max(0f, 1f - Math.abs(y - centerY) / centerY);
			mPaint.setTextSize(maxTextSize * (0.5f + 0.5f * scale));
			int color = (i == 0 && isEnabled) ? COLOR_SELECTED : COLOR_OTHER;
			mPaint.setColor(color);
			mPaint.setAlpha((int) (80 + 175 * scale));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			float baseline = y - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(mDataList.get(index), getWidth() / 2f, baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled || mDataList.isEmpty()) {
			return false;
		}
		float row = rowHeight();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				isDown = true;
				mLastDownY = event.getY();
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				mMoveLen += event.getY() - mLastDownY;
				mLastDownY = event.getY();
				// dragging down shows the smaller values above
				while (row > 0 && mMoveLen > row / 2 && mCurrentSelected > 0) {
					mCurrentSelected--;
					mMoveLen -= row;
				}
				while (row > 0 && mMoveLen < -row / 2 && mCurrentSelected < mDataList.size() - 1) {
					mCurrentSelected++;
					mMoveLen += row;
				}
				mMoveLen = Math.max(-row / 2, Math.min(row / 2, mMoveLen));
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				mMoveLen = 0;
				invalidate();
				if (mSelectListener != null) {
					mSelectListener.onSelect(mDataList.get(mCurrentSelected));
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				mMoveLen = 0;
				invalidate();
				break;
		}
		return true;
	}
}
