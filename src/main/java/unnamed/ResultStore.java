package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braromex.utils.AppUtils;

import java.io.File;

/**
 * Known-clean signing certificates, read from the whitelist table of the same prebuilt b.bin that
 * VirusDatabase opens. sha_256 holds the lowercase hex SHA-256 of a package's first signing
 * certificate, as AppUtils.getSignatureHash gives it.
 */
public final class ResultStore {
    private static SQLiteDatabase database;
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
            if (database == null || !database.isOpen()) {
                AppUtils.isAssetAvailable(context, "b.bin");
                database = SQLiteDatabase.openDatabase(AppUtils.getDatabasesDir(context) + File.separator + "b.bin", null, SQLiteDatabase.OPEN_READONLY);
            }
            cursor = database.query("whitelist", VirusDatabase.COLUMNS, "sha_256 = ?", new String[]{signatureHash}, null, null, null);
            if (!cursor.moveToFirst()) {
                return null;
            }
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
