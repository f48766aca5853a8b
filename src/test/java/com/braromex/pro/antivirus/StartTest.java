/*
 * Builds the first screen from the package manager's launch intent instead of naming a class, so
 * the test follows whichever activity the manifest marks as launcher. It then walks through
 * splash, main and settings, checks each started intent and prints each screen's visible text with
 * show.
 */
package com.braromex.pro.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braromex.pro.antivirus.screen.PaddyMainActivity;
import com.braromex.pro.antivirus.screen.PaddyScanActivity;
import com.braromex.pro.antivirus.screen.PaddySettingsActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, as the README's start command runs it: the manifest's launcher activity, the
 * splash delay, Continue, then the main screen and its two controls. Prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesMainScreenWhoseControlsOpenScanAndSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no launcher activity is declared, which
        // would make the next line throw a NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        show("splash", splash);
        // The privacy block is GONE at first and VISIBLE only once the looper has advanced 1.5 s.
        assertEquals(View.GONE, splash.findViewById(R.id.layout_privacy).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        show("splash after 1.5 s", splash);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.layout_privacy).getVisibility());
        // performClick returns true only when a click listener ran, so this also proves Continue
        // has one.
        assertTrue(splash.findViewById(R.id.button_continue).performClick());
        assertTrue(splash.isFinishing());

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PaddyMainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(PaddyMainActivity.class, next).setup().get();
        show("main", main);

        main.findViewById(R.id.item_scan_main).performClick();
        assertEquals(PaddyScanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.item_settings_main).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(PaddySettingsActivity.class.getName(), settings.getComponent().getClassName());
        show("settings", Robolectric.buildActivity(PaddySettingsActivity.class, settings).setup().get());
    }

    /**
     * Prints one line per screen: the label in brackets, then the text of every visible, non-empty
     * TextView in tree order, each after " | ".
     */
    private static void show(String screen, Activity activity) {
        StringBuilder out = new StringBuilder("[" + screen + "]");
        collect(activity.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so text inside the
        // splash's GONE privacy block is not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
