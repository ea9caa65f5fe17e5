/*
 * Shows the user's saved verses in a list fed by a CursorLoader and lets the user open, share,
 * copy, bookmark, annotate and highlight each one. onCreate builds the toolbar, a loading overlay
 * and a list header, wires a customised VerseCursorAdapter and starts loader 112, and
 * onLoadFinished swaps the loaded cursor into the adapter. Row actions come from the context menu
 * or from the icons bound in getView, and each action that changes data restarts loader 112 so the
 * list redraws. Highlighting takes two steps: saveVerseAndShowSheet stores the verse in
 * preferences and opens a bottom sheet, and bchegouCronist reads those preferences back when a
 * sheet button is tapped.
 */
package biblia.jfa.gratis.levaoadqki;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import adapters.VerseCursorAdapter;
import adapters.VerseCursorAdapter.ViewHolder;
import biblia.jfa.gratis.BaseActivity;
import biblia.jfa.gratis.R;
import biblia.jfa.gratis.RespeiIncorru;
import biblia.jfa.gratis.TraspasZombar;
import biblia.jfa.gratis.activities.SubscriptionActivity;
import biblia.jfa.gratis.gerareacazia.AbelmeoPerse;
import biblia.jfa.gratis.gerareacazia.RepartAbandon;
import notes.NotesManager;
import com.facebook.share.widget.ShareDialog;

import com.facebook.share.model.ShareLinkContent;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.lang.ref.WeakReference;

/**
 * Activity that is also the loader callback for its own list; every initLoader and restartLoader
 * call here uses id 112, so those calls must keep the same id to reach the same loader.
 */
public class UngirasTabern extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>
{
    /*
    ========================================================================
    Fields
    ========================================================================
    */

    // UI
    private BottomSheetDialog bottomSheet;

    // Adapter column mapping
    String[] columnNames = {"texto", "numero", "capitulo", "notas", "date"};
    /**
     * View ids paired by index with columnNames, so both arrays must keep the same length and
     * order; for example "numero" fills ver_num and "capitulo" fills ver_chap, and getView later
     * parses both of those texts as integers.
     */
    int[] viewIds = { R.id.aamontTrabalh, R.id.ver_num, R.id.ver_chap,
            R.id.rabencoAcampam, R.id.note_date };

    // toolbar
    private TextView headerTitle;

    // Data
    private Cursor cursor;
    /**
     * Preference value turned into a font scale in onResume by string building: 0 gives "1.0f",
     * which is 1.0, 3 gives 1.3, and 12 gives 1.12.
     */
    private int fontSize;

    /**
     * Set to true whenever a note editor is opened from the context menu or the bottom sheet;
     * onDestroy calls NotesManager.release only when it is true.
     */
    private boolean notesChanged;

    /**
     * Background colour of an unhighlighted row; the context menu compares the row background with
     * it to title the highlight item, and bchegouCronist uses it as the fallback prior colour.
     */
    private int defaultBackground;
    /**
     * List position taken from the "Ver" extra, where 0 means no target; onCreate scrolls to it
     * once the list is laid out.
     */
    private int initialVerse;
    /**
     * Holds this activity; used for the LoaderManager calls and for the isFinishing check before
     * the bottom sheet is shown.
     */
    private AppCompatActivity hostActivity;
    private VerseCursorAdapter verseAdapter;
    /**
     * Holder of the row most recently bound in getView; it is replaced on every bind and cleared
     * in onDestroy.
     */
    private ViewHolder currentHolder;

    // View
    private ViewGroup rootView;
    /**
     * Full-screen overlay holding the progress spinner; onCreate adds it over the content and
     * onLoadFinished hides it.
     */
    private RelativeLayout loadingLayout;

    // Handler for delayed UI messages
    private final UiHandler handler = new UiHandler(this);
    /**
     * Last delayed message posted by onNewIntent, kept so onPause and onDestroy can remove it
     * before it runs.
     */
    private Runnable pendingRunnable;

    /**
     * List of saved verses; position 0 is the header view added in onCreate, so cursor rows start
     * at list position 1.
     */
    private ListView listView;

