package com.braromex.utils;

import android.content.Context;
import android.graphics.Typeface;

public final class FontLoader {

	/**
	 * Loads the Roboto Light font from the assets, falling back to the default typeface.
	 */
	public static Typeface loadTypeface(final Context context) {
		// Never returns null: a missing asset or any failure yields Typeface.DEFAULT.
		Typeface type = Typeface.DEFAULT;
		try {
			type = Typeface.createFromAsset(context.getAssets(), "font/Roboto-Light.ttf");
			if (type == null) {
				type = Typeface.DEFAULT;
			}
		} catch (Exception e) {
			type = Typeface.DEFAULT;
		}
		return type;
	}
}
