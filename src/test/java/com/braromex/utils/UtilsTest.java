/*
 * Robolectric tests of AppUtils, FontLoader, StatusBarHelper and the typeface in PaddyApplication.
 * Each helper is driven through a shadowed system service, the shadow package manager or a plain
 * activity, and its result is compared with values the platform itself computes.
 */
package com.braromex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Builds an available Wi-Fi NetworkInfo in the given state, with no detailed state and subtype
     * 0.
     */
    private static NetworkInfo network(NetworkInfo.State state) {
        return ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
    }

    @Test
    public void networkCountsOnlyWhenOneIsConnected() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Disconnected Wi-Fi plus connecting mobile must count as offline; only a CONNECTED
        // network turns the result true, so CONNECTING is not enough.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(NetworkInfo.State.DISCONNECTED));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(NetworkInfo.State.CONNECTING));
        assertFalse(AppUtils.isNetworkConnected(app()));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(NetworkInfo.State.CONNECTED));
        assertTrue(AppUtils.isNetworkConnected(app()));
    }

    @Test
    public void installerAndSignatureHashOfInstalledPackages() throws Exception {
        PackageInfo unsigned = new PackageInfo();
        unsigned.packageName = "com.example.unsigned";
        shadowOf(app().getPackageManager()).installPackage(unsigned);
        // A package with no installer and no signatures must give false and a null hash, and an
        // unknown package must also give null rather than throw.
        assertFalse(AppUtils.hasInstaller(app(), "com.example.unsigned"));
        assertNull(AppUtils.getSignatureHash(app(), "com.example.unsigned"));
        assertNull(AppUtils.getSignatureHash(app(), "com.example.missing"));

        PackageInfo signed = new PackageInfo();
        signed.packageName = "com.example.signed";
        // Two signatures are installed, but the expected hash is the SHA-256 of the first one
        // only, written as 64 lower-case hex digits that %064x pads with zeros.
        signed.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3}), new Signature(new byte[]{4})};
        shadowOf(app().getPackageManager()).installPackage(signed);
        app().getPackageManager().setInstallerPackageName("com.example.signed", "com.example.store");
        assertTrue(AppUtils.hasInstaller(app(), "com.example.signed"));
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(new byte[]{1, 2, 3});
        assertEquals(String.format("%064x", new BigInteger(1, digest)), AppUtils.getSignatureHash(app(), "com.example.signed"));
    }

    @Test
    public void assetIsCopiedOnceThenTheExistingFileCounts() throws Exception {
        // The first call must copy the asset b.bin into the databases dir and report true, leaving
        // a non-empty copy.
        assertTrue(AppUtils.isAssetAvailable(app(), "b.bin"));
        File copy = new File(AppUtils.getDatabasesDir(app()), "b.bin");
        assertTrue(copy.length() > 0);
        // Overwriting the copy with one byte and asking again must keep that byte, so an existing
        // file counts as present and is not copied again. An asset that does not exist must give
        // false.
        Files.write(copy.toPath(), new byte[]{7});
        assertTrue(AppUtils.isAssetAvailable(app(), "b.bin"));
        assertEquals(1, copy.length());
        assertFalse(AppUtils.isAssetAvailable(app(), "missing.bin"));
    }

    @Test
    public void appTypefaceComesFromTheFontAssetElseDefault() {
        // The font asset must have loaded, so the app typeface differs from the default.
        assertNotSame(Typeface.DEFAULT, PaddyApplication.appTypeface);
        // A context whose getAssets throws must make loadTypeface return Typeface.DEFAULT instead
        // of passing the exception on.
        Context noAssets = new ContextWrapper(app()) {
            @Override
            public AssetManager getAssets() {
                throw new IllegalStateException("no assets");
            }
        };
        assertSame(Typeface.DEFAULT, FontLoader.loadTypeface(noAssets));
    }

    @Test
    public void statusBarViewIsSizedAndColouredUnderATranslucentStatusBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        View statusBar = new View(activity);
        View toolbar = new View(activity);
        parent.addView(statusBar);
        parent.addView(toolbar);

        // The status-bar view must get the platform's status_bar_height as its height and the
        // colour as its background, and the window must get the translucent-status flag.
        StatusBarHelper.setTranslucentStatusBar(statusBar, Color.RED, activity);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        assertEquals(activity.getResources().getDimensionPixelSize(id), statusBar.getLayoutParams().height);
        assertEquals(Color.RED, ((ColorDrawable) statusBar.getBackground()).getColor());

        // The toolbar's height minus the status-bar view's height must equal the theme's
        // actionBarSize in pixels, so the toolbar is tall enough to reach under the translucent
        // bar.
        StatusBarHelper.setTranslucentToolbar(toolbar, Color.BLUE, activity);
        TypedValue actionBar = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, actionBar, true);
        assertEquals(TypedValue.complexToDimensionPixelSize(actionBar.data, activity.getResources().getDisplayMetrics()),
                toolbar.getLayoutParams().height - statusBar.getLayoutParams().height);
        assertEquals(Color.BLUE, ((ColorDrawable) toolbar.getBackground()).getColor());
    }
}
