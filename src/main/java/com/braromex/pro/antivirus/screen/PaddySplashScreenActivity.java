/*
 * Shows a logo, then after a fixed delay swaps it for a privacy consent panel with a checkbox and
 * a continue button. Continue stores KEY_PRIVACY as true in the preferences opened in onCreate and
 * replaces this screen with the main screen. Back asks for confirmation. Confirming stores the
 * flag as false and ends the whole process, while declining just closes the dialog.
 */
package com.braromex.pro.antivirus.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braromex.pro.antivirus.R;
import com.braromex.utils.StatusBarHelper;

public class PaddySplashScreenActivity extends Activity {
    /**
     * This is the delay in milliseconds before the logo gives way to the consent panel: 1500 is
     * 1.5 seconds after onCreate.
     */
    private final int splashDelayMs = 1500;
    private CheckBox agreeCheckBox;
    private TextView privacyPolicyText, learnMoreText;
    RelativeLayout  privacyLayout;

    SharedPreferences prefs;
    Button continueButton;
     ImageView logoImage;
    AnimationSet fadeInAnimation;
    private View statusBarView;


    @Override
    @SuppressLint("NewApi")
    public void onBackPressed() {
        AlertDialog.Builder alert = new AlertDialog.Builder(PaddySplashScreenActivity.this);
        // The dialog cannot be dismissed by back or outside taps, so the user must choose one of
        // the two buttons.
        alert.setCancelable(false);
        alert.setTitle(getString(R.string.paddy_agree) + "");
        alert.setMessage(getString(R.string.paddy_agree_content) + "");
        alert.setNegativeButton(
                getString(R.string.paddy_no) + "",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
        alert.setPositiveButton(getString(R.string.paddy_yes) + "",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // commit writes synchronously, so the cleared flag is stored before the
                        // process is ended.
                        prefs.edit().putBoolean("KEY_PRIVACY", false).commit();
                        System.exit(0);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spash_screen_activity);
        fadeInAnimation = (AnimationSet) AnimationUtils.loadAnimation(PaddySplashScreenActivity.this, R.anim.fade_in);
        // KEY_PRIVACY is read and written in this preferences file.
        prefs = getSharedPreferences("Antivirus", MODE_PRIVATE);

        logoImage = (ImageView) findViewById(R.id.image_logo_braromex);
        statusBarView = findViewById(R.id.viewstatusbar_splash);
        StatusBarHelper.setTranslucentToolbar(statusBarView, Color.parseColor("#1D2C69"), this);

        privacyLayout =(RelativeLayout) findViewById(R.id.layout_privacy);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkbox_agree_privacy);
        continueButton = (Button) findViewById(R.id.button_continue);
        learnMoreText = (TextView) findViewById(R.id.text_learnmoreus);
        privacyPolicyText = (TextView) findViewById(R.id.text_privacy_policy);

        // The box starts checked and the button enabled, so continue works without touching the
        // box. The listener below keeps the two in step afterwards.
        agreeCheckBox.setChecked(true);
        continueButton.setEnabled(true);

        // This runnable is posted from onCreate on the main thread and runs once after
        // splashDelayMs. It fades in the consent panel, hides the logo and shows the panel.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                privacyLayout.startAnimation(fadeInAnimation);
                logoImage.setVisibility(View.GONE);
                privacyLayout.setVisibility(View.VISIBLE);
            }
        }, splashDelayMs);

        learnMoreText.setLinksClickable(true);
        if (learnMoreText != null) {
            // LinkMovementMethod lets links inside the text respond to taps.
            learnMoreText.setMovementMethod(LinkMovementMethod
                    .getInstance());
        }

        agreeCheckBox.setLinksClickable(true);
        if (privacyPolicyText != null) {
            privacyPolicyText.setMovementMethod(LinkMovementMethod
                    .getInstance());
        }

        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The button is enabled exactly while the box is checked, so continue cannot be
                // pressed without consent.
                if (isChecked) {
                    continueButton.setEnabled(true);
                } else {
                    continueButton.setEnabled(false);
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Consent is committed before the main screen starts. Finishing removes the splash
                // from the back stack, so back from the main screen does not return here, and the
                // fade pair animates the switch.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("KEY_PRIVACY", true);
                editor.commit();
                startActivity(new Intent(PaddySplashScreenActivity.this, PaddyMainActivity.class));
                PaddySplashScreenActivity.this.finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
