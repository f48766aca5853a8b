/*
 * Makes the status bar translucent on API 19 and above, then turns a caller-supplied view into a
 * colored spacer sized to the area the bar now overlaps. Below that level the spacer is hidden
 * instead. Both public methods first store the activity in a static field, which
 * getStatusBarHeight reads. That helper therefore works only after one of them has assigned the
 * activity.
 */
package com.braromex.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

public final class StatusBarHelper {

	/**
	 * Overwritten by each public call; stays null until the first call.
	 */
	private static Activity activity = null;

	private static int getStatusBarHeight() {
		int result = 0;
		// The platform dimen is looked up by name, and an id of 0 means it was not found, so the
		// height stays 0.
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = activity.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Makes the status bar translucent and sizes the view to cover the status bar and action bar.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setTranslucentToolbar(final View translucentTabHost, final int translucentStatusBarColor, final Activity activity) {
		StatusBarHelper.activity = activity;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			if (translucentTabHost != null) {
				// The total is status bar plus action bar, for example 72 + 168 = 240 px. If
				// actionBarSize does not resolve, only the status bar height is used.
				int tabHostHeight = getStatusBarHeight();
				TypedValue tv = new TypedValue();
				if (StatusBarHelper.activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
					tabHostHeight += TypedValue.complexToDimensionPixelSize(tv.data, StatusBarHelper.activity.getResources().getDisplayMetrics());
				}
				translucentTabHost.getLayoutParams().height = tabHostHeight;
				translucentTabHost.setBackgroundColor(translucentStatusBarColor);
			}
		} else if (translucentTabHost != null) {
			// Older versions leave the bar opaque, so no spacer is needed.
			translucentTabHost.setVisibility(View.GONE);
		}
	}

	/**
	 * Makes the status bar translucent and sizes the view to cover the status bar.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setTranslucentStatusBar(final View translucentStatusBar, final int translucentStatusBarColor, final Activity activity) {
		StatusBarHelper.activity = activity;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			if (translucentStatusBar != null) {
				int statusBarHeight = getStatusBarHeight();
				// Unlike setTranslucentToolbar, no action bar height is added.
				translucentStatusBar.getLayoutParams().height = statusBarHeight;
				translucentStatusBar.setBackgroundColor(translucentStatusBarColor);
			}
		} else if (translucentStatusBar != null) {
			translucentStatusBar.setVisibility(View.GONE);
		}
	}
}
