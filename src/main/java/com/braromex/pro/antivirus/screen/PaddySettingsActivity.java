/*
 * Builds the settings screen, which has two on/off toggles, a language picker, and share, rate and
 * about rows. onCreate binds the views and applies the shared typeface. It loads both toggles from
 * private preferences into public static flags and wires a click handler to each row. Toggle
 * clicks write the new value to the preferences and to the static flag, then mirror it on the
 * checkbox. A language choice saves the code and, when the locale applies, restarts the main
 * screen and then this one. onResume replaces the language row text with a display name and resets
 * the title so both follow the current locale.
 */
package com.braromex.pro.antivirus.screen;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gc.materialdesign.views.LayoutRipple;
import com.braromex.pro.antivirus.R;
import com.braromex.utils.PaddyApplication;
import com.braromex.utils.RippleHelper;
import com.braromex.utils.StatusBarHelper;

public class PaddySettingsActivity extends AppCompatActivity {

    private LayoutRipple autoProtectItem, deepScanItem, languageItem, shareItem, rateItem, aboutItem;
    CheckBox autoProtectCheckBox, deepScanCheckBox;
    private TextView languageText, aboutVersionText, otherTitleText, titleText, autoProtectText, deepScanText, moreSettingsTitle, changeLanguageTitle, shareText, rateText, aboutText;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private ActionBar actionBar;
    private View statusBarView;

    /**
     * Public static copies of the two stored toggles, so other classes can read them without
     * opening the preferences. They start true and are overwritten from the preferences in each
     * onCreate and on each toggle click.
     */
    public static boolean autoProtectEnabled = true;
    public static boolean deepScanEnabled = true;


    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity, and the slide animation pair set
        // afterwards is used for that exit.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paddy_settings);

        // The ENABLE_AUTO_PROTECT and ENABLE_DEEP_SCAN keys live in this file name. Any reader of
        // those keys must open the same name, which differs from the file the splash screen uses
        // for KEY_PRIVACY.
        prefs = getSharedPreferences("GP Pro Antivirus", MODE_PRIVATE);
        actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so color and up arrow
        // are only set when one exists.
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#333333")));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        statusBarView = findViewById(R.id.view_statusbar_settings);
        StatusBarHelper.setTranslucentToolbar(statusBarView, Color.parseColor("#241D41"), this);


        autoProtectItem = (LayoutRipple) findViewById(R.id.item_paddy_auto_protect);
        deepScanItem = (LayoutRipple) findViewById(R.id.item_paddy_deep_scan);
        languageItem = (LayoutRipple) findViewById(R.id.item_paddy_choise_language);
        shareItem = (LayoutRipple) findViewById(R.id.item_paddy_share_app);
        rateItem = (LayoutRipple) findViewById(R.id.item_paddy_rate_us);
        aboutItem = (LayoutRipple) findViewById(R.id.item_paddy_about_us);
        RippleHelper.setRippleEffect(autoProtectItem, "#80B3B3B3",70);
        RippleHelper.setRippleEffect(deepScanItem, "#80B3B3B3",70);
        RippleHelper.setRippleEffect(languageItem, "#80B3B3B3",70);
        RippleHelper.setRippleEffect(shareItem, "#80B3B3B3",70);
        RippleHelper.setRippleEffect(rateItem, "#80B3B3B3",70);
        RippleHelper.setRippleEffect(aboutItem, "#80B3B3B3",70);

        autoProtectCheckBox = (CheckBox) findViewById(R.id.checkbox_autoprotect);
        deepScanCheckBox = (CheckBox) findViewById(R.id.checkbox_deepscan);
        languageText = (TextView) findViewById(R.id.text_language);
        aboutVersionText = (TextView) findViewById(R.id.text_about_version);

        otherTitleText = (TextView)findViewById(R.id.text_title_other);
        titleText = (TextView)findViewById(R.id.text_title);
        autoProtectText = (TextView)findViewById(R.id.text_auto_protected);
        deepScanText = (TextView)findViewById(R.id.text_deep_scan);
        moreSettingsTitle = (TextView)findViewById(R.id.text_title_more_settings);
        changeLanguageTitle = (TextView)findViewById(R.id.text_title_change_language);
        shareText = (TextView)findViewById(R.id.text_share);
        rateText = (TextView)findViewById(R.id.text_rate);
        aboutText = (TextView)findViewById(R.id.text_about_it);

        languageText.setTypeface(PaddyApplication.appTypeface);
        aboutVersionText.setTypeface(PaddyApplication.appTypeface);
        otherTitleText.setTypeface(PaddyApplication.appTypeface);
        titleText.setTypeface(PaddyApplication.appTypeface);
        autoProtectText.setTypeface(PaddyApplication.appTypeface);
        deepScanText.setTypeface(PaddyApplication.appTypeface);
        moreSettingsTitle.setTypeface(PaddyApplication.appTypeface);
        changeLanguageTitle.setTypeface(PaddyApplication.appTypeface);
        shareText.setTypeface(PaddyApplication.appTypeface);
        rateText.setTypeface(PaddyApplication.appTypeface);
        aboutText.setTypeface(PaddyApplication.appTypeface);

