package biblia.jfa.gratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import bible.database.BibleDatabaseHelper;
import biblia.jfa.gratis.gerareacazia.AppHelper;
import biblia.jfa.gratis.gerareacazia.EmborGlori;
import biblia.jfa.gratis.gerareacazia.SabesNenhuma;
import biblia.jfa.gratis.juizosatraio.MestresDefro;
import biblia.jfa.gratis.levaoadqki.AgoraPraze;
import biblia.jfa.gratis.levaoadqki.InvocaMultid;
import biblia.jfa.gratis.levaoadqki.PostosAzeit;

/** The daily-verse alarm and notification, the boot and update receivers, and the toolbar notification. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DailyVerseTest {

    private static final String RECEIVER = "juizosatraio.MestresDefro";

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = AppHelper.INSTANCE.getPreferences(app);
    private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    private ShadowAlarmManager.ScheduledAlarm onlyAlarm() {
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        return scheduled.get(0);
    }

    private static Calendar at(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    @After
    public void closeScreens() {
        AppHost.finish();
    }

    @Test
    public void schedulingSetsADailyOrWeeklyAlarmOrNone() {
        AppHelper.INSTANCE.scheduleAlarm(1, "7:30", app, "day", RECEIVER, 1, "verTime");
        ShadowAlarmManager.ScheduledAlarm daily = onlyAlarm();
        Calendar when = at(daily.triggerAtTime);
        assertEquals(7, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, when.get(Calendar.MINUTE));
        assertTrue(daily.triggerAtTime > System.currentTimeMillis());
        assertTrue(daily.triggerAtTime <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
        Intent broadcast = shadowOf(daily.operation).getSavedIntent();
        assertEquals("1", broadcast.getAction());
        assertEquals(MestresDefro.class.getName(), broadcast.getComponent().getClassName());
        assertEquals("7:30", settings.getString("verTime", null));
        assertEquals("day", settings.getString("verFreq", null));

        AppHelper.INSTANCE.scheduleAlarm(1, "21:05", app, "week", RECEIVER, Calendar.WEDNESDAY, "verTime");
        ShadowAlarmManager.ScheduledAlarm weekly = onlyAlarm();
        when = at(weekly.triggerAtTime);
        assertEquals(Calendar.WEDNESDAY, when.get(Calendar.DAY_OF_WEEK));
        assertEquals(21, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, when.get(Calendar.MINUTE));
        assertTrue(weekly.triggerAtTime > System.currentTimeMillis());
        assertEquals(7 * AlarmManager.INTERVAL_DAY, weekly.interval);

        AppHelper.INSTANCE.scheduleAlarm(1, "21:05", app, "never", RECEIVER, 1, "verTime");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals("never", settings.getString("verFreq", null));
    }

    @Test
    public void theAlarmPostsTheDailyVerseWhichOpensTheVerseCard() throws Exception {
        startDatabaseAsANewProcessDoes();
        AppHelper.INSTANCE.scheduleAlarm(1, "7:30", app, "day", RECEIVER, 1, "verTime");
        alarms.fireAlarm(onlyAlarm());
        AppHost.idle(100);

        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(3010);
        assertNotNull(notification);
        // bId|bookNumber|chapter|verse|background|chapters|book name|text
        String[] daily = prefs.getString("dailyVerse", "").split("\\|");
        assertEquals(8, daily.length);
        assertTrue(inBless(daily[1], daily[2], daily[3]));
        String citation = daily[6] + " " + daily[2] + ":" + daily[3];
        assertEquals(citation + " \"" + daily[7] + "\"", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        View big = notification.bigContentView.apply(app, new FrameLayout(app));
        assertEquals("\"" + daily[7] + "\"", ((TextView) big.findViewById(R.id.kmaliciCondi)).getText().toString());
        assertEquals(citation, ((TextView) big.findViewById(R.id.lcienciBelzebu)).getText().toString());
        assertNotNull(((ImageView) big.findViewById(R.id.upreparoAgrada)).getDrawable());

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PostosAzeit.class.getName(), open.getComponent().getClassName());
        assertEquals("daily", open.getStringExtra("from"));
        List<String> card = AppHost.show(AppHost.start(open));
        assertTrue(card.toString(), card.contains("\"" + daily[7] + "\"") && card.contains(citation));
    }

    /** The helper is a process-wide singleton: give it this test's application, as a fresh process would. */
    private void startDatabaseAsANewProcessDoes() throws Exception {
        Field instance = BibleDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        BibleDatabaseHelper.getInstance(app).initialize();
        for (int i = 0; i < 100 && !prefs.getBoolean("omoradorTemeram", false); i++) {
            AppHost.idle(100);
        }
        assertTrue(prefs.getBoolean("isUpgraded", false));
    }

    private static boolean inBless(String book, String chapter, String verse) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase("data/data/biblia.jfa.gratis/databases/bible.db", null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("SELECT count(*) FROM bless WHERE book = ? AND chapter = ? AND verse = ?",
                new String[]{book, chapter, verse})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            db.close();
        }
    }

    @Test
    public void bootAndUpdateBroadcastsPutTheAlarmBack() {
        settings.edit().putString("verTime", "6:15").putString("verFreq", "week").apply();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.idle(100);
        ShadowAlarmManager.ScheduledAlarm alarm = onlyAlarm();
        Calendar when = at(alarm.triggerAtTime);
        assertEquals(6, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, when.get(Calendar.MINUTE));
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(MestresDefro.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        app.getSystemService(AlarmManager.class).cancel(alarm.operation);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        AppHost.idle(100);
        assertEquals(alarm.triggerAtTime, onlyAlarm().triggerAtTime);
    }

    @Test
    public void toolbarButtonOpensItsScreenOrTheSplashForANewUser() {
        prefs.edit().putInt("numRun", 1).apply();
        ServiceController<SabesNenhuma> service = Robolectric.buildService(SabesNenhuma.class).create().startCommand(0, 1);
        Notification toolbar = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull(toolbar);
        assertTrue(prefs.getBoolean("serviceActive", false));
        View bar = toolbar.contentView.apply(app, new FrameLayout(app));

        Intent favorites = click(bar, R.id.taminadaEntende);
        assertEquals(AgoraPraze.class.getName(), favorites.getComponent().getClassName());
        assertEquals("Favorites", prefs.getString("ExtraData", null));
        List<String> screen = AppHost.show(AppHost.start(favorites));
        assertTrue(screen.toString(), screen.contains(app.getString(R.string.ovingandCriador)));

        prefs.edit().putInt("numRun", 0).apply();
        Intent firstTime = click(bar, R.id.udepreArrol);
        assertEquals(InvocaMultid.class.getName(), firstTime.getComponent().getClassName());
        assertEquals("Daily", firstTime.getStringExtra("Action"));

        service.destroy();
        assertFalse(prefs.getBoolean("serviceActive", true));
    }

    /** Taps a toolbar button: its PendingIntent starts EmborGlori, which starts a screen. */
    private Intent click(View bar, int button) {
        bar.findViewById(button).performClick();
        Intent sent = shadowOf(app).getNextStartedService();
        while (sent != null && !EmborGlori.class.getName().equals(sent.getComponent().getClassName())) {
            sent = shadowOf(app).getNextStartedService();
        }
        assertNotNull(sent);
        Robolectric.buildService(EmborGlori.class, sent).create().startCommand(0, 1);
        Intent started = null;
        for (int i = 0; i < 50 && started == null; i++) {
            AppHost.idle(100);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        return started;
    }
}
