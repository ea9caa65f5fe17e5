package biblia.jfa.gratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import biblia.jfa.gratis.levaoadqki.PostosAzeit;
import biblia.jfa.gratis.levaoadqki.QueiraFazen;

/** Ads on the verse card and the verse screen as the remote config and a purchase decide, and the analytics events. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
    private final String banner = app.getString(R.string.qdesampaEspal) + "a/biblia.jfa.gratis.banner.html";
    private Activity home;

    /** The app's static state as a new process has it (Robolectric keeps one process for all tests), then the home screen. */
    private void startApp(int natives, boolean purchased) {
        RespeiIncorru.primaryServicesStarted = false;
        RespeiIncorru.secondaryServicesStarted = false;
        RespeiIncorru.variablesLoaded = false;
        RespeiIncorru.configLoaded = false;
        RespeiIncorru.admobEnabled = false;
        RespeiIncorru.facebookAdsEnabled = false;
        RespeiIncorru.admobAdLoaded = false;
        RespeiIncorru.admobAdRetries = 0;
        RespeiIncorru.facebookAdRetries = 0;
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        AppHost.prepare();
        prefs.edit().putInt("natives", natives).putInt("nat", 1).putInt("inters", 1)
                .putBoolean("isPurchased", purchased).apply();
        home = Robolectric.buildActivity(TraspasZombar.class,
                new Intent(app, TraspasZombar.class).putExtra("Ref", "Splash")).setup().get();
        AppHost.idle(500);
    }

    @After
    public void quietFacebookLog() {
        AppHost.finish();
        FacebookSdk.removeLoggingBehavior(LoggingBehavior.APP_EVENTS);
        FacebookSdk.setIsDebugEnabled(false);
    }

    /** Home menu "random verse": the verse card. */
    private Activity verseCard() {
        shadowOf(home).clickMenuItem(R.id.menu_random);
        Activity card = AppHost.next(3000);
        assertEquals(PostosAzeit.class, card.getClass());
        AppHost.idle(2000);
        return card;
    }

    /** A tap on the card's verse: the verse screen. */
    private Activity verseScreen(Activity card) {
        card.findViewById(R.id.zhabitoPatro).performClick();
        Activity verses = AppHost.next(3000);
        assertEquals(QueiraFazen.class, verses.getClass());
        AppHost.idle(2000);
        return verses;
    }

    /** The events the Facebook logger received. */
    private List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if ("FacebookSDK.AppEvents".equals(item.tag) && item.msg != null && item.msg.startsWith("Created app event")) events.add(item.msg);
        }
        return events;
    }

    private List<String> adRequestFailures() {
        List<String> failures = new ArrayList<>();
        for (String event : events()) {
            if (event.contains("\"Native\":\"Error") || event.contains("\"Banner\":\"Error")) failures.add(event);
        }
        return failures;
    }

    @Test
    public void adTypeComesFromTheConfig() {
        startApp(3, false);
        Activity card = verseCard();
        WebView web = card.findViewById(R.id.nqualquDiremos);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(banner, shadowOf(web).getLastLoadedUrl());
        assertTrue("no native or banner ad asked for: " + adRequestFailures(), adRequestFailures().isEmpty());

        prefs.edit().putInt("natives", 0).apply();
        Activity verses = verseScreen(card);
        ViewGroup container = verses.findViewById(R.id.aandouJedia);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
        assertTrue(adRequestFailures().toString(), adRequestFailures().isEmpty());
    }

    @Test
    public void failedAdsFallBackToTheWebBanner() {
        startApp(2, false);
        Activity card = verseCard();
        WebView cardBanner = card.findViewById(R.id.nqualquDiremos);
        assertEquals(View.VISIBLE, cardBanner.getVisibility());
        assertEquals(banner, shadowOf(cardBanner).getLastLoadedUrl());
        int cardFailures = adRequestFailures().size();
        assertTrue("AdMob native and banner tried first: " + events(), cardFailures >= 2);

        Activity verses = verseScreen(card);
        WebView web = verses.findViewById(R.id.xseparoDomin);
        assertEquals(View.VISIBLE, verses.findViewById(R.id.aandouJedia).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(banner, shadowOf(web).getLastLoadedUrl());
        assertTrue(events().toString(), adRequestFailures().size() > cardFailures);

        String link = app.getString(R.string.qdesampaEspal) + "str/";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
    }

    @Test
    public void purchaseMeansNoAd() {
        startApp(2, true);
        Activity card = verseCard();
        assertEquals(View.GONE, card.findViewById(R.id.nqualquDiremos).getVisibility());
        assertNull(shadowOf((WebView) card.findViewById(R.id.nqualquDiremos)).getLastLoadedUrl());
        assertEquals(View.GONE, card.findViewById(R.id.wsentoFazere).getVisibility());

        Activity verses = verseScreen(card);
        assertEquals(View.GONE, verses.findViewById(R.id.aandouJedia).getVisibility());
        assertNull(shadowOf((WebView) verses.findViewById(R.id.xseparoDomin)).getLastLoadedUrl());
        for (String event : events()) {
            assertFalse("no ad asked for: " + event, event.contains("Admob") || event.contains("Facebook"));
        }
    }

    @Test
    public void eventsReachTheTrackersOnlyWhenAnalyticsIsOn() {
        startApp(0, false);
        shadowOf(home).clickMenuItem(R.id.menu_fav);
        assertTrue(events().toString(), events().toString().contains("\"_eventName\":\"Home menu\",")
                && events().toString().contains("\"Click\":\"Favorites\""));

        ShadowLog.reset();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        try {
            shadowOf(home).clickMenuItem(R.id.menu_notes);
            assertTrue(events().toString(), events().isEmpty());
        } finally {
            app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        }
    }
}
