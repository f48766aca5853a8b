/*
 * Reacts to a package broadcast for another app either by starting the auto-protect service right
 * away or by posting a notification that opens the scan screen. The package name comes from the
 * intent's data URI. It is pushed onto the application-wide package stack so that later broadcasts
 * for the same name are ignored. Tapping the notification starts PaddyScanActivity with
 * sourceExtraKey set to autoScanSource, which that activity reads to run PendingScanTask instead
 * of AppScanTask.
 */
package com.braromex.pro.antivirus.autoprotect;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.braromex.pro.antivirus.R;
import com.braromex.pro.antivirus.screen.PaddyScanActivity;
import com.braromex.pro.antivirus.service.PaddyAutoProtectService;
import com.braromex.utils.AppUtils;
import com.braromex.utils.PaddyApplication;

//notification truoc khi scan
public class PaddyPackageObserver extends BroadcastReceiver{
	/**
	 * Extra key that PaddyScanActivity reads to decide which scan task to run.
	 */
	public static String sourceExtraKey = "autoprotect";
	/**
	 * Value under sourceExtraKey that selects the auto-scan task. PaddyScanActivity's getInt
	 * returns 0 when the key is absent, so that value never matches this one.
	 */
	public static int autoScanSource = 1;
    @Override
    public void onReceive(Context context, Intent intent) {
    	if(intent == null) return;
    	// For a "package:" data URI the scheme-specific part is the bare name, e.g.
    	// "package:com.example.app" gives "com.example.app".
    	String packageName = intent.getData().getEncodedSchemeSpecificPart();
    	// A name already on the stack, or this app's own package, is dropped here, so each name is
    	// handled at most once while it stays on the stack.
    	if(((PaddyApplication)context.getApplicationContext()).getPackageStack().contains(packageName) ||
        		packageName.equals(context.getPackageName()))
    		return;
    	
    	((PaddyApplication)context.getApplicationContext()).getPackageStack().push(packageName);
    	
		// Decides between scanning at once and asking the user through a notification.
		boolean autoProtectEnabled = AppUtils.isAutoProtectEnabled(context);
		if(autoProtectEnabled){
			Intent scanIntent = new Intent(context,PaddyAutoProtectService.class);
			scanIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
			context.startService(scanIntent);
		}else{
			String appName = "";
			try{
				PackageManager manager = context.getPackageManager();
				ApplicationInfo appInfo = manager.getApplicationInfo(packageName, 0);
				// Appending "" turns the label into a String.
				appName = (String) manager.getApplicationLabel(appInfo) + "";
			}
			catch(Exception e){
				// Any failure above, such as an unknown package or a label that is not a String,
				// falls back to the raw package name for the title.
				appName = packageName;
			}
			String title = appName + " " + context.getResources().getText(R.string.was_installed);
			String message  = "" + context.getResources().getText(R.string.click_to_auto_scan);
			
			//WAIT TILL USER TAP ON THE NOTIFICATION TO SCAN APP
			Intent scanIntent = new Intent(context,PaddyScanActivity.class);
			scanIntent.putExtra(sourceExtraKey, autoScanSource);
			// NEW_TASK is needed because the activity is started from outside an activity context.
			// SINGLE_TOP reuses a scan screen that is already on top.
			scanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
	        		scanIntent, 0);
			try{
				NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher_notification)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
				.setContentTitle(title)
				.setContentText(message)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
				NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Fixed id 1, so a newer notification replaces the previous one instead of
				// stacking beside it.
				manager.notify(1,notificationBuilder.build());
			}catch(Exception e){};
		}
    }
}
