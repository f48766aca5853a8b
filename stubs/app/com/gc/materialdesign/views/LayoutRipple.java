package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Stand-in for the material-design library's LayoutRipple, which no package registry here serves.
 * A RelativeLayout with only the members the app calls: while it is pressed it draws a circle of the
 * ripple colour that grows from the ripple point by the ripple speed each frame. Clicks reach its
 * OnClickListener as for any view.
 */
public class LayoutRipple extends RelativeLayout {
	private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float rippleX, rippleY, rippleRadius;
	private int rippleSpeed = 10;

	public LayoutRipple(Context context, AttributeSet attrs) {
		// Here the attributes reach only RelativeLayout, so ripple colour and speed change only
		// through the setters, unlike the library's LayoutRipple, which also reads them from the
		// layout XML.
		super(context, attrs);
		setWillNotDraw(false);
		ripplePaint.setColor(0x33000000);
	}

	/** Ripple centre, x. */
	public void setxRippleOrigin(float x) {
		rippleX = x;
	}

	/** Ripple centre, y. */
	public void setyRippleOrigin(float y) {
		rippleY = y;
	}

	/** Ripple colour. */
	public void setRippleColor(int color) {
		ripplePaint.setColor(color);
	}

	/** Ripple speed: how far the circle grows each frame. */
	public void setRippleSpeed(int speed) {
		rippleSpeed = speed;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isPressed()) {
			rippleRadius += rippleSpeed;
			canvas.drawCircle(rippleX, rippleY, rippleRadius, ripplePaint);
			invalidate();
		} else {
			rippleRadius = 0;
		}
	}
}
