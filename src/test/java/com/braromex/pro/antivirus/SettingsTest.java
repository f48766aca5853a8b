/*
 * Robolectric tests of PaddySettingsActivity. Each row is clicked, then the test checks the
 * checkbox, the saved flag or the intent the row started, read back from the activity's shadow in
 * start order. A language choice goes through the dialog, saves a code and restarts settings and
 * main; the restarted screens are built from the captured intents so their strings can be checked
 * in the new language. The last test calls PaddyApplication's locale helpers directly.
 */
package com.braromex.pro.antivirus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.braromex.pro.antivirus.screen.PaddyMainActivity;
import com.braromex.pro.antivirus.screen.PaddySettingsActivity;
import com.braromex.utils.PaddyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Web form of the store page; the rate fallback test registers a browser for exactly this URI.
     */
    private static final String STORE_PAGE = "http://play.google.com/store/apps/details?id=com.braromex.pro.antivirus";

    private static AppCompatActivity open() {
        return Robolectric.buildActivity(PaddySettingsActivity.class).setup().get();
    }

    /**
     * Clicks a row and returns the next intent the screen started, or null if it started none.
     */
    private static Intent clicked(Activity screen, int row) {
        screen.findViewById(row).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void rowsToggleTheSavedFlagsAndOpenShareRateAboutAndUp() {
        AppCompatActivity screen = open();
        ActionBar bar = screen.getSupportActionBar();
        assertEquals("Settings", bar.getTitle().toString());
        // The home-as-up bit must be set, so the action bar offers the Up item that the
        // android.R.id.home click below relies on.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals("Version 1.0", ((TextView) screen.findViewById(R.id.text_about_version)).getText().toString());

        // Deep scan starts enabled, so one click must untick the box and store ENABLE_DEEP_SCAN as
        // false under "GP Pro Antivirus". The read defaults to true, so the assertion fails if
        // nothing was saved.
        screen.findViewById(R.id.item_paddy_deep_scan).performClick();
        assertFalse(((CheckBox) screen.findViewById(R.id.checkbox_deepscan)).isChecked());
        assertFalse(Fixture.app().getSharedPreferences("GP Pro Antivirus", Context.MODE_PRIVATE).getBoolean("ENABLE_DEEP_SCAN", true));

        assertEquals(Intent.ACTION_CHOOSER, clicked(screen, R.id.item_paddy_share_app).getAction());
        // Rate tries the market: link first; the fallback test below covers the case where no app
        // resolves it.
        assertEquals("market://details?id=com.braromex.pro.antivirus", clicked(screen, R.id.item_paddy_rate_us).getDataString());
        assertEquals("http://developer.example", clicked(screen, R.id.item_paddy_about_us).getDataString());

        // Up from the action bar must finish the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void autoProtectToggleReachesTheInstallObserver() {
        Activity screen = open();
        // Auto protect starts ticked. After one click, an install reported through Fixture must
        // start no service; after a second click, one must. The setting therefore has to be read
        // when the install arrives.
        screen.findViewById(R.id.item_paddy_auto_protect).performClick();
        assertFalse(((CheckBox) screen.findViewById(R.id.checkbox_autoprotect)).isChecked());
        Fixture.installed("com.example.one");
        assertNull(shadowOf(Fixture.app()).getNextStartedService());

        screen.findViewById(R.id.item_paddy_auto_protect).performClick();
        assertTrue(((CheckBox) screen.findViewById(R.id.checkbox_autoprotect)).isChecked());
        Fixture.installed("com.example.two");
        assertNotNull(shadowOf(Fixture.app()).getNextStartedService());
    }

    @Test
    public void rateFallsBackToTheWebStoreWhenNoAppTakesTheMarketLink() {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(Fixture.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE)), browser);
        // With checkActivities on, starting an intent that no activity resolves throws. Only the
        // web URI has a resolver here, so the market: link cannot start and the screen must fall
        // back to STORE_PAGE.
        shadowOf(Fixture.app()).checkActivities(true);
        assertEquals(STORE_PAGE, clicked(open(), R.id.item_paddy_rate_us).getDataString());
    }

    /**
     * Picks languageNames[index] in the language dialog and checks the whole switch: the code
     * saved under LANGUAGE_CURRENT, settings started before main, main started with CLEAR_TOP,
     * settings finishing, and both rebuilt screens showing text in the new language. It returns
     * the restarted settings so switches can be chained.
     */
    private static Activity chooseLanguage(Activity screen, int index, String code, String mainScan, String settingsLanguage) {
        screen.findViewById(R.id.item_paddy_choise_language).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The dialog must list exactly PaddyApplication.languageNames, so index points straight
        // into that array.
        assertArrayEquals(PaddyApplication.languageNames, dialog.getItems());
        dialog.clickOnItem(index);

        assertEquals(code, Fixture.app().getSharedPreferences("LANGUAGE_CURRENT", Context.MODE_PRIVATE).getString("LANGUAGE_CURRENT", null));
        // Order matters here: the first started intent must be settings and the second main.
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaddySettingsActivity.class.getName(), settings.getComponent().getClassName());
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaddyMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
        Activity home = Robolectric.buildActivity(PaddyMainActivity.class, main).setup().get();
        assertEquals(mainScan, ((TextView) home.findViewById(R.id.text_scan_main)).getText().toString());
        Activity restarted = Robolectric.buildActivity(PaddySettingsActivity.class, settings).setup().get();
        assertEquals(PaddyApplication.languageNames[index], ((TextView) restarted.findViewById(R.id.text_language)).getText().toString());
        assertEquals(settingsLanguage, ((TextView) restarted.findViewById(R.id.text_title_change_language)).getText().toString());
        return restarted;
    }

    @Test
    public void languageChoiceIsSavedAppliedAndRestartsMainAndSettingsInThatLanguage() {
        Activity screen = open();
        assertEquals("English", ((TextView) screen.findViewById(R.id.text_language)).getText().toString());
        // Index 2 must give fr and index 6 must give ja. The second switch starts from the
        // restarted French screen, so it also checks a change away from a language other than
        // English.
        screen = chooseLanguage(screen, 2, "fr", "Analyser", "Langue");
        chooseLanguage(screen, 6, "ja", "スキャン", "言語");
    }

    @Test
    public void savedLocaleIsAppliedOnlyWhenItDiffers() {
        // With nothing saved, and again with "en" saved, applySavedLocale must return null. After
        // "vi" is saved it must return a result whose locale language is vi, and getLanguageCode
        // must read vi back.
        assertNull(PaddyApplication.applySavedLocale(Fixture.app()));
        PaddyApplication.saveLanguage(Fixture.app(), "en");
        assertNull(PaddyApplication.applySavedLocale(Fixture.app()));
        PaddyApplication.saveLanguage(Fixture.app(), "vi");
        assertEquals("vi", PaddyApplication.applySavedLocale(Fixture.app()).locale.getLanguage());
        assertEquals("vi", PaddyApplication.getLanguageCode(Fixture.app()));
    }
}
