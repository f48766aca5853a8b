/*
 * Runs the scan screen. It reads the extra set by PaddyPackageObserver to choose between the
 * auto-scan task and the full app scan, and passes the chosen task this activity, the application
 * context and the views it updates. The stop button asks for confirmation, then sets the static
 * cancelled flag on both task classes. The back key is swallowed, so the screen cannot be left
 * that way.
 */
package com.braromex.pro.antivirus.screen;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braromex.pro.antivirus.R;
import com.braromex.pro.antivirus.autoprotect.PaddyPackageObserver;
import com.braromex.progresslibs.CircleProgress;
import com.braromex.utils.PaddyApplication;
import com.braromex.utils.StatusBarHelper;

import unnamed.AppScanTask;
import unnamed.PendingScanTask;

public class PaddyScanActivity extends Activity{
private View statusBar;
private ActionBar actionBar;
private TextView elapsedTitle, elapsedText, scannedText, virusTitleText,virusCountText, stopText,appScannedText;
private CircleProgress progressView;
private ImageView appIcon;
private RelativeLayout stopButton;
private AppScanTask scanTask;
private PendingScanTask autoScanTask;
private ImageView rotateIcon;
@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_paddy_scanvirus);
	if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB){
		actionBar=getActionBar();
		if(actionBar!=null){
			actionBar.hide();
		}
	}
	
	statusBar=findViewById(R.id.viewstatusbar_scanscreen);
	StatusBarHelper.setTranslucentStatusBar(statusBar, Color.parseColor("#241D41"), this);
	
	appIcon = (ImageView)findViewById(R.id.image_icon_app);
	progressView = (CircleProgress)findViewById(R.id.circle_progress_scan);
	elapsedTitle = (TextView)findViewById(R.id.text_time_elapsed_title);
	appScannedText = (TextView)findViewById(R.id.text_app_scanned);
	elapsedText = (TextView)findViewById(R.id.text_time_elapsed);
	scannedText = (TextView)findViewById(R.id.text_scanned);
	virusTitleText = (TextView)findViewById(R.id.text_virus_detected);
	virusCountText = (TextView)findViewById(R.id.text_virus_detected_numb);
	stopText = (TextView)findViewById(R.id.text_stop_scan);
	
	elapsedTitle.setTypeface(PaddyApplication.appTypeface);
	appScannedText.setTypeface(PaddyApplication.appTypeface);
	elapsedText.setTypeface(PaddyApplication.appTypeface);
	scannedText.setTypeface(PaddyApplication.appTypeface);
	virusTitleText.setTypeface(PaddyApplication.appTypeface);
	virusCountText.setTypeface(PaddyApplication.appTypeface);
	stopText.setTypeface(PaddyApplication.appTypeface);
	
	stopButton = (RelativeLayout)findViewById(R.id.button_stop_scan);
	rotateIcon = (ImageView)findViewById(R.id.image_rotate_scan);

	Bundle extras = getIntent().getExtras();
	boolean autoScan = false;
	if(extras!=null){
		// getInt returns 0 when the key is absent. Only a value equal to autoScanSource selects
		// auto mode: the notification from PaddyPackageObserver sets it, while a normal launch
		// carries no such extra and gets AppScanTask.
		int scanMode = extras.getInt(PaddyPackageObserver.sourceExtraKey);
		if(scanMode == PaddyPackageObserver.autoScanSource)
			autoScan = true;
	}
	
	if(autoScan){
		// Exactly one of the two tasks is created and started per onCreate; the other field stays
		// null.
		autoScanTask = new PendingScanTask(this,getApplicationContext(),progressView,appIcon,scannedText,elapsedText,virusCountText,rotateIcon);	
		autoScanTask.execute();
	}
	else{
		scanTask = new AppScanTask(this,getApplicationContext(),progressView,appIcon,scannedText,elapsedText,virusCountText,rotateIcon);	
		scanTask.execute();
	}
	
	
	stopButton.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(PaddyScanActivity.this);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.stop_scanning)
			        .setCancelable(false)
			        .setPositiveButton("OK",new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
			            	   try{
			            		   // Both flags are set because the dialog does not track which
			            		   // task is running. They are static, so they hold for the class
			            		   // as a whole, not for one task object.
			            		   AppScanTask.cancelled = true;
			            		   PendingScanTask.cancelled = true;
			            		   dialog.dismiss();
			            	   }catch(Exception e){}
			               }
			           }
			        )
			        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
			                    // Cancelling only closes the dialog; the scan keeps running.
			                    dialog.cancel();
			               }
			           }
			        );
			AlertDialog alert = builder.create();
			alert.show();
		}
		});
}

/**
 * Adds nothing beyond the superclass behaviour.
 */
@Override
protected void onResume() {
	super.onResume();
}

/**
 * The empty body makes the back key do nothing, so a running scan is not left through back
 * navigation.
 */
@Override
public void onBackPressed() {
	
}
}
