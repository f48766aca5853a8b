/*
 * Scans every installed package in the background while driving a scanning screen. doScan walks
 * PackageManager's installed list. It only paces system apps and does not look up the app itself.
 * Every other package is hashed and checked by a VirusScanThread, and each non-CLEAN ScanResult
 * goes into the application's shared detected list. publishProgress hands the percent, count and
 * current package to onProgressUpdate on the UI thread. onPreExecute starts a one-second Timer
 * whose TickTask posts ClockUpdate through handler to advance the clock and spinner. onPostExecute
 * stops the timer and opens the detected or the completed screen, depending on whether that shared
 * list is empty.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braromex.pro.antivirus.R;
import com.braromex.pro.antivirus.screen.PaddyCompletedActivity;
import com.braromex.pro.antivirus.screen.PaddyHadDetectedActivity;
import com.braromex.progresslibs.CircleProgress;
import com.braromex.utils.AppUtils;
import com.braromex.utils.PaddyApplication;
import com.braromex.utils.VirusScanThread;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class AppScanTask extends AsyncTask {
    public static int maxLabelLength = 25;
    public static int shortLabelLength = 20;
    /**
     * Packages visited so far. It is counted before the cancel check and before the own-package
     * skip, so it includes packages that were never looked up.
     */
    int scannedCount;
    /**
     * Static, so one flag is shared by every AppScanTask. When it is true, doScan stops at the
     * start of its next package; the constructor clears it and onPostExecute sets it.
     */
    public static boolean cancelled = false;
    /**
     * Created in onPreExecute, then cancelled and nulled in onPostExecute.
     */
    private Timer timer;
    private TimerTask tickTask;
    private Context context;
    private Activity activity;
    private CircleProgress circleProgress;
    private ImageView appIcon;
    private TextView scannedCountView;
    private TextView timeView;
    private TextView detectedCountView;
    private ImageView spinner;


    public AppScanTask(Activity activity, Context context, CircleProgress circleProgress, ImageView appIcon, TextView scannedCountView, TextView timeView, TextView detectedCountView, ImageView spinner) {
        this.activity = activity;
        this.context = context;
        this.circleProgress = circleProgress;
        this.appIcon = appIcon;
        this.scannedCountView = scannedCountView;
        this.timeView = timeView;
        this.detectedCountView = detectedCountView;
        this.spinner = spinner;
        progress = 0;
        // Detections accumulate in the application's getDetectedResults() list. It is emptied here
        // so a previous scan's results do not count toward this one.
        PaddyApplication paddyApplication = (PaddyApplication) context.getApplicationContext();
        paddyApplication.getDetectedResults().clear();

        cancelled = false;
        scannedCount = 0;


    }

    /**
     * Seconds shown on the clock; only ClockUpdate advances it, by one per timer tick.
     */
    long elapsedSeconds = 0;

    private Integer doScan() {

        try {
            int i = 0;
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> list = packageManager.getInstalledPackages(0);
            // With no packages doScan returns null, which reaches onPostExecute as its
            // scannedCount argument.
            if (list == null || list.size() == 0)
                return null;
            for (i = 0; i < list.size(); i++) {
                scannedCount++;
                // On cancel the scanning screen finishes and the count so far is returned.
                // doInBackground still returns normally, so onPostExecute runs and opens a result
                // screen.
                if (cancelled) {
                    activity.finish();
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    return scannedCount;
                }
                PackageInfo packageInfo = list.get(i);
                currentPackage = packageInfo.applicationInfo.packageName;
                // Percent of the list reached before this package. For example, 50 packages at i =
                // 10 gives 10*100/50 = 20; the last package gives 98, and onPostExecute sets 100.
                progress = i *100 / list.size();
                // Makes onProgressUpdate run on the UI thread with the fields just set;
                // onProgressUpdate does not read the argument.
                publishProgress(null);
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    // system apps are not checked, only paced
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {

                    }
                } else {
                    // The app does not check itself, though scannedCount and progress have already
                    // advanced for it.
                    if (currentPackage.equals(context.getPackageName()))
                        continue;
                    String sha256 = AppUtils.getPackageSha256(currentPackage, context);
                    VirusScanThread scanThread = new VirusScanThread(context, currentPackage, sha256, ScanResult.DEFAULT);
                    try {
                        scanThread.start();
                        // Waits at most VirusScanThread.timeout; getResult then throws if the
                        // lookup is still running or failed.
                        scanThread.join(VirusScanThread.timeout);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                    }
                    // Any exception from here to the end of the loop leaves through the outer
                    // catch, which ends the whole scan with a toast and returns the count so far.
                    ScanResult scanResult = scanThread.getResult();
                    // Any status other than CLEAN is recorded. The result is given the app's
                    // label, icon and package name and is added to the shared list that
                    // onProgressUpdate and onPostExecute count.
                    if (scanResult.getStatus() != ScanResult.CLEAN) {
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(currentPackage, 0);
                        scanResult.setLabel((String) packageManager.getApplicationLabel(applicationInfo) + "");
                        scanResult.setIcon(packageManager.getApplicationIcon(applicationInfo));
                        scanResult.setPackageName(currentPackage);
                        PaddyApplication paddyApplication = (PaddyApplication) context.getApplicationContext();
                        paddyApplication.getDetectedResults().add(scanResult);
                    }

                }
            }
            // A full pass returns the list size, which equals scannedCount at this point.
            return list.size();
        } catch (Exception e) {
            // This runs on the background thread, so the toast is posted to the main thread.
            handler.post(() -> Toast.makeText(context, "Error " + e.getMessage(), Toast.LENGTH_LONG).show());
            return scannedCount;
        }
    }

    // posts the elapsed-time ticks to the UI thread
    protected Handler handler = new Handler();

    /**
     * Formats seconds as minutes and seconds with two-digit padding. For example, 9 gives "00:09",
     * 125 is 2 min 5 s and gives "02:05", and 754 gives "12:34"; minutes are not capped, so 6000
     * gives "100:00". It also restarts the spinner on every tick.
     */
    public final void updateElapsedTime(long elapsedSeconds) {

        try {
            String elapsedTime;
            if (elapsedSeconds < 60) {
                elapsedTime = elapsedSeconds < 10 ? "00:0" + elapsedSeconds : "00:" + elapsedSeconds;
            } else {
                int minutes = (int) elapsedSeconds / 60;
                int seconds = (int) elapsedSeconds - minutes * 60;

                if (minutes < 10) {
                    elapsedTime = seconds < 10 ? "0" + minutes + ":0" + seconds : "0" + minutes + ":" + seconds;
                } else {
                    elapsedTime = seconds < 10 ? minutes + ":0" + seconds : minutes + ":" + seconds;
                }
            }

            timeView.setText(elapsedTime);

            // Each tick starts a new endless 2.5 s spin of 1000 degrees from rotation. The start
            // angle then moves on 30 degrees modulo 360, so starts run 0, 30, ... 330, 0.
            RotateAnimation anim = new RotateAnimation(rotation, rotation + 1000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotation += 30;
            rotation = rotation % 360;
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(2500);
            anim.setFillEnabled(true);
            anim.setRepeatCount(-1);
            anim.setFillAfter(true);
            spinner.startAnimation(anim);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private float rotation;

    @Override
    protected final Object doInBackground(Object... params) {
        return doScan();
    }

    /**
     * Percent for circleProgress, written by doScan and read by onProgressUpdate.
     */
    private int progress = 0;
    /**
     * Package doScan is currently on; onProgressUpdate looks it up for its icon.
     */
    private String currentPackage = "...";


    @Override
    protected final void onProgressUpdate(Object... values) {
        circleProgress.setProgress(progress);
        scannedCountView.setText(scannedCount + "");
        detectedCountView.setText(((PaddyApplication) context).getDetectedResults().size() + "");
        ApplicationInfo applicationInfo = null;
        String label;
        PackageManager packageManager = context.getPackageManager();
        try {
            applicationInfo = packageManager.getApplicationInfo(currentPackage, 0);
            label = (String) packageManager.getApplicationLabel(applicationInfo) + "";
            if (label.length() > maxLabelLength) {
                label = label.substring(0, maxLabelLength) + "...";
            }


            // If the package is gone, NameNotFoundException leaves the previous icon in place;
            // otherwise the new icon is set and zoomed on every update.
            Drawable icon = packageManager.getApplicationIcon(applicationInfo);
            if (icon != null) {
                appIcon.setImageDrawable(icon);
                Animation zoomInAnimation = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
                appIcon.startAnimation(zoomInAnimation);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
    }

    @Override
    protected final void onPostExecute(Object scannedCount) {

        // Fills the ring, since the loop's last percent stays below 100.
        circleProgress.setProgress(100);
        // Sets the shared static flag, so any AppScanTask still looping stops at its next package.
        cancelled = true;
        // Stops further ticks so the clock stays at the final time.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Any detection leads to the detected screen, otherwise the completed screen; both get the
        // count under "number_scanned_files".
        if (((PaddyApplication) context.getApplicationContext()).getDetectedResults().size() > 0) {
            Intent i = new Intent(context, PaddyHadDetectedActivity.class);
            // NEW_TASK lets context start an activity even when it is not itself an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("number_scanned_files", ((Integer) scannedCount).intValue());
            context.startActivity(i);
            activity.finish();
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            Intent i = new Intent(context, PaddyCompletedActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("number_scanned_files", ((Integer) scannedCount).intValue());
            context.startActivity(i);
            activity.finish();
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        scannedCountView.setText("0");
        detectedCountView.setText("0");
        timeView.setText("00:00");
        circleProgress.setProgress(0);
        circleProgress.clearUnfinishedColor();
        circleProgress.setFinishedColor(Color.parseColor("#1AB3B3B3"));
        timer = new Timer();
        tickTask = new TickTask(this);
        // The first tick fires at once and then every 1000 ms, on the Timer's own thread, so the
        // first update already shows "00:01".
        timer.schedule(tickTask, 0, 1000);
    }

    /**
     * Runs on the Timer thread and only posts a ClockUpdate to handler, which moves the view work
     * onto handler's looper.
     */
    static final class TickTask extends TimerTask {
        final AppScanTask task;

        TickTask(AppScanTask task) {
            super();
            this.task = task;
        }

        @Override
        public final void run() {
            task.handler.post(new ClockUpdate(this));
        }
    }

    /**
     * Runs on handler's thread. It adds one to elapsedSeconds and redraws, so the clock counts
     * ticks rather than reading wall time.
     */
    static final class ClockUpdate implements Runnable {
        final TickTask timerTask;

        ClockUpdate(TickTask timerTask) {
            this.timerTask = timerTask;
        }

        @Override
        public final void run() {
            timerTask.task.elapsedSeconds = timerTask.task.elapsedSeconds + 1;

            timerTask.task.updateElapsedTime(timerTask.task.elapsedSeconds);
        }
    }
}
