/*
 * Shows the user's saved verses in a list fed by a cursor loader, and offers marking, bookmarking,
 * notes, copying and sharing for each verse. onCreate builds the list with a title header, a
 * loading overlay and an adapter whose getView styles each row from the cursor's "mark" and
 * "libro" columns. Loader callbacks swap fresh cursors into the adapter, and almost every edit
 * action restarts the same loader so the list is re-queried. Picking a highlight color is split
 * across two calls: showVerseSheet saves the chosen verse in preferences and opens a bottom sheet,
 * and bchegouCronist later reads those preferences back when a sheet button is clicked.
 */
package biblia.jfa.gratis.levaoadqki;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import biblia.jfa.gratis.BaseActivity;
import biblia.jfa.gratis.R;
import biblia.jfa.gratis.RespeiIncorru;
import biblia.jfa.gratis.TraspasZombar;
import biblia.jfa.gratis.activities.SubscriptionActivity;
import biblia.jfa.gratis.gerareacazia.AbelmeoPerse;
import biblia.jfa.gratis.gerareacazia.RepartAbandon;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import adapters.VerseCursorAdapter;
import notes.NotesManager;

/**
 * Also acts as its own loader callback, so the loader id FAVORITES always routes query results
 * back into this activity's adapter.
 */
public class AgoraPraze extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>{
    /**
     * Loader id shared by initLoader, every restartLoader call and the callbacks; changing it in
     * one place only would leave reloads hitting a different loader.
     */
    private static final int FAVORITES = 112;
    private	TextView headerTitle;
    private VerseCursorAdapter adapter;
    /**
     * Last cursor taken from the adapter, set both in getView and in onContextItemSelected, and
     * closed in onDestroy.
     */
    private Cursor cursor;
    /**
     * List position to scroll to once the list is laid out, read from the "Ver" extra; 0 means no
     * scroll.
     */
    private int startVerse;
    private ViewGroup contentRoot;
    /**
     * Cursor columns bound by the adapter, in the same order as the view ids on the next line:
     * "texto" fills the verse text, "numero" the verse number and "capitulo" the chapter number.
     */
    String[] columnNames = new String[] {"texto", "numero","capitulo"};
    int[] viewIds = new int[] {R.id.aamontTrabalh, R.id.ver_num, R.id.ver_chap};
    /**
     * Preference value turned into a font scale in onResume, for example 0 gives 1.0 and 3 gives
     * 1.3.
     */
    private int fontSize;
    /**
     * Background for rows with no mark; the context menu also compares a row's background to this
     * value to choose the marker item's title.
     */
    private int highlightColor;
    private AppCompatActivity hostActivity;
    private ListView listView;
    /**
     * Holder of the most recently rendered row, overwritten on every getView call and dropped in
     * onDestroy.
     */
    private VerseCursorAdapter.ViewHolder lastHolder;
    /**
     * Set once a note editor has been opened, so onDestroy knows to call
     * NotesManager.INSTANCE.release().
     */
    private boolean notesChanged;
    /**
     * Full-screen overlay with a spinner, shown until the first load finishes and hidden in
     * onLoadFinished.
     */
    private RelativeLayout loadingOverlay;
    /**
     * Color and options sheet opened by showVerseSheet; it is dismissed and set to null in
     * bchegouCronist, onPause and onDestroy.
     */
    private BottomSheetDialog bottomSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heranc_viola);
        // Resets a shared static counter each time this screen is created.
        RespeiIncorru.counter =0;
        hostActivity = this;
        appHelper.applyWindowStyle(context, getWindow());
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            final LayoutInflater inflater = LayoutInflater.from(this);
            // The custom action bar view is inflated without a parent because setCustomView
            // attaches it.
            @SuppressLint("InflateParams") final View v = inflater.inflate(R.layout.amazias_ordeno, null);
            headerTitle = (TextView) v.findViewById(R.id.yfressurReclin);
            actionBar.setCustomView(v);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        if(analytics!=null)analytics.logScreenView(this, "Favorites");
        // headerTitle is assigned only inside the action bar branch above, so this line expects
        // getSupportActionBar to return a bar.
        headerTitle.setText(getResources().getString(R.string.ovingandCriador));
        fontSize = prefs.getInt("fontSize", 0);
        // Stored in a static field so the adapter's getView can pass the same text mode to
        // appHelper.formatText for every row.
        RespeiIncorru.textMode = prefs.getString("gunindosVisita", "DEFAULT");
        // Starts or reuses the FAVORITES loader and forces a load at once, so the query starts
        // before the adapter exists; results arrive later through onLoadFinished.
        LoaderManager.getInstance(this).initLoader(FAVORITES, null, this).forceLoad();
        Resources resources = getResources();
        //noinspection deprecation
        highlightColor = resources.getColor(R.color.zfatigarQxzeg);
        contentRoot = findViewById(android.R.id.content);
        Bundle extras = getIntent().getExtras();
        // Verse position passed by the caller; when extras are missing it stays 0 and no scroll is
        // posted.
        if(extras!=null)startVerse = extras.getInt("Ver");
        listView = findViewById(R.id.spreparMarav);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        loadingOverlay = new RelativeLayout(this);
        loadingOverlay.setBackgroundColor(getResources().getColor(R.color.zfatigarQxzeg));
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar.setIndeterminate(true);
        // The spinner is set as the list's empty view and is also placed in the overlay below, so
        // it shows whenever the list has no rows.
        listView.setEmptyView(progressBar);
        // Fixed 100 by 100 pixel box, centered in the overlay, that sizes the spinner.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingOverlay.addView(progressBar, params);
        // Added on top of the activity's content root so it covers the list until loading ends.
        contentRoot.addView(loadingOverlay);
        TextView textView = new TextView(this);
        textView.setText(getResources().getString(R.string.ovingandCriador));
        textView.setTextSize(34);
        textView.setTextColor(getResources().getColor(R.color.ifazendoAnula));
        textView.setPadding(appHelper.dpToPx(context, 15), appHelper.dpToPx(context, 15), 0, appHelper.dpToPx(context, 15));
        textView.setGravity(Gravity.START);
        // A view that has not been attached has no layout params yet, so the else branch creates
        // list-style params matching the list width.
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) textView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        textView.setLayoutParams(layoutParams);
        // The title is added as a non-selectable header, which shifts every list position by one
        // compared with the cursor row; onContextItemSelected subtracts 1 for this reason.
        listView.addHeaderView(textView, null, false);
        // Created with no cursor; rows only appear after onLoadFinished swaps one in.
        adapter = new VerseCursorAdapter(this, R.layout.verdad_respond, null, columnNames, viewIds, 0,0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Keeps the adapter's current cursor in the field so it can be read below and
                // closed in onDestroy.
                cursor = this.getCursor();
                // The superclass binds the text columns and sets a ViewHolder as the row tag,
                // which the next line reads back.
                View view = super.getView(position, convertView, parent);
                lastHolder = (VerseCursorAdapter.ViewHolder) view.getTag();
                // Fetch Layout
                TextView tv_verse = lastHolder.verseText;
                final TextView ver_number = lastHolder.verseNumber;
                final TextView chap_number = lastHolder.chapterNumber;
                final TextView bookName = lastHolder.bookName;
                final TextView commentSubTxt = lastHolder.commentText;
                final TextView noteSubTxt = lastHolder.noteText;
                ImageView ivMenu = lastHolder.menuIcon;
                ImageView ivShare = lastHolder.shareIcon;
                // Get String
                final String c_chapter = chap_number.getText().toString();
                final String v_number = ver_number.getText().toString();
                // Verse text is run through the text mode saved in onCreate, then rendered as HTML
                // a few lines below.
                final String v_text = appHelper.formatText(tv_verse.getText().toString(), RespeiIncorru.textMode);
                // Mark code for this verse; "0" means the verse is not highlighted, any other
                // number picks a color.
                final String mark = cursor.getString(cursor.getColumnIndexOrThrow("mark"));

                // Chapter and verse numbers are parsed from the labels the superclass just bound,
                // before the chapter label gets its trailing colon.
                final int c_number = Integer.parseInt(c_chapter);
                final int v_num = Integer.parseInt(v_number);
                // Book id from the "libro" column; the database turns it into the book number used
                // for commentary and note lookups and into the book name.
                final int b_id = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
                final int bookIndex = database.getBookNumber(b_id);
                final String b_name = database.getBookNameById(b_id);

                tv_verse.setText(Html.fromHtml(v_text));

                bookName.setText(b_name);

                // Adds a colon after the chapter, for example "3" becomes "3:";
                // onContextItemSelected strips it again before parsing.
                chap_number.setText(String.format("%s:", c_chapter));

                final int hasMark = Integer.parseInt(mark);

                // Marked rows take the mark's color as background; when the "modType" preference
                // is 2, icons and labels are recolored for contrast, and for any other value they
                // keep their colors.
                if (!mark.equals("0")){
                    view.setBackgroundColor(appHelper.getColorByName(context, appHelper.getColorName(hasMark)));
                    int skinPos = prefs.getInt("modType",1);
                    if(skinPos==2){
                        ivShare.setColorFilter(context.getResources().getColor(R.color.bcalateEnfermi));
                        ivMenu.setColorFilter(context.getResources().getColor(R.color.efarteAcaso));
                        chap_number.setTextColor(context.getResources().getColor(R.color.efarteAcaso));
                        ver_number.setTextColor(context.getResources().getColor(R.color.efarteAcaso));
                        bookName.setTextColor(context.getResources().getColor(R.color.efarteAcaso));
                    }
                }else{
                    // Unmarked rows reset background, icons and labels, because recycled row views
                    // may still carry a marked row's colors.
                    view.setBackgroundColor(highlightColor);
                    ivShare.setColorFilter(context.getResources().getColor(R.color.uenganosHosped));
                    ivMenu.setColorFilter(context.getResources().getColor(R.color.ifazendoAnula));
                    chap_number.setTextColor(context.getResources().getColor(R.color.bcalateEnfermi));
                    ver_number.setTextColor(context.getResources().getColor(R.color.bcalateEnfermi));
                    bookName.setTextColor(context.getResources().getColor(R.color.bcalateEnfermi));
                }
                // check if the Show verse comment option is enabled
                if(getResources().getString(R.string.ccaifaManas).equals("1")){
                    // get the verse comment
                    final String commentTxt = database.getCommentary(bookIndex,c_number, v_num);
                    // With no commentary for this verse the line is hidden and cleared, so
                    // onCreateContextMenu sees empty text and hides the copy commentary item.
                    if(commentTxt!=null) {
                        commentSubTxt.setVisibility(View.VISIBLE);
                        commentSubTxt.setText(Html.fromHtml(commentTxt));
                    }else{
                        commentSubTxt.setVisibility(View.GONE);
                        commentSubTxt.setText("");
                    }
                } else{
                    commentSubTxt.setVisibility(View.GONE);
                    commentSubTxt.setText("");
                }
                // check if the Show verse notes option is enabled
                if(getResources().getString(R.string.nsombraPeleja).equals("1")){
                    // get the verse notes
                    final String noteTxt = database.getNoteText(bookIndex,c_number, v_num);
                    if(noteTxt!=null) {
                        noteSubTxt.setVisibility(View.VISIBLE);
                        // Only the part before the first "|" is shown, for example "Pray
                        // daily|extra" shows "Pray daily".
                        final String [] noteArray = noteTxt.split("\\|");
                        noteSubTxt.setText(noteArray[0]);
                    }else{
                        // Unlike the commentary line, the note text is not cleared here, so a
                        // recycled row can keep old note text while hidden.
                        noteSubTxt.setVisibility(View.GONE);
                    }
                } else{
                    noteSubTxt.setVisibility(View.GONE);
                }
                // Tapping the row opens the verse's chapter at this verse, passing the book's
                // chapter count from the database.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appHelper.openChapter(
                                context,
                                b_name,
                                c_number,
                                b_id,
                                v_num,
                                database.getChapterCount(b_id),
                                0
                        );
                    }
                });
                // open the context menu on click
                ivMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the context menu registered on the list for this row, which leads
                        // to onCreateContextMenu and onContextItemSelected.
                        openContextMenu(v);
                    }
                });
                // initiate share verse on click
                ivShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Builds the quote from the row's values as they were captured when the
                        // row was bound.
                        final String shareFb = appHelper.buildShareText(context,"FB",b_name,c_chapter,v_number,v_text);
                        if(analytics!=null)analytics.logEvent(context, "Verse", "Menu", "Facebook");
                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setQuote(shareFb)
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                                .build();
                        new ShareDialog(AgoraPraze.this).show(content);
                    }
                });


                return view;
            }
        };
        listView.setAdapter(adapter);
        // Long presses and the row's menu icon both open the menu built in onCreateContextMenu.
        registerForContextMenu(listView);
        // restart the loader on item click
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                view.setSelected(true);
                // A plain tap on the list re-queries the favorites through the same loader.
                LoaderManager.getInstance(hostActivity).restartLoader(FAVORITES, null, AgoraPraze.this);
            }
        });
        if(startVerse!=0)
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(startVerse);
                }
            });
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Builds a float literal from the stored size: fontSize 2 gives "1.2f", which
        // Float.parseFloat reads as 1.2 since it accepts the trailing f.
        final String fontSizeVal = "1."+fontSize+"f";
        appHelper.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(fontSizeVal));
        // Clears the "ExtraData" preference each time the screen returns to the foreground.
        prefs.edit().putString("ExtraData", "").apply();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Detaches the cursor from the adapter before closing the field copy, so the adapter
            // does not keep a closed cursor.
            adapter.swapCursor(null);
        }
        if(cursor!=null)cursor.close();
        if (listView != null) {
            listView.setAdapter(null);
        }

        // Clear the reference
        if (lastHolder != null) {
            lastHolder = null;
        }
        // Only releases the notes manager if a note was opened from this screen.
        if(notesChanged)NotesManager.INSTANCE.release();
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null; // Clear the reference
        }
    }

    @Override
    public void onCreateContextMenu(android.view.ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.desca_olivei, menu);
        MenuItem pin = menu.findItem(R.id.fav);
        MenuItem marker_id = menu.findItem(R.id.mark);
        MenuItem watsapp_id = menu.findItem(R.id.whats);
        MenuItem note_id = menu.findItem(R.id.note);
        MenuItem comm_id = menu.findItem(R.id.copycom);
        MenuItem listen_id = menu.findItem(R.id.listen);
        // For list context menus the menu info is an AdapterContextMenuInfo; its id is the row id
        // used as the verse id below.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        LinearLayout linearLayout = (LinearLayout) info.targetView;
        // Relies on getView having set a ViewHolder as the row tag.
        final VerseCursorAdapter.ViewHolder viewHolder = (VerseCursorAdapter.ViewHolder) linearLayout.getTag();
        TextView commentSubTxt = viewHolder.commentText;
        TextView noteSubTxt = viewHolder.noteText;
        String id = String.valueOf(info.id);
        String comment = String.valueOf(commentSubTxt.getText());
        String notes = String.valueOf(noteSubTxt.getText());
        // The listen item is always hidden on this screen.
        listen_id.setVisible(false);
        // Hide the copy commentary item when comments are disabled or empty,
        // and add a copy notes item when notes are enabled and present
        if (getResources().getString(R.string.ccaifaManas).equals("0")) {
            comm_id.setVisible(false);
        }
        if ((comment.equals("") || comment.contentEquals(context.getResources().getText(R.string.mterrivRecea)))){
            comm_id.setVisible(false);
        }
        // When notes are turned off the note item is hidden; otherwise, if the row shows real note
        // text, a copy note item with id 7777 is added and the note item gets a new title.
        if (getResources().getString(R.string.nsombraPeleja).equals("0")) {
            note_id.setVisible(false);
        }else if(!notes.equals("") && !notes.contentEquals(context.getResources().getText(R.string.smortoTempest))){
            // Id 7777 is matched by the copy note case in onContextItemSelected.
            menu.add(0, 7777, 9, context.getResources().getText(R.string.gtcwiuPerseg));
            note_id.setTitle(getResources().getText(R.string.iinsensaCinco));
        }
        // The share item for that messenger appears only when appHelper reports it installed.
        watsapp_id.setVisible(appHelper.isWhatsAppInstalled(context));
        // A bookmarked verse gets a different title on the bookmark item.
        if(database.isBookmarked(id))pin.setTitle(getResources().getText(R.string.alutadoBalanca));
        // getView sets each row background with setBackgroundColor, which yields a ColorDrawable,
        // so the cast reads the row's current color.
        final ColorDrawable drawable = (ColorDrawable) linearLayout.getBackground();
        final int color = drawable.getColor();
        // A row whose background equals highlightColor is treated as unmarked, and any other color
        // as marked, which picks the marker item's title.
        if (color == highlightColor)marker_id.setTitle(getResources().getText(R.string.ibiokzTomand));
        else marker_id.setTitle(getResources().getText(R.string.rdispenJeizqui));
    }
    /**
     * Show Bottom Sheet with list of colors and options after select a verse
     * @param position position of the selected verse
     * @param verse_number number of the selected verse
     * @param verse_text text of the selected verse
     * @param bookName book name of the selected verse
     * @param chapNum chapter number of the selected verse
     */
    public void showVerseSheet(final String id, final int position, final int prior, final String verse_number, final String verse_text, final String bookName, final int chapNum, final int b_id){
        // Runs on the UI thread so the dialog is built and shown there whatever thread calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editPref = prefs.edit();
                // These preference keys carry the selected verse to bchegouCronist, which runs
                // later when a sheet button is clicked and reads back the same keys.
                editPref.putString("ver_id_color", id);
                editPref.putInt("ver_position_color", position);
                // prior is the row's background color before marking, used as the start or end
                // color of the animation in bchegouCronist.
                editPref.putInt("ver_prior_color", prior);
                editPref.putInt("ver_capitulo", chapNum);
                editPref.putInt("ver_id_libro", b_id);
                editPref.putString("ver_number", verse_number);
                editPref.putString("ver_text", verse_text);
                editPref.putString("ver_nombre_libro", bookName);
                // apply writes asynchronously, but the in-memory values are visible to the later
                // reads right away.
                editPref.apply();
                // On API 21 and above one sheet layout is used, below it another.
                int layoutResId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.layout.pacto_compan : R.layout.aparec_irmao;
                @SuppressLint("InflateParams") View menuView = getLayoutInflater().inflate(layoutResId, null);
                bottomSheet = new BottomSheetDialog(AgoraPraze.this);
                bottomSheet.setContentView(menuView);
                // Shows the sheet only while the activity is still active; the sheet is still
                // stored in the field for later dismissal.
                if (hostActivity != null && !hostActivity.isFinishing()) {
                    bottomSheet.show();
                }
            }
        });
    }

    /**
     * Handle onclick of color/options event
     * @param view view being clicked
     */
    public void bchegouCronist(View view) {
        // The sheet is closed first, whatever button was pressed.
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
        // Falls back to defaults when no verse was saved, for example id "1" and prior equal to
        // highlightColor.
        String id = prefs.getString("ver_id_color","1");
        String verse_number = prefs.getString("ver_number","1");
        String verse_text = prefs.getString("ver_text","");
        String bookName = prefs.getString("ver_nombre_libro","");
        int position = prefs.getInt("ver_position_color",0);
        int prior = prefs.getInt("ver_prior_color",highlightColor);
        int chapNum = prefs.getInt("ver_capitulo",0);
        int b_id = prefs.getInt("ver_id_libro",0);
        // Finds the row view at the saved list position so its background can be animated.
        View v = appHelper.getViewByPosition(position, listView);
        // Share text is built from the saved values before the switch; only the plain share case
        // uses it.
        final String verse_msg = appHelper.buildShareText(context,"Other",bookName,String.valueOf(chapNum),verse_number,verse_text);
        String hexColorSelectedId = "";
        // Color cases: animate to the color when the mark is set, back to the prior color otherwise
        switch(view.getId()){
            case R.id.gray:
                hexColorSelectedId = "SoftGray";
                if (database.toggleMark(id, appHelper.getMarkCode(hexColorSelectedId))) {
                    appHelper.animateBackground(context, v, prior, appHelper.getColorByName(context,hexColorSelectedId), 300, 0);
                    appHelper.showMessage(context, contentRoot, String.valueOf(getResources().getText(R.string.ilutavaDormiu)), "SHORT",3);
                } else
                    appHelper.animateBackground(context, v, appHelper.getColorByName(context,hexColorSelectedId), prior, 300, 0);
                break;
            case R.id.blue:
                hexColorSelectedId = "SoftBlue";
                if(database.toggleMark(id,appHelper.getMarkCode(hexColorSelectedId))) {
                    appHelper.animateBackground(context, v, prior, appHelper.getColorByName(context,hexColorSelectedId), 300, 0);
                    appHelper.showMessage(context, contentRoot, String.valueOf(getResources().getText(R.string.ilutavaDormiu)), "SHORT",3);
                } else
                    appHelper.animateBackground(context, v, appHelper.getColorByName(context,hexColorSelectedId), prior, 300, 0);
                break;
            case R.id.pink:
                hexColorSelectedId = "SoftPink";
                if(database.toggleMark(id,appHelper.getMarkCode(hexColorSelectedId))) {
                    appHelper.animateBackground(context, v, prior, appHelper.getColorByName(context,hexColorSelectedId), 300, 0);
                    appHelper.showMessage(context, contentRoot, String.valueOf(getResources().getText(R.string.ilutavaDormiu)), "SHORT",3);
                } else
                    appHelper.animateBackground(context, v, appHelper.getColorByName(context,hexColorSelectedId), prior, 300, 0);
                break;
            case R.id.skyblue:
                hexColorSelectedId = "SoftSkyblue";
                if(database.toggleMark(id,appHelper.getMarkCode(hexColorSelectedId))) {
                    appHelper.animateBackground(context, v, prior, appHelper.getColorByName(context,hexColorSelectedId), 300, 0);
                    appHelper.showMessage(context, contentRoot, String.valueOf(getResources().getText(R.string.ilutavaDormiu)), "SHORT",3);
                } else
                    appHelper.animateBackground(context, v, appHelper.getColorByName(context,hexColorSelectedId), prior, 300, 0);
                break;
            case R.id.marineblue:
                hexColorSelectedId = "SoftMarineblue";
                if(database.toggleMark(id,appHelper.getMarkCode(hexColorSelectedId))) {
                    appHelper.animateBackground(context, v, prior, appHelper.getColorByName(context,hexColorSelectedId), 300, 0);
                    appHelper.showMessage(context, contentRoot, String.valueOf(getResources().getText(R.string.ilutavaDormiu)), "SHORT",3);
                } else
                    appHelper.animateBackground(context, v, appHelper.getColorByName(context,hexColorSelectedId), prior, 300, 0);
                break;
            case R.id.yellow:
                hexColorSelectedId = "SoftYellow";
                if(database.toggleMark(id,appHelper.getMarkCode(hexColorSelectedId))) {
                    appHelper.animateBackground(context, v, prior, appHelper.getColorByName(context,hexColorSelectedId), 300, 0);
                    appHelper.showMessage(context, contentRoot, String.valueOf(getResources().getText(R.string.ilutavaDormiu)), "SHORT",3);
                } else
                    appHelper.animateBackground(context, v, appHelper.getColorByName(context,hexColorSelectedId), prior, 300, 0);
                break;
            case R.id.orange:
                hexColorSelectedId = "SoftOrange";
                if(database.toggleMark(id,appHelper.getMarkCode(hexColorSelectedId))) {
                    appHelper.animateBackground(context, v, prior, appHelper.getColorByName(context,hexColorSelectedId), 300, 0);
                    appHelper.showMessage(context, contentRoot, String.valueOf(getResources().getText(R.string.ilutavaDormiu)), "SHORT",3);
                } else
                    appHelper.animateBackground(context, v, appHelper.getColorByName(context,hexColorSelectedId), prior, 300, 0);
                break;
            case R.id.violet:
                hexColorSelectedId = "SoftViolet";
                if(database.toggleMark(id,appHelper.getMarkCode(hexColorSelectedId))) {
                    appHelper.animateBackground(context, v, prior, appHelper.getColorByName(context,hexColorSelectedId), 300, 0);
                    appHelper.showMessage(context, contentRoot, String.valueOf(getResources().getText(R.string.ilutavaDormiu)), "SHORT",3);
                } else
                    appHelper.animateBackground(context, v, appHelper.getColorByName(context,hexColorSelectedId), prior, 300, 0);
                break;
            case R.id.green:
                hexColorSelectedId = "SoftGreen";
                if(database.toggleMark(id,appHelper.getMarkCode(hexColorSelectedId))) {
                    appHelper.animateBackground(context, v, prior, appHelper.getColorByName(context,hexColorSelectedId), 300, 0);
                    appHelper.showMessage(context, contentRoot, String.valueOf(getResources().getText(R.string.ilutavaDormiu)), "SHORT",3);
                } else
                    appHelper.animateBackground(context, v, appHelper.getColorByName(context,hexColorSelectedId), prior, 300, 0);
                break;
            case R.id.brown:
                hexColorSelectedId = "SoftBrown";
                if(database.toggleMark(id,appHelper.getMarkCode(hexColorSelectedId))) {
                    appHelper.animateBackground(context, v, prior, appHelper.getColorByName(context,hexColorSelectedId), 300, 0);
                    appHelper.showMessage(context, contentRoot, String.valueOf(getResources().getText(R.string.ilutavaDormiu)), "SHORT",3);
                } else
                    appHelper.animateBackground(context, v, appHelper.getColorByName(context,hexColorSelectedId), prior, 300, 0);
                break;
            // Toggles the bookmark; true shows the added message, false the removed one.
            case R.id.taminadaEntende:
                if(analytics!=null)analytics.logEvent(context, "Chapter", "Bottom menu", "Favorites");
                if(database.toggleBookmark(id)) appHelper.showMessage(context,contentRoot, String.valueOf(getResources().getText(R.string.bqnrgArmado)), "SHORT",1);
                else appHelper.showMessage(context,contentRoot, String.valueOf(getResources().getText(R.string.ksuplicDiaco)), "SHORT",1);
                break;
            case R.id.zchuvaXydgw:
                if(analytics!=null)analytics.logEvent(context, "Chapter", "Bottom menu", "Notes");
                // Opens the note editor for this verse id and records that notes may have changed,
                // so onDestroy releases the notes manager.
                NotesManager.INSTANCE.openNote(context, Integer.parseInt(id),1);
                notesChanged = true;
                break;
            case R.id.jlavrouPontas:
                if(analytics!=null)analytics.logEvent(context, "Chapter", "Menu", "Copy");
                // The system may return no clipboard service; the copy is then skipped without a
                // message.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard == null)break;
                // Copies only the raw verse text, while the context menu's copy item uses the
                // formatted share text.
                ClipData verse = ClipData.newPlainText(getResources().getText(R.string.app_name), verse_text);
                clipboard.setPrimaryClip(verse);
                appHelper.showMessage(context, contentRoot, String.valueOf(getResources().getText(R.string.mterrivRecea)), "SHORT",0);
                break;
            case R.id.fsonhaiMinima:
                if(analytics!=null)analytics.logEvent(context, "Chapter", "Menu", "Share as img");
                Intent i = new Intent(context, PostosAzeit.class);
                // The chapter count for the book is looked up and passed with the verse details to
                // the image share screen.
                i.putExtra("ChapQuant", database.getChapterCount(b_id));
                i.putExtra("v_text", verse_text);
                i.putExtra("b_name", bookName);
                i.putExtra("v_number", Integer.parseInt(verse_number));
                i.putExtra("c_number", chapNum);
                i.putExtra("b_id", b_id);
                i.putExtra("imgBg", appHelper.getRandomBackgroundId(context));
                i.putExtra("ref", "Verses");
                i.putExtra("from", "verse");
                // The current time in milliseconds is set as the action, giving each launch a
                // different action string.
                i.setAction(Long.toString(System.currentTimeMillis()));
                startActivity(i);
                break;
            case R.id.wdezessNazire:
                if(analytics!=null)analytics.logEvent(context, "Chapter", "Menu", "Share");
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.kcavalCxusn));
                sendIntent.putExtra(Intent.EXTRA_TEXT, verse_msg);
                sendIntent.setType("text/plain");
                // Wraps the send intent in a chooser so the user picks the target app.
                Intent shareIntent = Intent.createChooser(sendIntent, getResources().getString(R.string.wcarreTrint));
                startActivity(shareIntent);
                break;
            default:break;
        }
        view.setSelected(true);
        // After any button, including unknown ids, the list is re-queried so colors and bookmarks
        // match the database.
        LoaderManager.getInstance(hostActivity).restartLoader(FAVORITES, null, this);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int pos = info.position;
        cursor = adapter.getCursor();
        // List position 0 is the title header, so the cursor row is the position minus one;
        // position 3 maps to row 2.
        cursor.moveToPosition(pos - 1);
        // With no rows the item is passed to the superclass without handling.
        if(cursor.getCount()==0)return super.onContextItemSelected(item);
        if(cursor==null)return super.onContextItemSelected(item);
        final LinearLayout linearLayout = (LinearLayout) info.targetView;
        final VerseCursorAdapter.ViewHolder viewHolder = (VerseCursorAdapter.ViewHolder) linearLayout.getTag();
        TextView ver_number = viewHolder.verseNumber;
        TextView verse_text = viewHolder.verseText;
        TextView commentSubTxt = viewHolder.commentText;
        TextView noteSubTxt = viewHolder.noteText;
        TextView chap_number = viewHolder.chapterNumber;
        TextView bookName = viewHolder.bookName;
        String id = String.valueOf(info.id);
        String verse_number = String.valueOf(ver_number.getText());
        // Removes the colon getView added, for example "3:" back to "3", so it can be parsed as an
        // int.
        String c_chapter = String.valueOf(chap_number.getText()).replace(":","");
        String verse = String.valueOf(verse_text.getText());
        String bookN = String.valueOf(bookName.getText());
        String comment = String.valueOf(commentSubTxt.getText());
        String notes = String.valueOf(noteSubTxt.getText());
        // The three share texts differ only by the channel key passed to buildShareText: "FB",
        // "Other" and "WA".
        final String shareFb = appHelper.buildShareText(context,"FB",bookN,c_chapter,verse_number,verse);
        final String verse_msg = appHelper.buildShareText(context,"Other",bookN,c_chapter,verse_number,verse);
        final String verse_whats = appHelper.buildShareText(context,"WA",bookN,c_chapter,verse_number,verse);

        switch (item.getItemId()) {
            case R.id.fav:
                if(database.toggleBookmark(id)) appHelper.showMessage(context,contentRoot, String.valueOf(getResources().getText(R.string.bqnrgArmado)), "SHORT",1);
                else appHelper.showMessage(context,contentRoot, String.valueOf(getResources().getText(R.string.ksuplicDiaco)), "SHORT",1);
                // Reloads the list after the bookmark toggle so it reflects the change.
                LoaderManager.getInstance(hostActivity).restartLoader(FAVORITES, null, this);
                return true;
            case R.id.share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.kcavalCxusn));
                sendIntent.putExtra(Intent.EXTRA_TEXT, verse_msg);
                sendIntent.setType("text/plain");
                Intent shareIntent = Intent.createChooser(sendIntent, getResources().getString(R.string.wcarreTrint));
                startActivity(shareIntent);
                return true;
            case R.id.whats:
                // The send intent targets that messenger's package; if no activity can handle it
                // the exception is ignored and the item still counts as handled.
                if(appHelper.isWhatsAppInstalled(context)){
                    try {
                        if(analytics!=null)analytics.logEvent(context, "Chapter", "Menu", "Whatsapp");
                        Intent waIntent = new Intent();
                        waIntent.setAction(Intent.ACTION_SEND);
                        waIntent.setPackage("com.whatsapp");
                        waIntent.putExtra(Intent.EXTRA_TEXT, verse_whats);
                        waIntent.setType("text/plain");
                        startActivity(waIntent);
                    }
                    catch (ActivityNotFoundException ex) {
                        // WhatsApp cannot handle the intent; ignore
                    }
                }
                return true;
            case R.id.face:
                if(analytics!=null)analytics.logEvent(context, "Chapter", "Menu", "Facebook");
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setQuote(shareFb)
                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                        .build();
                new ShareDialog(AgoraPraze.this).show(content);
                return true;
            case R.id.note:
                // Same note flow as the sheet button: opens the editor by verse id and flags
                // notesChanged.
                NotesManager.INSTANCE.openNote(context, Integer.parseInt(id),1);
                notesChanged = true;
                return true;
            case R.id.copy:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // Copies the formatted share text, not just the verse.
                    ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), verse_msg);
                    clipboard.setPrimaryClip(clip);
                    appHelper.showMessage(context, contentRoot, String.valueOf(getResources().getText(R.string.mterrivRecea)), "SHORT",0);
                }
                return true;
            case R.id.copycom:
                // Empty commentary is not copied; the item is still reported as handled.
                if(!comment.equals("")){
                    ClipboardManager comm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (comm != null) {
                        ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), comment);
                        comm.setPrimaryClip(clip);
                        appHelper.showMessage(context, contentRoot, String.valueOf(getResources().getText(R.string.mterrivRecea)), "SHORT", 0);
                    }
                }
                return true;
            // copy note
            case 7777:
                // Copies the row's note text, which is only the part before the first "|" as shown
                // in getView.
                ClipboardManager note = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (note != null) {
                    ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), notes);
                    note.setPrimaryClip(clip);
                    appHelper.showMessage(context, contentRoot, String.valueOf(getResources().getText(R.string.mterrivRecea)), "SHORT",0);
                }
                return true;
            case R.id.mark:
                // The current row color becomes the prior color for the sheet, or the start color
                // when clearing a mark.
                final ColorDrawable drawable = (ColorDrawable) linearLayout.getBackground();
                final int color = drawable.getColor();
                final String mark = cursor.getString(cursor.getColumnIndexOrThrow("mark"));
                final int b_id = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
                // Unmarked verses ("0") open the color sheet; marked ones are cleared with code 0
                // and animate back to highlightColor over 300 ms.
                if(mark.equals("0"))showVerseSheet(id, pos, color, verse_number, verse, bookN, Integer.parseInt(c_chapter), b_id);
                else{
                    database.toggleMark(id,0);
                    appHelper.animateBackground(context, linearLayout, color, highlightColor, 300, 0);
                    appHelper.showMessage(context,contentRoot, String.valueOf(getResources().getText(R.string.upescocoQueirai)), "SHORT",3);
                }
                LoaderManager.getInstance(hostActivity).restartLoader(FAVORITES, null, this);
                return true;
            case R.id.share_as_img:
                if(analytics!=null)analytics.logEvent(context, "Chapter", "Menu", "Share with img");
                // The book id comes from the cursor row chosen above, and the chapter from the
                // stripped label.
                final int b_id_f = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("libro")));
                final int c_chapter_f = Integer.parseInt(c_chapter);
                Intent i_img = new Intent(context, PostosAzeit.class);
                i_img.putExtra("ChapQuant", database.getChapterCount(b_id_f));
                i_img.putExtra("v_text", verse);
                i_img.putExtra("b_name", bookN);
                i_img.putExtra("v_number", Integer.parseInt(verse_number));
                i_img.putExtra("c_number", c_chapter_f);
                i_img.putExtra("b_id", b_id_f);
                i_img.putExtra("imgBg", appHelper.getRandomBackgroundId(context));
                i_img.putExtra("ref", "Verses");
                i_img.putExtra("from","verse");
                i_img.setAction(Long.toString(System.currentTimeMillis()));
                startActivity(i_img);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Queries the favorites URI with no projection, selection or sort order, so row content
        // and order come from the provider.
        final Uri favorites = AbelmeoPerse.getInstance().favsUri;
        return new CursorLoader(context, favorites, null, null,null,null);
    }
    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // The overlay is hidden even if the cursor is null or closed, in which case the adapter
        // keeps its old data.
        loadingOverlay.setVisibility(View.INVISIBLE);
        if (cursor == null || cursor.isClosed()) {
            return;
        }
        // swapCursor returns the old cursor without closing it, and the return value is not used
        // here.
        adapter.swapCursor(cursor);
        // An empty result shows a long message instead of rows, and the list keeps showing its
        // empty view.
        if(cursor.getCount()==0)appHelper.showMessage(context,contentRoot, String.valueOf(getResources().getText(R.string.wkmsfManti)), "LONG",0);
    }
    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // this will swap any remaining cursor.
        if (adapter != null) {
            // Unlike onLoadFinished, the old cursor returned by swapCursor is closed here.
            final Cursor oldCursor = adapter.swapCursor(null);
            if (oldCursor != null) {
                oldCursor.close();
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Shows dividers between menu groups, through the compat helper so it also works on older
        // versions.
        MenuCompat.setGroupDividerEnabled(menu, true);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.entrou_servire, menu);
        MenuItem fav = menu.findItem(R.id.menu_fav);
        MenuItem store = menu.findItem(R.id.menu_store);
        MenuItem vid = menu.findItem(R.id.menu_video);
        // Hide store icon in case no link was set
        if (!appHelper.isFeatureEnabled(context, "str")) {
            store.setVisible(false);
        }
        // Hide vid icon in case no link was set
        if (!appHelper.isFeatureEnabled(context, "vid")) {
            vid.setVisible(false);
        }
        // remove fav menu from fav screen
        fav.setVisible(false);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        Intent intent;
        switch (item.getItemId()) {
            case R.id.menu_notes:
                if(analytics!=null)analytics.logEvent(context, "Fav menu", "Click", "Notes");
                intent = new Intent(this , UngirasTabern.class);
                startActivity(intent);
                return true;
            case R.id.menu_high:
                if(analytics!=null)analytics.logEvent(context, "Fav menu", "Click", "Marked");
                intent = new Intent(this , HerancaOlhos.class);
                startActivity(intent);
                return true;
            case R.id.menu_feedback:
                if(analytics!=null)analytics.logEvent(context, "Fav menu", "Click", "Feedback");
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.oremalHesbo)});
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.fconvidaMediant) + ": " + getPackageName() );
                sendIntent.setType("message/rfc822");
                intent = Intent.createChooser(sendIntent, getResources().getString(R.string.bvendesMoveis));
                startActivity(intent);
                return true;
            case R.id.menu_settings:
                if(analytics!=null)analytics.logEvent(context, "Fav menu", "Click", "Settings");
                intent = new Intent(this , RepartAbandon.class);
                startActivity(intent);
                return true;
            case R.id.menu_store:
                if(analytics!=null)analytics.logEvent(context, "Fav menu", "Click", "Store");
                appHelper.openFeature(context,"str");
                return true;
            case R.id.menu_video:
                if(analytics!=null)analytics.logEvent(context, "Fav menu", "Click", "Video");
                appHelper.openFeature(context,"vid");
                return true;
            case R.id.menu_ads:
                if(analytics!=null)analytics.logEvent(context, "Fav menu", "Click", "Remove ads");
                // If either of two string resources is empty, the item does nothing; otherwise the
                // subscription screen opens.
                if (context.getResources().getString(R.string.mlevaloObedece).equals("")
                        || context.getResources().getString(R.string.bcessadoFugias).equals("")) {
                    return true;
                }else {
                    intent = new Intent(this, SubscriptionActivity.class);
                    startActivity(intent);
                }
                return true;
            case R.id.menu_home:
                if(analytics!=null)analytics.logEvent(context, "Fav menu", "Click", "Home");
                intent = new Intent(this , TraspasZombar.class);
                startActivity(intent);
                return true;
            case android.R.id.home:
                // The up button acts as back, then falls through to the superclass, which receives
                // the same item.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onPause() {
        super.onPause();
        // dismiss the bottom sheet
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
    }
}
