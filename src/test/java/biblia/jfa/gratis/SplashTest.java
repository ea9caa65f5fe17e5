package biblia.jfa.gratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bible.database.Task;
import biblia.jfa.gratis.levaoadqki.DerramSamaria;
import biblia.jfa.gratis.levaoadqki.InvocaMultid;

/** The splash: remote config, images, and the choice between the home screen and the intro pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SplashTest {

    /** A remote config asking for the location and phone-state permission pages, every other value changed. */
    private static final String PERMISSION_CONFIG = "{\"run\":\"0\",\"natives\":\"1\",\"inters\":\"2\",\"exits\":\"3\",\"nat\":\"4\","
            + "\"store\":\"5\",\"video\":\"6\",\"shortcut\":\"7\",\"toolbar\":\"8\",\"tool_prompt\":\"9\",\"call_prompt\":\"10\","
            + "\"first_inter\":\"11\",\"other_inter\":\"12\",\"splash\":\"1\",\"find\":\"1\",\"state\":\"1\"}";
    private static final String[] INT_KEYS = {"natives", "inters", "exits", "nat", "store", "video", "shortcut", "toolbar",
            "tool_prompt", "call_prompt", "first_inter", "other_inter", "splash", "find", "state"};

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);

    /** Launches the splash with the network off: the config it acts on is then the one the test hands to it. */
    private InvocaMultid launchOffline() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        return (InvocaMultid) AppHost.launch();
    }

    private static TextView pageView(Activity intro, int page, int id) {
        String tag = "android:switcher:" + R.id.dardendoWanuh + ":" + page;
        return ((FragmentActivity) intro).getSupportFragmentManager().findFragmentByTag(tag).requireView().findViewById(id);
    }

    @After
    public void closeScreens() {
        AppHost.finish();
    }

    @Test
    public void backendConfigWithoutPermissionPagesGoesHomeAndSavesTheImages() {
        AppHost.prepare();
        AppHost.launch();
        Activity home = AppHost.next(20000);
        assertEquals(TraspasZombar.class, home.getClass());
        assertEquals("Splash", home.getIntent().getStringExtra("Ref"));
        assertEquals(1, prefs.getInt("timesApp", 0));
        for (int i = 0; i < 100 && !prefs.contains("store"); i++) {
            AppHost.idle(100);
        }
        // the values of stubs/backend/biblia.jfa.gratis.json
        assertEquals(1, prefs.getInt("store", -1));
        assertEquals(3, prefs.getInt("first_inter", -1));
        assertEquals(5, prefs.getInt("other_inter", -1));
        assertEquals(0, prefs.getInt("find", -1));
        File img1 = new File(app.getFilesDir(), "img_1.nomedia");
        File img2 = new File(app.getFilesDir(), "img_2.nomedia");
        for (int i = 0; i < 100 && !(img1.length() > 0 && img2.length() > 0); i++) {
            AppHost.idle(100);
        }
        assertTrue(img1.length() > 0 && img2.length() > 0);
    }

    @Test
    public void splashPausedByADialogGoesHomeWhenResumed() {
        InvocaMultid splash = launchOffline();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(splash);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(splash);
        assertEquals(TraspasZombar.class, AppHost.next(20000).getClass());
    }

    @Test
    public void permissionConfigOpensTheIntroPagesWhichLeadHome() {
        InvocaMultid splash = launchOffline();
        splash.parseRemoteConfig(PERMISSION_CONFIG);
        Activity intro = AppHost.next(20000);
        assertEquals(DerramSamaria.class, intro.getClass());
        assertEquals("Splash", intro.getIntent().getStringExtra("Ref"));
        assertEquals(1, prefs.getInt("timesPerm", 0));

        ViewPager pager = intro.findViewById(R.id.dardendoWanuh);
        Button next = intro.findViewById(R.id.button);
        List<String> titles = new ArrayList<>();
        Activity home = null;
        for (int page = 0; page < pager.getAdapter().getCount() && home == null; page++) {
            titles.add(pageView(intro, page, R.id.mbenefiPrant).getText().toString());
            boolean last = page == pager.getAdapter().getCount() - 1;
            assertEquals(app.getString(last ? R.string.wprofecCreiais : R.string.jremedEgipci), next.getText().toString());
            next.performClick();
            AppHost.idle(300);
            home = AppHost.next(300);
        }
        assertEquals(Arrays.asList(app.getString(R.string.adescanRhtqs), app.getString(R.string.imovimenReplico),
                app.getString(R.string.madversaOndas), app.getString(R.string.dsegunEndur), app.getString(R.string.rperolViras)), titles);
        assertEquals(TraspasZombar.class, home.getClass());
        assertEquals("IntroActivity", home.getIntent().getStringExtra("Ref"));
    }

    @Test
    public void neverAskAgainOnTheLastPageLetsTheSplashGoHome() {
        prefs.edit().putInt("find", 1).putInt("state", 1).apply();
        Activity intro = AppHost.start(new Intent(app, DerramSamaria.class).putExtra("Ref", "Splash"));
        ViewPager pager = intro.findViewById(R.id.dardendoWanuh);
        int last = pager.getAdapter().getCount() - 1;
        pager.setCurrentItem(last);
        AppHost.idle(300);
        TextView never = pageView(intro, last, R.id.useguindAbtkh);
        assertEquals(app.getString(R.string.isucedRetenh), never.getText().toString());
        never.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(100);
        assertTrue(prefs.getBoolean("neverPermissions", false));

        launchOffline();
        assertEquals(TraspasZombar.class, AppHost.next(20000).getClass());
    }

    @Test
    public void remoteConfigLandsInThePreferencesAndABadBodyChangesNothing() {
        InvocaMultid splash = launchOffline();
        prefs.edit().putBoolean("isPurchased", true).apply();
        splash.parseRemoteConfig(PERMISSION_CONFIG);
        assertFalse(prefs.getBoolean("isPurchased", true));
        for (int i = 0; i < INT_KEYS.length; i++) {
            int expected = INT_KEYS[i].equals("splash") || INT_KEYS[i].equals("find") || INT_KEYS[i].equals("state") ? 1 : i + 1;
            assertEquals(INT_KEYS[i], expected, prefs.getInt(INT_KEYS[i], -1));
        }

        Map<String, Object> before = configValues();
        splash.parseRemoteConfig("{\"run\":\"1\",\"find\":\"0\"");
        splash.parseRemoteConfig("{\"find\":\"0\",\"state\":\"0\"}");
        splash.parseRemoteConfig("<html>Erro 500</html>");
        assertEquals(before, configValues());
    }

    private Map<String, Object> configValues() {
        Map<String, Object> values = new HashMap<>();
        values.put("isPurchased", prefs.getBoolean("isPurchased", true));
        for (String key : INT_KEYS) {
            values.put(key, prefs.getInt(key, -1));
        }
        return values;
    }

    @Test
    public void taskFetchesOnlyTheImagesNotSavedYet() throws Exception {
        AppHost.prepare();
        File saved = new File(app.getFilesDir(), "img_1.nomedia");
        assertTrue(saved.createNewFile());
        assertEquals(Arrays.asList("img_2", "img_3"), new Task(null).parseImageNames(app, "{\"img\":\"1,2,3\"}"));
        assertTrue(new Task(null).parseImageNames(app, "Not found").isEmpty());

        new Task(null).execute();
        File fetched = new File(app.getFilesDir(), "img_2.nomedia");
        for (int i = 0; i < 100 && fetched.length() == 0; i++) {
            AppHost.idle(100);
        }
        assertTrue(fetched.length() > 0);
        assertEquals(0, saved.length());
    }
}
