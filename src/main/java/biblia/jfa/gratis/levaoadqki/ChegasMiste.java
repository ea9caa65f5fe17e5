/*
 * Shows one book's chapters as a grid of numbered cells and opens the reading screen for the
 * tapped chapter. onCreate reads the book id, name and daily flag from the launching intent and
 * starts a cursor loader whose rows fill a ChapterAdapter. The loader callbacks swap that cursor
 * in and record the chapter count that each click forwards. The last chapter read is kept in
 * preferences under "last" plus the book name; getView highlights the matching cell, and a click
 * rewrites it before launching the reader. The options menu opens other screens, or toggles night
 * mode by storing the choice and recreating the activity.
 */
package biblia.jfa.gratis.levaoadqki;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import biblia.jfa.gratis.BaseActivity;
import biblia.jfa.gratis.R;
import biblia.jfa.gratis.RespeiIncorru;
import biblia.jfa.gratis.TraspasZombar;
import biblia.jfa.gratis.gerareacazia.AbelmeoPerse;
import biblia.jfa.gratis.gerareacazia.RepartAbandon;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

import app.dialogs.BookListDialog;
import biblia.jfa.gratis.activities.SubscriptionActivity;

import adapters.ChapterAdapter;

import java.util.ArrayList;

/**
 * Activity responsible for displaying the chapter grid in the Bible app.
 * It manages the user interface for chapter selection, night mode, 
 * advertisements, and navigation to the reading activity.
 */
