package com.braromex.utils;

import android.graphics.Color;
import android.view.View;

import com.gc.materialdesign.views.LayoutRipple;

import unnamed.ViewCoordinates;

public final class RippleHelper {

	/**
	 * Centers the ripple on the layout's first child and sets its color;
	 * a negative value falls back to 50.
	 */
	public static void setRippleEffect(final LayoutRipple layout, final String color, final int radius) {
		// Posted so it runs after layout; before that the child's width and height read 0.
		layout.post(new Runnable() {
			@Override
			public void run() {
				// The layout must have at least one child.
				View v = layout.getChildAt(0);
				// Integer halving: x 20 and width 101 give 70.
				layout.a((float) (ViewCoordinates.getX(v) + (v.getWidth() / 2)));
				layout.b((float) (ViewCoordinates.getY(v) + (v.getHeight() / 2)));
				// parseColor throws on an unrecognised string, here inside the posted run.
				layout.b(Color.parseColor(color));
				if (radius < 0) {
					layout.a(50);
				} else {
					layout.a(radius);
				}
			}
		});
	}
}
