package com.braromex.pro.antivirus.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.braromex.pro.antivirus.R;
import com.braromex.pro.antivirus.screen.PaddyHadDetectedActivity;
import com.braromex.utils.AppUtils;
import com.braromex.utils.PaddyApplication;
import com.braromex.utils.VirusScanThread;

import java.util.Stack;

import unnamed.ScanResult;

/**
 * Started service that drains the application's package stack, scans each non-system package,
 * stores every non-clean result on the application and then posts either one "detected" or one
 * "safe" notification.
 */
@SuppressLint("NewApi")
public class PaddyAutoProtectService extends Service {
    /**
     * Static, so the value is shared by all instances; it is reset at the start of every command
     * before any scan.
     */
    private static boolean virusDetected = false;
    private static int scannedFiles = 0;
    /**
     * The two ids differ, so a new detected notification replaces only an older detected one, and
     * the same holds for safe ones.
     */
    private int detectedNotificationId = 100;
    private int safeNotificationId = 101;

    @Override
    public IBinder onBind(Intent intent) {
        // We don't provide binding, so return null
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The lookups wait on the network, so they run on a thread of their own, one command at a
        // time, and each command's work ends by stopping the service once it is the last started.
        new Thread(() -> {
        synchronized (PaddyAutoProtectService.class) {
        try {
            // With auto protection off, nothing is scanned and the stack is left as it is.
            if (!AppUtils.isAutoProtectEnabled(getApplicationContext()))
                return;

        String name = "";
        virusDetected = false;
        String packageName = "";
        String scannedPackage = null;
        PackageManager pm = getPackageManager();
        Stack<String> pkgList = ((PaddyApplication)getApplicationContext()).getPackageStack();
        // An empty stack leaves nothing to scan or report.
        if (pkgList == null || pkgList.size() == 0)
            return;

        // Taken once before the first pop, so the notification extra counts the whole stack.
        scannedFiles = pkgList.size();
        while (!pkgList.isEmpty()) {
            packageName = pkgList.pop();
            // System apps and this app are skipped. getPackageInfo throws NameNotFoundException
            // for a package that is no longer installed, which lands in the outer catch; that
            // reports it and leaves the rest of the stack for the next start.
            if ((pm.getPackageInfo(packageName, 0).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || packageName.equals(getPackageName()))
                continue;
            scannedPackage = packageName;

            String sha256 = AppUtils.getPackageSha256(packageName, getApplicationContext());

            VirusScanThread virusScan = new VirusScanThread(getApplicationContext(),
                    packageName, sha256, ScanResult.DEFAULT);

            try {
                virusScan.start();
                // Waits at most VirusScanThread.timeout; getResult then throws if the lookup is
                // still running or failed.
                virusScan.join(VirusScanThread.timeout);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupted scan drops that package; it counts as neither detected nor safe.
                continue;
            }
            ScanResult scanResult = virusScan.getResult();
            // Any status other than CLEAN counts as a detection.
            if (scanResult.getStatus() != ScanResult.CLEAN) {
                virusDetected = true;
                ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0) ;
                name = ""+pm.getApplicationLabel(appInfo);
                scanResult.setLabel(name);
                scanResult.setIcon(pm.getApplicationIcon(appInfo));
                scanResult.setPackageName(packageName);
                PaddyApplication application = (PaddyApplication) getApplicationContext();
                // Appended to the application's shared list, which this method never clears.
                application.getDetectedResults().add(scanResult);
            }
        }
        if (virusDetected) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                /*android api>=11*/
                Intent notificationIntent = new Intent(this, PaddyHadDetectedActivity.class);
                notificationIntent.putExtra("number_scanned_files", scannedFiles);
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
                Notification.Builder notifyBuilder = new Notification.Builder(this)
                        .setContentTitle(getText(R.string.Virus_Detected) + "(" + getText(R.string.Auto_Protection) + ")")
                        .setContentText(getText(R.string.click_to_view_virus))
                        .setSmallIcon(R.drawable.ic_launcher_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true);
                Notification notification = notifyBuilder.build();

                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Builds the notification and issues it.
                mNotificationManager.notify(detectedNotificationId, notification);
            } else {
                Intent notificationIntent = new Intent(this, PaddyHadDetectedActivity.class);
                notificationIntent.putExtra("number_scanned_files", scannedFiles);
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
                NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(R.drawable.ic_launcher_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                        .setContentTitle(getText(R.string.Virus_Detected) + "(" + getText(R.string.Auto_Protection) + ")")
                        .setContentText(getText(R.string.click_to_view_virus))
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true);
                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Builds the notification and issues it.
                mNotificationManager.notify(detectedNotificationId, notifyBuilder.build());
            }
        } else if (scannedPackage != null) {
            // The safe notification names the last package scanned; skipped ones are not named.
            ApplicationInfo appInfo = pm.getApplicationInfo(scannedPackage, 0);
            String appName = "" + pm.getApplicationLabel(appInfo);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Notification.Builder notifyBuilder = new Notification.Builder(this)
                        .setContentTitle(appName + "(" + getText(R.string.Auto_Protection) + ")")
                        .setContentText(getText(R.string.Notification_app_safe))
                        .setSmallIcon(R.drawable.ic_launcher_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                        .setAutoCancel(true);
                    Notification notification = notifyBuilder.build();
                    NotificationManager mNotificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Builds the notification and issues it.
                    mNotificationManager.notify(safeNotificationId, notification);
            } else {
                NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(R.drawable.ic_launcher_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                        .setContentTitle(appName + "(" + getText(R.string.Auto_Protection) + ")")
                        .setContentText(getText(R.string.Notification_app_safe))
                        .setAutoCancel(true);
                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Builds the notification and issues it.
                mNotificationManager.notify(safeNotificationId, notifyBuilder.build());
            }

        }
        } catch (Exception e) {
            // This runs off the main thread, so the toast is posted to it, as the scan tasks do.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getApplicationContext(), "Error " + e.getMessage(), Toast.LENGTH_LONG).show());
        } finally {
            stopSelf(startId);
        }
        }
        }).start();
        return super.onStartCommand(intent, flags, startId);
    }
}
