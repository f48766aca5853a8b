/*
 * Robolectric tests of install-time protection, driven through Fixture. An install broadcast
 * reaches PaddyPackageObserver, which queues the package. With auto-protect on, it starts
 * PaddyAutoProtectService; with it off, it posts notification 1, whose tap opens PaddyScanActivity
 * for the queued apps. The service scans off the main thread, stops itself, and posts notification
 * 100 on a detection or 101 when everything is clean.
 */
package com.braromex.pro.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.braromex.pro.antivirus.autoprotect.PaddyPackageObserver;
import com.braromex.pro.antivirus.screen.PaddyCompletedActivity;
import com.braromex.pro.antivirus.screen.PaddyHadDetectedActivity;
import com.braromex.pro.antivirus.screen.PaddyScanActivity;
import com.braromex.pro.antivirus.service.PaddyAutoProtectService;
import com.braromex.utils.VirusScanThread;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import unnamed.ScanResult;

@RunWith(RobolectricTestRunner.class)
public class AutoProtectTest {

    @Before
    @After
    public void reset() throws Exception {
        Fixture.reset();
    }

    /**
     * Writes the preference file and key the app reads; commit writes at once, so the next
     * broadcast already sees the value.
     */
    private static void setAutoProtect(boolean on) {
        Fixture.app().getSharedPreferences("GP Pro Antivirus", Context.MODE_PRIVATE).edit()
                .putBoolean("ENABLE_AUTO_PROTECT", on).commit();
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) Fixture.app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static PaddyAutoProtectService startService() {
        // Creates the service and delivers one start command with flags 0 and start id 1.
        return Robolectric.buildService(PaddyAutoProtectService.class).create().startCommand(0, 1).get();
    }

