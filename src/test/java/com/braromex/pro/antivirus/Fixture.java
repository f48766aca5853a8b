package com.braromex.pro.antivirus;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import analysisserver.AnalysisServer;

import com.braromex.pro.antivirus.autoprotect.PaddyPackageObserver;
import com.braromex.utils.AppUtils;
import com.braromex.utils.PaddyApplication;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.robolectric.RuntimeEnvironment;

import unnamed.VirusDatabase;

/**
 * What the tests set up around the app: installed packages with real APK files and a signature,
 * the stand-in analysis server, rows in the copied b.bin.
 */
final class Fixture {
    /**
     * Holds only the last server started, and reset stops that one.
     */
    static HttpServer server;

    static PaddyApplication app() {
        return (PaddyApplication) RuntimeEnvironment.getApplication();
    }

    /** Installs an app whose APK holds the given text; returns the APK's SHA-256 as the app reads it. */
    static String install(String packageName, String label, boolean system) throws Exception {
        File apk = File.createTempFile(packageName, ".apk");
        // Each APK's bytes, such as "apk of com.example.bad", differ per package, so each APK gets
        // its own SHA-256 to key virus rows by.
        Files.write(apk.toPath(), ("apk of " + packageName).getBytes(StandardCharsets.UTF_8));
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        // The certificate bytes also differ per package, which gives each package its own
        // signature hash for whitelist rows.
        info.signatures = new Signature[]{new Signature(("certificate of " + packageName).getBytes(StandardCharsets.UTF_8))};
        shadowOf(app().getPackageManager()).installPackage(info);
        // Hashed by the app's own code, so the value matches what a lookup compares against; it is
        // null when the APK is larger than AppUtils.maxApkBytes.
        return AppUtils.getPackageSha256(packageName, app());
    }

    /** Sends the install broadcast for a package to the app's receiver, as the system does. */
    static void installed(String packageName) {
        // Calls onReceive directly on the test thread; the package name travels in the data URI
        // package:<name>.
        new PaddyPackageObserver().onReceive(app(),
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }

    /** Starts the stand-in analysis server on the given report lines and points the app at it. */
    static void serve(String... reports) throws Exception {
        Path file = Files.createTempFile("reports", ".txt");
        // Report lines are written one per line; with no arguments the file is empty, and every
        // app then has no report.
        Files.write(file, String.join("\n", reports).getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system choose a free port, which is then read back for the base address.
        server = AnalysisServer.start(0, file);
        System.setProperty("antivirus.api.base", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts a server on 127.0.0.1 that answers with the given handler and points the app at it. */
    static void serve(HttpHandler handler) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        System.setProperty("antivirus.api.base", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Writes a row into a table of the b.bin that the app copies into its databases folder. */
    static void addRow(String table, String packageName, String sha256) {
        // Called before the file is opened so that the databases folder holds b.bin; its return
        // value isn't used.
        AppUtils.isAssetAvailable(app(), "b.bin");
        // Opened and closed here on its own handle, separate from VirusDatabase's static one.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppUtils.getDatabasesDir(app()) + "/b.bin", null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues row = new ContentValues();
        row.put("package_name", packageName);
        row.put("sha_256", sha256);
        db.insert(table, null, row);
        db.close();
    }

    /**
     * Each test has new app folders, but the database handle is static: it is closed between
     * tests, so the next lookup opens the test's own copy. The server is stopped.
     */
    static void reset() throws Exception {
        // The static field is read by reflection and its handle is closed; the field itself keeps
        // its value.
        Field field = VirusDatabase.class.getDeclaredField("database");
        field.setAccessible(true);
        SQLiteDatabase db = (SQLiteDatabase) field.get(null);
        if (db != null) {
            db.close();
        }
        if (server != null) {
            server.stop(0);
            server = null;
        }
        // Removing the property means a test that never calls serve gets no server address left
        // over from an earlier test.
        System.clearProperty("antivirus.api.base");
    }

    /** Runs the main looper until an activity is started, as a scan's end does. */
    static Intent awaitStartedActivity() throws InterruptedException {
        // Runs at most 600 rounds of 50 ms, about 30 seconds; each round first runs the main
        // looper, so a start posted by the scan's end gets delivered.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no activity was started");
    }
}
