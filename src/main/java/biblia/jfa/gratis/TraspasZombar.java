/*
 * Shows the books of a content provider in a grid split across three tabs, each tab bound to one
 * of three URIs held by AbelmeoPerse. Choosing a tab saves it as lastTab, lets selectTab set
 * contentUri, and restarts loader 112, whose CursorLoader queries that URI and hands the cursor to
 * BookCursorAdapter. Swipes on the grid move between tabs by clicking them, and tapping a book
 * saves its id as lastBook and opens ChegasMiste. onCreate counts launches that come from the
 * splash or intro screen to decide on a daily alarm and on prompt dialogs, and onResume forwards a
 * pending ExtraData shortcut to its screen once. The options menu and the back-press exit dialog
 * lead to other screens, the night-mode switch and app exit.
 */
package biblia.jfa.gratis;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;

import adapters.BookCursorAdapter;

import bible.database.GestureNavigator;

import biblia.jfa.gratis.gerareacazia.AbelmeoPerse;
import biblia.jfa.gratis.gerareacazia.RepartAbandon;
import biblia.jfa.gratis.levaoadqki.AgoraPraze;
import biblia.jfa.gratis.levaoadqki.ChegasMiste;
import biblia.jfa.gratis.activities.SubscriptionActivity;
import biblia.jfa.gratis.levaoadqki.HerancaOlhos;
import biblia.jfa.gratis.levaoadqki.PostosAzeit;
import biblia.jfa.gratis.levaoadqki.UngirasTabern;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;

/**
 * Loader callbacks are implemented so that loader 112 feeds the book grid; appHelper, prefs,
 * context and analytics are used without being declared here, so they are inherited.
 */
