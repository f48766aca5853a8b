/*
 * Builds the main screen. It applies the saved locale, inflates the layout, gives both button
 * labels the app-wide typeface and ripple, and wires each button to open its own screen:
 * PaddyScanActivity or PaddySettingsActivity.
 */
package com.braromex.pro.antivirus.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.gc.materialdesign.views.LayoutRipple;
import com.braromex.pro.antivirus.R;
import com.braromex.utils.PaddyApplication;
import com.braromex.utils.RippleHelper;

/**
 * Main screen: starts a full scan or opens the settings.
 */
public class PaddyMainActivity extends Activity {
private LayoutRipple scanButton, settingsButton;
private TextView scanText, settingsText;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Applied before the layout is inflated, so a saved language holds after a restart.
	PaddyApplication.applySavedLocale(this);
	setContentView(R.layout.activity_paddy_main);
	scanButton = (LayoutRipple)findViewById(R.id.item_scan_main);
	settingsButton = (LayoutRipple)findViewById(R.id.item_settings_main);
	scanText = (TextView)findViewById(R.id.text_scan_main);
	settingsText = (TextView)findViewById(R.id.text_settings_main);
	// The typeface comes from a static field and is read once, at creation, so a typeface set
	// later reaches these labels only when the screen is created again.
	scanText.setTypeface(PaddyApplication.appTypeface);
	settingsText.setTypeface(PaddyApplication.appTypeface);
	RippleHelper.setRippleEffect(scanButton, "#B3B3B3", 30);
	RippleHelper.setRippleEffect(settingsButton, "#B3B3B3", 30);

	// Each tap starts a new screen and this one is not finished, so back returns here.
	scanButton.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			startActivity(new Intent(PaddyMainActivity.this, PaddyScanActivity.class));
		}
	});
	settingsButton.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			startActivity(new Intent(PaddyMainActivity.this, PaddySettingsActivity.class));
		}
	});
}
}
