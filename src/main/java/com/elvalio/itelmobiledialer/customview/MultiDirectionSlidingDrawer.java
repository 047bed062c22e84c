package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.elvalio.mobiledialer.shahzadtel_app.dialer_93181.R;

public class MultiDirectionSlidingDrawer extends LinearLayout implements View.OnClickListener {

	public interface OnDrawerCloseListener {

		void onDrawerClosed();
	}

	private DrawerOpenListener onDrawerOpenListener;
	private OnDrawerCloseListener onDrawerCloseListener;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.BOTTOM);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViewById(R.id.handle).setOnClickListener(this);
		findViewById(R.id.content).setVisibility(GONE);
	}

	@Override
	public void onClick(View view) {
		if (isOpened())
			close();
		else
			open();
	}

	public void setOnDrawerOpenListener(DrawerOpenListener listener) {
		onDrawerOpenListener = listener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
		onDrawerCloseListener = listener;
	}

	public void open() {
		findViewById(R.id.content).setVisibility(VISIBLE);
		onDrawerOpenListener.onDrawerOpened();
	}

	public void close() {
		findViewById(R.id.content).setVisibility(GONE);
		onDrawerCloseListener.onDrawerClosed();
	}

	public boolean isOpened() {
		return findViewById(R.id.content).getVisibility() == VISIBLE;
	}
}
