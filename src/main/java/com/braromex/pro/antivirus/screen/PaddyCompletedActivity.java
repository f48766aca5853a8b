/*
 * Shows the end-of-scan screen when nothing harmful remains. It reads the "number_scanned_files"
 * extra to build the summary line. A value of -1 hides that line; PaddyHadDetectedActivity sends
 * -1 after every detected item is gone. The home button and the safe icon both close the screen.
 * The share button opens a chooser with a plain-text store address built from this app's package
 * name.
 */
package com.braromex.pro.antivirus.screen;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.views.LayoutRipple;
import com.braromex.pro.antivirus.R;
import com.braromex.utils.PaddyApplication;
import com.braromex.utils.RippleHelper;
import com.braromex.utils.StatusBarHelper;

public class PaddyCompletedActivity extends Activity{
private View statusBar;	
private LayoutRipple shareButton,homeButton;
private ActionBar actionBar;
private Bundle extras;
private ImageView safeIcon;
private TextView homeText, scannedText, cleanText, safelyText;
@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_paddy_completed);
	// getActionBar exists only from Honeycomb on, so older devices skip hiding the bar.
	if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB){
		actionBar=getActionBar();
		if(actionBar!=null){
			actionBar.hide();
		}
	}
	
	statusBar=findViewById(R.id.viewstatusbar_completedscreen);
	// Colours the status-bar placeholder view with the same colour used by the other scan screens.
	StatusBarHelper.setTranslucentStatusBar(statusBar, Color.parseColor("#241D41"), this);
	safeIcon = (ImageView)findViewById(R.id.ic_safe);
	scannedText = (TextView)findViewById(R.id.text_scanned_completed);
	safelyText = (TextView)findViewById(R.id.text_safely);
	cleanText = (TextView)findViewById(R.id.text_clean_completed);
	homeText = (TextView)findViewById(R.id.text_home_completed);
	
	scannedText.setTypeface(PaddyApplication.appTypeface);
	safelyText.setTypeface(PaddyApplication.appTypeface);
	cleanText.setTypeface(PaddyApplication.appTypeface);
	homeText.setTypeface(PaddyApplication.appTypeface);
	
	shareButton=(LayoutRipple)findViewById(R.id.item_share_to_friends);
	homeButton=(LayoutRipple)findViewById(R.id.item_back_home_completed);
	
	RippleHelper.setRippleEffect(shareButton, "#B3B3B3", 30);
	RippleHelper.setRippleEffect(homeButton, "#B3B3B3", 30);
	
	extras=getIntent().getExtras();
	// Defaults to 0 when the intent has no extras. getInt also returns 0 when the key is missing,
	// so a plain launch reports 0 apps.
	int scannedTimes = 0;
	if(extras!=null){
		scannedTimes=extras.getInt("number_scanned_files");
	}
	
	
	// Three cases. Above 1 (e.g. 5) builds "scanned 5 app." plus the no-virus text from string
	// resources. -1 makes the line INVISIBLE, so it keeps its space in the layout. Any other
	// value, including 0 and 1, builds the same sentence as the first case.
	if(scannedTimes>1)
		scannedText.setText(getResources().getText(R.string.scanned)+" "+scannedTimes+" "+getResources().getText(R.string.app)+"."+getResources().getText(R.string.no_virus_found));
	else if(scannedTimes==-1)
		scannedText.setVisibility(View.INVISIBLE);
	else
		scannedText.setText(getResources().getText(R.string.scanned)+" "+scannedTimes+" "+getResources().getText(R.string.app)+"."+getResources().getText(R.string.no_virus_found));
	
	
	homeButton.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			finish();
			
		}
	});
	shareButton.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			// The body text holds this app's store page, built from getPackageName(), so it
			// follows whatever package the app is built under.
			String shareBody = "http://play.google.com/store/apps/details?id="+getPackageName();
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Best Antivirus For Android");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "Share via"));
  
		}
	});
	
	// Tapping the safe icon closes the screen just as the home button does.
	safeIcon.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			finish();
			
		}
	});
}
}