        // A key that was never written defaults to true, so on first launch both checkboxes show
        // checked.
        autoProtectEnabled = prefs.getBoolean("ENABLE_AUTO_PROTECT", true);
        deepScanEnabled = prefs.getBoolean("ENABLE_DEEP_SCAN", true);
        autoProtectCheckBox.setChecked(autoProtectEnabled);
        deepScanCheckBox.setChecked(deepScanEnabled);
        // This first shows the raw stored code. onResume, which always runs after onCreate,
        // replaces it with a display name.
        languageText.setText("" + PaddyApplication.getLanguageCode(getApplicationContext()));
        try {
            // The version is read from the package manager. Any exception is swallowed and the
            // text keeps its layout value. The string resource is concatenated with no separator,
            // so any spacing must be in the resource.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            aboutVersionText.setText(getText(R.string.Version) + versionName);
        } catch (Exception e) {
            e.toString();
        }
        //Set Onclick to autoProtectItem
        autoProtectItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is the source of truth, and a click stores its inverse. A checked
                // box becomes false in the static flag and in the preferences, then the box is
                // unchecked. commit writes synchronously before the UI changes.
                if (autoProtectCheckBox.isChecked() == true) {
                    autoProtectEnabled = false;
                    prefsEditor = prefs.edit();
                    prefsEditor.putBoolean("ENABLE_AUTO_PROTECT", autoProtectEnabled);
                    prefsEditor.commit();
                    autoProtectCheckBox.setChecked(autoProtectEnabled);
                } else {
                    autoProtectEnabled = true;
                    prefsEditor = prefs.edit();
                    prefsEditor.putBoolean("ENABLE_AUTO_PROTECT", autoProtectEnabled);
                    prefsEditor.commit();
                    autoProtectCheckBox.setChecked(autoProtectEnabled);
                }
            }
        });


        //Set Onclick to deepScanItem
        deepScanItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the same inverse-of-checkbox pattern as auto protect, stored under
                // ENABLE_DEEP_SCAN.
                if (deepScanCheckBox.isChecked() == true) {
                    deepScanEnabled = false;
                    prefsEditor = prefs.edit();
                    prefsEditor.putBoolean("ENABLE_DEEP_SCAN", deepScanEnabled);
                    prefsEditor.commit();
                    deepScanCheckBox.setChecked(deepScanEnabled);
                } else {
                    deepScanEnabled = true;
                    prefsEditor = prefs.edit();
                    prefsEditor.putBoolean("ENABLE_DEEP_SCAN", deepScanEnabled);
                    prefsEditor.commit();
                    deepScanCheckBox.setChecked(deepScanEnabled);
                }
            }
        });

        //Set Onclick to Change Language
        languageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PaddySettingsActivity.this);
                builder.setTitle(getText(R.string.prf_paddy_title_language));
                // The tapped index selects the same index in languageCodes, so languageNames and
                // languageCodes must match in length and order.
                builder.setItems(PaddyApplication.languageNames, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PaddyApplication.saveLanguage(getApplicationContext(), PaddyApplication.languageCodes[which]);
                        // The screens restart only when applySavedLocale returns non-null.
                        // Otherwise the code stays saved and the row text changes on the next
                        // onResume.
                        if (PaddyApplication.applySavedLocale(getApplicationContext()) != null) {
                            //Restart the main screen with the new language
                            Intent refresh = new Intent(PaddySettingsActivity.this, PaddyMainActivity.class);
                            // CLEAR_TOP removes any activities above an existing main screen in
                            // the task. This screen then finishes and restarts from its own
                            // intent, so it lands on top of the fresh main screen with the new
                            // locale.
                            refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(refresh);
                            finish();
                            //Re-create this screen
                            Intent anotherScreenIntent = getIntent();
                            finish();
                            startActivity(anotherScreenIntent);
                        }
                    }
                });
                builder.show();
            }
        });


        //Set Onclick to Share App
        shareItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);

                sendIntent.setType("text/plain");

                // The shared text is the store listing URL built from the package name, so it
                // stays correct for whichever package is installed. The chooser lets the user pick
                // the target app.
                String shareBody = "http://play.google.com/store/apps/details?id=" + getPackageName();
                sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Best Antivirus For Android");
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });


        //Set Onclick to Rate Us
        rateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market scheme tries the store app first. If no activity handles it,
                // ActivityNotFoundException falls back to the web listing URL. A failure of the
                // fallback start is not caught.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        //Set Onclick to About Us
        aboutItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fixed web address is opened in whatever app handles ACTION_VIEW for it, with
                // no exception handling.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://developer.example"));
                startActivity(i);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The stored code is matched case-insensitively against languageCodes, and the first match
        // wins. For example, a stored code that differs only in letter case from the entry at
        // index 2 shows languageNames[2].
        String languageCode = PaddyApplication.getLanguageCode(getApplicationContext());

        int selectedLang = -1;

        for (int i = 0; i < PaddyApplication.languageCodes.length; i++) {
            if (PaddyApplication.languageCodes[i].equalsIgnoreCase(languageCode)) {
                selectedLang = i;
                break;
            }
        }

        // If no match is found, selectedLang stays -1 and the text falls back to getLanguageName.
        if (selectedLang >= 0) {
            languageText.setText(PaddyApplication.languageNames[selectedLang]);
        } else {
            languageText.setText(PaddyApplication.getLanguageName(getApplicationContext()));
        }
        // The title is set on every resume, so after a locale restart it uses the new language's
        // string.
        actionBar.setTitle(""+getText(R.string.paddy_settings).toString());
    }

    //On Close Screen Activity when press back Button on actionbar
    @Override
    public final Intent getSupportParentActivityIntent() {
        // The up arrow finishes with the same slide animation as back. Returning null gives
        // AppCompat no parent intent, so no parent activity is started.
        finish();
        overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
        return null;
    }
}
