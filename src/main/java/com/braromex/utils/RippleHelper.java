package com.braromex.utils;

import android.graphics.Color;
import android.view.View;

import com.gc.materialdesign.views.LayoutRipple;
import com.nineoldandroids.view.ViewHelper;

public final class RippleHelper {

	/**
	 * Centers the ripple on the layout's first child and sets its color and speed;
	 * a negative speed falls back to 50.
	 */
	public static void setRippleEffect(final LayoutRipple layout, final String color, final int rippleSpeed) {
		// Posted so it runs after layout; before that the child's width and height read 0.
		layout.post(new Runnable() {
			@Override
			public void run() {
				// The layout must have at least one child.
				View v = layout.getChildAt(0);
				// Integer halving: x 20 and width 101 give 70.
				layout.setxRippleOrigin(ViewHelper.getX(v) + (v.getWidth() / 2));
				layout.setyRippleOrigin(ViewHelper.getY(v) + (v.getHeight() / 2));
				// parseColor throws on an unrecognised string, here inside the posted run.
				layout.setRippleColor(Color.parseColor(color));
				if (rippleSpeed < 0) {
					layout.setRippleSpeed(50);
				} else {
					layout.setRippleSpeed(rippleSpeed);
				}
			}
		});
	}
}
