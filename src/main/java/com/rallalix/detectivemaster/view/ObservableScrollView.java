/*
 * ScrollView that tells one listener when a touch is lifted while the content sits at its top or
 * bottom edge. It listens to its own touches and returns false, so normal scrolling is unaffected.
 */
package com.rallalix.detectivemaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.rallalix.detectivemaster.util.ZLog;

/**
 * 封装的ScrollView，主要是为了监听ScrollView滑动的位置状态（顶部，底部）。
 * 
 *
 */
@Deprecated
public class ObservableScrollView extends ScrollView implements View.OnTouchListener {

	private static final String TAG = "ObservableScrollView";
	public static final int TOP = 1;
	public static final int BOTTOM = 2;

	private OnSrcollStateChangedListener changedListener;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor installs the touch listener; a view built with the one-argument
		// constructor never reports.
		this.setOnTouchListener(this);
	}

	public ObservableScrollView(Context context) {
		super(context);
	}

	/**
	 * 监听触摸动作，获取到当前ScrollView的状态
	 */
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		switch (ev.getAction()) {
		// The edges are checked only when the finger lifts. getChildAt(0) expects the single child
		// that a ScrollView holds.
		case MotionEvent.ACTION_UP:

			// Returns the height of this view.
			int scrollViewHeight = v.getHeight();

			// Gets the vertical scrolled off the top of the view.
			int scrollViewTop = v.getScrollY();

			// Gets the MeasuredHeight of the content view which is in the
			// ScrollView.
			int scrollViewMeasuredHeight = getChildAt(0).getMeasuredHeight();

			// Both checks run, so content exactly as tall as the view, say 500 px with scrollY 0,
			// reports TOP and then BOTTOM.
			if (scrollViewTop == 0) {
				ZLog.v(TAG, "---- top ----");
				if (changedListener != null) {
					changedListener.onStateChanged(TOP);
				}
			}

			// The bottom is reached when the scrolled offset plus the visible height equals the
			// child's measured height, for example 300 + 500 == 800.
			if ((scrollViewTop + scrollViewHeight) == scrollViewMeasuredHeight) {
				ZLog.v(TAG, "---- buttom ----");
				if (changedListener != null) {
					changedListener.onStateChanged(BOTTOM);
				}
			}

			break;
		}
		// Returning false lets ScrollView handle the event as usual.
		return false;
	}

	public void setOnScrollStateChangedListener(OnSrcollStateChangedListener listener) {
		// Holds a single listener; setting another replaces it, and null stops the reports.
		changedListener = listener;
	}

	public interface OnSrcollStateChangedListener {
		void onStateChanged(int state);
	}
}
