package biblia.jfa.gratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import biblia.jfa.gratis.levaoadqki.ChegasMiste;
import biblia.jfa.gratis.levaoadqki.QueiraFazen;

/** The chapters screen: the chapter grid of a book, the last-read mark, the verse screen it opens and the book list dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChaptersTest {

    private SharedPreferences prefs;

    @After
    public void closeScreens() {
        AppHost.finish();
    }

    @Before
    public void setUp() {
        AppHost.prepare();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
    }

    private static Intent chapters(int book, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), ChegasMiste.class).putExtra("Book", book).putExtra("BookName", name);
    }

    private static TextView cell(GridView grid, int position) {
        return grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.msesseSubju);
    }

    private static boolean marked(TextView cell) {
        return cell.getCurrentTextColor() == Color.WHITE;
    }

    @Test
    public void bookTappedOnHomeShowsItsChaptersUnderItsName() {
        Activity home = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), TraspasZombar.class).putExtra("Ref", "Splash"));
        AppHost.idle(1000);
        AppHost.tap(((GridView) home.findViewById(R.id.eencurWegni)).getChildAt(0));
        Activity screen = AppHost.next(2000);
        assertEquals(ChegasMiste.class, screen.getClass());
        AppHost.idle(1000);
        GridView grid = screen.findViewById(R.id.knascidoVjbok);
        assertEquals(3, grid.getAdapter().getCount());
        List<String> texts = AppHost.show(screen);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("1", "2", "3", "Gênesis")));
        assertFalse("the bar shows the book name only: " + texts, texts.contains(screen.getString(R.string.app_name)));
    }

    @Test
    public void lastReadChapterIsMarkedAndATapOpensItsVerses() {
        prefs.edit().putString("lastGênesis", "2").commit();
        ActivityController<ChegasMiste> controller = Robolectric.buildActivity(ChegasMiste.class, chapters(1, "Gênesis")).setup();
        ChegasMiste screen = controller.get();
        AppHost.idle(1000);
        GridView grid = screen.findViewById(R.id.knascidoVjbok);
        assertEquals(1, grid.getCheckedItemPosition());
        assertTrue(marked(cell(grid, 1)));
        assertFalse(marked(cell(grid, 0)));

        AppHost.tap(cell(grid, 2));
        Intent verses = shadowOf(screen).getNextStartedActivity();
        assertEquals(QueiraFazen.class.getName(), verses.getComponent().getClassName());
        assertEquals(1, verses.getIntExtra("Book", 0));
        assertEquals(3, verses.getIntExtra("Chap", 0));
        assertEquals(3, verses.getIntExtra("ChapQuant", 0));
        assertEquals("Gênesis", verses.getStringExtra("BookName"));
        assertEquals("3", prefs.getString("lastGênesis", null));

        controller.pause().stop().restart();
        Activity again = AppHost.next(1000);
        AppHost.idle(1000);
        GridView regrid = again.findViewById(R.id.knascidoVjbok);
        assertTrue(marked(cell(regrid, 2)));
        assertFalse(marked(cell(regrid, 1)));
    }

    @Test
    public void titleOpensTheBookListWhoseChoiceOpensThatBooksChapters() {
        Activity screen = AppHost.start(chapters(19, "Salmos"));
        AppHost.idle(1000);
        View title = ((AppCompatActivity) screen).getSupportActionBar().getCustomView().findViewById(R.id.yfressurReclin);
        AppHost.tap(title);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridView books = dialog.findViewById(R.id.eencurWegni);
        assertEquals(66, books.getAdapter().getCount());
        assertEquals(18, books.getCheckedItemPosition());
        TextView salmos = books.getChildAt(18 - books.getFirstVisiblePosition()).findViewById(R.id.idivisInsens);
        assertEquals("Salmos", salmos.getText().toString());
        assertEquals("the current book is marked", Color.WHITE, salmos.getCurrentTextColor());

        books.setSelection(42);
        AppHost.idle(300);
        AppHost.tap(books.getChildAt(42 - books.getFirstVisiblePosition()));
        assertFalse(dialog.isShowing());
        assertEquals(43, prefs.getInt("lastBook", 0));
        Activity john = AppHost.next(1000);
        assertEquals(ChegasMiste.class, john.getClass());
        AppHost.idle(1000);
        assertEquals(3, ((GridView) john.findViewById(R.id.knascidoVjbok)).getAdapter().getCount());
        assertTrue(AppHost.show(john).contains("João"));

        AppHost.tap(title);
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotEquals(dialog, second);
        second.findViewById(R.id.cruz_de_salir).performClick();
        assertFalse(second.isShowing());
    }

    @Test
    public void optionsMenuShowsHomeWhichOpensTheHomeScreen() {
        Activity screen = AppHost.start(chapters(43, "João"));
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_home).isVisible());
        shadowOf(screen).clickMenuItem(R.id.menu_home);
        assertEquals(TraspasZombar.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
