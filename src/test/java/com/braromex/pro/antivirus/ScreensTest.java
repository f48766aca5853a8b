/*
 * Robolectric tests that drive the splash, detected-threat and completed screens with clicks,
 * looper idling and activity-controller lifecycle steps, then check the views, saved preferences
 * and started intents of each screen. A detection is set up in two halves, a package installed
 * through Fixture and a matching ScanResult added to the app's detected results, so the detected
 * screen sees both. Started intents are read back from the activity's shadow in start order, and
 * each getNextStartedActivity call consumes one, so the order of the reads matters.
 */
package com.braromex.pro.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.braromex.pro.antivirus.screen.PaddyCompletedActivity;
import com.braromex.pro.antivirus.screen.PaddyHadDetectedActivity;
import com.braromex.pro.antivirus.screen.PaddyMainActivity;
import com.braromex.pro.antivirus.screen.PaddySplashScreenActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.ScanResult;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Reads a view's text as a String; the view must be a TextView or the cast throws
     * ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds the launch intent for PaddyCompletedActivity, carrying the count under the same extra
     * that the detected screen sets when it hands over after cleaning.
     */
    private static Intent completed(int count) {
        return new Intent(Fixture.app(), PaddyCompletedActivity.class).putExtra("number_scanned_files", count);
    }

    @Test
    public void splashAgreementGatesContinueAndBackAsksToLeave() {
        Activity splash = Robolectric.buildActivity(PaddySplashScreenActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.image_logo_braromex).getVisibility());
        // Advances the main looper's clock by 1.5 s so that delayed posts on the splash run; after
        // that the checkbox must start ticked and Continue enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        CheckBox agree = (CheckBox) splash.findViewById(R.id.checkbox_agree_privacy);
        Button next = (Button) splash.findViewById(R.id.button_continue);
        assertTrue(agree.isChecked() && next.isEnabled());
        // Unticking must disable Continue and ticking again must re-enable it, so the agreement
        // gates the button.
        agree.performClick();
        assertFalse(next.isEnabled());
        agree.performClick();
        assertTrue(next.isEnabled());

        // Back must not leave at once: it must show an AlertDialog that Back and outside touches
        // cannot cancel, whose negative button keeps the splash open.
        splash.onBackPressed();
        AlertDialog leave = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertFalse(shadowOf(leave).isCancelable());
        leave.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog's dismissal after the button click is delivered through the main looper, so
        // it is idled before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(leave.isShowing());

        // Continue must store KEY_PRIVACY as true in the "Antivirus" preferences, start
        // PaddyMainActivity and finish the splash.
        next.performClick();
        assertTrue(Fixture.app().getSharedPreferences("Antivirus", Context.MODE_PRIVATE).getBoolean("KEY_PRIVACY", false));
        assertEquals(PaddyMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Installs the package through Fixture and records a ScanResult with the same name, so the
     * detected screen can list it and later notice it is gone. The label and threat strings are
     * built from the name, so a row can be checked by position.
     */
    private static ScanResult detection(String packageName) throws Exception {
        Fixture.install(packageName, "Label of " + packageName, false);
        ScanResult result = new ScanResult();
        result.setPackageName(packageName);
        result.setLabel("Label of " + packageName);
        result.setThreatName("Threat of " + packageName);
        Fixture.app().getDetectedResults().add(result);
        return result;
    }

    @Test
    public void detectedScreenCleansAndShrinksToTheCompletedScreen() throws Exception {
        // Detections are added in the order one, two, and row 1 must show the second, so the list
        // keeps insertion order.
        detection("com.example.one");
        detection("com.example.two");
        ActivityController<PaddyHadDetectedActivity> controller = Robolectric.buildActivity(PaddyHadDetectedActivity.class).setup();
        Activity screen = controller.get();
        ListView list = (ListView) screen.findViewById(R.id.list_app_detected);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Threat of com.example.two", ((TextView) row.findViewById(R.id.text_threat_detected)).getText().toString());

        // Clean all must start one uninstall intent per detection; the loop expects them
        // last-added first (two, then one), each with a package: URI.
        screen.findViewById(R.id.item_cleanall).performClick();
        for (String name : new String[]{"com.example.two", "com.example.one"}) {
            Intent uninstall = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
            assertEquals("package:" + name, uninstall.getDataString());
        }

        // Deleting one package and cycling pause/resume must rebuild the list from what is still
        // installed: 2 detections minus 1 removed leaves 1 row, and the screen stays open.
        shadowOf(Fixture.app().getPackageManager()).deletePackage("com.example.one");
        controller.pause().resume();
        assertEquals(1, ((ListView) screen.findViewById(R.id.list_app_detected)).getAdapter().getCount());
        assertFalse(screen.isFinishing());

        // With the last package gone the list is empty, so resume must start the completed screen
        // with -1 as the count and finish; the last test shows that -1 hides the count text.
        shadowOf(Fixture.app().getPackageManager()).deletePackage("com.example.two");
        controller.pause().resume();
        Intent done = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaddyCompletedActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(-1, done.getIntExtra("number_scanned_files", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void detectedScreenClosesOnHomeAndWhenNothingWasDetected() throws Exception {
        // With no detection added, the screen must finish during setup. Once one is added, a fresh
        // screen stays open until the home item is clicked.
        assertTrue(Robolectric.buildActivity(PaddyHadDetectedActivity.class).setup().get().isFinishing());
        detection("com.example.one");
        Activity screen = Robolectric.buildActivity(PaddyHadDetectedActivity.class).setup().get();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.item_back_home).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void completedScreenShowsTheCountSharesAndCloses() {
        // The count is placed into a fixed sentence; the count-1 case below shows that no singular
        // form is chosen.
        Activity screen = Robolectric.buildActivity(PaddyCompletedActivity.class, completed(5)).setup().get();
        assertEquals("Scanned 5 apps.No virus found", text(screen, R.id.text_scanned_completed));
        // Share must start a chooser that wraps a text/plain send whose text ends with the app's
        // store details query.
        screen.findViewById(R.id.item_share_to_friends).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.braromex.pro.antivirus"));
        screen.findViewById(R.id.item_back_home_completed).performClick();
        assertTrue(screen.isFinishing());

        Activity again = Robolectric.buildActivity(PaddyCompletedActivity.class, completed(1)).setup().get();
        assertEquals("Scanned 1 apps.No virus found", text(again, R.id.text_scanned_completed));
        // The safe icon must close the screen just as the home item does.
        again.findViewById(R.id.ic_safe).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void completedScreenHidesTheCountForMinusOne() {
        // -1 is the count the detected screen sends after cleaning. The text view is made
        // INVISIBLE rather than GONE, so it still takes its place in the layout.
        Activity screen = Robolectric.buildActivity(PaddyCompletedActivity.class, completed(-1)).setup().get();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.text_scanned_completed).getVisibility());
    }
}
