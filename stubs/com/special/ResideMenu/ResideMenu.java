/*
 * Stand-in for the side-menu library com.special.ResideMenu (the fork this app was written
 * against: ResideMenu(Context, float), setBackground(int), addMenuItem(View, int), InitData),
 * which is not served from Maven Central. Written from ACActivity's calls only: a small working
 * replacement, not the library's code.
 */
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Side menu. attachToActivity moves the activity's whole window content into this layout, which
 * takes its place in the window, above a left and a right menu column. Opening a menu shows its
 * column and shrinks the content by the scale given to the constructor, pushed aside so that the
 * menu shows next to it; closing puts the content back.
 * Touches reach the content and the open menu as usual; a tap on the shrunk content closes the
 * menu, and a horizontal swipe opens (towards the menu's side) or closes it, except for the
 * directions disabled with setSwipeDirectionDisable.
 */
public class ResideMenu extends FrameLayout {
	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;

	/** Part of the width the open menu column takes. */
	private static final float MENU_WIDTH_RATIO = 0.6f;

	private final float mScale;
	private final LinearLayout mLeftMenu;
	private final LinearLayout mRightMenu;
	private final List<Integer> mDisabledSwipeDirections = new ArrayList<Integer>();
	private final int mTouchSlop;
	private Activity mActivity;
	private View mContent;
	private OnMenuListener mMenuListener;
	private boolean isOpened = false;
	private int mOpenDirection = DIRECTION_LEFT;

	private float mDownX;
	private float mDownY;
	private boolean isSwiping = false;
	private boolean isClosingTap = false;
	private boolean mDisallowSwipe = false;

	public interface OnMenuListener {
		/** Called when a menu has been opened. */
		void openMenu();

		/** Called when the open menu has been closed. */
		void closeMenu();
	}

	/** Implemented by an activity that fills its menu views before each opening. */
	public interface InitData {
		void initMenuData();
	}

	/**
	 * @param scale size of the activity content, as a fraction of the full size, while a menu
	 *        is open
	 */
	public ResideMenu(Context context, float scale) {
		super(context);
		mScale = scale;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLeftMenu = createMenuColumn(context);
		mRightMenu = createMenuColumn(context);
		addView(mLeftMenu);
		addView(mRightMenu);
	}

	private static LinearLayout createMenuColumn(Context context) {
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		column.setVisibility(View.GONE);
		return column;
	}

	/** Background drawn behind the menus and the shrunk content. */
	public void setBackground(int resId) {
		setBackgroundResource(resId);
	}

	/** Puts this menu into activity's window, around the window's content. */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		mContent = decor.getChildAt(0);
		decor.removeViewAt(0);
		addView(mContent);
		decor.addView(this, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenuListener(OnMenuListener listener) {
		mMenuListener = listener;
	}

	/** Swiping no longer opens the menu of direction. */
	public void setSwipeDirectionDisable(int direction) {
		mDisabledSwipeDirections.add(direction);
	}

	/** Adds view to the menu of direction, below the views added before; they share its height. */
	public void addMenuItem(View view, int direction) {
		LinearLayout column = direction == DIRECTION_RIGHT ? mRightMenu : mLeftMenu;
		column.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
	}

	public void openMenu(int direction) {
		if (mActivity instanceof InitData) {
			((InitData) mActivity).initMenuData();
		}
		mOpenDirection = direction;
		isOpened = true;
		mLeftMenu.setVisibility(direction == DIRECTION_LEFT ? View.VISIBLE : View.GONE);
		mRightMenu.setVisibility(direction == DIRECTION_RIGHT ? View.VISIBLE : View.GONE);
		moveContentAside();
		if (mMenuListener != null) {
			mMenuListener.openMenu();
		}
	}

	/** Shrinks the content and moves it away from the open menu's side. */
	private void moveContentAside() {
		if (mContent == null) {
			return;
		}
		int width = getWidth();
		mContent.setPivotX(mOpenDirection == DIRECTION_LEFT ? 0 : width);
		mContent.setPivotY(getHeight() / 2f);
		mContent.setScaleX(mScale);
		mContent.setScaleY(mScale);
		mContent.setTranslationX((mOpenDirection == DIRECTION_LEFT ? 1 : -1) * width * MENU_WIDTH_RATIO);
	}

	public void closeMenu() {
		if (!isOpened) {
			return;
		}
		isOpened = false;
		mLeftMenu.setVisibility(View.GONE);
		mRightMenu.setVisibility(View.GONE);
		if (mContent != null) {
			mContent.setScaleX(1f);
			mContent.setScaleY(1f);
			mContent.setTranslationX(0);
		}
		if (mMenuListener != null) {
			mMenuListener.closeMenu();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// each column only as wide as the part the shrunk content leaves free
		int free = (int) (w * (1 - MENU_WIDTH_RATIO));
		mLeftMenu.setPadding(0, 0, free, 0);
		mRightMenu.setPadding(free, 0, 0, 0);
		if (isOpened) {
			moveContentAside();
		}
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// a child that tracks a drag itself (e.g. a picker) keeps its gesture from becoming a swipe
		if (disallowIntercept) {
			mDisallowSwipe = true;
		}
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				isSwiping = false;
				mDisallowSwipe = false;
				isClosingTap = isOpened && isOnContent(ev.getX(), ev.getY());
				if (isClosingTap) {
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (isClosingTap || isSwiping) {
					return true;
				}
				if (!mDisallowSwipe && startSwipe(ev.getX() - mDownX, ev.getY() - mDownY)) {
					isSwiping = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isClosingTap) {
					isClosingTap = false;
					closeMenu();
					return true;
				}
				if (isSwiping) {
					isSwiping = false;
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Opens or closes the menu for a clearly horizontal drag by dx; true when it did. */
	private boolean startSwipe(float dx, float dy) {
		if (Math.abs(dx) < 3 * mTouchSlop || Math.abs(dx) < 2 * Math.abs(dy)) {
			return false;
		}
		if (isOpened) {
			if ((mOpenDirection == DIRECTION_LEFT) == (dx < 0)) {
				closeMenu();
				return true;
			}
			return false;
		}
		int direction = dx > 0 ? DIRECTION_LEFT : DIRECTION_RIGHT;
		LinearLayout column = direction == DIRECTION_LEFT ? mLeftMenu : mRightMenu;
		if (mDisabledSwipeDirections.contains(direction) || column.getChildCount() == 0) {
			return false;
		}
		openMenu(direction);
		return true;
	}

	/** True when (x, y) falls on the content as it is drawn now (shrunk and moved while open). */
	private boolean isOnContent(float x, float y) {
		if (mContent == null) {
			return false;
		}
		RectF bounds = new RectF(0, 0, mContent.getWidth(), mContent.getHeight());
		Matrix matrix = mContent.getMatrix();
		matrix.mapRect(bounds);
		bounds.offset(mContent.getLeft(), mContent.getTop());
		return bounds.contains(x, y);
	}
}
