package biblia.jfa.gratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import biblia.jfa.gratis.gerareacazia.RepartAbandon;
import biblia.jfa.gratis.levaoadqki.AgoraPraze;
import biblia.jfa.gratis.levaoadqki.ChegasMiste;
import biblia.jfa.gratis.levaoadqki.PostosAzeit;
import biblia.jfa.gratis.levaoadqki.UngirasTabern;
import biblia.jfa.gratis.ui.WebPageActivity;

/** The home screen: the book tabs, the book tap, the options menu, the exit dialog and what the launches from the splash do. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {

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

    private Activity home(String ref) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TraspasZombar.class);
        if (ref != null) intent.putExtra("Ref", ref);
        Activity screen = AppHost.start(intent);
        AppHost.idle(1000);
        return screen;
    }

    private static List<String> books(Activity home) {
        GridView grid = home.findViewById(R.id.eencurWegni);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((Cursor) grid.getAdapter().getItem(i)).getString(1));
        }
        return names;
    }

    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, y, 0));
        AppHost.idle(1000);
    }

    @Test
    public void tabsListAllBooksAndTheTestamentsSplitAfterMalaquias() {
        Activity home = home("Splash");
        List<String> all = books(home);
        assertEquals(66, all.size());
        assertEquals("Gênesis", all.get(0));
        assertEquals("Apocalipse", all.get(65));

        AppHost.tap(home.findViewById(R.id.isumameSalar));
        AppHost.idle(1000);
        List<String> old = books(home);
        assertEquals(39, old.size());
        assertEquals("Malaquias", old.get(38));
        assertEquals("isumameSalar", prefs.getString("lastTab", null));

        AppHost.tap(home.findViewById(R.id.ivendoAssir));
        AppHost.idle(1000);
        List<String> newer = books(home);
        assertEquals(27, newer.size());
        assertEquals("Mateus", newer.get(0));
        assertEquals("ivendoAssir", prefs.getString("lastTab", null));
    }

    @Test
    public void swipeOnTheGridMovesToTheNextOrPreviousTab() {
        Activity home = home("Splash");
        GridView grid = home.findViewById(R.id.eencurWegni);
        swipe(grid, 600, 100);
        assertEquals("isumameSalar", prefs.getString("lastTab", null));
        assertEquals(39, books(home).size());
        swipe(grid, 100, 600);
        swipe(grid, 100, 600);
        assertEquals("ivendoAssir", prefs.getString("lastTab", null));
        assertEquals("Mateus", books(home).get(0));
    }

    @Test
    public void rememberedTabOpensScrolledToTheLastBook() {
        prefs.edit().putString("lastTab", "ivendoAssir").putInt("lastBook", 60).commit();
        Activity home = home(null);
        List<String> books = books(home);
        assertEquals("Mateus", books.get(0));
        GridView grid = home.findViewById(R.id.eencurWegni);
        int tiago = books.indexOf("Tiago");
        assertTrue(grid.getFirstVisiblePosition() > 0);
        assertTrue(grid.getFirstVisiblePosition() <= tiago && tiago <= grid.getLastVisiblePosition());
    }

    @Test
    public void tappingABookOpensItsChapters() {
        Activity home = home("Splash");
        GridView grid = home.findViewById(R.id.eencurWegni);
        AppHost.tap(grid.getChildAt(1));
        Intent chapters = shadowOf(home).getNextStartedActivity();
        assertEquals(ChegasMiste.class.getName(), chapters.getComponent().getClassName());
        assertEquals(2, chapters.getIntExtra("Book", 0));
        assertEquals("Êxodo", chapters.getStringExtra("BookName"));
        assertEquals(2, prefs.getInt("lastBook", 0));
    }

    @Test
    public void nightModeItemSwitchesModeSavesItAndRecreatesTheScreen() {
        Activity home = home("Splash");
        shadowOf(home).clickMenuItem(R.id.menu_night);
        assertEquals(2, prefs.getInt("modType", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        AppHost.idle(500);
        assertTrue(home.isDestroyed());

        Activity night = home("Splash");
        RoboMenu menu = new RoboMenu(night);
        night.onCreateOptionsMenu(menu);
        assertEquals("Modo diurno", menu.findItem(R.id.menu_night).getTitle().toString());
        shadowOf(night).clickMenuItem(R.id.menu_night);
        assertEquals(1, prefs.getInt("modType", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        prefs.edit().putString("dailyVerse", "43|430|2|2|1|3|João|Jesus e os seus discípulos também são convidados.").commit();
        Activity home = home("Splash");
        shadowOf(home).clickMenuItem(R.id.menu_fav);
        assertEquals(AgoraPraze.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        shadowOf(home).clickMenuItem(R.id.menu_daily);
        Intent daily = shadowOf(home).getNextStartedActivity();
        assertEquals(PostosAzeit.class.getName(), daily.getComponent().getClassName());
        assertEquals(43, daily.getIntExtra("b_id", 0));
        assertEquals(2, daily.getIntExtra("c_number", 0));
        assertEquals(2, daily.getIntExtra("v_number", 0));
        assertEquals(3, daily.getIntExtra("ChapQuant", 0));
        assertEquals("João", daily.getStringExtra("b_name"));
        assertEquals("daily", daily.getStringExtra("from"));

        shadowOf(home).clickMenuItem(R.id.menu_store);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("str", store.getStringExtra("whoUrl"));
        List<String> texts = AppHost.show(AppHost.start(store));
        assertTrue(texts.toString(), texts.contains("Loja"));
    }

    @Test
    public void menuItemsSendTheirIntents() {
        Activity home = home("Splash");
        shadowOf(home).clickMenuItem(R.id.menu_feedback);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("contato@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        shadowOf(home).clickMenuItem(R.id.menu_more);
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(home.getString(R.string.zsemprDeclar), more.getDataString());
    }

    @Test
    public void storeAndVideoItemsShowOnlyWhenTheFeatureIsOn() {
        Activity home = home("Splash");
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_store).isVisible());
        assertFalse(menu.findItem(R.id.menu_video).isVisible());
        assertFalse(menu.findItem(R.id.menu_home).isVisible());
        assertTrue(menu.findItem(R.id.menu_ads).isVisible());

        prefs.edit().putInt("store", 1).putInt("video", 1).commit();
        menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_store).isVisible());
        assertTrue(menu.findItem(R.id.menu_video).isVisible());
    }

    @Test
    public void exitDialogButtonsDoWhatTheySay() {
        Activity home = home("Splash");
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        home.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cruz_de_salir).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.more).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(home.getString(R.string.zsemprDeclar), more.getDataString());
        assertTrue(home.isFinishing());

        Activity again = home(null);
        again.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void splashLaunchesSetTheAlarmOnceAndShowTheDialogsOnTheirRuns() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        prefs.edit().putInt("numRun", 1).commit();
        home("Splash");
        assertEquals(2, prefs.getInt("numRun", 0));
        assertEquals(1, prefs.getInt("isAlarm", 0));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("biblia.jfa.gratis.juizosatraio.MestresDefro", alarm.getComponent().getClassName());
        Dialog tool = ShadowDialog.getLatestDialog();
        assertTrue(tool.isShowing());
        assertNotNull(tool.findViewById(android.R.id.message));
        assertTrue(((TextView) tool.findViewById(android.R.id.message)).getText().toString().contains("barra de acesso rápido"));
        tool.dismiss();

        home("Splash");
        assertEquals(3, prefs.getInt("numRun", 0));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("avaliação"));

        home(null);
        assertEquals(3, prefs.getInt("numRun", 0));
    }

    @Test
    public void toolbarNotificationChoiceOpensItsScreenOnResume() {
        prefs.edit().putString("ExtraData", "Notes").commit();
        Activity home = home(null);
        Intent notes = shadowOf(home).getNextStartedActivity();
        assertEquals(UngirasTabern.class.getName(), notes.getComponent().getClassName());
        assertEquals("", prefs.getString("ExtraData", null));

        prefs.edit().putString("ExtraData", "Settings").commit();
        Activity again = home(null);
        assertEquals(RepartAbandon.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
