/*
 * Creates and migrates the app's SQLite database hotplayer.db at schema version 4 through
 * Android's SQLiteOpenHelper. onCreate builds three tables in one transaction, and onUpgrade adds,
 * also in one transaction, the library_data columns introduced after version 1. A fresh install
 * gets library_data with every upgraded column already present, so both paths end with the same
 * columns.
 */
package jp.pelrerex.hotplayer.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(final Context context) {
        // SQLiteOpenHelper compares this version with the stored one to choose between onCreate
        // and onUpgrade; existing databases change only through onUpgrade.
        super(context, "hotplayer.db", null, 4);
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {

        // If any statement throws, setTransactionSuccessful is skipped and endTransaction rolls
        // back, so no partial schema is left.
        try {
            db.beginTransaction();

            final StringBuffer sbBookshelfData = new StringBuffer();
            // bookshelf_data and contents_bookshelf_data declare no key or constraint, so
            // duplicate rows are accepted.
            sbBookshelfData.append("CREATE TABLE IF NOT EXISTS bookshelf_data (");
            sbBookshelfData.append(" no INTEGER,");
            sbBookshelfData.append(" name TEXT");
            sbBookshelfData.append(");");
            db.execSQL(sbBookshelfData.toString());

            final StringBuffer sbContentsBookshelfData = new StringBuffer();
            sbContentsBookshelfData.append("CREATE TABLE IF NOT EXISTS contents_bookshelf_data (");
            sbContentsBookshelfData.append(" bookshelf_id INTEGER,");
            sbContentsBookshelfData.append(" file_path TEXT");
            sbContentsBookshelfData.append(");");
            db.execSQL(sbContentsBookshelfData.toString());

            final StringBuffer sbLibraryData = new StringBuffer();
            sbLibraryData.append("CREATE TABLE IF NOT EXISTS library_data (");
            // A column named ROWID declared INTEGER PRIMARY KEY becomes SQLite's rowid alias, and
            // AUTOINCREMENT keeps ids of deleted rows from being reused.
            sbLibraryData.append(" ROWID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
            sbLibraryData.append(" content_id TEXT,");
            sbLibraryData.append(" is_sample INTEGER,");
            sbLibraryData.append(" title TEXT,");
            sbLibraryData.append(" search_words TEXT,");
            sbLibraryData.append(" category_name TEXT,");
            sbLibraryData.append(" content_type TEXT,");
            sbLibraryData.append(" people_name TEXT,");
            sbLibraryData.append(" people_kana TEXT,");
            sbLibraryData.append(" maker_name TEXT,");
            sbLibraryData.append(" maker_kana TEXT,");
            sbLibraryData.append(" cover_path TEXT,");
            sbLibraryData.append(" file_path TEXT,");
            sbLibraryData.append(" image_url TEXT,");
            sbLibraryData.append(" file_id TEXT,");
            sbLibraryData.append(" file_size_url TEXT,");
            sbLibraryData.append(" user_id TEXT,");
            sbLibraryData.append(" auth_key TEXT,");
            sbLibraryData.append(" label_name TEXT,");
            sbLibraryData.append(" label_kana TEXT,");
            sbLibraryData.append(" series_name TEXT,");
            sbLibraryData.append(" tags TEXT,");
            sbLibraryData.append(" director_name TEXT,");
            sbLibraryData.append(" director_kana TEXT,");
            sbLibraryData.append(" download_url TEXT,");
            sbLibraryData.append(" detail_page_url TEXT,");
            sbLibraryData.append(" expiration_date TEXT,");
            sbLibraryData.append(" paid_datetime TEXT,");
            sbLibraryData.append(" file_size TEXT,");
            sbLibraryData.append(" subcategory_code TEXT,");
            sbLibraryData.append(" subcategory_name TEXT,");
            sbLibraryData.append(" download_type INTEGER,");
            // is_vr, vr_type, play_check_url and format are also added by onUpgrade for older
            // databases; both places must name the same columns.
            sbLibraryData.append(" is_vr INTEGER,");
            sbLibraryData.append(" vr_type TEXT,");
            sbLibraryData.append(" play_check_url TEXT,");
            sbLibraryData.append(" format TEXT");
            sbLibraryData.append(");");
            db.execSQL(sbLibraryData.toString());

            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

        // Does nothing when the versions are equal or the stored one is newer.
        if (oldVersion < newVersion) {
            try {
                db.beginTransaction();

                // The checks are cumulative rather than else-if, so an old database runs every
                // later step in order: from version 1 it gains is_vr, vr_type, play_check_url and
                // format; from version 3 only the last two.
                if (oldVersion <= 1) {
                    db.execSQL("alter table library_data add is_vr INTEGER; ");
                }
                if (oldVersion <= 2) {
                    db.execSQL("alter table library_data add vr_type TEXT; ");
                }
                if (oldVersion <= 3) {
                    db.execSQL("alter table library_data add play_check_url TEXT;");
                    db.execSQL("alter table library_data add format TEXT;");
                }

                // Reached only when every ALTER succeeds; otherwise endTransaction rolls back and
                // the exception propagates, leaving the old schema.
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        }
    }
}
