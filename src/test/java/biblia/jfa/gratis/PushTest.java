package biblia.jfa.gratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import biblia.jfa.gratis.gerareacazia.AppHelper;
import biblia.jfa.gratis.juizosatraio.MestresDefro;
import biblia.jfa.gratis.levaoadqki.InvocaMultid;
import biblia.jfa.gratis.push.ApiRegistrar;
import biblia.jfa.gratis.push.PushMessagingService;

/** Push messages delivered to the messaging service, and the device registration posted to the backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushTest {

    private static final int PUSH_ID = 231156;

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private final PushMessagingService service = Robolectric.buildService(PushMessagingService.class).create().get();

    /** Delivers a data message to the service, as Firebase does. */
    private void deliver(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        service.onMessageReceived(message.build());
        AppHost.idle(100);
    }

    private Notification waitForPush() {
        for (int i = 0; i < 100 && shadowOf(notifications).getNotification(PUSH_ID) == null; i++) {
            AppHost.idle(100);
        }
        return shadowOf(notifications).getNotification(PUSH_ID);
    }

    @After
    public void closeScreens() {
        AppHost.finish();
    }

    @Test
    public void messageShowsANotificationOpeningTheAppOrItsLink() {
        deliver("Title", "Leitura de hoje", "Description", "<b>Leia</b> Salmos 23", "Extra", "1");
        Notification plain = shadowOf(notifications).getNotification(PUSH_ID);
        assertEquals("Leitura de hoje", plain.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Leia Salmos 23", plain.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertNotNull(plain.getLargeIcon());
        assertEquals(InvocaMultid.class.getName(), shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());

        deliver("Title", "Novo estudo", "Description", "Veja", "Extra", "1", "Link", "https://example.com/estudo");
        Intent link = shadowOf(shadowOf(notifications).getNotification(PUSH_ID).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/estudo", link.getDataString());

        // a message without a type is shown only while no daily-verse time is set
        notifications.cancelAll();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("verTime", "8:00").apply();
        deliver("Title", "Aviso", "Description", "Sem tipo");
        assertNull(shadowOf(notifications).getNotification(PUSH_ID));
    }

    @Test
    public void pictureFromTheBackendGoesIntoTheNotification() {
        AppHost.prepare();
        deliver("Title", "Imagem do dia", "Description", "Com imagem", "Extra", "1", "BigImg", "http://localhost:8089/push/img/img_1.jpg");
        Notification picture = waitForPush();
        assertNotNull(picture);
        Bitmap bitmap = picture.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertTrue(bitmap != null && bitmap.getWidth() > 0);

        // a picture that cannot be fetched still leaves the text notification
        notifications.cancelAll();
        deliver("Title", "Sem imagem", "Description", "Texto", "Extra", "1", "BigImg", "http://localhost:8089/push/img/img_none.jpg");
        Notification text = waitForPush();
        assertEquals("Sem imagem", text.extras.getString(Notification.EXTRA_TITLE));
        assertNull(text.extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    @Test
    public void webAndUriMessagesOpenTheLinkFromTheService() {
        deliver("Title", "WEB", "Description", "", "Link", "https://example.com/web");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/web", web.getDataString());
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        deliver("Title", "URI", "Description", "", "Link", "https://example.com/uri");
        Intent uri = shadowOf(app).getNextStartedActivity();
        assertEquals("https://example.com/uri", uri.getDataString());
        assertTrue((uri.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(shadowOf(notifications).getNotification(PUSH_ID));
    }

    @Test
    public void forAndAlaMessagesBringTheAppUpAndSetTheAlarm() {
        deliver("Title", "FOR", "Description", "");
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(InvocaMultid.class.getName(), launch.getComponent().getClassName());

        deliver("Title", "ALA", "Description", "");
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(alarms.get(0).triggerAtTime);
        assertEquals(AppHelper.INSTANCE.getDefaultVerseTime(), when.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", when.get(Calendar.MINUTE)));
        assertEquals(MestresDefro.class.getName(), shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
        assertNull(shadowOf(notifications).getNotification(PUSH_ID));
    }

    @Test
    public void registrationPostsTheDeviceToTheBackend() throws Exception {
        AppHost.prepare();
        app.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE).edit().putString("installReferer", "utm_source=teste").apply();
        // Firebase gives no token without Play services (registerDevice ends in its failure branch): go on from a token
        String token = "token-" + System.nanoTime();
        AtomicReference<String> answer = register(token);
        for (int i = 0; i < 100 && answer.get() == null; i++) {
            AppHost.idle(100);
        }
        assertEquals("{\"status\":\"ok\"}", answer.get());
        assertNotNull("port 8089 is held by another run", AppHost.backend);

        JSONObject device = new JSONObject(AppHost.backend.lastDevice());
        assertEquals(token, device.getString("gcm_regid"));
        assertEquals(app.getApplicationInfo().loadLabel(app.getPackageManager()).toString(), device.getString("name"));
        assertEquals("biblia.jfa.gratis", device.getString("package"));
        assertEquals(AppHelper.INSTANCE.getCountry(app), device.getString("country"));
        assertEquals(AppHelper.INSTANCE.getUserId(app), device.getString("uid"));
        assertEquals("utm_source=teste", device.getString("ref"));
        assertEquals("", device.getString("billing"));
        assertEquals(0, device.getInt("ads"));
        for (String key : new String[]{"version", "ver_code", "ver_name", "source", "fb", "tw", "ig", "wa", "ch", "debug", "emulator"}) {
            assertTrue(key, device.has(key));
        }
    }

    /** ApiRegistrar.register(token, callback), which registerDevice calls once Firebase has a token. */
    private static AtomicReference<String> register(String token) throws Exception {
        Class<?> callbackType = Class.forName("biblia.jfa.gratis.push.ResultCallback");
        AtomicReference<String> answer = new AtomicReference<>();
        Object callback = Proxy.newProxyInstance(callbackType.getClassLoader(), new Class<?>[]{callbackType}, (proxy, method, args) -> {
            answer.set((String) args[0]);
            return null;
        });
        Method register = ApiRegistrar.class.getDeclaredMethod("register", String.class, callbackType);
        register.setAccessible(true);
        register.invoke(ApiRegistrar.INSTANCE, token, callback);
        return answer;
    }
}
