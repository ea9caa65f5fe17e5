/*
 * Shows a list of verses from the highlight content URI, with a context menu per verse to
 * bookmark, mark, share, copy or annotate it. A CursorLoader with id 112 queries that URI, and
 * `onLoadFinished` swaps the result into a `VerseCursorAdapter`. Its `getView` override adds the
 * book name, the mark background colour, italics, commentary and note to each row. Menu actions
 * that change a verse's data restart loader 112 so the list is queried again. The non-selectable
 * header at list position 0 shifts every verse row by one against the cursor, which the
 * context-menu code corrects by subtracting one.
 */
package biblia.jfa.gratis.levaoadqki;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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

public class HerancaOlhos extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Set to this activity in `onCreate` and used to get the LoaderManager from inside anonymous
     * listeners, where `this` would be the listener.
     */
    private AppCompatActivity loaderOwner;
    private ListView listView;
    private VerseCursorAdapter cursorAdapter;
    /**
     * Holder of the row most recently built by the adapter's `getView`; cleared in `onDestroy`.
     */
    private ViewHolder currentHolder;
    /**
     * Font step read from the "fontSize" preference, default 0; `onResume` turns it into a scale
     * factor.
     */
    private int mTextSize;
    /**
     * Last cursor seen, set both by the adapter's `getView` and by `onContextItemSelected`;
     * `onDestroy` closes it.
     */
    private Cursor c;
    private TextView headerText;
    /**
     * Background colour for unmarked rows; the context menu compares a row's background with it to
     * choose the mark item's title.
     */
    private int highColor;
    private RelativeLayout loadingLayout;
    private ViewGroup rootView;
    /**
     * List position to scroll to after creation, read from the "Ver" extra; 0 leaves the list at
     * the top.
     */
    private int scrollVerse;
    private final Uri HIGH_URI = AbelmeoPerse.getInstance().highUri;
    /**
     * Parallel to viewIds: column "texto" binds to the first view id, "numero" to the second and
     * "capitulo" to the third.
     */
    String[] columnNames = new String[]{"texto","numero","capitulo"};
    int[] viewIds = new int[]{R.id.aamontTrabalh,R.id.ver_num,R.id.ver_chap};
    /**
     * Set once a note editor has been opened from the menu, so `onDestroy` releases the shared
     * NotesManager.
     */
    private boolean NotesChanged;

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The adapter may be missing if the loader is reset before `onCreate` finished building
        // it.
        if(cursorAdapter!=null){
            // Detaches the cursor before closing it, so the list never draws from a closed cursor.
            Cursor oldCursor = cursorAdapter.swapCursor(null);
            if(oldCursor!=null){
                oldCursor.close();
            }
        }
    }
    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor c_result) {
        // Hides the full-screen progress overlay added in `onCreate`, whether or not a usable
        // cursor arrived.
        loadingLayout.setVisibility(View.INVISIBLE);
        if(c_result!=null){
            if(!c_result.isClosed()){
                cursorAdapter.swapCursor(c_result);
                // An empty result still gets swapped in, so the list clears; the long message only
                // adds the notice that nothing was found.
                if(c_result.getCount()==0){
                    appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.zsalvadSamuel)), "LONG", 0);
                }
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;
        c = cursorAdapter.getCursor();
        // The list header takes position 0, so the verse at list position 1 is cursor row 0. The
        // cursor is moved there so the "libro" column can be read later for the image share.
        c.moveToPosition(position - 1);
        if (c.getCount() == 0 || c == null) {
            return super.onContextItemSelected(item);
        }

        // Verse data is read back from the row's text views rather than from the cursor, so it
        // matches what `getView` displayed.
        ViewHolder holder = (ViewHolder) ((LinearLayout) info.targetView).getTag();
        TextView verseNumTextView = holder.verseNumber;
        TextView verseTextView = holder.verseText;
        TextView commentText = holder.commentText;
        TextView noteText = holder.noteText;
        TextView chapText = holder.chapterNumber;
        TextView bookName = holder.bookName;

        // The adapter row id for the verse; it serves as the key for bookmarks, marks and notes.
        String mID = String.valueOf(info.id);
        String sv = String.valueOf(verseNumTextView.getText());
        // `getView` shows the chapter as "N:", so the colon is stripped here: "3:" becomes "3".
        String sc = String.valueOf(chapText.getText()).replace(":", "");
        String verseText = String.valueOf(verseTextView.getText());
        String sbn = String.valueOf(bookName.getText());

        String comment = String.valueOf(commentText.getText());
        String note = String.valueOf(noteText.getText());

        // All three share formats are built up front, whichever item was chosen.
        String versoTextoFb = appHelper.buildShareText(context, "FB", sbn, sc, sv, verseText);
        String versoTexto = appHelper.buildShareText(context, "Other", sbn, sc, sv, verseText);
        String whatsContent = appHelper.buildShareText(context, "WA", sbn, sc, sv, verseText);

        // Pegamos o id do item selecionado
        int id = item.getItemId();
        if (id == R.id.fav) {
			// `toggleBookmark` returns which of the two states resulted, and the message shown
			// follows that value.
			if (database.toggleBookmark(mID)) {
				appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.bqnrgArmado)), "SHORT", 1);
			} else {
				appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.ksuplicDiaco)), "SHORT", 1);
			}
            // Re-runs the query so the list reflects the changed bookmark.
            LoaderManager.getInstance(loaderOwner).restartLoader(112,null,this);
            return true;
        } else if (id == R.id.share) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.kcavalCxusn));
            shareIntent.putExtra(Intent.EXTRA_TEXT, versoTexto);
            shareIntent.setType("text/plain");
            // Lets the user pick any app that accepts plain text, with the localized subject and
            // chooser title.
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.wcarreTrint)));

            return true;
        } else if (id == R.id.whats) {
            // The WhatsApp item is only acted on when the app is installed; otherwise the click is
            // consumed with no effect.
            if (appHelper.isWhatsAppInstalled(context)) {
                try {
                    if (analytics != null) {
                        analytics.logEvent(context, "Chapter", "Menu", "Whatsapp");
                    }
                    Intent whatsIntent = new Intent();
                    whatsIntent.setAction(Intent.ACTION_SEND);
                    // Restricts the send intent to the WhatsApp package, so no chooser is shown.
                    whatsIntent.setPackage("com.whatsapp");
                    whatsIntent.putExtra(Intent.EXTRA_TEXT, whatsContent);
                    whatsIntent.setType("text/plain");
                    startActivity(whatsIntent);
                } catch (ActivityNotFoundException e) {
                    // WhatsApp cannot handle the intent; nothing to do
                }
            }
            return true;
        } else if (id == R.id.face) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Facebook");
            }
            // Builds a Facebook share with the verse as the quote and a Play Store link to this
            // package, which carries referrer parameters.
            ShareLinkContent shareContent = new ShareLinkContent.Builder()
                    .setQuote(versoTextoFb)
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id="
                            + getPackageName()
                            + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D"
                            + getPackageName())).build();
            new ShareDialog(this).show(shareContent);
            return true;
        } else if (id == R.id.note) {
            // The row id string is parsed back to an int to open the note editor for that verse.
            NotesManager.INSTANCE.openNote(context, Integer.parseInt(mID), 3);

            // Marks notes as touched, so `onDestroy` releases the NotesManager.
            NotesChanged=true;
            return true;
        } else if (id == R.id.copy) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            //noinspection ConstantConditions
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), versoTexto);
                clipboard.setPrimaryClip(clip);
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.mterrivRecea)), "SHORT", 0);
            }
            return true;
        } else if (id == R.id.copycom) {
            // Copies only when the row shows a comment; an empty comment consumes the click
            // silently.
            if (!comment.equals("")) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                //noinspection ConstantConditions
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), comment);
                    clipboard.setPrimaryClip(clip);
                    appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.mterrivRecea)), "SHORT", 0);
                }
            }
            return true;
        } else if (id == 7777) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            //noinspection ConstantConditions
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), note);
                clipboard.setPrimaryClip(clip);
                appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.mterrivRecea)), "SHORT", 0);
            }
            return true;
        } else if (id == R.id.mark) {
            // Toggles the mark state of the verse with 0 as the second argument.
            database.toggleMark(mID, 0);
            appHelper.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.upescocoQueirai)), "SHORT", 0);
            // Notifies observers of the highlight URI before the restart, so other observers of
            // that URI also see the change.
            context.getContentResolver().notifyChange(HIGH_URI, null);
            LoaderManager.getInstance(loaderOwner).restartLoader(112,null,this);
            return true;

        } else if (id == R.id.share_as_img) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Share with img");
            }

            // Reads the book id from the cursor row chosen above with position - 1.
            int libro = Integer.parseInt(c.getString(c.getColumnIndexOrThrow("libro")));
            Intent shareImg = new Intent(context, PostosAzeit.class);
            shareImg.putExtra("ChapQuant", database.getChapterCount(libro));
            shareImg.putExtra("v_text", verseText);
            shareImg.putExtra("b_name", sbn);
            shareImg.putExtra("v_number", Integer.parseInt(sv));
            shareImg.putExtra("c_number", Integer.parseInt(sc));
            shareImg.putExtra("b_id", libro);
            shareImg.putExtra("imgBg", appHelper.getRandomBackgroundId(context));
            shareImg.putExtra("ref", "Verses");
            shareImg.putExtra("from", "verse");
            // A unique action string makes each launch intent differ from earlier ones under
            // intent equality.
            shareImg.setAction(Long.toString(System.currentTimeMillis()));
            startActivity(shareImg);
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class supplies `context`, `prefs`, `database`, `appHelper` and `analytics`,
        // which are used below without setup here.
        setContentView(R.layout.jphxa_direito);
        loaderOwner=this;
        appHelper.applyWindowStyle(context,getWindow());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            // The custom action bar view replaces the default title; its text view is kept in the
            // headerText field.
            View customView = LayoutInflater.from(this).inflate(R.layout.amazias_ordeno, null);
            headerText = customView.findViewById(R.id.yfressurReclin);
            actionBar.setCustomView(customView);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        // Resets a shared static counter in RespeiIncorru each time this screen is created.
        RespeiIncorru.counter = 0;

        if (analytics != null) {
            analytics.logScreenView(this, "Highlighted");
        }

        headerText.setText(getResources().getString(R.string.uentrisOfwyn));
        mTextSize = prefs.getInt("fontSize", 0);
        // Stores the text mode statically, where the adapter's `getView` reads it when formatting
        // verse text.
        RespeiIncorru.textMode=prefs.getString("gunindosVisita","DEFAULT");
        // The same loader id 112 is used for every later restart. `forceLoad` starts the query
        // even when an existing loader has data.
        LoaderManager.getInstance(this).initLoader(112, null, this).forceLoad();
        highColor = getResources().getColor(R.color.zfatigarQxzeg);

        rootView = findViewById(android.R.id.content);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            scrollVerse = extras.getInt("Ver");
        }

        listView = findViewById(R.id.spreparMarav);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // The overlay covers the content with the list background colour until `onLoadFinished`
        // hides it.
        loadingLayout = new RelativeLayout(this);
        loadingLayout.setBackgroundColor(getResources().getColor(R.color.zfatigarQxzeg));
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar.setIndeterminate(true);
        // The spinner is also the list's empty view, so it relates to the list while no rows are
        // bound.
        listView.setEmptyView(progressBar);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingLayout.addView(progressBar, params);
        rootView.addView(loadingLayout);

        // This local `headerText` shadows the field; it becomes the list header, not the action
        // bar title.
        TextView headerText = new TextView(this);
        headerText.setText(getResources().getString(R.string.uentrisOfwyn));
        headerText.setTextSize(34);
        headerText.setTextColor(getResources().getColor(R.color.ifazendoAnula));

        int padding = appHelper.dpToPx(context, 15);
        headerText.setPadding(padding, padding, 0, padding);
        headerText.setGravity(Gravity.START);

        // Configurações de layout
        AbsListView.LayoutParams abLayout = (AbsListView.LayoutParams) headerText.getLayoutParams();
        if (abLayout != null) {
            abLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
            abLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            abLayout = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        headerText.setLayoutParams(abLayout);
        // Added as non-selectable, so tapping it does nothing. It is why list positions run one
        // ahead of cursor rows.
        listView.addHeaderView(headerText, null, false);

        // The adapter starts with no cursor; `onLoadFinished` supplies one.
        cursorAdapter = new VerseCursorAdapter(this, R.layout.verdad_respond, null, columnNames, viewIds, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, 1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The rows read below assume `super.getView` has bound this position's row and
                // left the cursor on it.
                View view = super.getView(position, convertView, parent);
                currentHolder = (ViewHolder) view.getTag();
                // Stored in the activity field, so `onDestroy` can later close it.
                HerancaOlhos.this.c = getCursor();

                TextView verseTextView = currentHolder.verseText;
                TextView verseNumTextView = currentHolder.verseNumber;
                TextView chapTextView = currentHolder.chapterNumber;
                TextView bookTextView = currentHolder.bookName;
                TextView commentTextView = currentHolder.commentText;
                TextView noteTextView = currentHolder.noteText;
                ImageView menuIcon = currentHolder.menuIcon;
                ImageView shareIcon = currentHolder.shareIcon;

                // The chapter and verse numbers are parsed from the raw bound text, before the
                // colon is added further down.
                String sc = chapTextView.getText().toString();
                String sv = verseNumTextView.getText().toString();
                String verseText = appHelper.formatText(verseTextView.getText().toString(), RespeiIncorru.textMode);
                // The query has no projection, so the "mark", "bis" and "libro" columns come from
                // the provider's full row set.
                String mark = c.getString(c.getColumnIndexOrThrow("mark"));
                String bis = c.getString(c.getColumnIndexOrThrow("bis"));

                int cNumber = Integer.parseInt(sc);
                int vNumber = Integer.parseInt(sv);
                int libro = Integer.parseInt(c.getString(c.getColumnIndexOrThrow("libro")));
                // The book number for commentary and notes comes from a database lookup on libro,
                // not from libro itself.
                int bookIndex = database.getBookNumber(libro);

                String book_name = database.getBookNameById(libro);

                verseTextView.setText(Html.fromHtml(verseText));
                bookTextView.setText(book_name);
                chapTextView.setText(String.format("%s:", sc));

                // A mark of "0" means unmarked. Any other value is parsed as a number to pick a
                // named highlight colour.
                if (!mark.equals("0")) {
                    view.setBackgroundColor(appHelper.getColorByName(context, appHelper.getColorName(Integer.parseInt(mark))));
                    // Only mode type 2, read with default 1, recolours icons and labels on marked
                    // rows.
                    if (prefs.getInt("modType", 1) == 2) {
                        shareIcon.setColorFilter(context.getResources().getColor(R.color.bcalateEnfermi));
                        menuIcon.setColorFilter(context.getResources().getColor(R.color.efarteAcaso));
                        chapTextView.setTextColor(context.getResources().getColor(R.color.efarteAcaso));
                        verseNumTextView.setTextColor(context.getResources().getColor(R.color.efarteAcaso));
                        bookTextView.setTextColor(context.getResources().getColor(R.color.efarteAcaso));
                    }
                } else {
                    // Unmarked rows get highColor. Every branch sets a solid colour, so the
                    // background is always a ColorDrawable, which `onCreateContextMenu` relies on.
                    view.setBackgroundColor(highColor);
                    shareIcon.setColorFilter(context.getResources().getColor(R.color.uenganosHosped));
                    menuIcon.setColorFilter(context.getResources().getColor(R.color.ifazendoAnula));
                    chapTextView.setTextColor(context.getResources().getColor(R.color.bcalateEnfermi));
                    verseNumTextView.setTextColor(context.getResources().getColor(R.color.bcalateEnfermi));
                    bookTextView.setTextColor(context.getResources().getColor(R.color.bcalateEnfermi));
                }

                // A "bis" value of "1" shows the verse in italics; any other value resets to
                // normal, which recycled rows need.
                if (bis.equals("1")) {
                    verseTextView.setTypeface(null, Typeface.ITALIC);
                } else
                    verseTextView.setTypeface(null, Typeface.NORMAL);

                // Comentario
                if (getResources().getString(R.string.ccaifaManas).equals("1")) {
                    String comment = database.getCommentary(bookIndex, cNumber, vNumber);
                    if (comment != null) {
                        commentTextView.setVisibility(View.VISIBLE);
                        commentTextView.setText(Html.fromHtml(comment));
                    } else {
                        commentTextView.setVisibility(View.GONE);
                        commentTextView.setText("");
                    }
                } else {
                    commentTextView.setVisibility(View.GONE);
                    commentTextView.setText("");
                }

                // Nota
                if (getResources().getString(R.string.nsombraPeleja).equals("1")) {
                    String note = database.getNoteText(bookIndex, cNumber, vNumber);
                    if (note != null) {
                        noteTextView.setVisibility(View.VISIBLE);
                        // Only the part before the first "|" is shown: "abc|xyz" displays as
                        // "abc".
                        noteTextView.setText(note.split("\\|")[0]);
                    } else
                        noteTextView.setVisibility(View.GONE);
                } else
                    noteTextView.setVisibility(View.GONE);

                // Tapping a row opens the full chapter positioned at this verse, using the values
                // captured for this row.
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        appHelper.openChapter(context, book_name, cNumber, libro, vNumber, database.getChapterCount(libro), 0);
                    }
                });
                menuIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The menu icon opens the same context menu as a long press, which
                        // `registerForContextMenu` below enables.
                        openContextMenu(view);
                    }
                });

                shareIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The row's share icon goes straight to a Facebook share, using the
                        // formatted verse text.
                        String versoTexto = appHelper.buildShareText(context, "FB", book_name, sc, sv, verseText);
                        if (analytics != null) {
                            analytics.logEvent(context, "Verse", "Menu", "Facebook");
                        }
                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setQuote(versoTexto)
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id="
                                        + getPackageName()
                                        + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D"
                                        + getPackageName())).build();
                        new ShareDialog(HerancaOlhos.this).show(content);
                    }
                });
                return view;
            }
        };

        registerForContextMenu(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                view.setSelected(true);
                // A list item click reloads the whole query through loader 112.
                LoaderManager.getInstance(loaderOwner).restartLoader(112,null,HerancaOlhos.this);
            }
        });
        listView.setAdapter(cursorAdapter);
        if (scrollVerse != 0) {
            // Posted so the selection is applied after the list has been laid out.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(scrollVerse);
                }
            });
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        // The menu is inflated fresh for each long press, and items are then hidden or retitled
        // for this row.
        inflater.inflate(R.menu.desca_olivei, menu);
        MenuItem fav = menu.findItem(R.id.fav);
        MenuItem mark = menu.findItem(R.id.mark);
        MenuItem whats = menu.findItem(R.id.whats);
        MenuItem note = menu.findItem(R.id.note);
        MenuItem copycom = menu.findItem(R.id.copycom);
        MenuItem listen = menu.findItem(R.id.listen);

	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	    LinearLayout targetView = (LinearLayout) info.targetView;
	    ViewHolder holder = (ViewHolder) targetView.getTag();
	    TextView commentText = holder.commentText;
	    TextView noteText = holder.noteText;

	    String mID = String.valueOf(info.id);
	    String comment = String.valueOf(commentText.getText());
	    String note_text = String.valueOf(noteText.getText());

	    // The listen item is always hidden on this screen.
	    listen.setVisible(false);

        if (getResources().getString(R.string.ccaifaManas).equals("0")) {
            copycom.setVisible(false);
        }
        // Copy comment is hidden when the comment is empty or equals the mterrivRecea string.
        if (comment.equals("") || comment.contentEquals(context.getResources().getText(R.string.mterrivRecea))) {
            copycom.setVisible(false);
        }
        if (getResources().getString(R.string.nsombraPeleja).equals("0")) {
            note.setVisible(false);
        } else if (!note_text.equals("") && !note_text.contentEquals(context.getResources().getText(R.string.smortoTempest))) {
            note.setTitle(getResources().getText(R.string.iinsensaCinco));
            menu.add(0, 7777, 9, context.getResources().getText(R.string.gtcwiuPerseg));
        }

        whats.setVisible(appHelper.isWhatsAppInstalled(context));
		// The bookmark title is switched when the verse is already bookmarked.
		if (database.isBookmarked(mID)) {
			fav.setTitle(getResources().getText(R.string.alutadoBalanca));
		}
        ColorDrawable drawable = (ColorDrawable) targetView.getBackground();
        // A background equal to highColor means `getView` treated the row as unmarked, which
        // decides which mark title is shown.
        if (drawable.getColor() == highColor)
            mark.setTitle(getResources().getText(R.string.ibiokzTomand));
        else
            mark.setTitle(getResources().getText(R.string.rdispenJeizqui));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {MenuCompat.setGroupDividerEnabled(menu, true);
        getMenuInflater().inflate(R.menu.entrou_servire, menu);
        MenuItem highlights = menu.findItem(R.id.menu_high);
        MenuItem video = menu.findItem(R.id.menu_video);
        MenuItem store = menu.findItem(R.id.menu_store);
        // The store and video entries show only when the "str" and "vid" features are enabled.
        if (!appHelper.isFeatureEnabled(context, "str")) {
            store.setVisible(false);
        }
        if (!appHelper.isFeatureEnabled(context, "vid")) {
            video.setVisible(false);
        }
        // The highlights entry is always hidden here.
        highlights.setVisible(false);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter releases its cursor before the stored cursor is closed, so no view draws
        // from a closed cursor.
        if (cursorAdapter != null) {
            cursorAdapter.swapCursor(null);
        }
        if (c != null) {
            c.close();
        }
        if (listView != null) {
            listView.setAdapter(null);
        }
        if (currentHolder != null) {
            currentHolder = null;
        }
        // The shared notes manager is released only if a note editor was opened from this screen.
        if (NotesChanged) {
            NotesManager.INSTANCE.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Branches that open a screen assign this intent, and the shared `startActivity` at the
        // end launches it. Branches that act directly return early.
        Intent openActivity;

        int id = item.getItemId();
        if (id == R.id.menu_fav) {
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Favorites");
            }
            openActivity = new Intent(this, AgoraPraze.class);
        } else if (id == R.id.menu_notes) {
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Notes");
            }
            openActivity = new Intent(this, UngirasTabern.class);
        } else if (id == R.id.menu_feedback) {
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Feedback");
            }
            Intent i = new Intent(Intent.ACTION_SEND);
            // Builds an email intent to the address in the oremalHesbo resource, with the package
            // name appended to the subject.
            i.putExtra(Intent.EXTRA_EMAIL, new String[] {getResources().getString(R.string.oremalHesbo)});
            i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.fconvidaMediant) + ": " + getPackageName());
            i.setType("message/rfc822");
            openActivity = Intent.createChooser(i, getResources().getString(R.string.bvendesMoveis));
        } else if (id == R.id.menu_settings) {
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Settings");
            }
            openActivity = new Intent(this, RepartAbandon.class);
        } else if (id == R.id.menu_store) {
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Store");
            }
            appHelper.openFeature(context, "str");
            return true;
        } else if (id == R.id.menu_video) {
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Video");
            }
            appHelper.openFeature(context, "vid");
            return true;
        } else if (id == R.id.menu_ads) {
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Remove ads");
            }
            // When either of the two resource strings is empty, the subscription screen is not
            // opened and the click is just consumed.
            if (context.getResources().getString(R.string.mlevaloObedece).equals("")
                    || context.getResources().getString(R.string.bcessadoFugias).equals(""))
                return true;

            openActivity = new Intent(this, SubscriptionActivity.class);
        } else if (id == R.id.menu_home) {
            if (analytics != null) {
                analytics.logEvent(context, "High menu", "Click", "Home");
            }
            openActivity = new Intent(this, TraspasZombar.class);
        } else if (id == android.R.id.home) {
            // The Up arrow behaves like Back.
            onBackPressed();
            return super.onOptionsItemSelected(item);
        } else
            return super.onOptionsItemSelected(item);
        startActivity(openActivity);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The font step is appended after "1.": step 2 gives "1.2f", which parses to 1.2, and step
        // 0 gives 1.0.
        String fontSize = "1." + mTextSize + "f";
        appHelper.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(fontSize));
        final SharedPreferences.Editor editor = prefs.edit();
        // Clears the "ExtraData" preference each time the screen resumes.
        editor.putString("ExtraData", "").apply();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // No projection, selection or sort order, so every row and column from the highlight URI
        // is returned in the provider's order.
        return new CursorLoader(context, HIGH_URI, null, null, null, null);
    }
}
