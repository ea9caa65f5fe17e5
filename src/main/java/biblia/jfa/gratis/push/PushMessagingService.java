/*
 * Receives Firebase Cloud Messaging data messages and registers this device's token with the
 * backend. onMessageReceived reads five data keys, puts an empty string in place of any missing
 * one, and hands them to NotificationHelper. registerDevice asks FirebaseMessaging for the current
 * token, stores it with the version code in preferences, then sends it through ApiRegistrar and
 * logs the outcome either way.
 */
package biblia.jfa.gratis.push;

import android.content.Context;
import android.content.SharedPreferences;

import biblia.jfa.gratis.gerareacazia.AnalyticsTracker;
import biblia.jfa.gratis.gerareacazia.AppHelper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import com.google.android.gms.tasks.Task;

public class PushMessagingService extends FirebaseMessagingService {

    private static PushMessagingService instance = null;
    private final AppHelper appSettings = AppHelper.INSTANCE;
    private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;

    /**
     * Returns one lazily created object built with the constructor, not by the system service
     * lifecycle.
     */
    public static PushMessagingService getInstance() {
        if (instance == null) {
            instance = new PushMessagingService();
        }
        return instance;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Each absent key becomes "", so handleMessage's null check never returns early for
        // messages from here.
        String title = remoteMessage.getData().get("Title") != null ? remoteMessage.getData().get("Title") : "";
        String message = remoteMessage.getData().get("Description") != null ? remoteMessage.getData().get("Description") : "";
        String msgURI = remoteMessage.getData().get("Link") != null ? remoteMessage.getData().get("Link") : "";
        String msgType = remoteMessage.getData().get("Extra") != null ? remoteMessage.getData().get("Extra") : "";
        String bigImg = remoteMessage.getData().get("BigImg") != null ? remoteMessage.getData().get("BigImg") : "";
        NotificationHelper.INSTANCE.handleMessage(this, title, message, msgURI, msgType, bigImg);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }

    public void registerDevice(final Context context) {
        final SharedPreferences prefs = this.appSettings.getPreferences(context);

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    String registrationId = task.getResult();
                    int appVersion = PushMessagingService.this.appSettings.getVersionCode(context);
                    // The token and version code are saved before the network call, so they stay
                    // stored even if server registration fails.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("registration_id", registrationId);
                    editor.putInt("appVersion", appVersion);
                    editor.apply();

                    ApiRegistrar.INSTANCE.register(registrationId, new ResultCallback() {
                        @Override
                        public void onResult(String response) {
                            // Logs "Ok" whatever the response is, including null from a failed
                            // request.
                            analytics.logEvent(context, "Register FCM", "Ok", "Fine");
                        }
                    });
                } else {
                    // A failed token fetch is logged with the exception text, and nothing is
                    // stored or sent.
                    PushMessagingService.this.analytics.logEvent(context, "Register FCM", "Fail", task.getException().toString());
                }
            }
        });
    }


}
