/*
 * Converts sp and dp to pixels with the display metrics of the given resources; at density 2.0,
 * dpToPx(16) gives 32, and sp also follows the font scale.
 */
package com.braromex.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public final class DisplayUtils {

	public static float spToPx(Resources resources, float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.getDisplayMetrics());
	}

	public static float dpToPx(Resources resources, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
	}
}
