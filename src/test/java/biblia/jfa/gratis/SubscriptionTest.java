package biblia.jfa.gratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.anjlab.android.iab.v3.PurchaseInfo;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import biblia.jfa.gratis.activities.SubscriptionActivity;
import biblia.jfa.gratis.ui.WebPageActivity;

/** The remove-ads screen and the store and video pages, opened from the home menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SubscriptionTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);

    /** Opens the home screen as the splash does, picks the menu item and starts the screen it asks for. */
    private Activity fromHomeMenu(int item) {
        AppHost.prepare();
        Activity home = Robolectric.buildActivity(TraspasZombar.class,
                new Intent(app, TraspasZombar.class).putExtra("Ref", "Splash")).setup().get();
        AppHost.idle(500);
        shadowOf(home).clickMenuItem(item);
        Activity screen = AppHost.next(3000);
        AppHost.idle(500);
        return screen;
    }

    @After
    public void closeScreens() {
        AppHost.finish();
    }

    @Test
    public void tapOnBuyLeavesTheAppUnpaid() {
        SubscriptionActivity screen = (SubscriptionActivity) fromHomeMenu(R.id.menu_ads);
        assertTrue(screen.findViewById(R.id.buy).isEnabled());
        screen.findViewById(R.id.buy).performClick();
        AppHost.idle(500);
        assertFalse(prefs.getBoolean("isPurchased", false));
        assertFalse(prefs.contains("purchaseInfo"));
        assertEquals(app.getString(R.string.glabiosParte), ShadowToast.getTextOfLatestToast());
        assertNull("no restart dialog", ShadowDialog.getLatestDialog());

        screen.findViewById(R.id.ctodaviaEscorpi).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions?sku=remover_anuncios&package=biblia.jfa.gratis",
                play.getDataString());
    }

    @Test
    public void reportedPurchaseIsStoredAndAsksForARestart() {
        RespeiIncorru.primaryServicesStarted = false;
        SubscriptionActivity screen = (SubscriptionActivity) fromHomeMenu(R.id.menu_ads);
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        screen.onProductPurchased("remover_anuncios", new PurchaseInfo(
                "{\"orderId\":\"GPA.1234\",\"productId\":\"remover_anuncios\",\"purchaseTime\":1700000000000,\"purchaseToken\":\"tk\"}",
                "assinatura"));
        AppHost.idle(500);
        assertTrue(prefs.getBoolean("isPurchased", false));
        String stored = new StringBuilder(new String(Base64.decode(prefs.getString("purchaseInfo", ""), Base64.NO_WRAP),
                StandardCharsets.UTF_8)).reverse().toString();
        assertTrue(stored, stored.contains("|remover_anuncios|GPA.1234|"));
        assertTrue(stored, stored.endsWith("|1700000000000|assinatura"));
        Dialog restart = ShadowDialog.getLatestDialog();
        assertTrue(restart.isShowing());
        assertNotNull(restart.findViewById(R.id.mafastDeitado));

        boolean registering = false;
        for (int i = 0; i < 50 && !registering; i++) {
            AppHost.idle(100);
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                registering |= item.msg != null && item.msg.contains("\"_eventName\":\"Register FCM\"");
            }
        }
        FacebookSdk.removeLoggingBehavior(LoggingBehavior.APP_EVENTS);
        FacebookSdk.setIsDebugEnabled(false);
        assertTrue("the device registers again (its answer is logged)", registering);

        Activity again = Robolectric.buildActivity(SubscriptionActivity.class, new Intent(app, SubscriptionActivity.class)).setup().get();
        assertFalse("bought already", again.findViewById(R.id.buy).isEnabled());
    }

    @Test
    public void storePageShowsTheBackendPage() throws Exception {
        prefs.edit().putInt("store", 1).apply();
        Activity page = fromHomeMenu(R.id.menu_store);
        assertEquals(WebPageActivity.class, page.getClass());
        assertTrue(AppHost.show(page).contains("Loja"));
        String url = shadowOf((WebView) page.findViewById(R.id.rapareForcado)).getLastLoadedUrl();
        assertEquals(app.getString(R.string.qdesampaEspal) + "str/", url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h1>Loja</h1>"));
        }
    }

    @Test
    public void pageLinksGoToTheirApps() {
        prefs.edit().putInt("video", 1).apply();
        Activity page = fromHomeMenu(R.id.menu_video);
        WebView web = page.findViewById(R.id.rapareForcado);
        WebViewClient client = shadowOf(web).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:loja@exemplo.com?subject=Pedido&body=Ola"));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("loja@exemplo.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Pedido", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        assertTrue(client.shouldOverrideUrlLoading(web, "tel:5511999999999"));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5511999999999", dial.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "map:Lisboa"));
        assertEquals("http://maps.google.com/maps?q=Lisboa", shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(client.shouldOverrideUrlLoading(web, app.getString(R.string.qdesampaEspal) + "vid/"));
    }

    @Test
    public void offlinePageShowsTheMessage() {
        prefs.edit().putInt("video", 1).apply();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity page = fromHomeMenu(R.id.menu_video);
        assertEquals(WebPageActivity.class, page.getClass());
        assertNull(shadowOf((WebView) page.findViewById(R.id.rapareForcado)).getLastLoadedUrl());
        assertTrue(AppHost.show(page).contains(app.getString(R.string.btfxqdTornar)));
    }
}
