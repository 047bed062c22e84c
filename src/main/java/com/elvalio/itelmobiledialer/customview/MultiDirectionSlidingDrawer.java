package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class MultiDirectionSlidingDrawer extends ViewGroup {

	public interface OnDrawerCloseListener {

		void onDrawerClosed();
	}

	private DrawerOpenListener onDrawerOpenListener;
	private OnDrawerCloseListener onDrawerCloseListener;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	public void setOnDrawerOpenListener(DrawerOpenListener listener) {
		onDrawerOpenListener = listener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
		onDrawerCloseListener = listener;
	}

	public void open() {
	}

	public void close() {
	}

	public boolean isOpened() {
		return false;
	}
}