    /*
    ========================================================================
    Activity lifecycle
    ========================================================================
    */

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Base setup runs before the content view and any inherited helpers are used below.
        super.onCreate(savedInstanceState);


        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.tirara_familia);

        hostActivity = this;

        // Window setup
        appHelper.applyWindowStyle(context, hostActivity.getWindow());

        // The toolbar shows an up arrow and a custom title view instead of the default title.
        ActionBar ab = getSupportActionBar();
        if (ab != null)
        {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayShowTitleEnabled(false);

            // The custom title is inflated without a parent; its text view is kept in headerTitle
            // and filled in a few lines below.
            LayoutInflater inflater = LayoutInflater.from(this);
            View customTitle = inflater.inflate(R.layout.amazias_ordeno, null);

            headerTitle = customTitle.findViewById(R.id.yfressurReclin);

            ab.setCustomView(customTitle);
            ab.setDisplayShowCustomEnabled(true);
        }

        RespeiIncorru.counter = 0;

        if (analytics != null)
        {
            analytics.logScreenView(this, "Notes");
        }

        // headerTitle is only assigned inside the action bar branch above.
        headerTitle.setText(getResources().getString(R.string.xhasabiSalvos));

        // Preferences
        fontSize = prefs.getInt("fontSize", 0);
        // Stored statically and read by every getView call, where formatText applies it to each
        // verse text.
        RespeiIncorru.textMode = prefs.getString("gunindosVisita", "DEFAULT");


        // Load notes
        LoaderManager.getInstance(this)
                .initLoader(112, null, this)
                .forceLoad();

        // Read once so every bind and menu check compares against the same colour value.
        defaultBackground = getResources().getColor(R.color.zfatigarQxzeg);

        // The content frame is both the parent of the loading overlay and the anchor view for
        // every message shown by appHelper.showMessage.
        rootView = findViewById(android.R.id.content);

        // getInt returns 0 when "Ver" is missing, so 0 is treated as no target verse.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            int v = bundle.getInt("Ver");
            if (v != 0)
            {
                initialVerse = v;
            }
        }

        listView = findViewById(R.id.spreparMarav);
        // Single choice mode keeps at most one row selected at a time.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // The overlay uses the same colour as unhighlighted rows, so the list is hidden until the
        // first load arrives.
        loadingLayout = new RelativeLayout(this);
        loadingLayout.setBackgroundColor(getResources().getColor(R.color.zfatigarQxzeg));

        // A large indeterminate spinner that spins until loading ends.
        ProgressBar progress = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        progress.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        progress.setIndeterminate(true);

        // The same spinner is set as the list's empty view and is then added to the overlay below.
        listView.setEmptyView(progress);

        // The spinner is 100 by 100 pixels, centred in the overlay.
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(100, 100);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        loadingLayout.addView(progress, params);
        // Added on top of the layout's content, so it covers the list until onLoadFinished makes
        // it invisible.
        rootView.addView(loadingLayout);

        // Header

        TextView headerTextView = new TextView(this);
        // A large title row placed above the first verse.
        headerTextView.setText(getResources().getString(R.string.xhasabiSalvos));
        headerTextView.setTextSize(34);
        headerTextView.setTextColor(getResources().getColor(R.color.ifazendoAnula));
        // 15 dp padding on the start, top and bottom, converted to pixels for this screen.
        headerTextView.setPadding(appHelper.dpToPx(context, 15), appHelper.dpToPx(context, 15), 0, appHelper.dpToPx(context, 15));
        headerTextView.setGravity(Gravity.START);

        //Add header @ the top of the listview
        AbsListView.LayoutParams listHeaderParams =
                (AbsListView.LayoutParams) headerTextView.getLayoutParams();

        // A TextView created in code has no layout params yet, so getLayoutParams returns null
        // here and the else branch supplies list-sized params.
        if (listHeaderParams != null)
        {
            listHeaderParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            listHeaderParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        else
        {
            //Null? create one!
            listHeaderParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        //setup params to headerTextView
        headerTextView.setLayoutParams(listHeaderParams);

        // Passing false makes the header unselectable; it still takes list position 0, which is
        // why onContextItemSelected subtracts one from the position.
        listView.addHeaderView(headerTextView, null, false);

        // Starts with no cursor; onLoadFinished swaps the loaded cursor in, and the content
        // observer flag lets the adapter react when that cursor's data changes.
        verseAdapter = new VerseCursorAdapter(this, R.layout.ultraj_benja, null, columnNames, viewIds, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, 2)
        {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent)
            {
                // super.getView moves the adapter's cursor to this position, so the getString
                // calls below read the row being drawn.
                cursor = getCursor();

                View view = super.getView(position, convertView, parent);

                // The holder comes from the adapter's own view tag and gives direct access to each
                // text and icon view of the row.
                currentHolder = (ViewHolder) view.getTag();

                TextView textView = currentHolder.verseText;
                TextView ver_num = currentHolder.verseNumber;
                TextView ver_chap = currentHolder.chapterNumber;
                TextView ver_name = currentHolder.bookName;
                TextView commentView = currentHolder.commentText;
                TextView noteRef = currentHolder.noteText;
                ImageView menuIcon = currentHolder.menuIcon;
                ImageView shareIcon = currentHolder.shareIcon;

                // Extract values
                String chapStr = ver_chap.getText().toString();
                // Chapter and verse are read back as text from views the adapter just bound, so
                // they hold the raw column values at this point.
                String numStr = ver_num.getText().toString();
                // Formatted with the text mode read from preferences in onCreate; the result is
                // parsed as HTML below.
                String verseText = appHelper.formatText(textView.getText().toString(), RespeiIncorru.textMode);

                // "mark" holds a colour code as text and "bis" a flag as text; both are compared
                // as strings below.
                String markString = cursor.getString(cursor.getColumnIndexOrThrow("mark"));
                String bis = cursor.getString(cursor.getColumnIndexOrThrow("bis"));

                // A non-numeric chapter or verse text would throw NumberFormatException here.
                int c_number = Integer.parseInt(chapStr);
                int v_number = Integer.parseInt(numStr);
                int book_id = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
                // The book number, not the book id, is the key for the commentary and note lookups
                // below, while the book id is used for the name and the chapter count.
                int book_number = database.getBookNumber(book_id);
                String b_name = database.getBookNameById(book_id);

                // Set text
                textView.setText(Html.fromHtml(verseText));
                ver_name.setText(b_name);
                // A chapter "3" is shown as "3:"; onContextItemSelected removes the colon again
                // before parsing it.
                ver_chap.setText(String.format("%s:", chapStr));

                // Highlight state
                if (!markString.equals("0")) // 0 = no highlight
                {
                    // The mark code is turned into a colour name and that name into a colour, for
                    // example a stored "2" becomes whatever colour getColorName maps 2 to.
                    view.setBackgroundColor(appHelper.getColorByName(context, appHelper.getColorName(Integer.parseInt(markString))));
                    // With modType 2, a highlighted row also recolours its icons and reference
                    // labels; any other modType leaves those colours as they were.
                    if (prefs.getInt("modType", 1) == 2)
                    {
                        shareIcon.setColorFilter(
                                context.getResources().getColor(R.color.bcalateEnfermi));
                        menuIcon.setColorFilter(
                                context.getResources().getColor(R.color.efarteAcaso));

                        ver_chap.setTextColor(context.getResources().getColor(R.color.efarteAcaso));
                        ver_num.setTextColor(context.getResources().getColor(R.color.efarteAcaso));
                        ver_name.setTextColor(context.getResources().getColor(R.color.efarteAcaso));
                    }
                }
                else
                {
                    // Every colour is reset here because a recycled row view may still carry the
                    // colours of a highlighted row.
                    view.setBackgroundColor(defaultBackground);
                    shareIcon.setColorFilter(context.getResources().getColor(R.color.uenganosHosped));
                    menuIcon.setColorFilter(
                            context.getResources().getColor(R.color.ifazendoAnula));
                    ver_chap.setTextColor(context.getResources().getColor(R.color.bcalateEnfermi));
                    ver_num.setTextColor(context.getResources().getColor(R.color.bcalateEnfermi));
                    ver_name.setTextColor(context.getResources().getColor(R.color.bcalateEnfermi));
                }

                // Italic if bis=1
                textView.setTypeface(null, (bis.equals("1")) ? Typeface.ITALIC : Typeface.NORMAL);

                // A resource flag of "1" turns commentary on; any other value hides it.
                if (getResources().getString(R.string.ccaifaManas).equals("1"))
                {
                    String commentary =
                            database.getCommentary(book_number, c_number, v_number);

                    // When no commentary exists the text is also cleared, since
                    // onCreateContextMenu reads this text to decide whether to show the
                    // copy-comment item.
                    if (commentary != null)
                    {
                        commentView.setVisibility(View.VISIBLE);
                        commentView.setText(Html.fromHtml(commentary));
                    } else
                    {
                        commentView.setVisibility(View.GONE);
                        commentView.setText("");
                    }
                } else
                {
                    commentView.setVisibility(View.GONE);
                    commentView.setText("");
                }

                // A resource flag of "1" turns verse notes on; any other value hides them.
                if (getResources().getString(R.string.nsombraPeleja).equals("1"))
                {
                    String ref = database.getNoteText(book_number, c_number, v_number);

                    if (ref != null)
                    {
                        // Only the part before the first "|" is shown, in quotes: "abc|def"
                        // becomes "abc" wrapped in double quotes.
                        String[] refTokens = ref.split("\\|");
                        noteRef.setVisibility(View.VISIBLE);
                        noteRef.setText(String.format("\"%s\"", refTokens[0]));
                    } else
                    {
                        noteRef.setVisibility(View.GONE);
                    }
                } else
                {
                    noteRef.setVisibility(View.GONE);
                }

                // Tapping a row opens its chapter at this verse, passing the chapter count for the
                // book.
                view.setOnClickListener(new View.OnClickListener()
                {
                   @Override
                   public void onClick(View v)
                   {
                       appHelper.openChapter(context, b_name, c_number,
                               book_id, v_number, database.getChapterCount(book_id), 0);
                   }
                });
                // The menu icon opens the context menu directly instead of waiting for a long
                // press.
                menuIcon.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        UngirasTabern.this.openContextMenu(v);
                    }
                });
                // The share icon builds the "FB" flavour of the share text and posts it through
                // the SDK share dialog.
                shareIcon.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        String sharemsg = appHelper.buildShareText(context, "FB",
                                b_name,
                                chapStr, numStr, verseText);

                        if (analytics != null)
                        {
                            analytics.logEvent(context, "Verse", "Menu", "Facebook");
                        }

                        // The link carries this package name twice, once as the app id and once as
                        // the referrer term.
                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setQuote(sharemsg)
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id="
                                        + getPackageName() +
                                        "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D"
                                        + getPackageName()))
                                .build();

                        ShareDialog sender = new ShareDialog(UngirasTabern.this);

                        sender.show(content);
                    }
                });

                return view;
            }
        };

        // The adapter is set after the header was added, as ListView wraps the adapter to include
        // that header.
        listView.setAdapter(verseAdapter);

        // Long-pressing a row now builds its context menu with AdapterContextMenuInfo for that
        // row.
        registerForContextMenu(listView);

        // A plain row tap only marks the view selected; opening the chapter is handled by the
        // row's own click listener set in getView.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> l,
                                    View v,
                                    int position,
                                    long id)
            {
                v.setSelected(true);
            }
        });

        // Posting delays the scroll until the list has been laid out; the position counts the
        // header as 0.
        if (initialVerse != 0)
        {
            listView.post(new Runnable()
            {
                @Override
                public void run() {
                    listView.setSelection(initialVerse);
                }
            });
        }
    }

    /**
     * Builds the per-row menu and adjusts it from the long-pressed row's holder text, its
     * background colour and its bookmark state.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);

        // Get the corresponding menu inflater
        MenuInflater inflater = getMenuInflater();
        // Inflate the selected menu
        inflater.inflate(R.menu.desca_olivei, menu);


        MenuItem favorito = menu.findItem(R.id.fav);
        MenuItem resaltar = menu.findItem(R.id.mark);
        MenuItem whats = menu.findItem(R.id.whats);
        MenuItem anotar = menu.findItem(R.id.note);
        MenuItem nota = menu.findItem(R.id.copycom);
        MenuItem pronounce = menu.findItem(R.id.listen);


        // Long presses on the list supply AdapterContextMenuInfo, which gives the row view and its
        // adapter id.
        AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) menuInfo;

        LinearLayout md = (LinearLayout) info.targetView;

        ViewHolder holder = (ViewHolder) md.getTag();
        TextView commentView = holder.commentText;
        TextView noteRef = holder.noteText;


        // info.id is the adapter's id for the row; it is the key for the bookmark check here and
        // for every database action in onContextItemSelected.
        String id = String.valueOf(info.id);
        String commentText = String.valueOf(commentView.getText());
        String noteRef_ = String.valueOf(noteRef.getText());


        // The pronounce item is always hidden on this screen.
        pronounce.setVisible(false);

        // The copy-comment item is hidden when commentary is turned off, when the row shows no
        // commentary, or when its text equals the copied message string.
        if (getResources().getString(R.string.ccaifaManas).equals("0"))
        {
            nota.setVisible(false);
        }
        if (commentText.equals("") ||
                commentText.contentEquals(context.getResources().getText(R.string.mterrivRecea)))
        {
            nota.setVisible(false);
        }

        // When notes are turned off the note item is hidden; when the row already shows a note,
        // the item is retitled and item 7777, ordered at 9, is added to copy that note.
        if (getResources().getString(R.string.nsombraPeleja).equals("0"))
        {
            anotar.setVisible(false);
        }
        else if (!noteRef_.equals(""))
        {
            anotar.setTitle(getResources().getText(R.string.iinsensaCinco));
            menu.add(0, 7777, 9, context.getResources().getText(R.string.gtcwiuPerseg));
        }

        // The messaging share item only appears when appHelper reports its app installed.
        whats.setVisible(appHelper.isWhatsAppInstalled(context));
        // A bookmarked row gets the other title for the bookmark item.
        if (database.isBookmarked(id))
        {
            favorito.setTitle(getResources().getText(R.string.alutadoBalanca));
        }
        // getView sets backgrounds with setBackgroundColor, which gives a ColorDrawable; a row
        // still at the default colour gets the add-highlight title and any other colour the other
        // title.
        if (((ColorDrawable) md.getBackground()).getColor() == defaultBackground)
        {
            resaltar.setTitle(getResources().getText(R.string.ibiokzTomand));
        } else
        {
            resaltar.setTitle(getResources().getText(R.string.rdispenJeizqui));
        }
    }

    /**
     * Each branch logs a click, then either prepares an intent that is started at the end or acts
     * at once and returns true; unknown ids fall through to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        Intent intent = null;

        // Favourites, highlights, home and settings each open another activity of this app.
        if (id == R.id.menu_fav)
        {
            if (analytics != null)
            {
                analytics.logEvent(context, "Note menu", "Click",
                        "Favorites");
            }
            intent = new Intent(this, AgoraPraze.class);
        }
        else if (id == R.id.menu_high)
        {
            if (analytics != null)
            {
                analytics.logEvent(context, "Note menu", "Click",
                        "Marked");
            }
            intent = new Intent(this, HerancaOlhos.class);
        }
        else if (id == R.id.menu_home)
        {
            if (analytics != null)
            {
                analytics.logEvent(context, "Note menu", "Click",
                        "Home");
            }
            intent = new Intent(this, TraspasZombar.class);
        }
        else if (id == R.id.menu_settings)
        {
            if (analytics != null)
            {
                analytics.logEvent(context, "Note menu", "Click",
                        "Settings");
            }
            intent = new Intent(this, RepartAbandon.class);
        }
        else if (id == R.id.menu_store)
        {
            if (analytics != null)
            {
                analytics.logEvent(context, "Note menu", "Click",
                        "Store");
            }
            // Store and video are handed to appHelper.openFeature with a short key and return
            // immediately without an intent.
            appHelper.openFeature(context, "str");
            return true;
        }
        else if (id == R.id.menu_video)
        {
            if (analytics != null)
            {
                analytics.logEvent(context, "Note menu", "Click",
                        "Video");
            }
            appHelper.openFeature(context, "vid");
            return true;
        }
        else if (id == R.id.menu_feedback)
        {
            if (analytics != null)
            {
                analytics.logEvent(context, "Note menu", "Click",
                        "Feedback");
            }
            // Feedback builds an email intent addressed from a string resource, with this package
            // name in the subject, and wraps it in a chooser.
            intent = new Intent(Intent.ACTION_SEND);

            intent.putExtra(Intent.EXTRA_EMAIL,
                    new String[]
                            {getResources().getString(R.string.oremalHesbo)});
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    getResources().getString(R.string.fconvidaMediant) + ": " + this.getPackageName());

            intent.setType("message/rfc822");

            intent = Intent.createChooser(intent,
                    getResources().getString(R.string.bvendesMoveis));
        }
        else if (id == R.id.menu_ads)
        {
            if (analytics != null)
            {
                analytics.logEvent(context, "Note menu", "Click",
                        "Remove ads");
            }
            // If either of the two resource strings is empty the item does nothing and still
            // reports the click as handled.
            if (context.getResources().getString(R.string.mlevaloObedece).equals("") ||
                    context.getResources().getString(R.string.bcessadoFugias).equals(""))
            {
                return true;
            }

            else
            {
                intent = new Intent(this, SubscriptionActivity.class);
            }
        }
        else if (id == android.R.id.home)
        {
            onBackPressed();
            return super.onOptionsItemSelected(item);
        }
        // The single launch point for every branch that prepared an intent.
        if (intent != null)
        {
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs when this activity receives a new intent while already running; setIntent makes later
     * getIntent calls see the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);

        // get extra message (optional)
        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            // getInt returns 0 when "From" is missing, so only a nonzero value reloads the list
            // and shows a message.
            int from = extras.getInt("From");
            if (from != 0)
            {
                LoaderManager.getInstance(hostActivity)
                        .restartLoader(112, null, UngirasTabern.this);
                final int messageRes;
                // "From" 1 picks one message and any other nonzero value picks the other.
                if (from == 1)
                {
                    messageRes = R.string.dviventBradar;
                } else
                {
                    messageRes = R.string.hjudeusYbtsa;
                }
                // The message is shown 300 ms later; the runnable is kept in pendingRunnable so
                // onPause and onDestroy can remove it.
                handler.postDelayed(pendingRunnable = new Runnable()
                {
                    public void run()
                    {
                        appHelper.showMessage(context, rootView,
                                String.valueOf(getResources().getText(messageRes)),
                                "LONG", 0);
                    }
                }, 300);
            }
        }
    }

    /**
     * Inflates the options menu with group dividers, hides store and video when their features are
     * off, and always hides the notes item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuCompat.setGroupDividerEnabled(menu, true);
        getMenuInflater().inflate(R.menu.entrou_servire, menu);

        MenuItem note = menu.findItem(R.id.menu_notes);
        MenuItem store = menu.findItem(R.id.menu_store);
        MenuItem tutorials = menu.findItem(R.id.menu_video);

        if (!appHelper.isFeatureEnabled(context, "str"))
        {
            store.setVisible(false);
        }
        if (!appHelper.isFeatureEnabled(context, "vid"))
        {
            tutorials.setVisible(false);
        }
        note.setVisible(false);

        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Runs the chosen context action on the long-pressed row, reading its text from the row's
     * holder and its extra columns from the cursor row.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // The list position includes the header at 0, so position 3 is cursor row 2 after
        // subtracting one.
        int position = info.position;

        cursor = verseAdapter.getCursor();
        // The adapter's current cursor is moved to this row, so the "libro" and "mark" reads below
        // refer to it.
        cursor.moveToPosition(position - 1);

        // An empty cursor means no row to act on, so the base class handles the item.
        if (cursor.getCount() == 0)
        {
            return super.onContextItemSelected(item);
        }

        if (cursor != null)
        {

            LinearLayout md = (LinearLayout) info.targetView;
            ViewHolder temp = (ViewHolder) md.getTag();

            TextView ver_number = temp.verseNumber;
            TextView textView = temp.verseText;
            TextView commentView = temp.commentText;
            TextView noteRef = temp.noteText;
            TextView ver_chap = temp.chapterNumber;
            TextView ver_name = temp.bookName;


            // Row id, verse number, chapter without its colon, text, book name, commentary and
            // note are all read from the row's views as shown.
            String id_ = String.valueOf(info.id);
            String ver_number_ = String.valueOf(ver_number.getText());
            String ver_chap_ =
                    String.valueOf(ver_chap.getText()).replace(":", "");
            String text_ = String.valueOf(textView.getText());
            String ver_name_ = String.valueOf(ver_name.getText());
            String comment_ = String.valueOf(commentView.getText());
            String noteRef_ = String.valueOf(noteRef.getText());

            // Three share texts are built from the same verse for three targets: "Other" for the
            // system share and copy, "FB" for the share dialog and "WA" for the messaging app.
            String sharewp =
                    appHelper.buildShareText(context, "Other", ver_name_, ver_chap_, ver_number_,
                            text_);
            String postxt =
                    appHelper.buildShareText(context, "FB", ver_name_, ver_chap_, ver_number_, text_);
            String fixpostxt =
                    appHelper.buildShareText(context, "WA", ver_name_, ver_chap_, ver_number_, text_);

            switch (item.getItemId())
            {
                // toggleBookmark's result picks the message: true shows the first, false the
                // second; the list then reloads to reflect the change.
                case R.id.fav:
                    if (database.toggleBookmark(id_))
                    {
                        appHelper.showMessage(context, rootView,
                                String.valueOf(getResources().getText(R.string.bqnrgArmado)), "SHORT", 1);
                    } else
                    {
                        appHelper.showMessage(context, rootView,
                                String.valueOf(getResources().getText(R.string.ksuplicDiaco)), "SHORT", 1);
                    }
                    LoaderManager.getInstance(hostActivity)
                            .restartLoader(112, null, UngirasTabern.this);
                    return true;
                // Plain text share through the system chooser, with a subject taken from
                // resources.
                case R.id.share:
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.kcavalCxusn));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, sharewp);
                    sendIntent.setType("text/plain");
                    sendIntent =
                            Intent.createChooser(sendIntent, getResources()
                                    .getString(R.string.wcarreTrint));
                    startActivity(sendIntent);
                    return true;
                // The send intent targets one fixed package; if that app cannot take it, the
                // ActivityNotFoundException is dropped and the item still counts as handled.
                case R.id.whats:
                    if (appHelper.isWhatsAppInstalled(context))
                    {
                        try
                        {
                            if (analytics != null)
                            {
                                analytics.logEvent(context, "Chapter", "Menu",
                                        "Whatsapp");
                            }
                            Intent i = new Intent();
                            i.setAction("android.intent.action.SEND");
                            i.setPackage("com.whatsapp");
                            i.putExtra(Intent.EXTRA_TEXT, fixpostxt);
                            i.setType("text/plain");
                            startActivity(i);
                        } catch (ActivityNotFoundException e)
                        {
                            return true;
                        }
                    }
                    return true;
                // Same link share as the row's share icon, but built from the text read from the
                // row views.
                case R.id.face:
                    if (analytics != null)
                    {
                        analytics.logEvent(context, "Chapter", "Menu",
                                "Facebook");
                    }
                    ShareLinkContent content =
                            new ShareLinkContent.Builder()
                                    .setQuote(postxt)
                                    .setContentUrl(Uri
                                            .parse("https://play.google.com/store/apps/details?id="
                                                    + this.getPackageName() +
                                                    "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" +
                                                    this.getPackageName()))
                                    .build();

                    new ShareDialog(this).show(content);
                    return true;
                // Opens the note editor for this row id and records that notes changed, so
                // onDestroy releases NotesManager.
                case R.id.note:
                    NotesManager.INSTANCE.openNote(context, Integer.parseInt(id_), 2);
                    notesChanged = true;
                    return true;
                // Opens the image share screen with the verse, its reference, the chapter count
                // and a random background id.
                case R.id.share_as_img:

                    if (analytics != null)
                    {
                        analytics.logEvent(context, "Chapter", "Menu",
                                "Share with img");
                    }

                    // The book id comes from the cursor row because the row views only show the
                    // book name.
                    int b_id =
                            Integer.parseInt(cursor.getString(cursor
                                    .getColumnIndexOrThrow("libro")));

                    Intent imageIntent = new Intent(context, PostosAzeit.class);
                    imageIntent.putExtra("ChapQuant", database.getChapterCount(b_id));
                    imageIntent.putExtra("v_text", text_);
                    imageIntent.putExtra("b_name", ver_name_);
                    imageIntent.putExtra("v_number",
                            Integer.parseInt(ver_number_));

                    imageIntent.putExtra("c_number",
                            Integer.parseInt(ver_chap_));
                    imageIntent.putExtra("b_id", b_id);
                    imageIntent.putExtra("imgBg", appHelper.getRandomBackgroundId(context));
                    imageIntent.putExtra("ref", "Verses");
                    imageIntent.putExtra("from", "verse");

                    // The current time as action gives each launch an action string different from
                    // earlier ones.
                    imageIntent.setAction(Long.toString(System
                            .currentTimeMillis()));

                    startActivity(imageIntent);
                    return true;
                // Copies the "Other" share text, not just the verse text, and shows the copied
                // message.
                case R.id.copy:
                    ClipboardManager c =
                            (ClipboardManager) this
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                    if (c != null)
                    {
                        ClipData clipData = ClipData.newPlainText(getResources().getText(R.string.app_name), sharewp);
                        c.setPrimaryClip(clipData);
                        appHelper.showMessage(context, rootView,
                                String.valueOf(getResources().getText(R.string.mterrivRecea)), "SHORT", 0);
                    }
                    return true;
                // Copies the commentary only when the row shows some.
                case R.id.copycom:
                    if (!comment_.equals(""))
                    {
                        c =
                                (ClipboardManager) this
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                        if (c != null)
                        {
                            ClipData clipData = ClipData.newPlainText(getResources().getText(R.string.app_name), comment_);
                            c.setPrimaryClip(clipData);
                            appHelper.showMessage(context, rootView,
                                    String.valueOf(getResources().getText(R.string.mterrivRecea)), "SHORT", 0);
                        }
                    }
                    return true;
                // Item 7777 is the copy-note item added in onCreateContextMenu; it copies the note
                // text as shown, quotes included.
                case 7777:
                    c =
                            (ClipboardManager) this
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                    if (c != null)
                    {
                        ClipData clipData = ClipData.newPlainText(getResources().getText(R.string.app_name), noteRef_);
                        c.setPrimaryClip(clipData);
                        appHelper.showMessage(context, rootView,
                                String.valueOf(getResources().getText(R.string.mterrivRecea)),
                                "SHORT", 0);
                    }
                    return true;
                // An unmarked row, mark "0", opens the colour sheet with the row's data; a marked
                // row has its mark set to 0 and fades from its current colour to the default one
                // over 300 ms.
                case R.id.mark:
                    int bgColor = ((ColorDrawable) md.getBackground()).getColor();
                    String markId = cursor.getString(cursor
                            .getColumnIndexOrThrow("mark"));
                    int b_id_ = Integer.parseInt(cursor.getString(cursor
                            .getColumnIndexOrThrow("libro")));

                    if (markId.equals("0"))
                    {
                        // Pick color
                        saveVerseAndShowSheet(id_, position, bgColor, ver_number_, text_, ver_name_, Integer.parseInt(ver_chap_), b_id_);
                    }
                    else
                    {
                        database.toggleMark(id_, 0);
                        appHelper.animateBackground(context, md, bgColor, defaultBackground, 300, 0);
                        appHelper.showMessage(context, rootView,
                                String.valueOf(getResources().getText(R.string.upescocoQueirai)), "SHORT", 3);
                    }

                    // The list reloads in both branches so the stored mark and the row colour
                    // agree.
                    LoaderManager.getInstance(hostActivity)
                            .restartLoader(112, null, UngirasTabern.this);

                    return true;
            }

            return super.onContextItemSelected(item);
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Removes the pending delayed message and closes any open colour sheet, so neither outlives
     * the visible screen.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        if (handler != null && pendingRunnable != null)
        {
            handler.removeCallbacks(pendingRunnable);
        }

        if (bottomSheet != null)
        {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
    }

    /**
     * Applies the font scale built from fontSize and clears the "ExtraData" preference every time
     * the screen comes to the front.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        appHelper.applyFontScale(this, getResources().getConfiguration(),
                Float.parseFloat("1." + fontSize + "f"));
        prefs.edit().putString("ExtraData", "").apply();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Stops pending messages, detaches and closes the cursor, unbinds the list, releases
     * NotesManager if a note was opened, and closes any bottom sheet.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (handler != null && pendingRunnable != null)
        {
            handler.removeCallbacks(pendingRunnable);
        }

        // The adapter gives up its cursor before the cursor field is closed, so the list does not
        // read a closed cursor.
        if (verseAdapter != null)
        {
            verseAdapter.swapCursor(null);
        }
        if (cursor != null)
        {
            cursor.close();
        }

        if (listView != null)
        {
            listView.setAdapter(null);
        }

        if (currentHolder != null)
        {
            currentHolder = null;
        }
        // NotesManager is released only when a note editor was opened from this screen.
        if (notesChanged)
        {
            NotesManager.INSTANCE.release();
        }
        // Clean up bottom sheet if exists
        if (bottomSheet != null)
        {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
    }
/*
    =============================================
    Loader Callbacks
    =============================================
    */

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // Queries every column of the notes URI with no selection or sort order, leaving those to
        // the provider.
        Uri uri = AbelmeoPerse.getInstance().notsUri;
        return new CursorLoader(context, uri, null, null, null, null);
    }

    /**
     * Hides the loading overlay first, so it disappears even when the data is null or closed, then
     * shows the new rows.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data)
    {

        loadingLayout.setVisibility(View.INVISIBLE);
        // Check if data is valid
        if (data == null || data.isClosed())
        {
            return;
        }
        // swapCursor returns the old cursor without closing it; CursorLoader closes the cursors it
        // delivered.
        verseAdapter.swapCursor(data);

        // An empty result keeps the list empty and shows a long message instead.
        if (data.getCount() == 0)
        {
            appHelper.showMessage(context, rootView,
                    String.valueOf(getResources().getText(R.string.sdebaiCovado)), "LONG", 0);
        }

    }

    /**
     * When the loader is reset the adapter drops its cursor and the old cursor is closed here.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        if (verseAdapter != null)
        {
            Cursor oldCursor = verseAdapter.swapCursor(null);
            if (oldCursor != null)
            {
                oldCursor.close();
            }
        }
    }

    /*
    ========================================================================
    Bottom Sheet
    ========================================================================
    */

    public void bchegouCronist(View view)
    {
        // Handles every button of the colour sheet: the sheet is closed first, the verse stored by
        // saveVerseAndShowSheet is read back from preferences, and the matching action runs.
        if (bottomSheet != null)
        {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }

        // "ver_id_color" holds the row id passed in as colorID, not a colour; the defaults apply
        // only when nothing was stored.
        String colorID = prefs.getString("ver_id_color", "1");
        String ver_number = prefs.getString("ver_number", "1");
        String verseText = prefs.getString("ver_text", "");
        String ver_name = prefs.getString("ver_nombre_libro", "");
        int position = prefs.getInt("ver_position_color", 0);
        int priorColor = prefs.getInt("ver_prior_color", defaultBackground);
        int c_number = prefs.getInt("ver_capitulo", 0);
        int book_id = prefs.getInt("ver_id_libro", 0);

        // The stored position is the list position from the context menu, header included, so it
        // finds the same row view while that row is on screen.
        View md = appHelper.getViewByPosition(position, listView);

        // Built once here for the share button; the copy button below uses the plain verse text
        // instead.
        String sharewp =
                appHelper.buildShareText(context, "Other", ver_name,
                        String.valueOf(c_number), ver_number,
                        verseText);

        // On success fade from the prior color to the new one, otherwise fade back
        if (view.getId() == R.id.gray)
        {
            // Every colour branch below follows this one and differs only in the colour name
            // passed to getMarkCode and getColorByName.
            if (database.toggleMark(colorID, appHelper.getMarkCode("SoftGray")))
            {
                appHelper.animateBackground(context, md, priorColor, appHelper.getColorByName(context, "SoftGray"), 300, 0);
                appHelper.showMessage(context, rootView,
                        String.valueOf(getResources().getText(R.string.ilutavaDormiu)),
                        "SHORT", 3);
            }
            else
            {
                appHelper.animateBackground(context, md, appHelper.getColorByName(context, "SoftGray"), priorColor, 300, 0);
            }
        }
        else if (view.getId() == R.id.blue)
        {
            if (database.toggleMark(colorID, appHelper.getMarkCode("SoftBlue")))
            {
                appHelper.animateBackground(context, md, priorColor, appHelper.getColorByName(context, "SoftBlue"), 300, 0);
                appHelper.showMessage(context, rootView,
                        String.valueOf(getResources().getText(R.string.ilutavaDormiu)),
                        "SHORT", 3);
            }
            else
            {
                appHelper.animateBackground(context, md, appHelper.getColorByName(context, "SoftBlue"), priorColor, 300, 0);
            }
        }
        else if (view.getId() == R.id.pink)
        {
            if (database.toggleMark(colorID, appHelper.getMarkCode("SoftPink")))
            {
                appHelper.animateBackground(context, md, priorColor, appHelper.getColorByName(context, "SoftPink"), 300, 0);
                appHelper.showMessage(context, rootView,
                        String.valueOf(getResources().getText(R.string.ilutavaDormiu)),
                        "SHORT", 3);
            }
            else
            {
                appHelper.animateBackground(context, md, appHelper.getColorByName(context, "SoftPink"), priorColor, 300, 0);
            }
        }
        else if (view.getId() == R.id.skyblue)
        {
            if (database.toggleMark(colorID, appHelper.getMarkCode("SoftSkyblue")))
            {
                appHelper.animateBackground(context, md, priorColor, appHelper.getColorByName(context, "SoftSkyblue"), 300, 0);
                appHelper.showMessage(context, rootView,
                        String.valueOf(getResources().getText(R.string.ilutavaDormiu)),
                        "SHORT", 3);
            }
            else
            {
                appHelper.animateBackground(context, md, appHelper.getColorByName(context, "SoftSkyblue"), priorColor, 300, 0);
            }
        }
        else if (view.getId() == R.id.marineblue)
        {
            if (database.toggleMark(colorID, appHelper.getMarkCode("SoftMarineblue")))
            {
                appHelper.animateBackground(context, md, priorColor, appHelper.getColorByName(context, "SoftMarineblue"), 300, 0);
                appHelper.showMessage(context, rootView,
                        String.valueOf(getResources().getText(R.string.ilutavaDormiu)),
                        "SHORT", 3);
            }
            else
            {
                appHelper.animateBackground(context, md, appHelper.getColorByName(context, "SoftMarineblue"), priorColor, 300, 0);
            }
        }
        else if (view.getId() == R.id.yellow)
        {
            if (database.toggleMark(colorID, appHelper.getMarkCode("SoftYellow")))
            {
                appHelper.animateBackground(context, md, priorColor, appHelper.getColorByName(context, "SoftYellow"), 300, 0);
                appHelper.showMessage(context, rootView,
                        String.valueOf(getResources().getText(R.string.ilutavaDormiu)),
                        "SHORT", 3);
            }
            else
            {
                appHelper.animateBackground(context, md, appHelper.getColorByName(context, "SoftYellow"), priorColor, 300, 0);
            }
        }
        else if (view.getId() == R.id.orange)
        {
            if (database.toggleMark(colorID, appHelper.getMarkCode("SoftOrange")))
            {
                appHelper.animateBackground(context, md, priorColor, appHelper.getColorByName(context, "SoftOrange"), 300, 0);
                appHelper.showMessage(context, rootView,
                        String.valueOf(getResources().getText(R.string.ilutavaDormiu)),
                        "SHORT", 3);
            }
            else
            {
                appHelper.animateBackground(context, md, appHelper.getColorByName(context, "SoftOrange"), priorColor, 300, 0);
            }
        }
        else if (view.getId() == R.id.violet)
        {
            if (database.toggleMark(colorID, appHelper.getMarkCode("SoftViolet")))
            {
                appHelper.animateBackground(context, md, priorColor, appHelper.getColorByName(context, "SoftViolet"), 300, 0);
                appHelper.showMessage(context, rootView,
                        String.valueOf(getResources().getText(R.string.ilutavaDormiu)),
                        "SHORT", 3);
            }
            else
            {
                appHelper.animateBackground(context, md, appHelper.getColorByName(context, "SoftViolet"), priorColor, 300, 0);
            }
        }
        else if (view.getId() == R.id.green)
        {
            if (database.toggleMark(colorID, appHelper.getMarkCode("SoftGreen")))
            {
                appHelper.animateBackground(context, md, priorColor, appHelper.getColorByName(context, "SoftGreen"), 300, 0);
                appHelper.showMessage(context, rootView,
                        String.valueOf(getResources().getText(R.string.ilutavaDormiu)),
                        "SHORT", 3);
            }
            else
            {
                appHelper.animateBackground(context, md, appHelper.getColorByName(context, "SoftGreen"), priorColor, 300, 0);
            }
        }
        else if (view.getId() == R.id.brown)
        {
            if (database.toggleMark(colorID, appHelper.getMarkCode("SoftBrown")))
            {
                appHelper.animateBackground(context, md, priorColor, appHelper.getColorByName(context, "SoftBrown"), 300, 0);
                appHelper.showMessage(context, rootView,
                        String.valueOf(getResources().getText(R.string.ilutavaDormiu)),
                        "SHORT", 3);
            }
            else
            {
                appHelper.animateBackground(context, md, appHelper.getColorByName(context, "SoftBrown"), priorColor, 300, 0);
            }
        }
        else if (view.getId() == R.id.taminadaEntende)
        {
            // Toggles the bookmark of the stored row id and shows the added or removed message, as
            // the context menu does.
            if (analytics != null)
            {
                analytics.logEvent(context, "Chapter", "Bottom menu",
                        "Favorites");
            }
            if (database.toggleBookmark(colorID))
            {
                appHelper.showMessage(context, rootView,
                        String.valueOf(getResources().getText(R.string.bqnrgArmado)),
                        "SHORT", 1);
            } else
            {
                appHelper.showMessage(context, rootView,
                        String.valueOf(getResources().getText(R.string.ksuplicDiaco)),
                        "SHORT", 1);
            }

        }
        else if (view.getId() == R.id.zchuvaXydgw)
        {
            if (analytics != null)
            {
                analytics.logEvent(context, "Chapter", "Bottom menu",
                        "Notes");
            }
            // Opens the note editor for the stored row id and records that notes changed.
            NotesManager.INSTANCE.openNote(context, Integer.parseInt(colorID), 2);
            notesChanged = true;
        }
        else if (view.getId() == R.id.wdezessNazire)
        {
            // System share of the "Other" text through a chooser.
            if (analytics != null)
            {
                analytics.logEvent(context, "Chapter", "Menu",
                        "Share");
            }
            Intent sendIntent =
                    new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.kcavalCxusn));
            sendIntent.putExtra(Intent.EXTRA_TEXT, sharewp);
            sendIntent.setType("text/plain");
            sendIntent =
                    Intent.createChooser(sendIntent, getResources()
                            .getString(R.string.wcarreTrint));
            startActivity(sendIntent);
        }
        else if (view.getId() == R.id.fsonhaiMinima)
        {
            if (analytics != null)
            {
                analytics.logEvent(context, "Chapter", "Menu",
                        "Share as img");
            }
            // Same image share as the context menu, but with chapter and book id taken from
            // preferences.
            Intent imageIntent = new Intent(context, PostosAzeit.class);
            imageIntent.putExtra("ChapQuant", database.getChapterCount(book_id));
            imageIntent.putExtra("v_text", verseText);
            imageIntent.putExtra("b_name", ver_name);
            imageIntent.putExtra("v_number",
                    Integer.parseInt(ver_number));
            imageIntent.putExtra("c_number", c_number);
            imageIntent.putExtra("b_id", book_id);
            imageIntent.putExtra("imgBg", appHelper.getRandomBackgroundId(context));
            imageIntent.putExtra("ref", "Verses");
            imageIntent.putExtra("from", "verse");
            imageIntent.setAction(Long.toString(System
                    .currentTimeMillis()));
            startActivity(imageIntent);
        }
        else if (view.getId() == R.id.jlavrouPontas)
        {
            if (analytics != null)
            {
                analytics.logEvent(context, "Chapter", "Menu",
                        "Copy");
            }
            // Copies only the stored verse text, without the reference.
            ClipboardManager c =
                    (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            if (c != null)
            {
                ClipData clipData = ClipData.newPlainText(getResources().getText(R.string.app_name), verseText);
                c.setPrimaryClip(clipData);
                appHelper.showMessage(context, rootView,
                        String.valueOf(getResources().getText(R.string.mterrivRecea)), "SHORT", 0);
            }
        }
        // The list reloads after every sheet action so marks, bookmarks and notes are shown from
        // fresh data.
        view.setSelected(true);
        LoaderManager.getInstance(hostActivity)
                .restartLoader(112, null, UngirasTabern.this);
    }

    /*
    ========================================================================
    Handler
    ========================================================================
    */
    private static class UiHandler extends Handler
    {
        public UiHandler(UngirasTabern activity)
        {
            new WeakReference<>(activity);
        }
    }

    /**
     * Stores the verse in preferences for bchegouCronist, then builds and shows the colour sheet
     * on the UI thread; the sheet is kept in bottomSheet so onPause, onDestroy and bchegouCronist
     * can close it.
     */
    public void saveVerseAndShowSheet(final String colorID, final int position, final int priorColor, final String ver_number, final String verseText, final String ver_name, final int c_number, final int book_id)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                // Store verse data for bottom sheet operations
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("ver_id_color", colorID);
                editor.putInt("ver_position_color", position);
                editor.putInt("ver_prior_color", priorColor);
                editor.putInt("ver_capitulo", c_number);
                editor.putInt("ver_id_libro", book_id);
                editor.putString("ver_number", ver_number);
                editor.putString("ver_text", verseText);
                editor.putString("ver_nombre_libro", ver_name);
                // apply updates the in-memory preferences at once and writes to disk later, so
                // bchegouCronist already reads the new values.
                editor.apply();

                // Show color picker bottom sheet.

                int layout;
                // Lollipop and newer get one sheet layout and older versions the other.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    layout = R.layout.pacto_compan;
                } else {
                    layout = R.layout.aparec_irmao;
                }
                View bottomSheetView = getLayoutInflater().inflate(layout, null);
                bottomSheet = new BottomSheetDialog(UngirasTabern.this);
                bottomSheet.setContentView(bottomSheetView);
                // The sheet is created in every case but shown only while the activity is not
                // finishing.
                if (hostActivity != null && !hostActivity.isFinishing())
                {
                    bottomSheet.show();
                }
            }

        });
    }
}
