package biblia.jfa.gratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import adapters.VerseCursorAdapter;
import bible.database.BibleDatabaseHelper;
import biblia.jfa.gratis.gerareacazia.AppHelper;
import biblia.jfa.gratis.levaoadqki.AgoraPraze;
import biblia.jfa.gratis.levaoadqki.HerancaOlhos;
import biblia.jfa.gratis.levaoadqki.QueiraFazen;
import biblia.jfa.gratis.levaoadqki.UngirasTabern;

/** The favourites, highlights and notes screens: their lists through the provider and the context actions on bible.db. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VerseListsTest {

    private static final String GEN_1_1 = "No começo, Deus dá origem a tudo o que existe, acima e abaixo.";
    private static final String GEN_1_2 = "A terra ainda não tem forma, e o Espírito de Deus paira sobre as águas.";
    private static final String GEN_1_3 = "Deus chama a luz à existência, e ela aparece.";

    private Application app;
    private BibleDatabaseHelper db;
    private List<Object[]> before;

    @Before
    public void setUp() {
        AppHost.prepare();
        app = RuntimeEnvironment.getApplication();
        db = AppHost.database();
        before = clearLists();
    }

    @After
    public void tearDown() {
        AppHost.finish();
        clearLists();
        for (Object[] verse : before) {
            if ((Integer) verse[1] == 1) db.toggleBookmark(String.valueOf(verse[0]));
            if ((Integer) verse[2] != 0) db.toggleMark(String.valueOf(verse[0]), (Integer) verse[2]);
            if (verse[3] != null) db.saveNote((Integer) verse[4], (Integer) verse[5], (Integer) verse[6], (String) verse[3]);
        }
    }

    /** Takes every favourite, highlight and note out of bible.db and returns them as {id, bis, mark, note, book number, chapter, verse}. */
    private List<Object[]> clearLists() {
        List<Object[]> verses = new ArrayList<>();
        for (Cursor c : new Cursor[]{db.getBookmarkedVerses(), db.getMarkedVerses(), db.getNotesCursor()}) {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                int id = c.getInt(c.getColumnIndexOrThrow("_id"));
                int bookNumber = db.getBookNumber(c.getInt(c.getColumnIndexOrThrow("libro")));
                int chapter = c.getInt(c.getColumnIndexOrThrow("capitulo"));
                int verse = c.getInt(c.getColumnIndexOrThrow("numero"));
                String note = db.getNoteText(bookNumber, chapter, verse);
                verses.add(new Object[]{id, c.getInt(c.getColumnIndexOrThrow("bis")), c.getInt(c.getColumnIndexOrThrow("mark")),
                        note == null ? null : note.split("\\|")[0], bookNumber, chapter, verse});
                if (db.isBookmarked(String.valueOf(id))) db.toggleBookmark(String.valueOf(id));
                db.toggleMark(String.valueOf(id), 0);
                if (note != null) db.deleteNote(db.getNoteId(bookNumber, chapter, verse));
            }
            c.close();
        }
        return verses;
    }

    private ActivityController<? extends Activity> open(Class<? extends Activity> screen) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, new Intent(app, screen)).setup();
        AppHost.idle(1000);
        return controller;
    }

    private static View row(Activity screen, String verseText) {
        ListView list = screen.findViewById(R.id.spreparMarav);
        for (int i = 0; i < list.getChildCount(); i++) {
            Object holder = list.getChildAt(i).getTag();
            if (holder instanceof VerseCursorAdapter.ViewHolder
                    && ((VerseCursorAdapter.ViewHolder) holder).verseText.getText().toString().equals(verseText)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Picks an item of the context menu that is showing and returns its title. */
    private static String choose(int itemId) {
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            MenuItem item = (MenuItem) items.getItem(i);
            if (item.getItemId() == itemId) {
                shadowOf(menu).clickOnItem(i);
                AppHost.idle(1000);
                return item.getTitle().toString();
            }
        }
        fail("no context item " + itemId);
        return null;
    }

    @Test
    public void eachListShowsItsVersesThroughTheProviderAndATapOpensTheVerse() {
        db.toggleBookmark("1");
        db.toggleMark("2", AppHelper.INSTANCE.getMarkCode("SoftYellow"));
        db.saveNote(10, 1, 3, "Minha nota");
        Object[][] screens = {{AgoraPraze.class, GEN_1_1, 1, R.id.menu_fav}, {HerancaOlhos.class, GEN_1_2, 2, R.id.menu_high},
                {UngirasTabern.class, GEN_1_3, 3, R.id.menu_notes}};
        for (Object[] s : screens) {
            Activity screen = open((Class<? extends Activity>) s[0]).get();
            List<String> texts = AppHost.show(screen);
            assertTrue(texts.toString(), texts.contains(s[1]) && texts.contains("Gênesis") && texts.contains("1:"));
            assertEquals(texts.toString(), 2, ((ListView) screen.findViewById(R.id.spreparMarav)).getCount());
            row(screen, (String) s[1]).performClick();
            Intent verse = shadowOf(screen).getNextStartedActivity();
            assertEquals(QueiraFazen.class.getName(), verse.getComponent().getClassName());
            assertEquals(1, verse.getIntExtra("Book", 0));
            assertEquals(1, verse.getIntExtra("Chap", 0));
            assertEquals(s[2], verse.getIntExtra("Ver", 0));

            MenuBuilder menu = new MenuBuilder(screen);
            screen.onCreateOptionsMenu(menu);
            for (int id : new int[]{R.id.menu_fav, R.id.menu_high, R.id.menu_notes}) {
                assertEquals(id != (Integer) s[3], menu.findItem(id).isVisible());
            }
            if (s[0] == AgoraPraze.class) {
                assertTrue(texts.toString(), texts.contains("Comentário de exemplo: o livro começa pela origem de todas as coisas. Compare com João 1:1."));
            } else if (s[0] == HerancaOlhos.class) {
                int yellow = AppHelper.INSTANCE.getColorByName(app, "SoftYellow");
                assertEquals(yellow, ((ColorDrawable) row(screen, GEN_1_2).getBackground()).getColor());
            } else {
                assertTrue(texts.toString(), texts.contains("\"Minha nota\"") && !texts.contains("Minha nota"));
                assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("\\(\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d\\)")));
            }
        }
    }

    @Test
    public void favouriteToggledOffFromTheFavouritesLeavesTheEmptyListMessage() {
        db.toggleBookmark("1");
        Activity screen = open(AgoraPraze.class).get();
        assertTrue(row(screen, GEN_1_1).performLongClick());
        assertEquals("Remover dos favoritos", choose(R.id.fav));
        assertFalse(db.isBookmarked("1"));
        assertEquals(1, ((ListView) screen.findViewById(R.id.spreparMarav)).getCount());
        assertTrue(AppHost.show(screen).contains("Você ainda não tem favoritos."));
    }

    @Test
    public void favouriteToggledOffFromTheHighlightsKeepsTheHighlightedVerse() {
        db.toggleBookmark("2");
        db.toggleMark("2", 3);
        Activity screen = open(HerancaOlhos.class).get();
        assertTrue(italic(row(screen, GEN_1_2)));
        row(screen, GEN_1_2).findViewById(R.id.ver_menu).performClick();
        assertEquals("Remover dos favoritos", choose(R.id.fav));
        assertFalse(db.isBookmarked("2"));
        List<String> texts = AppHost.show(screen);
        assertTrue(texts.toString(), texts.contains(GEN_1_2) && texts.contains("Removido dos favoritos"));
        assertFalse(italic(row(screen, GEN_1_2)));
    }

    @Test
    public void highlightSetFromTheColourSheetIsClearedFromTheHighlights() {
        db.toggleBookmark("1");
        Activity favourites = open(AgoraPraze.class).get();
        row(favourites, GEN_1_1).findViewById(R.id.ver_menu).performClick();
        assertEquals("Destacar", choose(R.id.mark));
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.yellow).performClick();
        AppHost.idle(1000);
        assertFalse(sheet.isShowing());
        assertEquals(AppHelper.INSTANCE.getColorByName(app, "SoftYellow"),
                ((ColorDrawable) row(favourites, GEN_1_1).getBackground()).getColor());

        Activity highlights = open(HerancaOlhos.class).get();
        row(highlights, GEN_1_1).findViewById(R.id.ver_menu).performClick();
        assertEquals("Remover destaque", choose(R.id.mark));
        Cursor marked = db.getMarkedVerses();
        assertEquals(0, marked.getCount());
        marked.close();
        List<String> texts = AppHost.show(highlights);
        assertTrue(texts.toString(), texts.contains("Você ainda não tem destaques.") && !texts.contains(GEN_1_1));
    }

    @Test
    public void noteEditedAndDeletedFromTheNotesScreen() {
        db.saveNote(10, 1, 3, "Minha nota");
        ActivityController<? extends Activity> controller = open(UngirasTabern.class);
        Activity screen = controller.get();
        row(screen, GEN_1_3).findViewById(R.id.ver_menu).performClick();
        assertEquals("Editar nota", choose(R.id.note));
        androidx.appcompat.app.AlertDialog editor = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        EditText text = findEditText(editor.getWindow().getDecorView());
        assertEquals("Minha nota", text.getText().toString());
        text.setText("Nota editada");
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(300);
        assertTrue(db.getNoteText(10, 1, 3).startsWith("Nota editada|"));
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(UngirasTabern.class.getName(), back.getComponent().getClassName());
        controller.newIntent(back);
        AppHost.idle(1000);
        List<String> texts = AppHost.show(screen);
        assertTrue(texts.toString(), texts.contains("\"Nota editada\"") && texts.contains("Nota salva"));

        row(screen, GEN_1_3).findViewById(R.id.ver_menu).performClick();
        choose(R.id.note);
        editor = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        editor.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHost.idle(300);
        assertEquals(null, db.getNoteText(10, 1, 3));
        controller.newIntent(shadowOf(screen).getNextStartedActivity());
        AppHost.idle(1000);
        texts = AppHost.show(screen);
        assertTrue(texts.toString(), texts.contains("Nota excluída") && !texts.contains(GEN_1_3));
    }

    private static boolean italic(View row) {
        Typeface face = ((TextView) row.findViewById(R.id.aamontTrabalh)).getTypeface();
        return face != null && face.isItalic();
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