public class ChegasMiste extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private ChapterAdapter adapter;
    private GridView gridView;
    private TextView titleView;
    private Dialog dialog;
    /**
     * Set to the holder of whichever cell getView bound last, so it follows the most recent view
     * rather than the checked one; onDestroy clears it.
     */
    private ChapterAdapter.ViewHolder selectedHolder;
    private TextView selectedTextView;

    /**
     * Book id from the "Book" extra; it is passed to the loader query and forwarded with each
     * chapter click.
     */
    private Integer bookId;
    private String bookName;
    /**
     * Number of rows in the loaded cursor, used as the chapter count; it is null until
     * onLoadFinished first runs.
     */
    private Integer chapterCount;
    /**
     * Value of the "Daily" extra, 0 when absent; a nonzero value makes a chapter click finish this
     * screen before the reader starts.
     */
    private Integer dailyFlag;
    private int fontSize;
    /**
     * Last chapter read, as text; it is compared with each cell's label to pick the highlighted
     * cell, and parsed to scroll the grid.
     */
    private String selectedChapter;
    /**
     * Theme mode from the "modType" preference: 2 means night, 1 means day, and 1 is the default.
     */
    private int nightMode;
    /**
     * Set once the title has opened the book list dialog, so onStop and onDestroy release that
     * dialog only when it was used.
     */
    private boolean adShown;

    /**
     * Columns for the cursor adapter.
     */
    String[] columns = new String[]{"capitulo"};

    /**
     * View IDs for the cursor adapter.
     */
    int[] viewIds = new int[]{R.id.msesseSubju};

    /**
     * Releases the adapter cursor when the loader is reset.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            // swapCursor hands back the previous cursor without closing it, so it is closed here
            // once nothing displays it.
            Cursor oldCursor = adapter.swapCursor(null);
            if (oldCursor != null) {
                oldCursor.close();
            }
        }
    }

    /**
     * Updates the adapter with the cursor data when the loading is finished.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null or already closed result is ignored, leaving the grid and chapterCount as they
        // were. For example, a cursor of 50 rows sets chapterCount to 50.
        if (data != null && !data.isClosed()) {
            adapter.swapCursor(data);
            chapterCount = data.getCount();
        }
    }

    /**
     * Handles the back button press.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.contig_camar);

        appHelper.applyWindowStyle(context, getWindow());

        // Resets a shared static counter each time this screen is created.
        RespeiIncorru.counter=0;

        final ActionBar actionBar = getSupportActionBar();

        if (analytics != null) {
            analytics.logScreenView(this, "Chapters");
        }

        // Everything that needs the book depends on the extras; without them no loader, grid
        // adapter or title view is set up.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            this.bookId = extras.getInt("Book");
            this.bookName = extras.getString("BookName");
            this.dailyFlag = extras.getInt("Daily");

            // Id 112 identifies this loader, and initLoader reuses an existing loader with that
            // id. forceLoad starts the query at once, and the results arrive in onLoadFinished.
            LoaderManager.getInstance(this).initLoader(112, null, this).forceLoad();

            // Read before the adapter exists, so the first getView pass can already highlight the
            // cell.
            selectedChapter = appHelper.getLastChapter(context, this.bookName);

            this.nightMode = prefs.getInt("modType", 1);
            this.fontSize = prefs.getInt("fontSize", 0);
            int shortcut = prefs.getInt("ShorcutInstalled", 0);
            int timesRun = prefs.getInt("numRun", 0);
            int rateMe = prefs.getInt("rateMeCall", 0);

            // The rate prompt takes priority over the shortcut step. From the second run on, an
            // even run count with rateMeCall still 0 shows the dialog. Otherwise a shortcut is
            // created when the stored version differs from the helper's and the helper allows it.
            // Example: numRun 4 with rateMeCall 0 shows the dialog, while numRun 3 goes to the
            // shortcut check.
            if (timesRun >= 2) {
                if (timesRun % 2 == 0 && rateMe == 0) {
                    this.dialog = appHelper.showToolDialog(context, "dial");
                } else {
                    if (shortcut != appHelper.getShortcutVersion(context) &&
                            appHelper.shouldCreateShortcut(context)) {
                        appHelper.createShortcut(context);
                    }
                }
            }

            // The default title is hidden and replaced by a custom view showing the book name; the
            // same view later opens the book list.
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);

                View v = LayoutInflater.from(this).inflate(R.layout.amazias_ordeno, null);
                this.titleView =  v.findViewById(R.id.yfressurReclin);
                actionBar.setCustomView(v);
                actionBar.setDisplayShowCustomEnabled(true);

                titleView.setText(bookName);
            }

            this.gridView =  findViewById(R.id.knascidoVjbok);
            // Single choice lets getView mark the highlighted cell as the checked item.
            this.gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
            // The adapter starts without a cursor; rows appear only when onLoadFinished swaps one
            // in.
            this.adapter = new ChapterAdapter(this, R.layout.fsdza_sempre,
                    null, columns, viewIds, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    // Every bind restyles the cell, so a recycled view never keeps another
                    // chapter's highlight.
                    View v = super.getView(position, convertView, parent);
                    selectedHolder = (ViewHolder) v.getTag();
                    if (selectedHolder != null) {
                        TextView tv = selectedHolder.textView;
                        // Labels are compared as text with selectedChapter. A match, such as label
                        // "3" against last chapter "3", is checked and drawn in the highlighted
                        // style; every other cell gets the normal style.
                        if (tv.getText().toString().equals(selectedChapter)) {
                            gridView.setItemChecked(position, true);
                            tv.setBackground(ContextCompat.getDrawable(context, R.drawable.seiscen_castigo));
                            tv.setTextColor(getResources().getColor(android.R.color.white));
                        } else {
                            tv.setBackground(ContextCompat.getDrawable(context, R.drawable.jizreel_profet));
                            tv.setTextColor(getResources().getColor(R.color.bcalateEnfermi));
                        }
                    }
                    return v;
                }
            };
            this.gridView.setAdapter(adapter);

            this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    selectedTextView = view.findViewById(R.id.msesseSubju);
                    // The chapter number is parsed from the cell label, not taken from the
                    // position; this local shadows the field of the same name.
                    Integer selectedChapter = Integer.valueOf(selectedTextView.getText().toString());

                    view.setSelected(true);
                    selectedTextView.setBackgroundResource(R.drawable.malhad_pousa);
                    selectedTextView.setTextColor(getResources().getColor(android.R.color.white));

                    // Saved as text under "last" plus the book name, so chapter 5 is stored as
                    // "5"; apply writes asynchronously.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("last" + bookName, String.valueOf(selectedChapter));
                    editor.apply();

                    Intent verses = new Intent(ChegasMiste.this, QueiraFazen.class);
                    verses.putExtra("Book", bookId);
                    verses.putExtra("Chap", selectedChapter);
                    // chapterCount is the cursor size recorded in onLoadFinished, forwarded under
                    // "ChapQuant".
                    verses.putExtra("ChapQuant", chapterCount);
                    verses.putExtra("BookName", bookName);

                    // finish runs before startActivity, so in the daily flow this screen leaves
                    // the back stack and Back from the reader skips it.
                    if (dailyFlag != 0) {
                        finish();
                    }

                    startActivity(verses);
                }
            });
        }

        // Tapping the title opens the book list dialog for the current book and sets adShown, so
        // the lifecycle methods release the dialog later.
        this.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookListDialog.INSTANCE.show(context, bookId);
                adShown = true;
            }
        });

        if (selectedChapter != null) {
            // Posted so it runs after the grid has been laid out; the stored chapter text is
            // parsed and used directly as the position to scroll to.
            this.gridView.post(new Runnable() {
                @Override
                public void run() {
                    gridView.setSelection(Integer.parseInt(selectedChapter));
                }
            });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Dividers are enabled before inflating, so the menu groups appear separated.
        MenuCompat.setGroupDividerEnabled(menu, true);

        getMenuInflater().inflate(R.menu.fazend_segur, menu);

        MenuItem modeItem = menu.findItem(R.id.menu_night);
        MenuItem homeItem = menu.findItem(R.id.menu_home);
        MenuItem storeItem = menu.findItem(R.id.menu_store);
        MenuItem videoItem = menu.findItem(R.id.menu_video);

        homeItem.setVisible(true);

        // The store and video entries stay visible only when the helper reports the matching
        // feature key as enabled.
        if (!appHelper.isFeatureEnabled(context, "str")) {
            storeItem.setVisible(false);
        }

        if (!appHelper.isFeatureEnabled(context, "vid")) {
            videoItem.setVisible(false);
        }

        // In night mode the toggle shows its alternate title; otherwise it keeps the title from
        // the menu resource.
        if (this.nightMode == 2) {
            modeItem.setTitle(getResources().getString(R.string.jteriaEipdt));
        }

        return true;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The cursor is detached but not closed here, and the grid drops its adapter reference.
        if (adapter != null) {
            adapter.swapCursor(null);
        }
        if (gridView != null) {
            gridView.setAdapter(null);
        }
        if (selectedHolder != null) {
            selectedHolder = null;
        }

        // The book list dialog is released only if this screen opened it.
        if (adShown) BookListDialog.INSTANCE.release();
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        Intent i;

        // Branches that only choose a target assign i and fall through to the shared startActivity
        // at the end. Branches that act on their own return early.
        if (itemId == R.id.menu_home) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter menu", "Click", "Home");
            }
            i = new Intent(this, TraspasZombar.class);

        } else if (itemId == R.id.menu_fav) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter menu", "Click", "Favorites");
            }
            i = new Intent(this, AgoraPraze.class);

        } else if (itemId == R.id.menu_notes) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter menu", "Click", "Notes");
            }
            i = new Intent(this, UngirasTabern.class);

        } else if (itemId == R.id.menu_high) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter menu", "Click", "Marked");
            }
            i = new Intent(this, HerancaOlhos.class);

        } else if (itemId == R.id.menu_daily) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter menu", "Click", "Daily");
            }
            i = new Intent(this, PostosAzeit.class);
            // The helper's list is read by position: 0 chapter count, 1 verse text, 2 book id, 3
            // book name, 4 verse number, 5 chapter number and 7 background image; index 6 is not
            // read. An empty list still opens the screen, only without these extras.
            ArrayList<String> results = appHelper.getDailyVerse(context);
            if (results.size() > 0) {
                int chapterQuant = Integer.parseInt(results.get(0));
                String vText = results.get(1);
                int bId = Integer.parseInt(results.get(2));
                String bName = results.get(3);
                int vNumber = Integer.parseInt(results.get(4));
                int cNumber = Integer.parseInt(results.get(5));
                int imgBg = Integer.parseInt(results.get(7));

                i.putExtra("ChapQuant", chapterQuant);
                i.putExtra("v_text", vText);
                i.putExtra("b_name", bName);
                i.putExtra("v_number", vNumber);
                i.putExtra("c_number", cNumber);
                i.putExtra("b_id", bId);
                i.putExtra("imgBg", imgBg);
                i.putExtra("from", "daily");
            }

        } else if (itemId == R.id.menu_random) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter menu", "Click", "Random");
            }
            // Opens the same screen as the daily verse, but with no extras and no "from" marker.
            i = new Intent(this, PostosAzeit.class);

        } else if (itemId == R.id.menu_night) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter menu", "Click", "Night");
            }
            // Any mode other than 1 switches to day, and 1 switches to night, so a stored value
            // outside 1 and 2 goes to day. The new mode is saved before recreate so that onCreate
            // reads it back.
            if (this.nightMode == 2 || this.nightMode != 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                this.nightMode = 1;
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                this.nightMode = 2;
            }
            prefs.edit().putInt("modType", this.nightMode).apply();
            recreate();
            return true;

        } else if (itemId == R.id.menu_rateus) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter menu", "Click", "Rate Us");
            }
            appHelper.rateApp(context);
            return true;

        } else if (itemId == R.id.menu_more) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter menu", "Click", "More apps");
            }
            i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(getResources().getString(R.string.zsemprDeclar)));

        } else if (itemId == R.id.menu_feedback) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter menu", "Click", "Feedback");
            }
            Intent email = new Intent(Intent.ACTION_SEND);
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.oremalHesbo)});
            email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.fconvidaMediant) + ": " + getPackageName());
            email.setType("message/rfc822");
            i = Intent.createChooser(email, getResources().getString(R.string.bvendesMoveis));

        } else if (itemId == R.id.menu_settings) {
             if (analytics != null) {
                analytics.logEvent(context, "Chapter menu", "Click", "Settings");
            }
            i = new Intent(this, RepartAbandon.class);

        } else if (itemId == R.id.menu_ads) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter menu", "Click", "Remove ads");
            }
            // The subscription screen opens only when both configured strings are non-empty;
            // otherwise the tap is consumed and nothing happens.
            if (!context.getResources().getString(R.string.mlevaloObedece).equals("") &&
                    !context.getResources().getString(R.string.bcessadoFugias).equals("")) {
                i = new Intent(this, SubscriptionActivity.class);
            } else {
                return true;
            }

        } else if (itemId == R.id.menu_share) {
             if (analytics != null) {
                analytics.logEvent(context, "Chapter menu", "Click", "Share app");
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction(android.content.Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.cdiscipuCumpri));
            // The store link is built from the application package name, so it points at this
            // app's listing.
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, (getResources().getString(R.string.hrevelarAcima) + "\n https://play.google.com/store/apps/details?id=" + this.getApplicationContext().getPackageName()));
            shareIntent.setType("text/plain");
            i = Intent.createChooser(shareIntent, getResources().getString(R.string.itomeisPassara));

        } else if (itemId == R.id.menu_store) {
             if (analytics != null) {
                analytics.logEvent(context, "Chapter menu", "Click", "Store");
            }
            appHelper.openFeature(context, "str");
            return true;

        } else if (itemId == R.id.menu_video) {
             if (analytics != null) {
                analytics.logEvent(context, "Chapter menu", "Click", "Video");
            }
            appHelper.openFeature(context, "vid");
            return true;

        } else if (itemId == android.R.id.home) {
            // Up in the action bar acts like Back, and the item is then also passed to the super
            // call.
            onBackPressed();
            return super.onOptionsItemSelected(item);
        } else {
            return super.onOptionsItemSelected(item);
        }

        startActivity(i);
        return true;

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        // Each return to a stopped instance finishes it and starts a new one with the same intent,
        // so onCreate runs again and rereads the last chapter and the preferences.
        super.onRestart();
        finish();
        startActivity(getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds the scale by putting the stored size after "1.": fontSize 0 gives "1.0f", which
        // is 1.0, and 2 gives 1.2. Float.parseFloat accepts the trailing f.
        String strUnit = "1." + this.fontSize + "f";
        float unit = Float.parseFloat(strUnit);
        appHelper.applyFontScale(this, getResources().getConfiguration(), unit);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Released on stop as well as on destroy, whenever this screen opened the dialog.
        if (adShown) BookListDialog.INSTANCE.release();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

        // The chapters content URI comes from AbelmeoPerse's shared instance.
        Uri chapsUri = AbelmeoPerse.getInstance().chapsUri;

        // No projection or selection is given; the book id is passed in the sort-order argument,
        // the only argument that carries it.
        return new CursorLoader(ChegasMiste.this, chapsUri, null, null, null, String.valueOf(bookId));

    }

}
