/*
 * Robolectric tests of the manual scan and of single lookups. A full scan runs PaddyScanActivity
 * and ends by starting PaddyHadDetectedActivity or PaddyCompletedActivity with
 * number_scanned_files. The lookup helper runs VirusScanThread directly to show the order
 * whitelist, local database, online report, and the outcome of each step. Report lines have the
 * form sha256|file name|engine=verdict, with further engine=verdict fields as needed.
 */
package com.braromex.pro.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braromex.pro.antivirus.screen.PaddyCompletedActivity;
import com.braromex.pro.antivirus.screen.PaddyHadDetectedActivity;
import com.braromex.pro.antivirus.screen.PaddyScanActivity;
import com.braromex.progresslibs.CircleProgress;
import com.braromex.utils.AppUtils;
import com.braromex.utils.VirusScanThread;

import java.net.ConnectException;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppScanTask;
import unnamed.ScanResult;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Before
    @After
    public void reset() throws Exception {
        Fixture.reset();
    }

    @Test
    public void fullScanOpensDetectedScreenWithTheReportedApp() throws Exception {
        String bad = Fixture.install("com.example.bad", "Bad App", false);
        Fixture.install("com.example.good", "Good App", false);
        // EngineA names a threat, which is one engine against the threshold of 1, so the app is
        // detected with that engine's verdict as its threat name.
        Fixture.serve(bad + "|bad.apk|EngineA=Trojan.Fake|EngineB=clean");

        Robolectric.buildActivity(PaddyScanActivity.class).setup();
        Intent result = Fixture.awaitStartedActivity();

        assertEquals(PaddyHadDetectedActivity.class.getName(), result.getComponent().getClassName());
        int installed = Fixture.app().getPackageManager().getInstalledPackages(0).size();
        // The count covers every installed package, not just the two added here.
        assertEquals(installed, result.getIntExtra("number_scanned_files", 0));
        Activity screen = Robolectric.buildActivity(PaddyHadDetectedActivity.class, result).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list_app_detected);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bad App", ((TextView) row.findViewById(R.id.text_label_detected)).getText().toString());
        assertEquals("Trojan.Fake", ((TextView) row.findViewById(R.id.text_threat_detected)).getText().toString());
    }

    @Test
    public void fullScanWithNothingFoundOpensCompletedScreenWithTheCount() throws Exception {
        Fixture.install("com.example.good", "Good App", false);
        // With no report lines, every app is unknown online, which counts as clean.
        Fixture.serve();

        Robolectric.buildActivity(PaddyScanActivity.class).setup();
        Intent result = Fixture.awaitStartedActivity();

        assertEquals(PaddyCompletedActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(Fixture.app().getPackageManager().getInstalledPackages(0).size(),
                result.getIntExtra("number_scanned_files", 0));
    }

    @Test
    public void fullScanWithTheServiceUnreachableShowsTheErrorInsteadOfAllClean() throws Exception {
        Fixture.install("com.example.good", "Good App", false);
        // An address the lookups can't reach, the same one the lookup tests below use.
        System.setProperty("antivirus.api.base", "http://127.0.0.1:9/");

        Robolectric.buildActivity(PaddyScanActivity.class).setup();
        Fixture.awaitStartedActivity();

        // The scan still ends by starting a screen, but the failed lookups show an error toast
        // instead of passing as clean.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error "));
    }

    @Test
    public void stopAsksFirstThenOkEndsTheScan() throws Exception {
        // Forty system apps make the scan long enough to be stopped while it is still running.
        for (int i = 0; i < 40; i++) {
            Fixture.install("com.example.system" + i, "System " + i, true);
        }
        Activity scan = Robolectric.buildActivity(PaddyScanActivity.class).setup().get();
        // Back doesn't leave the scan; only the stop button's dialog does.
        scan.onBackPressed();
        assertFalse(scan.isFinishing());

        scan.findViewById(R.id.button_stop_scan).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        // Cancel closes the dialog without setting the static AppScanTask.cancelled flag.
        assertFalse(AppScanTask.cancelled);

        scan.findViewById(R.id.button_stop_scan).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK sets the flag; the scan then finishes this screen and reports fewer apps than are
        // installed.
        assertTrue(AppScanTask.cancelled);
        Intent result = Fixture.awaitStartedActivity();
        assertTrue(scan.isFinishing());
        assertTrue(result.getIntExtra("number_scanned_files", 0) < Fixture.app().getPackageManager().getInstalledPackages(0).size());
    }

    private static ScanResult lookup(String packageName) throws Exception {
        VirusScanThread thread = new VirusScanThread(Fixture.app(), packageName,
                AppUtils.getPackageSha256(packageName, Fixture.app()), ScanResult.DEFAULT);
        // run() is called on the test thread, so the lookup finishes before getResult is called
        // and its exceptions reach the test.
        thread.run();
        return thread.getResult();
    }

    @Test
    public void lookupOrderWhitelistThenDatabaseThenOnline() throws Exception {
        String sha = Fixture.install("com.example.app", "App", false);
        Fixture.addRow("virus", "com.example.app", sha);
        System.setProperty("antivirus.api.base", "http://127.0.0.1:9/");
        // A database hit needs no request: the server address is unreachable.
        ScanResult hit = lookup("com.example.app");
        // A database hit uses the package name as the threat name.
        assertEquals("com.example.app", hit.getThreatName());
        assertFalse(hit.getStatus() == ScanResult.CLEAN);

        // The whitelist row matches the signing certificate's hash and wins over the virus row,
        // which is still present.
        Fixture.addRow("whitelist", "com.example.app", AppUtils.getSignatureHash(Fixture.app(), "com.example.app"));
        assertEquals(ScanResult.CLEAN, lookup("com.example.app").getStatus());
    }

    @Test
    public void onlineAnalysisIsCleanBelowThresholdOrUnknownAndFailsOnErrorsAndMissingTables() throws Exception {
        String low = Fixture.install("com.example.low", "Low", false);
        Fixture.install("com.example.unknown", "Unknown", false);
        Fixture.serve(low + "|low.apk|EngineA=clean|EngineB=clean");
        // Two clean engines count 0, below the threshold of 1; an app with no report at all is
        // also clean.
        assertEquals(ScanResult.CLEAN, lookup("com.example.low").getStatus());
        assertEquals(ScanResult.CLEAN, lookup("com.example.unknown").getStatus());

        // Stops the report server and clears its address before the test points at an unreachable
        // one.
        Fixture.reset();
        System.setProperty("antivirus.api.base", "http://127.0.0.1:9/");
        // A failed connection is thrown out of run() as a ConnectException, not turned into a
        // result.
        assertThrows(ConnectException.class, () -> lookup("com.example.low"));

        Fixture.serve(exchange -> {
            byte[] page = "<table><tbody><tr><td>Detection ratio:</td><td>9 / 9</td></tr></tbody></table>"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        // A reply holding only that one small table makes the parse throw
        // IndexOutOfBoundsException.
        assertThrows(IndexOutOfBoundsException.class, () -> lookup("com.example.low"));
    }

    @Test
    public void clockFormatsMinutesAndSeconds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView clock = new TextView(activity);
        // Only the clock view is read; the other views just satisfy the constructor.
        AppScanTask task = new AppScanTask(activity, Fixture.app(), new CircleProgress(activity), new ImageView(activity),
                new TextView(activity), clock, new TextView(activity), new ImageView(activity));
        task.updateElapsedTime(7);
        assertEquals("00:07", clock.getText().toString());
        task.updateElapsedTime(75);
        assertEquals("01:15", clock.getText().toString());
        // 605 seconds is 10 minutes 5 seconds; both fields are zero-padded to two digits, as 00:07
        // shows.
        task.updateElapsedTime(605);
        assertEquals("10:05", clock.getText().toString());
    }

    @Test
    public void sha256IsNullForUnknownPackageAndOversizedApk() throws Exception {
        assertNull(AppUtils.getPackageSha256("com.example.missing", Fixture.app()));
        Fixture.install("com.example.big", "Big", false);
        int limit = AppUtils.maxApkBytes;
        // The APK written by install, "apk of com.example.big", is 22 bytes, which is over the
        // lowered limit of 4, so no hash is returned; the static limit is restored in finally.
        AppUtils.maxApkBytes = 4;
        try {
            assertNull(AppUtils.getPackageSha256("com.example.big", Fixture.app()));
        } finally {
            AppUtils.maxApkBytes = limit;
        }
    }
}
