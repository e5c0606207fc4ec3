package com.obbetia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round thumb: blue with the thumb on the right when
 * on, grey with the thumb on the left when off. A click toggles it while it is enabled
 * (setEnable) and reports the new status to the listener, 1 = on, 0 = off. setStatus changes it
 * without calling the listener.
 */
public class MySwitch extends View {
	private static final int COLOR_ON = 0xff0068b7;
	private static final int COLOR_OFF = 0xffcccccc;
	/** Default size in dp when the layout gives none. */
	private static final int DEFAULT_WIDTH = 50;
	private static final int DEFAULT_HEIGHT = 30;

	private boolean mStatus = false;
	private boolean mEnable = true;
	private OnSwitchChangedListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public interface OnSwitchChangedListener {
		void onSwitchChanged(MySwitch obj, int status);
	}

	public MySwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setStatus(boolean status) {
		mStatus = status;
		invalidate();
	}

	public void setEnable(boolean enable) {
		mEnable = enable;
		invalidate();
	}

	public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		if (mEnable) {
			mStatus = !mStatus;
			invalidate();
			if (mListener != null) {
				mListener.onSwitchChanged(this, mStatus ? 1 : 0);
			}
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (DEFAULT_WIDTH * density), widthMeasureSpec),
				resolveSize((int) (DEFAULT_HEIGHT * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth();
		float h = getHeight();
		float radius = h / 2f;
		int alpha = mEnable ? 255 : 100;

		mPaint.setColor(mStatus ? COLOR_ON : COLOR_OFF);
		mPaint.setAlpha(alpha);
		mRect.set(0, 0, w, h);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);

		mPaint.setColor(Color.WHITE);
		mPaint.setAlpha(alpha);
		float thumbX = mStatus ? w - radius : radius;
		canvas.drawCircle(thumbX, radius, radius * 0.8f, mPaint);
	}
}