public class TraspasZombar extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    //Instance
    private AppCompatActivity activity;
    /**
     * Starts with no cursor; onLoadFinished swaps one in, and onLoaderReset and onDestroy swap it
     * out again.
     */
    private BookCursorAdapter cursorAdapter; // READS DATA FROM DB INTO GRIDVIEW
    private GridView bookGrid;
    /**
     * Set by selectTab before each restart of loader 112 and read by onCreateLoader, which falls
     * back to booksUri while it is null; pressNavigation compares it by reference against the
     * three AbelmeoPerse URIs.
     */
    private Uri contentUri; // Content URI of the selected tab
    private BookCursorAdapter.Listener adapterListener;
    //Views - GUI
    private TextView tabOne, tabTwo, tabThree, selectedTitle, titleView;
    //Dialog
    private Dialog exitDialog, toolDialog, rateDialog;
    //Preferences
    private SharedPreferences.Editor prefsEditor;
    //Util ints
    private int fontSize, lastBook, modType;
    /**
     * reference holds the "Ref" intent extra and is reset to "nulo" when that extra is missing or
     * empty, so the later equals calls never run on null.
     */
    private String extraData, reference="nulo";
    /**
     * Maps the cursor's "nombre" column onto the idivisInsens text view of each cell; the item
     * click listener reads the book name back from that same view.
     */
    private final String[] cursorColumns = new String[] {"nombre"};
    private final int[] cursorViewIds = new int[] {R.id.idivisInsens };
    /**
     * Static and set from the oszojmObras string resource in onCreate; selectTab uses it to split
     * lastBook between the second and third tabs.
     */
    public static int bookCount;
    //Grid scroll runnable
    private Runnable scrollRunnable;


    /**
     * Steps run in order: services, window style, preferences, permission flags, intent extras and
     * launch counting, action bar, grid and loader, then listeners. selectTab runs before
     * initLoader, so onCreateLoader already sees the saved tab's URI instead of the booksUri
     * fallback.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.triunfo_sabendo);

        //Cast Activity
        activity=this;

        //Initializations
        if(!RespeiIncorru.primaryServicesStarted && appHelper.isOnline(context)) {
            // Each service group starts only while its started flag in RespeiIncorru is false and
            // the device is online, and both get the application context.
            appHelper.initPrimaryServices(context.getApplicationContext());
        }

        if(!RespeiIncorru.secondaryServicesStarted && appHelper.isOnline(context)) {
            appHelper.initSecondaryServices(context.getApplicationContext());
        }

        appHelper.applyWindowStyle(context, getWindow());

        //Instantiate views, buttons, etc
        tabOne = findViewById(R.id.pacordBozca);
        tabTwo = findViewById(R.id.isumameSalar);
        tabThree = findViewById(R.id.ivendoAssir);

        // parseInt throws NumberFormatException if the resource is not a whole number; with fewer
        // than 30 books the dimediaAimele container is hidden.
        bookCount = Integer.parseInt(context.getString(R.string.oszojmObras));
        LinearLayout adView = findViewById(R.id.dimediaAimele);
        if(bookCount<30) adView.setVisibility(View.GONE);

        //Obtain shared preferences
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Most values come from prefs, while verTime and the permission flags use the default
        // shared preferences; with nothing saved, the tab is pacordBozca, modType is 1 and
        // lastBook is 0.
        RespeiIncorru.textMode = prefs.getString("gunindosVisita", "DEFAULT");
        fontSize = prefs.getInt("fontSize", 0);
        lastBook = prefs.getInt("lastBook", 0);
        String lastTab = prefs.getString("lastTab", "pacordBozca");
        int numRun = prefs.getInt("numRun", 0);
        int isAlarm = prefs.getInt("isAlarm", 0);
        modType = prefs.getInt("modType", 1);
        String verTime = defaultPrefs.getString("verTime", appHelper.getDefaultVerseTime());
        extraData = prefs.getString("ExtraData", "");
        int rateMeNow = prefs.getInt("rateMeNow", 0);
        int rateMeTool = prefs.getInt("rateMeTool", 0);

        //Check if location permission granted.
        boolean fine = EasyPermissions.hasPermissions(activity.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) ;
        //Check if READ_PHONE_STATE granted.
        boolean state = EasyPermissions.hasPermissions(activity.getApplicationContext(), Manifest.permission.READ_PHONE_STATE) ;
        //Check if overlay permission granted.
        boolean overlay = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context)) ;
        // The three flags are rewritten on each creation, so they reflect the grants at that
        // moment; the overlay flag is false below API 23 because canDrawOverlays is only called
        // from API 23 up.
        defaultPrefs.edit().putBoolean("pref_perm_location", fine).apply();
        defaultPrefs.edit().putBoolean("pref_perm_state", state).apply();
        defaultPrefs.edit().putBoolean("pref_perm_overlay", overlay).apply();
        // With readAgain false, defaults from R.xml.pref are applied only if they were never
        // applied before, so values the user already changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.pref, false);

        //Set editor variable
        prefsEditor = prefs.edit();
        
        //Set modality - Night or Day
        AppCompatDelegate.setDefaultNightMode(modType);

        //Get extras from the Intent
        Bundle bundle = getIntent().getExtras();
        // Only a non-empty extras bundle is read; getString gives null when "Ref" is absent, and
        // the next check turns that into "nulo".
        if (bundle != null && !bundle.isEmpty()) {
            reference = bundle.getString("Ref");
        }
        if (reference == null || reference.isEmpty()) {
             reference = "nulo";
        }

        if(analytics!=null) analytics.logScreenView(this, "Home");

        //Count runs started from the splash or intro screen
        if (reference.equals("Splash") || reference.equals("IntroActivity")) {
            // numRun is incremented before the checks below, so they see the new count: a stored 1
            // is saved and tested as 2.
            prefs.edit().putInt("numRun", ++numRun).apply();
            // The alarm is scheduled at most once: it needs isAlarm 0 and the vsuasLamen resource
            // equal to "1", and isAlarm is set to 1 right after.
            if (isAlarm==0 && getResources().getString(R.string.vsuasLamen).equals("1")) {
                // verTime must look like hours:minutes; parseInt drops leading zeros, so "07:05"
                // is passed on as "7:5", and a value with no colon throws on aux[1].
                String[] aux = verTime.split(":");
                int minutes = Integer.parseInt(aux[1]);
                int hours = Integer.parseInt(aux[0]);
                String timeAlarm = hours+":"+minutes;
                appHelper.scheduleAlarm(1, timeAlarm, context, "day", "juizosatraio.MestresDefro", 1, "verTime");
                prefs.edit().putInt("isAlarm", 1).apply();
            }
            //Make "tool" dialog
            if(rateMeTool==0 && numRun>=2 && numRun%2==0) {
                // Shown on every even run from 2 on while rateMeTool is 0: runs 2, 4, 6 and so on.
                toolDialog = appHelper.showToolDialog(context, "tool");
            }
            //Make "Rate app" dialog
            if(rateMeNow==0 && (numRun==3 || numRun==5 || numRun==7 || numRun==11 || numRun==15 || numRun==19 || numRun==23 || numRun==27
                    || numRun==33 || numRun==39 || numRun==45) && appHelper.isOnline(context) && reference!=null && analytics!=null) {
                // Shown only on the listed runs from 3 to 45, with rateMeNow 0, the device online
                // and analytics present; run 4, for example, never shows it.
                rateDialog = appHelper.showRateDialog(context, this);
            }
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The action bar title is replaced by an inflated custom view, and its text view
            // doubles as a button through the click listener set later; titleView is only assigned
            // when an action bar exists.
            View v = LayoutInflater.from(this).inflate(R.layout.amazias_ordeno, null);
            titleView = v.findViewById(R.id.yfressurReclin);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(v);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setElevation(0);
            titleView.setText(getResources().getString(R.string.zlnutiJyak));
        }

        //Initialize book grid
        bookGrid = findViewById(R.id.eencurWegni) ;
        // Single choice mode lets the tapped cell keep its selected state.
        bookGrid.setTextFilterEnabled(true) ;
        bookGrid.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Restores the saved tab, which also sets contentUri and schedules the scroll to lastBook.
        selectTab(lastTab, bookGrid);

        //Cursor
        LoaderManager loaderManager = LoaderManager.getInstance(activity);
        // initLoader reuses loader 112 if it already exists and otherwise calls onCreateLoader;
        // the cursor arrives later through onLoadFinished.
        loaderManager.initLoader(112, null, this);
        // Created with a null cursor so the grid stays empty until the loader delivers data.
        cursorAdapter = new BookCursorAdapter(
                context,
                R.layout.gomorra_santos,
                null,
                cursorColumns,
                cursorViewIds,
                2
        ) {
        };

        bookGrid.setAdapter(cursorAdapter);


        //Finally Show tab, and do (animated) scroll
        tabOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab click keeps the same order: animate, save lastTab, selectTab to set
                // contentUri, then restartLoader so onCreateLoader builds a query for the new URI.
                // Restarting before selectTab would query the previous tab's URI.
                appHelper.animateIn(bookGrid, 1000);
                prefsEditor.putString("lastTab", "pacordBozca").apply();
                selectTab("pacordBozca", bookGrid);
                LoaderManager loaderManager = LoaderManager.getInstance(activity);
                loaderManager.restartLoader(112, null, TraspasZombar.this);
            }
        });

        tabTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appHelper.animateIn(bookGrid, 1000);
                prefsEditor.putString("lastTab", "isumameSalar").apply();
                selectTab("isumameSalar", bookGrid);
                LoaderManager loaderManager = LoaderManager.getInstance(activity);
                loaderManager.restartLoader(112, null, TraspasZombar.this);
            }
        });

        tabThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appHelper.animateIn(bookGrid, 1000);
                prefsEditor.putString("lastTab", "ivendoAssir").apply();
                selectTab("ivendoAssir", bookGrid);
                LoaderManager loaderManager = LoaderManager.getInstance(activity);
                loaderManager.restartLoader(112, null, TraspasZombar.this);
            }
        });

        bookGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                selectedTitle = view.findViewById(R.id.idivisInsens);
                String bookName = selectedTitle.getText().toString();
                // The adapter's row id is taken as the book id and cast to int; it is saved as
                // lastBook so later tab selections scroll back to it, and passed as the "Book"
                // extra with the name read from the cell.
                prefsEditor.putInt("lastBook", (int)id);
                prefsEditor.apply();
                lastBook = (int)id;
                view.setSelected(true);
                //Start Chapters activity
                Intent myIntent = new Intent(TraspasZombar.this, ChegasMiste.class);
                myIntent.putExtra("Book", (int)id);
                myIntent.putExtra("BookName", bookName);
                startActivity(myIntent);
            }
        });


        titleView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The rate dialog opens from the title only when analytics exists; otherwise the
                // click does nothing.
                if(analytics!=null) {
                    analytics.logEvent(context, "Home title", "Click", "Play");
                    rateDialog = appHelper.showRateDialog(context, TraspasZombar.this);
                }
            }
        });



        // GestureNavigator turns swipes on the grid into tab changes: a left swipe goes to the
        // next tab, a right swipe to the previous one.
        bookGrid.setOnTouchListener(new GestureNavigator(this) {
            @Override
            public void onSwipeLeft() {
                pressNavigation("next");
            }

            @Override
            public void onSwipeRight() {
                pressNavigation("prev");
            }
        });
        appHelper.registerApp(RespeiIncorru.getInstance());
    }

    /**
     * Scrolls 500 ms later by posting to the grid, so the grid is laid out first; the runnable is
     * kept in scrollRunnable so onPause and onDestroy can remove it. A position of 0 or less
     * scrolls nothing, while position 5 selects item 4 and smooth-scrolls item 3 to the top over
     * 120 ms.
     */
    public void scrollGridTo(final GridView view, final int position) {
        if (view != null) {
            scrollRunnable =  new Runnable() {
                @Override
                public void run() {
                    if(position>0) {
                        view.setSelection(position - 1);
                        view.smoothScrollToPositionFromTop(position - 2, 0, 120);
                    }

                }
            };
            // Delay so the grid is shown first
            view.postDelayed(scrollRunnable, 500);

        }
    }

    /**
     * Highlights the chosen tab with the odzae_operara background and efarteAcaso text color,
     * turns the other two white, sets contentUri and schedules the scroll. Any unknown value falls
     * into the first case, so a bad saved lastTab still shows tab one.
     */
    public void selectTab(String tabClicked, GridView bookGrid) {
        switch(tabClicked) {
            case "pacordBozca" :
            default :
                tabOne.setBackgroundResource(R.drawable.odzae_operara);
                tabThree.setBackgroundResource(0);
                tabTwo.setBackgroundResource(0);
                tabOne.setTextColor(getResources().getColor(R.color.efarteAcaso));
                tabThree.setTextColor(Color.WHITE);
                tabTwo.setTextColor(Color.WHITE);
                contentUri = AbelmeoPerse.getInstance().booksUri;
                scrollGridTo(bookGrid, lastBook);
                break;
            case "isumameSalar" :
                tabTwo.setBackgroundResource(R.drawable.odzae_operara);
                tabThree.setBackgroundResource(0);
                tabOne.setBackgroundResource(0);
                tabOne.setTextColor(Color.WHITE);
                tabThree.setTextColor(Color.WHITE);
                tabTwo.setTextColor(getResources().getColor(R.color.efarteAcaso));
                contentUri = AbelmeoPerse.getInstance().booksOldUri;
                // On the second tab lastBook is the scroll position unless it is above bookCount,
                // in which case the grid goes to the top: with bookCount 30, lastBook 12 scrolls
                // to 12 and lastBook 35 scrolls to 0.
                if(lastBook>bookCount) {
                    scrollGridTo(bookGrid, 0);
                } else { scrollGridTo(bookGrid, lastBook); }
                break;
            case "ivendoAssir" :
                tabThree.setBackgroundResource(R.drawable.odzae_operara);
                tabOne.setBackgroundResource(0);
                tabTwo.setBackgroundResource(0);
                tabOne.setTextColor(Color.WHITE);
                tabThree.setTextColor(getResources().getColor(R.color.efarteAcaso));
                tabTwo.setTextColor(Color.WHITE);
                contentUri = AbelmeoPerse.getInstance().booksNewUri;
                // On the third tab the position is lastBook minus bookCount: with bookCount 30,
                // lastBook 35 gives 5, and any lastBook below 30 gives 0.
                if(lastBook<bookCount) {
                    scrollGridTo(bookGrid, 0);
                } else{
                    scrollGridTo(bookGrid, lastBook - bookCount);
                }
                break;
        }
    }

    /**
     * Moves between tabs by clicking them, so each move runs the full click path including the
     * loader restart. "next" goes one, two, three and back to one; "prev" goes the other way. The
     * reference comparison matches because contentUri is assigned straight from the same
     * AbelmeoPerse fields; any other input does nothing.
     */
    public void pressNavigation(String viewClicked) {

        switch(viewClicked) {
            case "prev" :
                if(contentUri==AbelmeoPerse.getInstance().booksUri) {
                    tabThree.performClick();
                } else if(contentUri==AbelmeoPerse.getInstance().booksOldUri) {
                    tabOne.performClick();
                } else if(contentUri==AbelmeoPerse.getInstance().booksNewUri) {
                    tabTwo.performClick();
                }
                break;
            case "next" :
                if(contentUri==AbelmeoPerse.getInstance().booksUri) {
                    tabTwo.performClick();
                } else if(contentUri==AbelmeoPerse.getInstance().booksOldUri) {
                    tabThree.performClick();
                } else if(contentUri==AbelmeoPerse.getInstance().booksNewUri) {
                    tabOne.performClick();
                }
                break;
        }
    }

    /**
     * Replaces the default back behaviour with an exit dialog; the activity only closes through
     * its yes or more buttons.
     */
    @Override
    public void onBackPressed() {
        exitDialog = new Dialog(this, R.style.popupRationaleStyle);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setCancelable(true);
        LinearLayout mRoot = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.levant_vista, null);
        Button buttonYes = mRoot.findViewById(R.id.yes);
        Button buttonMore = mRoot.findViewById(R.id.more);
        Button buttonNo = mRoot.findViewById(R.id.no);
        ImageView buttonClose = mRoot.findViewById(R.id.cruz_de_salir);

        exitDialog.setContentView(mRoot);
        // Showing a dialog for a finishing activity can fail, so show is skipped then; the button
        // listeners are attached either way.
        if(activity!=null && !activity.isFinishing()) exitDialog.show();

        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                exitDialog.cancel();
                appHelper.setAppRunning(getApplicationContext(), false);
                // Marks the app as not running first, then finishAffinity closes this activity and
                // those below it in the task that share its affinity.
                finishAffinity();
            }
        });

        buttonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                exitDialog.cancel();
                if(analytics!=null) analytics.logEvent(context, "Exit menu", "Button", "More");
                // Opens the zsemprDeclar link in a viewer, then exits the same way as the yes
                // button.
                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.zsemprDeclar)));
                startActivity(browse);
                appHelper.setAppRunning(getApplicationContext(), false);
                finishAffinity();
            }
        });

        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(exitDialog != null) exitDialog.dismiss();
            }
        });
    }

    /**
     * Called by initLoader or restartLoader for id 112; the query passes no projection, selection
     * or sort order, so the provider's defaults decide the rows and their order.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        if(contentUri==null) contentUri = AbelmeoPerse.getInstance().booksUri;
        return new CursorLoader(
                activity,       // Parent activity context
                contentUri,        // Table to query
                null,     // Projection to return
                null,            // No selection clause
                null,            // No selection arguments
                null             // Default sort order
        );
    }

    /**
     * A null or already closed cursor is ignored, leaving the previous one in the adapter.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Swap the new cursor in
        if (data != null) {
            if (!data.isClosed()) {
                cursorAdapter.swapCursor(data);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        /*
         * Clears out the adapter's reference to the Cursor.
         * This prevents memory leaks.
         */
        if(cursorAdapter!=null) {
            // swapCursor returns the cursor it replaced, and that one is closed here.
            Cursor oldCursor = cursorAdapter.swapCursor(null);
            if(oldCursor!=null) oldCursor.close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Store and video items are hidden when their features are disabled, and the night item
        // gets the jteriaEipdt title when modType is 2, the value stored when night mode is
        // switched on.
        MenuCompat.setGroupDividerEnabled(menu, true);
        getMenuInflater().inflate(R.menu.fazend_segur, menu);

        MenuItem item = menu.findItem(R.id.menu_night);
        MenuItem store = menu.findItem(R.id.menu_store);
        MenuItem video = menu.findItem(R.id.menu_video);
        //Show store and video items only if enabled
        if(!appHelper.isFeatureEnabled(context, "str")) store.setVisible(false);
        if(!appHelper.isFeatureEnabled(context, "vid")) video.setVisible(false);
        if (modType == 2) {
            item.setTitle(getResources().getString(R.string.jteriaEipdt));
        }
        return true;

    }

    /**
     * Branches that only build myIntent fall through to the single startActivity at the end,
     * branches that act on their own return early, and unknown items return true without doing
     * anything.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        Intent myIntent;
        if (item.getItemId() == R.id.menu_fav) {
            if(analytics!=null) analytics.logEvent(context, "Home menu", "Click", "Favorites");
            myIntent = new Intent(this, AgoraPraze.class);
        } else if (item.getItemId() == R.id.menu_notes) {
            if(analytics!=null) analytics.logEvent(context, "Home menu", "Click", "Notes");
            myIntent = new Intent(this, UngirasTabern.class);
        } else if (item.getItemId() == R.id.menu_high) {
            if(analytics!=null) analytics.logEvent(context, "Home menu", "Click", "Marked");
            myIntent = new Intent(this, HerancaOlhos.class);
        } else if (item.getItemId() == R.id.menu_daily) {
            if(analytics!=null) analytics.logEvent(context, "Chapter menu", "Click", "Daily");
            myIntent = new Intent(this, PostosAzeit.class);
            // The daily verse arrives as a list of strings read by index, with index 6 left
            // unused; parseInt throws if a numeric entry is not a number. When the list is empty,
            // PostosAzeit opens without extras, as for the random item.
            ArrayList<String> dailyValues = appHelper.getDailyVerse(context);
            if(dailyValues.size()>0) {
                int chapters = Integer.parseInt(dailyValues.get(0));
                String text_aux = dailyValues.get(1);
                int book_id = Integer.parseInt(dailyValues.get(2));
                String book_name = dailyValues.get(3);
                int verse_number = Integer.parseInt(dailyValues.get(4));
                int chapter_number = Integer.parseInt(dailyValues.get(5));
                int image_id = Integer.parseInt(dailyValues.get(7));
                myIntent.putExtra("ChapQuant", chapters);
                myIntent.putExtra("v_text", text_aux);
                myIntent.putExtra("b_name", book_name);
                myIntent.putExtra("v_number", verse_number);
                myIntent.putExtra("c_number", chapter_number);
                myIntent.putExtra("b_id", book_id);
                myIntent.putExtra("imgBg", image_id);
                myIntent.putExtra("from", "daily");
            }
        } else if (item.getItemId() == R.id.menu_random) {
            if(analytics!=null) analytics.logEvent(context, "Chapter menu", "Click", "Random");
            myIntent = new Intent(this, PostosAzeit.class);
        } else if (item.getItemId() == R.id.menu_night) {
            if(analytics!=null) analytics.logEvent(context, "Home menu", "Click", "Night");
            // Any modType other than 1 switches to day mode and stores 1, while 1 switches to
            // night mode and stores 2; recreate then rebuilds the screen in the new mode.
            if (modType == 2 || modType != 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                modType = 1;
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                modType = 2;
            }
            prefs.edit().putInt("modType", modType).apply();
            TraspasZombar.this.recreate();
            return true;
        } else if (item.getItemId() == R.id.menu_rateus) {
            if(analytics!=null) analytics.logEvent(context, "Home menu", "Click", "Rate Us");
            appHelper.rateApp(context);
            return true;
        } else if (item.getItemId() == R.id.menu_more) {
            if(analytics!=null) analytics.logEvent(context, "Home menu", "Click", "More apps");
            myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.zsemprDeclar)));
            startActivity(myIntent);
            return true;
        } else if (item.getItemId() == R.id.menu_feedback) {
            if(analytics!=null) analytics.logEvent(context, "Home menu", "Click", "Feedback");
            Intent i = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type offers mail apps in the chooser, and the subject ends with
            // the package name so feedback can be told apart by app.
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.oremalHesbo)});
            i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.fconvidaMediant)+": "+ getPackageName());
            i.setType("message/rfc822");
            myIntent = Intent.createChooser(i, getResources().getString(R.string.bvendesMoveis));
            startActivity(myIntent);
            return true;
        } else if (item.getItemId() == R.id.menu_share) {
            if(analytics!=null) analytics.logEvent(context, "Home menu", "Click", "Share app");
            //Share app
            myIntent = new Intent();
            myIntent.setAction(Intent.ACTION_SEND);
            myIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.cdiscipuCumpri));
            // The share text is the hrevelarAcima string followed by a store link built from this
            // app's package name.
            myIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.hrevelarAcima)+ "\n https://play.google.com/store/apps/details?id="+ getApplicationContext().getPackageName());
            myIntent.setType("text/plain");
            myIntent = Intent.createChooser(myIntent, getResources().getString(R.string.itomeisPassara));
            startActivity(myIntent);
            return true;
        } else if (item.getItemId() == R.id.menu_store) {
            if(analytics!=null) analytics.logEvent(context, "Home menu", "Click", "Store");
            appHelper.openFeature(context, "str");
            return true;
        } else if (item.getItemId() == R.id.menu_video) {
            if(analytics!=null) analytics.logEvent(context, "Home menu", "Click", "Video");
            appHelper.openFeature(context, "vid");
            return true;
        } else if (item.getItemId() == R.id.menu_settings) {
            if(analytics!=null) analytics.logEvent(context, "Home menu", "Click", "Settings");
            myIntent = new Intent(this, RepartAbandon.class);
        } else if (item.getItemId() == R.id.menu_ads) {
            if(analytics!=null) analytics.logEvent(context, "Home menu", "Click", "Remove ads");
            // Nothing opens when either of the two string resources is empty.
            if(getResources().getString(R.string.mlevaloObedece).equals("") || getResources().getString(R.string.bcessadoFugias).equals("")) return true;
            myIntent = new Intent(this, SubscriptionActivity.class);
        } else { return true; }

        startActivity(myIntent);
        return true;
    }


    /**
     * Releases screen state: detaches the adapter, closes the three dialogs, removes a pending
     * scroll, then clears ExtraData in the BiblePreferences file so a pending shortcut is not
     * replayed later.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        //Mark app session as not visible
        appHelper.setAppRunning(this, false);
        extraData = null;
        if(bookGrid!=null) bookGrid.setAdapter(null);
        if(cursorAdapter!=null) cursorAdapter.swapCursor(null);
        if(adapterListener!=null) adapterListener = null;
        if(exitDialog!=null) {
            exitDialog.dismiss();
            exitDialog.cancel();
        }
        if(rateDialog!=null) {
            rateDialog.dismiss();
            rateDialog.cancel();
        }
        if(toolDialog!=null) {
            toolDialog.dismiss();
            toolDialog.cancel();
        }
        // Removing the pending scroll keeps it from touching the grid after the activity is gone.
        if(bookGrid!=null && scrollRunnable!=null) bookGrid.removeCallbacks(scrollRunnable);
        //Reset extra data
        getApplicationContext().getSharedPreferences("BiblePreferences", MODE_MULTI_PROCESS).edit().putString("ExtraData", "").apply();
    }


    /**
     * A pending scroll is removed on pause; selecting a tab again posts a new one.
     */
    @Override
    public void onPause() {
        super.onPause();
        //Cancel Runnable
        if(bookGrid!=null && scrollRunnable!=null) bookGrid.removeCallbacks(scrollRunnable);
    }


    /**
     * finish only schedules the close, so the font scale and shortcut steps below still run when
     * shouldClose is true.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (appHelper.shouldClose(this)) finish();
        // fontSize becomes the digits after "1.": 0 gives 1.0, 2 gives 1.2 and 10 gives "1.10",
        // which is 1.1; parseFloat accepts the trailing f.
        String fontSizeD = ("1." + fontSize + "f");
        appHelper.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(fontSizeD));
        // extraData was read from prefs in onCreate and names a screen to open once.
        if(extraData!=null && !extraData.equals("")) {

            Intent myIntent = null;
            // A value not listed here leaves myIntent null, so extraData stays set and is checked
            // again on the next resume.
            switch (extraData) {
                case "Random":
                    myIntent = new Intent(context, PostosAzeit.class);
                    break;
                case "Daily":
                    myIntent = new Intent(context, PostosAzeit.class);
                    ArrayList<String> dailyValues = appHelper.getDailyVerse(context);
                    if(dailyValues.size()>0) {
                        int chapters = Integer.parseInt(dailyValues.get(0));
                        String text_aux = dailyValues.get(1);
                        int book_id = Integer.parseInt(dailyValues.get(2));
                        String book_name = dailyValues.get(3);
                        int verse_number = Integer.parseInt(dailyValues.get(4));
                        int chapter_number = Integer.parseInt(dailyValues.get(5));
                        int current_position = Integer.parseInt(dailyValues.get(6));
                        int image_id = Integer.parseInt(dailyValues.get(7));
                        myIntent.putExtra("ChapQuant", chapters);
                        myIntent.putExtra("v_text", text_aux);
                        myIntent.putExtra("b_name", book_name);
                        myIntent.putExtra("v_number", verse_number);
                        myIntent.putExtra("c_number", chapter_number);
                        myIntent.putExtra("b_id", book_id);
                        myIntent.putExtra("imgBg", image_id);
                        myIntent.putExtra("from", "daily");
                    }
                    break;
                case "Favorites":
                    myIntent = new Intent(context, AgoraPraze.class);
                    break;
                case "Notes":
                    myIntent = new Intent(context, UngirasTabern.class);
                    break;
                case "Settings":
                    myIntent = new Intent(context, RepartAbandon.class);
                    break;
            }
            if(myIntent!=null) {
                // Clearing the field and the stored value before starting makes the shortcut fire
                // once.
                extraData = null;
                prefs.edit().putString("ExtraData", "").apply();
                // The new-task flag makes the target start as a new task.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myIntent);
            }
        }
    }


    @Override
    public void onStart() {
        // The same shouldClose check as in onResume, run each time the screen becomes visible.
        super.onStart();
        if (appHelper.shouldClose(this)) finish();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
