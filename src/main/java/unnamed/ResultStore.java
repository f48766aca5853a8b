/*
 * Answers whether a certificate hash is listed as known-clean by querying the whitelist table on
 * every call, with no caching; ScanTest shows such a row making an app that has a virus-table hit
 * come back CLEAN.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

/**
 * Known-clean signing certificates: the whitelist table of the prebuilt b.bin, read through
 * VirusDatabase's handle. sha_256 holds the lowercase hex SHA-256 of a package's first signing
 * certificate, as AppUtils.getSignatureHash gives it.
 */
public final class ResultStore {
    private static ResultStore instance;

    public static synchronized ResultStore getInstance(Context context) {
        if (instance == null) {
            instance = new ResultStore();
        }
        return instance;
    }

    /**
     * Returns the whitelist row whose sha_256 matches, or null when none does, the hash is null or
     * the database can't be read.
     */
    public static VirusRecord findBySignature(String signatureHash, Context context) {
        Cursor cursor = null;
        try {
            // Opened before each query because the query reads the static handle directly; the
            // finally block closes the cursor on a match, a miss and a failure alike.
            VirusDatabase.openDatabase(context);
            cursor = VirusDatabase.database.query("whitelist", VirusDatabase.COLUMNS, "sha_256 = ?", new String[]{signatureHash}, null, null, null);
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Only the first matching row is read; further rows with the same hash are ignored.
            return new VirusRecord(cursor.getString(1), cursor.getString(2));
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
