/*
 * Looks up virus records by SHA-256 in an SQLite file named b.bin. findBySha256 opens a shared
 * static connection through openDatabase when it is missing or closed. It then queries the virus
 * table and turns the first match into a VirusRecord. The SQLiteOpenHelper singleton from
 * getInstance is separate from that connection.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braromex.utils.AppUtils;

import java.io.File;

public final class VirusDatabase extends SQLiteOpenHelper {
    private static final String COLUMN_SHA_256 = "sha_256";
    private static final String COLUMN_PACKAGE_NAME = "package_name";
    static SQLiteDatabase database;
    private static VirusDatabase instance;


    /**
     * findBySha256 reads positions 1 and 2, package name then hash, so this order matters.
     */
    public static final String[] COLUMNS = new String[]{"_id", COLUMN_PACKAGE_NAME, COLUMN_SHA_256};

    public static VirusRecord findBySha256(String sha256, Context context) {

        openDatabase(context);
        Cursor cursor = null;
        try {

            cursor = database.query("virus",
                    COLUMNS, COLUMN_SHA_256 + " = ?", new String[]{sha256}, null, null, null, null);
            // With no match, moveToNext returns false and getString throws. The catch turns that,
            // or any open or query error, into a null return.
            cursor.moveToNext();
            return new VirusRecord(cursor.getString(1), cursor.getString(2));


        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    static boolean openDatabase(Context context) {
        try {
            // Reopens only when there is no connection or it was closed, so repeated lookups share
            // one handle.
            if (database == null || (database != null && !database.isOpen())) {
                AppUtils.isAssetAvailable(context, "b.bin");
                database = SQLiteDatabase.openDatabase(AppUtils.getDatabasesDir(context) + File.separator + "b.bin", null, SQLiteDatabase.OPEN_READWRITE);
            }
        } catch (Exception e) {
            return false;
        }
        return true;

    }

    private VirusDatabase(Context context) {
        super(context, "b.bin", null, 1);
    }

    /**
     * Lazy singleton guarded by the class lock; the first caller's context builds it.
     */
    public static synchronized VirusDatabase getInstance(Context context) {

        if (instance == null) {
            instance = new VirusDatabase(context);
        }
        return instance;
    }

    @Override
    protected final void finalize() throws Throwable {
        if (instance != null) {
            instance.close();
        }
        super.finalize();
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Errors such as a missing table are swallowed; no table is recreated here.
            db.execSQL("drop table virus");
        } catch (Exception e) {

        }
    }
}
