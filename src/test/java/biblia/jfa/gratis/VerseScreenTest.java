package biblia.jfa.gratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.URLSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

import bible.database.BibleDatabaseHelper;
import biblia.jfa.gratis.activities.SubscriptionActivity;
import biblia.jfa.gratis.gerareacazia.RepartAbandon;
import biblia.jfa.gratis.levaoadqki.AgoraPraze;
import biblia.jfa.gratis.levaoadqki.HerancaOlhos;
import biblia.jfa.gratis.levaoadqki.QueiraFazen;
import biblia.jfa.gratis.levaoadqki.UngirasTabern;

/** The verse screen (QueiraFazen) opened as the chapters screen, the chapter picker and the verse links open it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VerseScreenTest {

    private static final String DB = "data/data/biblia.jfa.gratis/databases/bible.db";
    // João 1:2 and João 1:4 (book_number 430)
    private static final int JOHN_1_2 = 27;

    private Application app;

    @After
    public void closeScreens() {
        AppHost.finish();
    }

    @Before
    public void setUp() {
        AppHost.prepare();
        app = RuntimeEnvironment.getApplication();
        // the home and chapters screens have opened the database and the first start stored the book count
        BibleDatabaseHelper database = AppHost.database();
        app.getSharedPreferences("BiblePreferences", 0).edit().putInt("bookTotal", database.getBookCount()).apply();
        sql("UPDATE versiculos SET mark = 0, bis = 0 WHERE _id = " + JOHN_1_2);
        sql("DELETE FROM notas WHERE book_number = 430 AND chapter = 1 AND verse = 4");
    }

    @Test
    public void chapterLoadsWithTitleSubheadingCommentaryAndTheVerseTinted() {
        Activity screen = open(43, 1, 3, "João", 3, 0).get();
        ListView list = screen.findViewById(android.R.id.list);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("João 1", title(screen));
        View first = list.getChildAt(0);
        assertEquals("1", text(first, R.id.pybdtcDegolou));
        assertEquals("Desde o princípio existe a Palavra, que está com Deus e é Deus.", text(first, R.id.aamontTrabalh));
        assertEquals("A Palavra e a luz", text(first, R.id.ver_subtitle));
        assertTrue(text(first, R.id.ver_comment).contains("Gênesis 1:1"));
        assertEquals(color(R.color.vdilaceSentand), background(list.getChildAt(2)));
        assertEquals(color(R.color.zfatigarQxzeg), background(list.getChildAt(1)));
    }

    @Test
    public void dailyVerseIsMarkedStoredAndItsNotificationCancelled() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Activity.NOTIFICATION_SERVICE);
        notifications.notify(3010, new Notification.Builder(app, "daily").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        assertNotNull(shadowOf(notifications).getNotification(3010));
        Activity screen = open(19, 1, 3, "Salmos", 2, 1).get();
        ListView list = screen.findViewById(android.R.id.list);
        assertEquals(color(R.color.ifazendoAnula), background(list.getChildAt(1)));
        assertNull(shadowOf(notifications).getNotification(3010));
        SharedPreferences prefs = prefs();
        assertEquals(19, prefs.getInt("lastBook", 0));
        assertEquals("1", prefs.getString("lastSalmos", null));
    }

    @Test
    public void arrowsAndSwipesCrossIntoTheNeighbouringBook() {
        Activity genesis = open(1, 3, 3, "Gênesis", 0, 0).get();
        genesis.findViewById(R.id.next).performClick();
        Intent next = started();
        assertChapter(next, 2, 1, "Êxodo");
        swipe(genesis.findViewById(android.R.id.list), 600, 300, 100, 320);
        assertChapter(started(), 2, 1, "Êxodo");

        Activity exodus = AppHost.start(next);
        AppHost.idle(1000);
        exodus.findViewById(R.id.prev).performClick();
        Intent previous = started();
        assertChapter(previous, 1, 3, "Gênesis");
        assertEquals(3, previous.getIntExtra("ChapQuant", 0));
        swipe(exodus.findViewById(android.R.id.list), 100, 300, 600, 320);
        assertChapter(started(), 1, 3, "Gênesis");

        swipe(exodus.findViewById(android.R.id.list), 300, 600, 310, 100);
        assertEquals(View.GONE, exodus.findViewById(R.id.bsagradaHavendo).getVisibility());
        swipe(exodus.findViewById(android.R.id.list), 300, 100, 310, 600);
        assertEquals(View.VISIBLE, exodus.findViewById(R.id.bsagradaHavendo).getVisibility());

        Activity first = open(1, 1, 3, "Gênesis", 0, 0).get();
        first.findViewById(R.id.prev).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void searchHighlightsTheMatchesAndClosingItRestoresTheChapter() {
        Activity screen = open(43, 1, 3, "João", 0, 0).get();
        ListView list = screen.findViewById(android.R.id.list);
        MenuItem search = ((Toolbar) screen.findViewById(androidx.appcompat.R.id.action_bar)).getMenu().findItem(R.id.adesobedPoras);
        search.expandActionView();
        SearchView searchView = (SearchView) search.getActionView();
        assertEquals("Pesquisar em João 1...", searchView.getQueryHint().toString());
        searchView.setQuery("luz", true);
        AppHost.idle(800);
        assertEquals(2, list.getAdapter().getCount());
        Spanned verse = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.aamontTrabalh)).getText();
        assertEquals("Nela há vida, e essa vida é a luz das pessoas.", verse.toString());
        assertEquals(1, verse.getSpans(0, verse.length(), BackgroundColorSpan.class).length);
        // brackets are searched as written
        searchView.setQuery("(luz)", true);
        AppHost.idle(800);
        assertEquals(0, list.getAdapter().getCount());

        search.collapseActionView();
        AppHost.idle(800);
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void highlightAndFavouriteAreWrittenAndCleared() {
        Activity screen = open(43, 1, 3, "João", 0, 0).get();
        ListView list = screen.findViewById(android.R.id.list);
        tapVerse(list, 1);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.yellow).performClick();
        AppHost.idle(800);
        assertEquals("6", sql("SELECT mark FROM versiculos WHERE _id = " + JOHN_1_2));
        assertEquals(color(R.color.SoftYellow), background(list.getChildAt(1)));
        tapVerse(list, 1);
        assertEquals("0", sql("SELECT mark FROM versiculos WHERE _id = " + JOHN_1_2));
        assertEquals(color(R.color.zfatigarQxzeg), background(list.getChildAt(1)));

        tapVerse(list, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.taminadaEntende).performClick();
        AppHost.idle(800);
        assertEquals("1", sql("SELECT bis FROM versiculos WHERE _id = " + JOHN_1_2));
        TextView verse = list.getChildAt(1).findViewById(R.id.aamontTrabalh);
        assertEquals(Typeface.ITALIC, verse.getTypeface().getStyle());
        assertEquals("Remover dos favoritos", contextItem(list, 1, R.id.fav));
        assertEquals("0", sql("SELECT bis FROM versiculos WHERE _id = " + JOHN_1_2));
        assertTrue(verse.getTypeface() == null || !verse.getTypeface().isItalic());

        // a mark of any color is cleared by toggling it again
        BibleDatabaseHelper database = AppHost.database();
        assertTrue(database.toggleMark(String.valueOf(JOHN_1_2), 6));
        assertFalse(database.toggleMark(String.valueOf(JOHN_1_2), 6));
        assertEquals("0", sql("SELECT mark FROM versiculos WHERE _id = " + JOHN_1_2));
    }

    @Test
    public void noteIsSavedEditedAndDeleted() {
        ActivityController<QueiraFazen> controller = open(43, 1, 3, "João", 0, 0);
        ListView list = controller.get().findViewById(android.R.id.list);
        tapVerse(list, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.zchuvaXydgw).performClick();
        writeNote("Minha nota", DialogInterface.BUTTON_POSITIVE, controller);
        assertEquals("Minha nota", sql("SELECT text FROM notas WHERE book_number = 430 AND chapter = 1 AND verse = 4"));
        assertEquals("Minha nota", text(list.getChildAt(3), R.id.ver_note));
        assertTrue(AppHost.show(controller.get()).contains("Nota salva"));

        assertEquals("Editar nota", contextItem(list, 3, R.id.note));
        writeNote("Nota editada", DialogInterface.BUTTON_POSITIVE, controller);
        assertEquals("Nota editada", sql("SELECT text FROM notas WHERE book_number = 430 AND chapter = 1 AND verse = 4"));
        contextItem(list, 3, 7777);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Activity.CLIPBOARD_SERVICE);
        assertEquals("Nota editada", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        list.getChildAt(3).findViewById(R.id.ver_note).performClick();
        writeNote(null, DialogInterface.BUTTON_NEUTRAL, controller);
        assertNull(sql("SELECT text FROM notas WHERE book_number = 430 AND chapter = 1 AND verse = 4"));
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.ver_note).getVisibility());
    }

    @Test
    public void facebookShareFromTheVerseMenuOpensTheShareDialog() {
        ListView list = open(43, 1, 3, "João", 0, 0).get().findViewById(android.R.id.list);
        assertEquals("Compartilhar no Facebook", contextItem(list, 1, R.id.face));
        Intent share = started();
        assertEquals("com.facebook.FacebookActivity", share.getComponent().getClassName());
        String quote = share.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params").getString("quote");
        assertEquals("\"A Palavra estava com Deus desde o princípio.\" João 1:2", quote);
    }

    @Test
    public void chapterPickerOpensTheChosenChapter() {
        Activity screen = open(43, 1, 3, "João", 0, 0).get();
        screen.findViewById(R.id.yfressurReclin).performClick();
        AppHost.idle(300);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.eencurWegni);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent chosen = started();
        assertChapter(chosen, 43, 3, "João");
        Activity third = AppHost.start(chosen);
        AppHost.idle(1000);
        assertEquals("João 3", title(third));
        assertTrue(((ListView) third.findViewById(android.R.id.list)).getAdapter().getCount() > 0);
    }

    @Test
    public void verseLinkInACommentaryOpensTheLinkedVerse() {
        Activity screen = open(43, 1, 3, "João", 0, 0).get();
        TextView commentary = ((ListView) screen.findViewById(android.R.id.list)).getChildAt(0).findViewById(R.id.ver_comment);
        Spanned text = (Spanned) commentary.getText();
        URLSpan link = text.getSpans(0, text.length(), URLSpan.class)[0];
        assertEquals("B:10 1:1", link.getURL());
        int offset = text.getSpanStart(link) + 2;
        Layout layout = commentary.getLayout();
        int line = layout.getLineForOffset(offset);
        float x = layout.getPrimaryHorizontal(offset) + commentary.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + commentary.getTotalPaddingTop();
        long now = SystemClock.uptimeMillis();
        commentary.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        commentary.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent linked = started();
        assertChapter(linked, 1, 1, "Gênesis");
        assertEquals(1, linked.getIntExtra("Ver", 0));
        assertEquals(1, prefs().getInt("lastBook", 0));
        Activity genesis = AppHost.start(linked);
        AppHost.idle(1000);
        assertEquals("Gênesis 1", title(genesis));
    }

    @Test
    public void listenReadsTheHeaderSubheadingAndVerses() {
        Activity screen = open(43, 1, 3, "João", 0, 0).get();
        screen.findViewById(R.id.sound).performClick();
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotNull(engine);
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        AppHost.idle(300);
        List<String> spoken = shadowOf(engine).getSpokenTextList();
        assertEquals("João 1", spoken.get(0));
        assertEquals("A Palavra e a luz", spoken.get(1));
        assertEquals(7, spoken.size());
        assertEquals("A luz brilha na escuridão, e a escuridão não consegue apagá-la.", spoken.get(6));
    }

    @Test
    public void fontSizeOkStoresTheSizeAndReopensTheChapter() {
        Activity screen = open(43, 2, 3, "João", 0, 0).get();
        screen.findViewById(R.id.text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.majudanoAceita)).setProgress(3);
        dialog.findViewById(R.id.ok).performClick();
        assertEquals(3, prefs().getInt("fontSize", 0));
        Intent reopened = started();
        assertChapter(reopened, 43, 2, "João");
        Activity again = AppHost.start(reopened);
        assertEquals(1.3f, again.getResources().getConfiguration().fontScale, 0.001f);
    }

    @Test
    public void optionsMenuOpensTheOtherScreensAndTheChapterPicker() {
        Activity screen = open(43, 1, 3, "João", 0, 0).get();
        Toolbar bar = screen.findViewById(androidx.appcompat.R.id.action_bar);
        int[] items = {R.id.init, R.id.favorites, R.id.notes, R.id.highlighted, R.id.menu_settings, R.id.menu_ads};
        Class<?>[] screens = {TraspasZombar.class, AgoraPraze.class, UngirasTabern.class, HerancaOlhos.class,
                RepartAbandon.class, SubscriptionActivity.class};
        for (int i = 0; i < items.length; i++) {
            bar.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        bar.getMenu().performIdentifierAction(R.id.chapters, 0);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.eencurWegni));
    }

    private ActivityController<QueiraFazen> open(int book, int chapter, int chapters, String bookName, int verse, int daily) {
        Intent intent = new Intent(app, QueiraFazen.class).putExtra("Book", book).putExtra("Chap", chapter)
                .putExtra("ChapQuant", chapters).putExtra("BookName", bookName);
        if (verse != 0) intent.putExtra("Ver", verse);
        if (daily != 0) intent.putExtra("Daily", daily);
        ActivityController<QueiraFazen> controller = Robolectric.buildActivity(QueiraFazen.class, intent).setup();
        AppHost.idle(1500);
        return controller;
    }

    private Intent started() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static void assertChapter(Intent intent, int book, int chapter, String bookName) {
        assertEquals(QueiraFazen.class.getName(), intent.getComponent().getClassName());
        assertEquals(book, intent.getIntExtra("Book", 0));
        assertEquals(chapter, intent.getIntExtra("Chap", 0));
        assertEquals(bookName, intent.getStringExtra("BookName"));
    }

    private static void tapVerse(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
        AppHost.idle(800);
    }

    /** Opens the verse's menu from its row icon and picks an item; returns the item's title. */
    private static String contextItem(ListView list, int position, int itemId) {
        list.getChildAt(position).findViewById(R.id.ver_menu).performClick();
        AppHost.idle(200);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            MenuItem item = (MenuItem) items.getItem(i);
            if (item.getItemId() == itemId) {
                shadowOf(menu).clickOnItem(i);
                AppHost.idle(800);
                return item.getTitle().toString();
            }
        }
        fail("no menu item " + itemId);
        return null;
    }

    /** Types the note (when given) in the note editor, presses the button and follows the way back to the screen. */
    private void writeNote(String note, int button, ActivityController<QueiraFazen> controller) {
        AppHost.idle(300);
        androidx.appcompat.app.AlertDialog editor = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        if (note != null) editText(editor.getWindow().getDecorView()).setText(note);
        editor.getButton(button).performClick();
        AppHost.idle(300);
        Intent back = started();
        assertEquals(QueiraFazen.class.getName(), back.getComponent().getClassName());
        controller.newIntent(back);
        AppHost.idle(1000);
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void swipe(View view, float x0, float y0, float x1, float y1) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int step = 1; step <= 4; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * step, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * step / 5, y0 + (y1 - y0) * step / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.yfressurReclin)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int background(View row) {
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    private int color(int id) {
        return app.getColor(id);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("BiblePreferences", 0);
    }

    /** Runs a statement, or a query's first value, on bible.db with a connection of its own. */
    private static String sql(String statement) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DB, null, SQLiteDatabase.OPEN_READWRITE);
        try {
            if (!statement.startsWith("SELECT")) {
                db.execSQL(statement);
                return null;
            }
            try (Cursor cursor = db.rawQuery(statement, null)) {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            }
        } finally {
            db.close();
        }
    }
}
