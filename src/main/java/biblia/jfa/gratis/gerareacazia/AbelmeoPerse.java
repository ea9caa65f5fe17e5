/*
 * Read-only content provider that serves Bible data from BibleDatabaseHelper as cursors. The
 * constructor maps eight paths under the biblia.jfa.gratis authority to integer codes. query
 * matches the incoming Uri, reopens the database if it was closed, and uses the code to call one
 * helper read method. onCreate must run first to set database; until then every query returns
 * null. insert, update, delete and getType change nothing and return 0 or null.
 */
package biblia.jfa.gratis.gerareacazia;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import biblia.jfa.gratis.R;
import biblia.jfa.gratis.RespeiIncorru;
import bible.database.BibleDatabaseHelper;

public class AbelmeoPerse extends ContentProvider {

    /*------ Content providers -------*/

    //Bible base
    public final Uri booksUri = Uri.parse("content://biblia.jfa.gratis/books");
    public final Uri chapsUri = Uri.parse("content://biblia.jfa.gratis/chaps");
    public final Uri versUri = Uri.parse("content://biblia.jfa.gratis/vers");

    //Extras
    public final Uri favsUri = Uri.parse("content://biblia.jfa.gratis/favs");
    public final Uri notsUri = Uri.parse("content://biblia.jfa.gratis/nots");
    public final Uri highUri = Uri.parse("content://biblia.jfa.gratis/high");

    //Search on specific areas
    public final Uri booksOldUri = Uri.parse("content://biblia.jfa.gratis/books_old");
    /**
     * Each Uri field uses the same authority and path as one addURI call in the constructor, so
     * passing it to query reaches the matching case.
     */
    public final Uri booksNewUri = Uri.parse("content://biblia.jfa.gratis/books_new");

    //Database helper
    BibleDatabaseHelper database;

    //For Content providers -> booksOldUri && booksNewUri
    public static int splitIndex;

    /**
     * Built with NO_MATCH, so an unregistered Uri matches as -1. No case in query handles -1, so
     * the result is a null cursor.
     */
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * The codes registered here are the case labels in query and must stay in step with them;
     * highlights use 8 while the two testament lists use 6 and 7.
     */
    public AbelmeoPerse() {

        //To get whole book list
        uriMatcher.addURI("biblia.jfa.gratis", "books", 1);

        //To get chapters
        uriMatcher.addURI("biblia.jfa.gratis", "chaps", 2);

        //To get the verses
        uriMatcher.addURI("biblia.jfa.gratis", "vers", 3);

        //To get Favorites
        uriMatcher.addURI("biblia.jfa.gratis", "favs", 4);

        //To get Notes
        uriMatcher.addURI("biblia.jfa.gratis", "nots", 5);

        //To get Highlights
        uriMatcher.addURI("biblia.jfa.gratis", "high", 8);

        //To get old testament books
        uriMatcher.addURI("biblia.jfa.gratis", "books_old", 6);

        //To get new testament books
        uriMatcher.addURI("biblia.jfa.gratis", "books_new", 7);
    }

    private static AbelmeoPerse instance;

    /**
     * Lazily creates one shared instance under the class lock. Nothing here calls onCreate on it,
     * so its database stays null until that happens.
     */
    public static synchronized AbelmeoPerse getInstance(){
        if(instance == null){
            instance = new AbelmeoPerse();
        }

        return instance;
    }

    @Override
    public boolean onCreate() {
        database = BibleDatabaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        int uriType = uriMatcher.match(uri);
        Cursor cursor = null;

        //Used for old and new testaments
        splitIndex = Integer.parseInt(RespeiIncorru.getInstance().getString(R.string.oszojmObras));

        // Reopens a closed helper, so every read below works on an open database.
        if (database != null && !database.isOpen()) database.openDatabase();

        switch (uriType) {

            //Get all books for search
            case 1:
                if (database != null) {
                    cursor = database.getBookRange(0, 100);
                }
                break;

            //Get all chapters for search
            case 2:
                if (database != null) {
                    // The chapter request carries its number in sortOrder; a null or non-numeric
                    // value throws NumberFormatException.
                    cursor = database.getChapterCursor(Integer.parseInt(sortOrder));
                }
                break;

            //Get all verses for search
            case 3:
                if (database != null) {
                    // Both sortOrder and selection must hold integers here, and they are passed in
                    // that order.
                    cursor = database.getChapterVerses(Integer.parseInt(sortOrder), Integer.parseInt(selection));
                }
                break;

            //Get Favorites
            case 4:
                if (database != null) {
                    cursor = database.getBookmarkedVerses();
                }
                break;

            //Get verses with notes
            case 5:
                if (database != null) {
                    cursor = database.getNotesCursor();
                }
                break;

            //Get Verses with Highlights
            case 8:
                if (database != null) {
                    cursor = database.getMarkedVerses();
                }
                break;

            //Get old testament books for search
            case 6:
                if (database != null) {
                    // splitIndex is parsed again on every query and divides the range. With 38,
                    // the old list asks for 0 to 38 and the new list below asks for 39 to 100.
                    cursor = database.getBookRange(0, splitIndex);
                }
                break;

            //Get new testament books for search
            case 7:
                if (database != null) {
                    cursor = database.getBookRange(splitIndex + 1, 100);
                }
                break;
        }
        // Null when the Uri is unknown or database was never set.
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
