package biblia.jfa.gratis.push;

import android.content.Context;
import android.content.SharedPreferences;

import biblia.jfa.gratis.gerareacazia.AnalyticsTracker;
import biblia.jfa.gratis.gerareacazia.AppHelper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import k5.i_2;

public class PushMessagingService extends FirebaseMessagingService {

    private static PushMessagingService instance = null;
    private final AppHelper appSettings = AppHelper.INSTANCE;
    private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;

    public static PushMessagingService getInstance() {
        if (instance == null) {
            instance = new PushMessagingService();
        }
        return instance;
    }

    @Override
    public void o(RemoteMessage remoteMessage) {
        String title = remoteMessage.s().get("Title") != null ? (String) remoteMessage.s().get("Title") : "";
        String message = remoteMessage.s().get("Description") != null ? (String) remoteMessage.s().get("Description") : "";
        String msgURI = remoteMessage.s().get("Link") != null ? (String) remoteMessage.s().get("Link") : "";
        String msgType = remoteMessage.s().get("Extra") != null ? (String) remoteMessage.s().get("Extra") : "";
        String bigImg = remoteMessage.s().get("BigImg") != null ? (String) remoteMessage.s().get("BigImg") : "";
        NotificationHelper.INSTANCE.handleMessage(this, title, message, msgURI, msgType, bigImg);
    }

    @Override
    public void q(String s) {
        super.q(s);
    }

    public void registerDevice(final Context context) {
        final SharedPreferences prefs = this.appSettings.getSharedPrefs(context);

        FirebaseMessaging.f().h().c(new k5.d_2<String>() {
            @Override
            public void a(i_2<String> task) {
                if (task.o()) {
                    String reid = task.k();
                    int appVersion = PushMessagingService.this.appSettings.getAppVersion(context);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("registration_id", reid);
                    editor.putInt("appVersion", appVersion);
                    editor.apply();

                    ApiRegistrar.INSTANCE.register(reid, new ResultCallback() {
                        @Override
                        public void onResult(String response) {
                            analytics.logEvent(context, "Register FCM", "Ok", "Fine");
                        }
                    });
                } else {
                    PushMessagingService.this.analytics.logEvent(context, "Register FCM", "Fail", task.j().toString());
                }
            }
        });
    }


}
