/*
 * Gives access to a prebuilt SQLite Bible database file kept at a fixed path in the app's
 * databases directory, which is opened directly, so the empty onCreate and onUpgrade play no part.
 * initialize() checks that file and, when it is missing or the "isUpgraded" preference is false,
 * starts a background task that either copies it from assets or adds the bless table from a SQL
 * asset, then raises the ready flags. openDatabase and closeDatabase share a counter, so the
 * database field is opened on the first open and closed on the matching last close. Book id,
 * number and name lookups are cached in SharedPreferences, verse reads return cursors or
 * MatrixCursor copies with text passed through formatText, and marks, bookmarks and notes are
 * written back inside transactions.
 */
package bible.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import biblia.jfa.gratis.RespeiIncorru;
import biblia.jfa.gratis.R;
import biblia.jfa.gratis.gerareacazia.AnalyticsTracker;
import biblia.jfa.gratis.gerareacazia.AppHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class BibleDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Used for assets, resources (highlight colors), preferences and analytics logging;
     * getInstance keeps the Context given on its first call.
     */
    private Context context;
    /**
     * Shared handle set by openDatabase; many query methods use it without opening it first, so
     * they depend on an earlier successful openDatabase.
     */
    private SQLiteDatabase database;
    /**
     * Holds the setup flags and the lookup caches; getChapterVerses reassigns it from AppHelper.
     */
    private SharedPreferences prefs;
    private final AppHelper utils = AppHelper.INSTANCE;
    private final AnalyticsTracker logger = AnalyticsTracker.INSTANCE;
    /**
     * Nesting depth of openDatabase calls: the file is opened when the count goes from 0 to 1 and
     * closed when it returns to 0.
     */
    private AtomicInteger openCount = new AtomicInteger();

    private static BibleDatabaseHelper instance;
    /**
     * Copy of the "isUpgraded" preference; upgradeDatabase and getRandomBlessing read it again
     * because the background task can change the preference after construction.
     */
    private boolean upgraded;

    /**
     * Version 1 is passed to SQLiteOpenHelper and matches what checkDatabaseFile writes. The
     * stored "gunindosVisita" mode, defaulting to "DEFAULT", is copied into the static
     * RespeiIncorru.textMode that every formatText call here reads.
     */
    public BibleDatabaseHelper(Context pContext) {
        super(pContext, "bible.db", null, 1);
        this.context = pContext;
        prefs = utils.getPreferences(pContext);
        upgraded = prefs.getBoolean("isUpgraded", false);
        RespeiIncorru.textMode = prefs.getString("gunindosVisita", "DEFAULT");
    }

    /**
     * Nothing is created here; the tables come from the copied asset file or from upgradeDatabase.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Empty; the bless table is added by upgradeDatabase, which is keyed on a preference flag, not
     * on the schema version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int
            newVersion) {
    }

    /**
     * Synchronized so that two threads calling at the same moment get one shared instance; Context
     * arguments after the first call are ignored.
     */
    public static synchronized BibleDatabaseHelper getInstance(Context pContext) {
        if (BibleDatabaseHelper.instance == null) {
            BibleDatabaseHelper.instance = new BibleDatabaseHelper(pContext);
        }
        return BibleDatabaseHelper.instance;
    }

    /**
     * Decodes the whole stream as UTF-8 into one String, 2048 chars at a time; the input stream is
     * closed in the finally block even when a read throws.
     */
    private static String readStream(InputStream pIS) throws IOException {
        Writer writer = new StringWriter();

        char[] buffer = new char[2048];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(pIS, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } finally {
            pIS.close();
        }

        return writer.toString();
    }

    /**
     * Copies the bundled database byte for byte over the file at the fixed path, 1 KiB at a time.
     * On an IOException it logs and throws an Error, which ends the background task that calls it.
     */
    private void copyDatabaseFromAssets() {
        InputStream lInputStream;
        OutputStream lOutputStream;
        try {
            lInputStream = context.getAssets().open("bible.db");
            lOutputStream = new FileOutputStream
                    ("data/data/biblia.jfa.gratis/databases/bible.db");
            byte[] lBuffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which also ends this loop.
            while ((length = lInputStream.read(lBuffer)) > 0) {
                lOutputStream.write(lBuffer, 0, length);
            }
            lOutputStream.flush();
            lOutputStream.close();
            lInputStream.close();
        } catch (IOException lIOException) {
            logger.logEvent(context, "DB Helper", "Copy db file", "Error: " + lIOException);
            throw new Error("Problem copying database from resource file: " + lIOException.getMessage());
        }
    }

    /**
     * Returns true only when the path exists, is not a directory and opens read-write; an open
     * failure is logged and gives false. As a side effect the file gets the default locale and
     * user_version 1 before it is closed again.
     */
    private boolean checkDatabaseFile() {
        SQLiteDatabase checkdb = null;
        try {
            File configFile = new File("data/data/biblia.jfa.gratis/databases/bible.db");
            // if db file is not existing, return;
            if (!configFile.exists() || configFile.isDirectory()) {
                return false;
            }
            checkdb = SQLiteDatabase.openDatabase("data/data/biblia.jfa.gratis/databases/bible.db", null, SQLiteDatabase.OPEN_READWRITE);
            checkdb.setLocale(Locale.getDefault());
            checkdb.setLockingEnabled(true);
            checkdb.setVersion(1);
        } catch (SQLiteException lSQLiteEx) {
            logger.logEvent(context, "DB Helper", "Db exists?", "Error: " + lSQLiteEx);
        }
        if (checkdb != null) {
            checkdb.close();
        }

        // checkdb is still null when openDatabase threw, so the result is false in that case.
        return checkdb != null;
    }

    /**
     * Runs once per install, guarded by the "isUpgraded" preference: it creates the bless table
     * and runs bless.sql inside one transaction. The finally block commits, closes and sets the
     * flag whether or not the asset was read, so a later call does not try again.
     */
    private void upgradeDatabase() {
        upgraded = prefs.getBoolean("isUpgraded", false);
        if (!upgraded) {
            InputStream lAssetBless;
            try {
                // Create table
                openDatabase();
                database.beginTransactionNonExclusive();
                String lBlessCreate = "CREATE TABLE IF NOT EXISTS bless (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, book int(11) NOT NULL, chapter int(11) NOT NULL, verse TEXT NOT NULL, sent int(4) NOT NULL);";
                database.execSQL(lBlessCreate);
                // Fill with content
                lAssetBless = context.getResources().getAssets().open("bless.sql");
                String lBlessInsert = readStream(lAssetBless);
                // execSQL runs a single statement per call, so each line of bless.sql must hold
                // exactly one complete statement.
                Scanner lScanner = new Scanner(lBlessInsert);
                while (lScanner.hasNextLine()) {
                    String lLine = lScanner.nextLine();
                    database.execSQL(lLine);
                }
                lScanner.close();
            } catch (IOException lIOException) {
                logger.logEvent(context, "DB Helper", "Add update", "Error: " + lIOException);
                lIOException.printStackTrace();
            } finally {
                database.setTransactionSuccessful();
                database.endTransaction();
                closeDatabase();
                prefs.edit().putBoolean("isUpgraded", true).apply();
            }
        }
    }

    // Consultas
    public int getBookCount() {
        // Returns 0 when the handle is null. This method does not open the database itself, so
        // onPostExecute opens it before calling.
        int lRet = 0;

        if (database != null) {
            Cursor lCursor = database.rawQuery("SELECT count(DISTINCT _id) FROM libros", null);
            if (lCursor != null && lCursor.moveToFirst()) {
                lRet = lCursor.getInt(0);
            }
            if (lCursor != null) {
                lCursor.close();
            }
        }

        return lRet;
    }

    /**
     * pBook is a book number, which getBookIdByNumber turns into a libros _id. For chapter 3,
     * verse 16 the filter becomes "libro = <id> AND capitulo = 3 AND numero = 16". The cursor is
     * moved to its first row (empty if nothing matched), and the caller must close it.
     */
    public Cursor getVerseCursor(int pBook, int pChapter, int pVerse) {
        int lBookId = getBookIdByNumber(pBook);
        String[] projections = new String[]{"_id", "numero", "capitulo", "libro", "texto", "bis", "mark"};
        Cursor lCursor = database.query("versiculos", projections, "libro = " + lBookId + " AND capitulo = " + pChapter + " AND numero = " + pVerse, null, null, null, null);
        if (lCursor != null) {
            lCursor.moveToFirst();
        }
        return lCursor;
    }

    public Cursor getChapterCursor(int pBookNum) {
        String[] projections = new String[]{"_id", "capitulo"};
        // Grouping by capitulo leaves one row per chapter. The filter uses pBookNum as the libro
        // value as given, without the id lookup that getVerseCursor does.
        Cursor lCursor = database.query("versiculos", projections, "libro = " + pBookNum, null, "capitulo", null, null, null);

        if (lCursor != null) {
            lCursor.moveToFirst();
        }
        return lCursor;
    }

    /**
     * The count of grouped rows is the chapter count; for example, verses spread over chapters 1
     * to 5 give 5.
     */
    public int getChapterCount(int pBookNum) {
        int lRet = 0;
        Cursor lCursor = getChapterCursor(pBookNum);
        if (lCursor != null) {
            lRet = lCursor.getCount();
            lCursor.close();
        }
        return lRet;
    }

    /**
     * Maps a book_number to the libros _id, cached under "eprospJnsyu_" plus the number. A cached
     * 0 counts as "not cached", so a number with no row is queried again on every call. If the
     * handle was closed it is opened here and left open.
     */
    public int getBookIdByNumber(int pBookNum) {
        int lRet = prefs.getInt("eprospJnsyu_" + pBookNum, 0);

        if (lRet == 0) {
            if (database == null || !database.isOpen()) {
                openDatabase();
            }
            if (database != null && database.isOpen()) {
                Cursor lCursor = database.rawQuery("SELECT _id FROM libros WHERE book_number = " + pBookNum, null);
                if (lCursor != null && lCursor.moveToFirst()) {
                    lRet = lCursor.getInt(0);
                    prefs.edit().putInt("eprospJnsyu_" + pBookNum, lRet).apply();
                }
                if (lCursor != null) {
                    lCursor.close();
                }
            }
        }

        return lRet;
    }

    /**
     * The reverse of getBookIdByNumber: _id to book_number, cached under "uguardEspanto_" plus the
     * id, using the same 0-means-missing rule.
     */
    public int getBookNumber(int pBook) {
        int lRet = prefs.getInt("uguardEspanto_" + pBook, 0);

        if (lRet == 0) {
            if (database == null || !database.isOpen()) {
                openDatabase();
            }
            if (database != null && database.isOpen()) {
                Cursor lCursor = database.rawQuery("SELECT book_number FROM libros WHERE _id = " + pBook, null);
                if (lCursor != null && lCursor.moveToFirst()) {
                    lRet = lCursor.getInt(0);
                    prefs.edit().putInt("uguardEspanto_" + pBook, lRet).apply();
                }
                if (lCursor != null) {
                    lCursor.close();
                }
            }
        }

        return lRet;
    }

    /**
     * A null preference value means not cached. The stored name has already been through
     * formatText, so it keeps the text mode that was in force when it was first stored.
     */
    public String getBookNameByNumber(int pBookNum) {
        String lRet = prefs.getString("fquebrasConsuma_" + pBookNum, null);

        if (null == lRet) {
            if (database == null || !database.isOpen()) {
                openDatabase();
            }
            if (database != null && database.isOpen()) {
                Cursor lCursor = database
                        .rawQuery(
                                "SELECT nombre FROM libros WHERE book_number = " + pBookNum,
                                null);
                if (lCursor != null && lCursor.moveToFirst()) {
                    lRet = utils.formatText(lCursor.getString(0),
                            RespeiIncorru.textMode);
                    prefs.edit().putString("fquebrasConsuma_" + pBookNum, lRet).apply();
                }
                if (lCursor != null) {
                    lCursor.close();
                }
            }
        }

        return lRet;
    }

    /**
     * Same caching as getBookNameByNumber, but keyed by libros _id under "qroyvnAngus_".
     */
    public String getBookNameById(int pBook) {
        String lRet = prefs.getString("qroyvnAngus_" + pBook, null);

        if (null == lRet) {
            if (database == null || !database.isOpen()) {
                openDatabase();
            }
            if (database != null && database.isOpen()) {
                Cursor lCursor = database.rawQuery("SELECT nombre FROM libros WHERE _id = " + pBook, null);
                if (lCursor != null && lCursor.moveToFirst()) {
                    lRet = utils.formatText(lCursor.getString(0), RespeiIncorru.textMode);
                    prefs.edit().putString("qroyvnAngus_" + pBook, lRet).apply();
                }
                if (lCursor != null) {
                    lCursor.close();
                }
            }
        }

        return lRet;
    }

    /**
     * Fast path: when the file opens and the upgrade flag is already set, readiness is marked at
     * once. Otherwise DatabaseInitTask does the setup off the main thread and sets
     * RespeiIncorru.databaseReady only in onPostExecute, so callers must check that flag before
     * querying.
     */
    public void initialize() {
        boolean lAlreadyExists = checkDatabaseFile();

        if (lAlreadyExists && upgraded) {
            prefs.edit().putBoolean("omoradorTemeram", true).apply();
            RespeiIncorru.databaseReady = true;
        } else {
            new DatabaseInitTask(this).execute();
        }
    }

    /**
     * Returns an empty list when the handle is null. Otherwise the list holds verse number, book
     * id, chapter, book name and formatted text, the same layout as getRandomVerse. When the bless
     * table is missing, upgradeDatabase is called instead, and that call does nothing once the
     * flag is set.
     */
    public ArrayList<String> getRandomBlessing() {
        ArrayList<String> lBless = new ArrayList<>();

        upgraded = prefs.getBoolean("isUpgraded", false);

        if (database != null) {
            // The bless column indexes used below follow the CREATE TABLE order: 0 id, 1 book, 2
            // chapter, 3 verse, 4 sent.
            if (upgraded && tableExists(database, "bless")) {
                try {
                    // Takes a row with the lowest sent count, picking at random among ties.
                    // Entries therefore rotate: with counts {0, 0, 1}, only the two zero rows can
                    // be picked until both reach 1.
                    Cursor lCursor = database.rawQuery("SELECT * FROM bless ORDER BY sent ASC, RANDOM() ASC LIMIT 1", null);
                    Cursor lVerseCursor = null;
                    if (lCursor != null && lCursor.moveToFirst()) {
                        // The bless book value goes through getVerseCursor, so it is treated as a
                        // book number. The verse column is TEXT but is read with getInt.
                        lVerseCursor = getVerseCursor(lCursor.getInt(1), lCursor.getInt(2),
                                lCursor.getInt(3));
                        if (lVerseCursor != null && lVerseCursor.moveToFirst()) {
                            lBless.add(lVerseCursor.getString(lVerseCursor
                                    .getColumnIndexOrThrow("numero")));
                            lBless.add(lVerseCursor.getString(lVerseCursor
                                    .getColumnIndexOrThrow("libro")));
                            lBless.add(lVerseCursor.getString(lVerseCursor
                                    .getColumnIndexOrThrow("capitulo")));
                            lBless.add(getBookNameById(Integer.parseInt(lVerseCursor.getString(
                                            lVerseCursor.getColumnIndexOrThrow("libro")))));
                            lBless.add(utils.formatText(lVerseCursor.getString
                                            (lVerseCursor.getColumnIndexOrThrow("texto")),
                                    RespeiIncorru.textMode));
                            ContentValues lCv = new ContentValues();
                            // Adds one to the chosen row's sent count so that it moves behind the
                            // rows not yet shown.
                            lCv.put("sent", lCursor.getInt(4) + 1);
                            String[] lArgs = new String[]{String.valueOf(lCursor.getInt(0))};
                            try {
                                database.beginTransaction();
                                database.update("bless", lCv, "id=?", lArgs);
                                database.setTransactionSuccessful();
                            } finally {
                                database.endTransaction();
                            }
                        }
                    }
                    if (lVerseCursor != null) {
                        lVerseCursor.close();
                    }
                    if (lCursor != null) {
                        lCursor.close();
                    }
                } catch (IllegalArgumentException lIllEx) {
                    lIllEx.printStackTrace();
                }

                // When nothing was found, the method calls itself while the shared
                // RespeiIncorru.blessRetryCount, raised on each try and not reset here, stays
                // below 10; once it reaches 10, an empty list is returned.
                if (lBless.isEmpty() && (++RespeiIncorru.blessRetryCount < 10)) {
                    lBless = getRandomBlessing();
                }

            } else if (!tableExists(database, "bless")) {
                upgradeDatabase();
            }
        }

        return lBless;
    }

    /**
     * Picks a single verse row with ORDER BY RANDOM(). The result layout is verse number, book id,
     * chapter, book name, formatted text; an empty list means the database could not be opened or
     * the table is empty.
     */
    public ArrayList<String> getRandomVerse() {
        ArrayList<String> lVerse = new ArrayList<>();

        if (database == null || !database.isOpen()) {
            openDatabase();
        }
        if (database != null && database.isOpen()) {
            Cursor lCursor = database.rawQuery("SELECT numero, libro, capitulo, texto FROM versiculos ORDER BY RANDOM() LIMIT 1", null);
            if (lCursor != null && lCursor.moveToFirst()) {
                lVerse.add(lCursor.getString(0));
                lVerse.add(lCursor.getString(1));
                lVerse.add(lCursor.getString(2));
                lVerse.add(getBookNameById(lCursor.getInt(1)));
                lVerse.add(utils.formatText(lCursor.getString(3), RespeiIncorru.textMode));
            }
            if (lCursor != null) {
                lCursor.close();
            }
        }

        return lVerse;
    }

    public Cursor searchChapter(int pBookId, int pChapter, String pSearch) {
        Cursor lCursor;
        String lTextContent;
        String lTempText;
        // Masking with 0xffffff drops the alpha byte before hex conversion; for example,
        // 0xFFFFEB3B becomes "ffeb3b" for the CSS color.
        String lColor = Integer.toHexString(ContextCompat.getColor(context, R.color.highlightText) & 0xffffff);
        String lBgColor = Integer.toHexString(ContextCompat.getColor(context, R.color.highlightBackground) & 0xffffff);
        String[] projections = new String[]{"_id", "numero", "capitulo", "libro", "texto", "bis", "mark"};
        MatrixCursor lNewCursor = new MatrixCursor(projections);

        // Verses come from getChapterVerses, so the search runs on text that formatText has
        // already processed.
        lCursor = getChapterVerses(pBookId, pChapter);
        int lTempCount = 0;
        if (lCursor != null) {
            lCursor.moveToFirst();
            while (!lCursor.isAfterLast()) {
                lTextContent = lCursor.getString(lCursor.getColumnIndexOrThrow("texto"));
                // Pattern.quote makes the search term literal, (?i) makes the match ignore case,
                // and $0 puts back the matched text with its own case. For example, searching
                // "amor" in "El Amor" wraps "Amor" in the span and font tags.
                lTempText = lTextContent.replaceAll("(?i)" + Pattern.quote(pSearch), "<span style='background-color: #"
                        + lBgColor + "'><font color='#" + lColor + "'>$0</font></span>");
                int lId = lCursor.getInt(lCursor
                        .getColumnIndexOrThrow("_id"));
                final int lVerse = lCursor.getInt(lCursor
                        .getColumnIndexOrThrow("numero"));
                final int lChapter = lCursor.getInt(lCursor
                        .getColumnIndexOrThrow("capitulo"));
                final int lLibro = lCursor.getInt(lCursor
                        .getColumnIndexOrThrow("libro"));
                final int lFav = lCursor.getInt(lCursor
                        .getColumnIndexOrThrow("bis"));
                final int lMark = lCursor.getInt(lCursor
                        .getColumnIndexOrThrow("mark"));
                // A changed string means the verse held the term, so only matching verses are
                // copied. An empty search term matches at every position and changes every row, so
                // every verse is kept.
                if (!lTempText.equals(lTextContent)) {
                    lNewCursor.addRow(new Object[]{lId,
                            lVerse,
                            lChapter, lLibro, lTempText, lFav, lMark});
                    lTempCount++;
                }
                lCursor.moveToNext();
            }
            // When nothing matched, the returned cursor is already closed.
            if (lTempCount == 0) {
                lNewCursor.close();
            }
        }
        return lNewCursor;
    }

    /**
     * BETWEEN includes both ends, so (1, 5) gives libros rows with _id 1 through 5. The result is
     * null when the database cannot be opened; otherwise it is moved to its first row.
     */
    public Cursor getBookRange(int pNumberA, int pNumberB) {
        String[] projections = new String[]{"_id", "nombre"};
        Cursor lCursor = null;

        if (database == null || !database.isOpen()) {
            openDatabase();
        }
        if (database != null && database.isOpen()) {
            lCursor = database.query("libros", projections,

                    "_id BETWEEN " + pNumberA + " AND " + pNumberB, null, null, null, null);
            if (lCursor != null) {
                lCursor.moveToFirst();
            }
        }
        return lCursor;
    }

    /**
     * pBookId is used as the libro value directly. Rows are copied into a MatrixCursor with texto
     * run through formatText, and the source cursor is closed. The returned cursor is positioned
     * before its first row, so callers must move it.
     */
    public Cursor getChapterVerses(int pBookId, int pChapter) {
        prefs = utils.getPreferences(context);

        String[] projections = new String[]{"_id", "numero", "capitulo", "libro", "texto", "bis", "mark"};
        MatrixCursor lNewCursor = new MatrixCursor(projections);
        String[] proj = new String[]{"_id", "numero", "capitulo", "libro", "texto", "bis", "mark"};
        Cursor lCursor = database.query("versiculos", proj, "libro = " + pBookId + " AND capitulo = "
                + pChapter, null, null, null, null);
        if (lCursor != null) {
            lCursor.moveToFirst();
            while (!lCursor.isAfterLast()) {
                final String text = utils.formatText(lCursor.getString(lCursor
                                .getColumnIndexOrThrow("texto")),
                        RespeiIncorru.textMode);
                final int lId = lCursor.getInt(lCursor
                        .getColumnIndexOrThrow("_id"));
                final int lVerse = lCursor.getInt(lCursor
                        .getColumnIndexOrThrow("numero"));
                final int lChapter = lCursor.getInt(lCursor
                        .getColumnIndexOrThrow("capitulo"));
                final int lLibro = lCursor.getInt(lCursor
                        .getColumnIndexOrThrow("libro"));
                final int lFav = lCursor.getInt(lCursor
                        .getColumnIndexOrThrow("bis"));
                final int lMark = lCursor.getInt(lCursor
                        .getColumnIndexOrThrow("mark"));
                lNewCursor.addRow(new Object[]{lId, lVerse, lChapter, lLibro,
                        text, lFav, lMark});
                lCursor.moveToNext();
            }
            lCursor.close();
        }
        return lNewCursor;
    }

    /**
     * Looks the name up in sqlite_master, with the name placed inside single quotes in the SQL;
     * any matching row means the table exists.
     */
    public boolean tableExists(SQLiteDatabase pDB, String pTableName) {
        Cursor cursor = pDB.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + pTableName + "'", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    public Cursor getVerseById(int pId) {
        // Unlike the other verse queries, this projection has no mark column.
        String[] projections = new String[]{"_id", "numero", "capitulo", "libro", "texto", "bis"};
        Cursor lCursor = database.query("versiculos", projections, "_id = " + pId, null, null, null, null);
        if (lCursor != null) {
            lCursor.moveToFirst();
        }
        return lCursor;
    }

    public boolean isOpen() {
        return this.database != null && this.database.isOpen();
    }

    /**
     * Returns null when the comentarios table is absent or no row matches. Only commentary whose
     * starting chapter and verse equal the arguments is found.
     */
    public String getCommentary(int pBook, int pChapter, int pVerse) {
        String lRet = null;

        if (tableExists(database, "comentarios")) {
            Cursor lCursor = database.rawQuery(
                    "SELECT "
                            + "text" + " FROM comentarios WHERE book_number = "
                            + pBook + " AND chapter_number_from = "
                            + pChapter + " AND verse_number_from = " + pVerse, null);
            if (lCursor != null && lCursor.moveToFirst()) {
                lRet = utils.formatText(lCursor.getString(0),
                        RespeiIncorru.textMode);
            }
            if (lCursor != null) {
                lCursor.close();
            }
        }

        return lRet;
    }

    /**
     * Closes the handle directly, whatever the value of openCount, and then lets SQLiteOpenHelper
     * close its own handle.
     */
    @Override
    public synchronized void close() {

        if (database != null) {
            database.close();
        }
        super.close();
    }

    /**
     * mark is read as a string, and any value other than "0" counts as marked; an unknown id gives
     * false.
     */
    public boolean isMarked(String pId) {
        boolean lRet = false;
        String[] lProjections = new String[]{"mark"};
        String[] lArgs = new String[]{pId};
        Cursor lCursor = database.query("versiculos", lProjections, "_id = ?", lArgs, null, null, null);

        if (lCursor != null && lCursor.moveToFirst()) {
            String lText = lCursor.getString(0);
            lRet = !lText.equals("0");
        }

        if (lCursor != null) {
            lCursor.close();
        }

        return lRet;
    }

    /**
     * Unlike isMarked, only the exact value "1" counts as bookmarked.
     */
    public boolean isBookmarked(String pId) {
        boolean lRet = false;
        String[] lProjections = new String[]{"bis"};
        String[] lArgs = new String[]{pId};
        Cursor lCursor = database.query("versiculos", lProjections, "_id = ?", lArgs, null, null, null);

        if (lCursor != null && lCursor.moveToFirst()) {
            String lText = lCursor.getString(0);
            lRet = lText.equals("1");
        }

        if (lCursor != null) {
            lCursor.close();
        }

        return lRet;
    }

    /**
     * An unmarked verse gets pMarker and true is returned; a marked verse is reset to "0" and
     * false is returned. Passing 0 as pMarker stores 0 but still returns true.
     */
    public boolean toggleMark(String pId, int pMarker) {
        boolean lRet;
        ContentValues lCv = new ContentValues();

        if (!isMarked(pId)) {
            lCv.put("mark", pMarker);
            lRet = true;
        } else {
            lCv.put("mark", "0");
            lRet = false;
        }

        try {
            database.beginTransaction();
            database.update("versiculos", lCv, "_id = ?", new String[]{pId});
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return lRet;
    }

    /**
     * Flips bis between "1" and "0" and returns the new state, true meaning bookmarked.
     */
    public boolean toggleBookmark(String pId) {
        boolean lRet;
        ContentValues lCv = new ContentValues();

        if (!isBookmarked(pId)) {
            lCv.put("bis", "1");
            lRet = true;
        } else {
            lCv.put("bis", "0");
            lRet = false;
        }

        try {
            database.beginTransaction();
            database.update("versiculos", lCv, "_id = ?", new String[]{pId});
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return lRet;
    }

    /**
     * Inserts or updates the note for one book, chapter and verse, based on whether getNoteId
     * finds an existing row; date is local time in "yyyy-MM-dd HH:mm:ss" format.
     */
    public void saveNote(int pBookId, int pChapter, int pVerse, String pText) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale
                .getDefault());
        Date date = new Date();

        int lNoteId = getNoteId(pBookId, pChapter, pVerse);
        ContentValues lCv = new ContentValues();
        lCv.put("book_number", pBookId);
        lCv.put("chapter", pChapter);
        lCv.put("verse", pVerse);
        lCv.put("text", pText);
        lCv.put("date", df.format(date));
        // A note id of 0 is treated as "no note yet", the value getNoteId returns when nothing
        // matches.
        if (lNoteId == 0) {
            try {
                database.beginTransaction();
                database.insert("notas", null, lCv);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }

        } else {
            try {
                database.beginTransaction();
                database.update("notas", lCv, "_id = " + lNoteId, null);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    public void deleteNote(int pNoteId) {
        try {
            database.beginTransaction();
            database.delete("notas", "_id = " + pNoteId, null);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the _id of the first matching note, or 0 when none exists.
     */
    public int getNoteId(int pBookId, int pChapter, int pVerse) {
        int lRet = 0;
        Cursor lCursor = database.rawQuery(
                "SELECT " + "_id" + " FROM notas WHERE book_number = "
                        + pBookId + " AND chapter = " + pChapter + " AND verse = "
                        + pVerse, null);
        if (lCursor != null && lCursor.moveToFirst()) {
            lRet = lCursor.getInt(0);
        }
        if (lCursor != null) {
            lCursor.close();
        }
        return lRet;
    }

    public String getSubheading(int pBookId, int pChapter, int pVerse) {
        String lRet = null;
        // Creates the cabezales table if it is missing, so that the SELECT below gives null rather
        // than failing on a database without the table.
        database.execSQL("CREATE TABLE IF NOT EXISTS cabezales (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_number int(11) NOT NULL, chapter int(11) NOT NULL, verse int(11) NOT NULL, subheading text NOT NULL);");
        Cursor lCursor = database.rawQuery(
                "SELECT " + "subheading" + " FROM cabezales WHERE book_number = " + pBookId + " AND chapter = " + pChapter + " AND " +
                        "verse = " + pVerse, null);
        if (lCursor != null && lCursor.moveToFirst()) {
            lRet = utils.formatText(lCursor.getString(0), RespeiIncorru.textMode);
        }

        if (lCursor != null) {
            lCursor.close();
        }
        return lRet;
    }

    /**
     * Returns null when there is no note; otherwise it returns text, date and id joined by '|',
     * for example "Nota|<date>|5" for note 5.
     */
    public String getNoteText(int pBookId, int pChapter, int pVerse) {
        String lText = null;
        Cursor lCursor = database.rawQuery(
                "SELECT " + "_id" + ",text,date" + " FROM notas WHERE book_number = "
                        + pBookId + " AND chapter = " + pChapter + " AND verse = "
                        + pVerse, null);
        if (lCursor != null && lCursor.moveToFirst()) {
            lText = lCursor.getString(1) + "|" + lCursor.getString(2) + "|" + lCursor.getString(0);
        }
        if (lCursor != null) {
            lCursor.close();
        }

        return lText;
    }

    /**
     * Walks the notes in _id order and, for each one, looks up its verse (with book_number treated
     * as a book number). Each output row holds the verse columns plus the note text and the
     * formatted date wrapped in parentheses.
     */
    public Cursor getNotesCursor() {
        String[] projections = new String[]{"_id", "numero", "capitulo", "libro", "texto", "bis", "mark", "notas", "date"};
        MatrixCursor lNewCursor = new MatrixCursor(projections);
        String[] proj = new String[]{"_id", "book_number", "chapter", "verse", "text", "date"};
        Cursor lCursor = database.query("notas", proj, null, null, null, null, "_id");

        Cursor lVerseCursor = null;
        if (lCursor != null) {
            lCursor.moveToFirst();
            while (!lCursor.isAfterLast()) {
                // Only one verse cursor is kept open at a time: the previous one is closed before
                // the next lookup, and the last one after the loop.
                if (lVerseCursor != null) {
                    lVerseCursor.close();
                }
                lVerseCursor = getVerseCursor(lCursor.getInt(lCursor.getColumnIndexOrThrow("book_number")),
                        lCursor.getInt(lCursor.getColumnIndexOrThrow("chapter")),
                        lCursor.getInt(lCursor.getColumnIndexOrThrow("verse")));
                final int id = lVerseCursor.getInt(lVerseCursor
                        .getColumnIndexOrThrow("_id"));
                final int verse = lVerseCursor.getInt(lVerseCursor
                        .getColumnIndexOrThrow("numero"));
                final int chapter = lVerseCursor.getInt(lVerseCursor
                        .getColumnIndexOrThrow("capitulo"));
                final int libro = lVerseCursor.getInt(lVerseCursor
                        .getColumnIndexOrThrow("libro"));
                final String text = lVerseCursor.getString(lVerseCursor
                        .getColumnIndexOrThrow("texto"));
                final int fav = lVerseCursor.getInt(lVerseCursor
                        .getColumnIndexOrThrow("bis"));
                final int mark = lVerseCursor.getInt(lVerseCursor
                        .getColumnIndexOrThrow("mark"));
                final String date = "(" + utils.formatDate(lCursor.getString(lCursor
                        .getColumnIndexOrThrow("date"))) + ")";
                lNewCursor.addRow(new Object[]{id, verse, chapter, libro, text, fav, mark, lCursor.getString(lCursor.getColumnIndexOrThrow("text")), date});
                lCursor.moveToNext();
            }
            lCursor.close();
        }

        if (lVerseCursor != null) {
            lVerseCursor.close();
        }

        return lNewCursor;
    }

    public Cursor getMarkedVerses() {
        String[] projections = new String[]{"_id", "numero", "capitulo", "libro", "texto", "bis", "mark"};
        // The raw cursor is moved to its first row, and its texto is not passed through
        // formatText; the caller closes it.
        Cursor lCursor = database.query("versiculos", projections, "mark != 0", null, null, null, null);

        if (lCursor != null) {
            lCursor.moveToFirst();
        }
        return lCursor;
    }

    public Cursor getBookmarkedVerses() {
        String[] projections = new String[]{"_id", "numero", "capitulo", "libro", "texto", "bis", "mark"};
        // Matches only bis = 1, the value toggleBookmark stores; the caller closes the cursor.
        Cursor lCursor = database.query("versiculos", projections, "bis = 1", null, null, null, null);

        if (lCursor != null) {
            lCursor.moveToFirst();
        }
        return lCursor;
    }

    // Asynctask
    // USO:  new DatabaseInitTask(this).execute();
    // ejecuta este init segun necesite de forma asincrona
    private class DatabaseInitTask extends AsyncTask<Void, Void, Void> {

        /**
         * The task reads the enclosing helper's fields and methods through its outer-instance
         * reference.
         */
        DatabaseInitTask(BibleDatabaseHelper pHelper) {
            new WeakReference<>(pHelper);
        }

        /**
         * Runs on a background thread. A missing or unopenable file is replaced from assets and
         * the upgrade flag is set straight away; an existing file goes through upgradeDatabase
         * instead.
         */
        @Override
        protected Void doInBackground(Void... params) {
            if (!checkDatabaseFile()) {
                copyDatabaseFromAssets();
                prefs.edit().putBoolean("isUpgraded", true).apply();
            } else {
                upgradeDatabase();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void pResult) {
            super.onPostExecute(pResult);
            // omoradorTemeram es el flag que indica la preparacion de la base de datos
            prefs.edit().putBoolean("omoradorTemeram", true).apply();
            RespeiIncorru.databaseReady = true;

            if (prefs.getInt("bookTotal", 0) == 0) {
                // cantidad de libros
                openDatabase();
                int lBook = getBookCount();
                prefs.edit().putInt("bookTotal", lBook).apply();
                closeDatabase();
            }
        }
    }

    /**
     * Closes the handle only when the count drops to 0; for example, open, open, close leaves it
     * open, and the second close shuts it.
     */
    public synchronized void closeDatabase() {
        if (openCount.decrementAndGet() == 0) {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Only the call that raises the count to 1 opens the file and switches it to WAL journaling.
     * When opening fails, the error is logged, the count stays raised and database keeps its
     * previous value.
     */
    public synchronized void openDatabase() {
        if (openCount.incrementAndGet() == 1) {
            try {
                database = SQLiteDatabase.openDatabase
                        ("data/data/biblia.jfa.gratis/databases/bible.db", null,
                                SQLiteDatabase.OPEN_READWRITE);
                database.execSQL("PRAGMA journal_mode=WAL;");
            } catch (SQLiteException lSSqlEx) {
                logger.logEvent(context, "DB Helper", "Open db", "Error: " + lSSqlEx);
            }
        }
    }
}
