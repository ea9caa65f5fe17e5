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
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import biblia.jfa.gratis.activities.SubscriptionActivity;
import biblia.jfa.gratis.gerareacazia.RepartAbandon;
import biblia.jfa.gratis.gerareacazia.SabesNenhuma;

/** The settings screen, opened from the home menu: each preference and its effect. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
    private final SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);
    private ActivityController<RepartAbandon> controller;

    /** Opens the home screen as the splash does and picks Settings in its menu; config holds the remote config values. */
    private PreferenceFragmentCompat openSettings(int toolbar, int find, int state) {
        AppHost.prepare();
        prefs.edit().putInt("toolbar", toolbar).putInt("find", find).putInt("state", state).apply();
        Activity home = Robolectric.buildActivity(TraspasZombar.class,
                new Intent(app, TraspasZombar.class).putExtra("Ref", "Splash")).setup().get();
        AppHost.idle(500);
        shadowOf(home).clickMenuItem(R.id.menu_settings);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RepartAbandon.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(RepartAbandon.class, intent).setup();
        AppHost.idle(500);
        return fragment();
    }

    private PreferenceFragmentCompat fragment() {
        return (PreferenceFragmentCompat) ((FragmentActivity) controller.get()).getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    /** Taps the preference's row in the list, scrolling to it first. */
    private void tap(PreferenceFragmentCompat fragment, String key) {
        Preference preference = fragment.findPreference(key);
        assertTrue(key + " shown", preference.isVisible());
        RecyclerView list = fragment.getListView();
        int position = ((PreferenceGroupAdapter) list.getAdapter()).getPreferenceAdapterPosition(preference);
        list.scrollToPosition(position);
        AppHost.idle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppHost.idle(300);
    }

    private boolean checked(PreferenceFragmentCompat fragment, String key) {
        return ((TwoStatePreference) fragment.findPreference(key)).isChecked();
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @After
    public void closeScreens() {
        AppHost.finish();
    }

    @Test
    public void homeMenuOpensSettingsAsTheConfigSays() {
        PreferenceFragmentCompat settings = openSettings(0, 0, 0);
        for (String key : new String[]{"pref_text_size", "pref_night_mode", "pref_subscribe", "pref_daily_verses",
                "btnDateFilter", "pref_audio_lang", "pref_audio_voices"}) {
            assertTrue(key, settings.findPreference(key).isVisible());
        }
        assertFalse("toolbar 0 in the config", settings.findPreference("pref_toolbar").isVisible());
        assertFalse("no permission to ask here", settings.findPreference("pref_permissions").isVisible());
        assertFalse(shadowOf(controller.get()).getOptionsMenu().findItem(R.id.menu_settings).isVisible());

        tap(settings, "pref_subscribe");
        assertEquals(SubscriptionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nightModeSwitchStoresAndAppliesTheMode() {
        tap(openSettings(0, 0, 0), "pref_night_mode");
        assertEquals(2, prefs.getInt("modType", 1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        AppHost.idle(300);
        PreferenceFragmentCompat recreated = fragment();
        assertTrue(checked(recreated, "pref_night_mode"));
        tap(recreated, "pref_night_mode");
        assertEquals(1, prefs.getInt("modType", 2));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void toolbarSwitchStartsAndStopsTheToolbarService() {
        PreferenceFragmentCompat settings = openSettings(1, 0, 0);
        tap(settings, "pref_toolbar");
        assertEquals(1, prefs.getInt("toolbar_mode", 0));
        boolean started = false;
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            started |= service.getComponent() != null && service.getComponent().getClassName().equals(SabesNenhuma.class.getName());
        }
        assertTrue("toolbar service started", started);

        tap(settings, "pref_toolbar");
        assertEquals(2, prefs.getInt("toolbar_mode", 0));
        assertEquals(SabesNenhuma.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void dailyVerseFrequencyAndTimeReachTheAlarm() {
        PreferenceFragmentCompat settings = openSettings(0, 0, 0);
        tap(settings, "pref_daily_verses");
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        AppHost.idle(300);
        assertEquals("week", defaults.getString("verFreq", null));
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms();
        assertEquals(1, set.size());
        assertEquals(7 * AlarmManager.INTERVAL_DAY, set.get(0).getIntervalMs());
        Intent receiver = shadowOf(set.get(0).operation).getSavedIntent();
        assertEquals("biblia.jfa.gratis.juizosatraio.MestresDefro", receiver.getComponent().getClassName());
        assertEquals("1", receiver.getAction());

        tap(settings, "btnDateFilter");
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(21, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(300);
        assertEquals("21:05", defaults.getString("verTime", null));
        set = alarms();
        assertEquals(1, set.size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(set.get(0).getTriggerAtMs());
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        assertEquals(Calendar.SUNDAY, at.get(Calendar.DAY_OF_WEEK));

        tap(settings, "pref_daily_verses");
        choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        AppHost.idle(300);
        assertEquals("never", defaults.getString("verFreq", null));
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void refusedPermissionsTurnTheirSwitchesOff() {
        PreferenceFragmentCompat settings = openSettings(0, 1, 1);
        Activity screen = controller.get();
        tap(settings, "pref_perm_location");
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Arrays.asList(android.Manifest.permission.ACCESS_COARSE_LOCATION), Arrays.asList(request.requestedPermissions));
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AppHost.idle(300);
        assertFalse(checked(settings, "pref_perm_location"));
        assertFalse(defaults.getBoolean("pref_perm_location", true));
        assertEquals(app.getString(R.string.acontempPois), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        tap(settings, "pref_perm_overlay");
        Intent system = shadowOf(app).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, system.getAction());
        shadowOf(screen).receiveResult(system, Activity.RESULT_CANCELED, null);
        AppHost.idle(300);
        assertFalse(checked(settings, "pref_perm_overlay"));
        assertFalse(defaults.getBoolean("pref_perm_overlay", true));
        assertEquals(app.getString(R.string.acontempPois), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textSizeDialogStoresTheSize() {
        tap(openSettings(0, 0, 0), "pref_text_size");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((SeekBar) dialog.findViewById(R.id.majudanoAceita)).setProgress(3);
        dialog.findViewById(R.id.ok).performClick();
        AppHost.idle(300);
        assertEquals(3, prefs.getInt("fontSize", 0));
        assertFalse(dialog.isShowing());
        assertNull("settings stay as they are", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void audioListsComeFromTheSpeechEngine() {
        Locale brazil = new Locale("pt", "BR");
        ShadowTextToSpeech.addLanguageAvailability(brazil);
        ShadowTextToSpeech.addVoice(new Voice("pt-br-x-afs-network", brazil, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, true, new HashSet<String>()));
        PreferenceFragmentCompat settings = openSettings(0, 0, 0);
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotNull(engine);
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        ListPreference languages = settings.findPreference("pref_audio_lang");
        assertTrue(languages.isEnabled());
        assertTrue(Arrays.toString(languages.getEntryValues()), Arrays.asList(languages.getEntryValues()).contains("pt_BR"));
        assertEquals(brazil.getDisplayName(), languages.getSummary().toString());
        ListPreference voices = settings.findPreference("pref_audio_voices");
        assertTrue(voices.isEnabled());
        assertEquals(Arrays.asList("pt_BR (Afs Network)"), Arrays.asList(voices.getEntries()));
        assertEquals(Arrays.asList("pt-br-x-afs-network;pt_BR;400;300;true;[]"), Arrays.asList(voices.getEntryValues()));

        // back on the screen after leaving it: a live engine again
        controller.pause().resume();
        assertFalse(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }
}