    /** Waits for the service's scan to end, which stops the service, and runs what it posted. */
    private static void awaitStop(PaddyAutoProtectService service) throws InterruptedException {
        // Polls at most 200 times at 50 ms, about 10 seconds, for the background scan to stop the
        // service.
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Runs the notifications and toasts the scan posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void runService() throws InterruptedException {
        awaitStop(startService());
    }

    @Test
    public void manifestDeclaresTheReceiverForPackageInstalls() {
        List<ResolveInfo> receivers = Fixture.app().getPackageManager().queryBroadcastReceivers(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.bad")), 0);
        // The first receiver resolved for a package-added intent with a package URI must be the
        // observer; with no receiver at all, get(0) throws.
        assertEquals(PaddyPackageObserver.class.getName(), receivers.get(0).activityInfo.name);
    }

    @Test
    public void installWithAutoProtectStartsTheServiceWhichNotifiesTheDetection() throws Exception {
        // There is no setAutoProtect call here: the service start checked below shows auto-protect
        // is on by default.
        String bad = Fixture.install("com.example.bad", "Bad App", false);
        Fixture.install("com.example.good", "Good App", false);
        // The virus row keyed by the bad APK's SHA-256 gives a database hit; the empty server
        // reports nothing on the good app, which counts as clean.
        Fixture.addRow("virus", "com.example.bad", bad);
        Fixture.serve();

        Fixture.installed("com.example.bad");
        Fixture.installed("com.example.good");
        assertEquals(PaddyAutoProtectService.class.getName(),
                shadowOf(Fixture.app()).getNextStartedService().getComponent().getClassName());
        runService();

        // The service drains the queue and records exactly one detection: the bad app with its
        // label.
        assertTrue(Fixture.app().getPackageStack().isEmpty());
        assertEquals(1, Fixture.app().getDetectedResults().size());
        ScanResult detection = (ScanResult) Fixture.app().getDetectedResults().get(0);
        assertEquals("com.example.bad", detection.getPackageName());
        assertEquals("Bad App", detection.getLabel());
        Notification notification = notifications().getNotification(100);
        assertEquals(PaddyHadDetectedActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void allCleanPostsTheSafeNotificationNamingTheApp() throws Exception {
        Fixture.install("com.example.good", "Good App", false);
        Fixture.serve();
        Fixture.installed("com.example.good");
        runService();

        // No detection notification is posted; the safe one, 101, is titled with the app's label.
        assertNull(notifications().getNotification(100));
        Notification safe = notifications().getNotification(101);
        assertTrue(safe.extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith("Good App"));
    }

    @Test
    public void lookupRunsOffTheMainThreadAndATimeoutIsReportedNotSafe() throws Exception {
        Fixture.install("com.example.good", "Good App", false);
        CountDownLatch answer = new CountDownLatch(1);
        // The handler holds each request for up to 5 seconds on the latch, so the lookup ends by
        // its own timeout and not by a response.
        Fixture.serve(exchange -> {
            try {
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        // The static timeout is saved here and restored in finally, so later tests get the normal
        // value.
        int timeout = VirusScanThread.timeout;
        VirusScanThread.timeout = 1000;
        try {
            Fixture.installed("com.example.good");
            PaddyAutoProtectService service = startService();
            // The service is not yet stopped right after the start command, because the lookup
            // waits on another thread while the main thread goes on.
            assertFalse(shadowOf(service).isStoppedBySelf());
            awaitStop(service);
        } finally {
            VirusScanThread.timeout = timeout;
            // Releases the blocked handler so that its thread ends before reset stops the server.
            answer.countDown();
        }
        // A timeout counts as an error, not a clean result: no safe notification is posted, and
        // the last toast starts with Error.
        assertNull(notifications().getNotification(101));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error "));
    }

    @Test
    public void installWithAutoProtectOffNotifiesAndItsTapScansJustThatApp() throws Exception {
        setAutoProtect(false);
        String bad = Fixture.install("com.example.bad", "Bad App", false);
        Fixture.install("com.example.good", "Good App", false);
        Fixture.addRow("virus", "com.example.bad", bad);
        Fixture.installed("com.example.bad");

        // With auto-protect off no service starts; the app is only queued and announced.
        assertNull(shadowOf(Fixture.app()).getNextStartedService());
        Notification notification = notifications().getNotification(1);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith("Bad App"));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PaddyScanActivity.class.getName(), tap.getComponent().getClassName());
        // The extra autoprotect = 1 marks this launch; the count of 1 below shows that only the
        // queued app is scanned, not every installed one.
        assertEquals(1, tap.getIntExtra("autoprotect", 0));

        Robolectric.buildActivity(PaddyScanActivity.class, tap).setup();
        Intent result = Fixture.awaitStartedActivity();
        assertEquals(PaddyHadDetectedActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("number_scanned_files", 0));
        assertTrue(Fixture.app().getPackageStack().isEmpty());
    }

    @Test
    public void tapScanOfAnAppRemovedSinceShowsTheErrorAndEndsWithTheCountSoFar() throws Exception {
        setAutoProtect(false);
        Fixture.install("org.example.a", "A", false);
        Fixture.install("org.example.gone", "Gone", false);
        Fixture.installed("org.example.a");
        Fixture.installed("org.example.gone");
        // Removed after it was queued, so the scan meets a package the package manager no longer
        // knows.
        shadowOf(Fixture.app().getPackageManager()).removePackage("org.example.gone");

        Robolectric.buildActivity(PaddyScanActivity.class, shadowOf(notifications().getNotification(1).contentIntent).getSavedIntent()).setup();
        Intent result = Fixture.awaitStartedActivity();
        assertEquals(PaddyCompletedActivity.class.getName(), result.getComponent().getClassName());
        // The scan stops at the error with the one app it reached counted, shows the error toast,
        // and leaves one package queued.
        assertEquals(1, result.getIntExtra("number_scanned_files", 0));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error "));
        assertEquals(1, Fixture.app().getPackageStack().size());
    }

    @Test
    public void ownInstallAndRepeatedBroadcastsAreIgnoredAndServiceIdlesWhenOff() throws Exception {
        Fixture.install("com.example.good", "Good App", false);
        // The app's own package is never queued.
        Fixture.installed(Fixture.app().getPackageName());
        assertTrue(Fixture.app().getPackageStack().isEmpty());

        setAutoProtect(false);
        Fixture.installed("com.example.good");
        // A repeated broadcast for a package already queued adds nothing, so the queue stays at
        // one.
        Fixture.installed("com.example.good");
        assertEquals(1, Fixture.app().getPackageStack().size());

        // With auto-protect off, the service still stops itself, but it leaves the queue as it is
        // and posts nothing.
        runService();
        assertEquals(1, Fixture.app().getPackageStack().size());
        assertNull(notifications().getNotification(101));
    }
}
