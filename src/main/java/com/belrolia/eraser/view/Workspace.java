/*
 * Keeps every child except the current one GONE, so only one screen is laid out and drawn.
 * onInterceptTouchEvent records the down point and claims a clearly horizontal drag. onTouchEvent
 * then turns the release into a one-step snapToScreen, which clamps the index, notifies the
 * listener before and after, and updates visibility. showScreen also runs once after inflation, so
 * the first child shows on start.
 */
package com.belrolia.eraser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Shows one of its child screens at a time. The screen changes through snapToScreen or a
 * horizontal swipe: to the left for the next screen, to the right for the previous one.
 */
public class Workspace extends FrameLayout {

	public interface OnScreenChangeListener {
		void onScreenChanged(View newScreen, int newScreenIndex);

		void onScreenChanging(View newScreen, int newScreenIndex);
	}

	private int mCurrentScreen = 0;
	private OnScreenChangeListener mOnScreenChangeListener;
	/**
	 * Distance in pixels a finger must travel before it counts as a swipe, scaled to the screen
	 * density.
	 */
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;

	public Workspace(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		showScreen(mCurrentScreen);
	}

	public void setOnScreenChangeListener(OnScreenChangeListener listener) {
		mOnScreenChangeListener = listener;
	}

	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	/**
	 * An index out of range is clamped to the first or last screen, so one of the real screens
	 * stays current. Every call reports onScreenChanged.
	 */
	public void snapToScreen(int whichScreen) {
		// Example with three children: -1 becomes 0 and 99 becomes 2. With no children the index
		// is 0 and getChildAt returns null.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		View screen = getChildAt(whichScreen);
		if (mOnScreenChangeListener != null) {
			mOnScreenChangeListener.onScreenChanging(screen, whichScreen);
		}
		showScreen(whichScreen);
		if (mOnScreenChangeListener != null) {
			mOnScreenChangeListener.onScreenChanged(screen, whichScreen);
		}
	}

	private void showScreen(int whichScreen) {
		mCurrentScreen = whichScreen;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == whichScreen ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Takes the touch from the child screen once it moves further sideways than up or down.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dx = Math.abs(ev.getX() - mDownX);
			// Example with a slop of 8: a move of 20 sideways and 5 down is claimed, while 20
			// sideways and 30 down stays with the child.
			return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - mDownX;
			if (Math.abs(dx) > mTouchSlop) {
				// A release to the left of the down point, so negative dx, goes to the next
				// screen. At either end the clamp keeps the current screen.
				snapToScreen(mCurrentScreen + (dx < 0 ? 1 : -1));
			}
		}
		// Returning true keeps the move and up events coming for a gesture that began on the
		// workspace itself.
		return true;
	}
}
