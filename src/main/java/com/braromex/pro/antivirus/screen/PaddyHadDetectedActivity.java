/*
 * Lists scan results that are still present and lets the user remove them. onCreate takes the
 * results held by the application object. onResume filters them again each time the screen
 * returns, for example after an uninstall screen closes: it drops apps that are no longer
 * installed and files that no longer exist. When nothing is left, onResume opens
 * PaddyCompletedActivity with -1. The clean button calls cleanAll, which starts a system uninstall
 * screen for each app and deletes each file directly.
 */
package com.braromex.pro.antivirus.screen;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.LayoutRipple;
import com.braromex.pro.antivirus.R;
import com.braromex.utils.PaddyApplication;
import com.braromex.utils.RippleHelper;
import com.braromex.utils.StatusBarHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import unnamed.ScanResult;
import unnamed.ThreatListAdapter;

public class PaddyHadDetectedActivity extends Activity{
	private View statusBar;
	private ActionBar actionBar;
	private TextView titleText, cleanText, homeText;
	private LayoutRipple cleanAllButton,homeButton;

	/**
	 * Raw list of ScanResult. It starts as the constructor's empty list, is replaced by the
	 * application's list in onCreate, and then by the new filtered list on each onResume.
	 */
	private ArrayList detectedItems;
	private ListView appList;
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public PaddyHadDetectedActivity(){
		detectedItems = new ArrayList();
		
	}
		
	@SuppressLint("NewApi")
	private boolean isInstalled(String packageName){
		try{
			getPackageManager().getPackageInfo(packageName,0);
			return true;
		}
		catch(Exception e){
			return false;
		}
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private ArrayList filterDetected(){
		try{
			ArrayList result = new ArrayList();
			Iterator it = detectedItems.iterator();
			while(it.hasNext()){
				ScanResult item = (ScanResult) it.next();
				if(item.getType() == ScanResult.TYPE_APP){
					if(isInstalled(item.getPackageName())){
						result.add(item);
					}
				}
				else{
					if(fileExists(item.getPath())){
						result.add(item);
					}
				}
			}
			return result;
		}
		catch(Exception e){
			return null;
		}
	}
	
	/**
	 * A null path makes the File constructor throw. That exception is caught here and reported as
	 * a missing file.
	 */
	private static boolean fileExists(String path){
		try{
			File file = new File(path);
			return file.exists();
		}
		catch(Exception e){
			return false;
		}
		
	}
	
	@SuppressWarnings("rawtypes")
	public final void cleanAll(){
		//delete files here
		
		Iterator it = detectedItems.iterator();
		while(it.hasNext()){
			ScanResult item = (ScanResult) it.next();
			if(item.getType() == ScanResult.TYPE_APP){
				//it's an app
				try{
					String packageName = item.getPackageName();
					Uri packageUri = Uri.parse("package:" + packageName);
					Intent intent = null;
					// ACTION_UNINSTALL_PACKAGE exists from Ice Cream Sandwich on; earlier versions
					// use ACTION_DELETE with the same package URI.
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
						intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
					else
						intent = new Intent(Intent.ACTION_DELETE, packageUri);
					startActivity(intent);
				}
				catch(Exception e){
					//do nothing
				}
			}
			else{
				//it's a file
				String path = item.getPath();
				try{
					File file = new File(path);
					// Only existing regular files are touched, so directories are skipped. If the
					// first delete fails on Gingerbread or later, the file is made writable and
					// deleted once more. A failure still leaves the item in place, and the next
					// onResume keeps it in the list.
					if(file.isFile() && file.exists())
						if(!file.delete())
							if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD){
								file.setWritable(true);
								file.delete();
							}
				}
				catch(Exception e){
					//do nothing
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paddy_had_detected);
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB){
			actionBar=getActionBar();
			if(actionBar!=null){
				actionBar.hide();
			}
		}
		cleanText = (TextView)findViewById(R.id.text_clean_had_detected);
		homeText = (TextView)findViewById(R.id.text_home_had_detected);
		titleText = (TextView)findViewById(R.id.text_title_had_detected);
		cleanText.setTypeface(PaddyApplication.appTypeface);
		homeText.setTypeface(PaddyApplication.appTypeface);
		titleText.setTypeface(PaddyApplication.appTypeface);
		statusBar=findViewById(R.id.viewstatusbar_detectedscreen);
		StatusBarHelper.setTranslucentStatusBar(statusBar, Color.parseColor("#241D41"), this);
		appList=(ListView)findViewById(R.id.list_app_detected);
		cleanAllButton=(LayoutRipple)findViewById(R.id.item_cleanall);
		homeButton=(LayoutRipple)findViewById(R.id.item_back_home);
		
		RippleHelper.setRippleEffect(cleanAllButton, "#B3B3B3", 30);
		RippleHelper.setRippleEffect(homeButton, "#B3B3B3", 30);
			
		// Replaces the constructor's empty list with the application's results. If those are null
		// or empty, the screen closes.
		detectedItems = ((PaddyApplication)getApplicationContext()).getDetectedResults();
		
		if(detectedItems == null || detectedItems.size() == 0)
			finish();
		
		homeButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		cleanAllButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cleanAll();
			}
		});
	}
	@SuppressWarnings("unchecked")
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate. Items removed while
		// another screen was showing disappear from the list here.
		detectedItems = filterDetected();
		
		if(detectedItems == null)
			finish();
		
		// With nothing left, the completed screen gets -1 so it hides its scanned-count line.
		if(detectedItems.size() == 0){
			Intent myIntent = new Intent(getApplicationContext(),PaddyCompletedActivity.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			myIntent.putExtra("number_scanned_files", -1);
			startActivity(myIntent);
			finish();
		}
		// A fresh adapter is set on each resume so the list shows the newly filtered items.
		appList.setAdapter(new ThreatListAdapter(this,detectedItems));
	}
}
