/*
 * Foreground service that keeps a custom notification toolbar showing. Its first start builds a
 * RemoteViews layout chosen by Android version and wires six buttons to EmborGlori through service
 * PendingIntents with distinct actions and request codes. It then posts the notification on a
 * low-importance channel and records in AppHelper whether the service is active. The started flag
 * makes later onCreate or onStartCommand calls do nothing more. Removing the task or destroying
 * the service marks it inactive again.
 */
package biblia.jfa.gratis.gerareacazia;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import biblia.jfa.gratis.R;
import biblia.jfa.gratis.TraspasZombar;

public class SabesNenhuma extends Service {

    private final AppHelper appHelper = AppHelper.INSTANCE;
    private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    public String channelId;
    /**
     * Guards startToolbar so the notification is built once per service instance; it turns true
     * only after startForeground succeeds.
     */
    private boolean started = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //Start service
        startToolbar(this);
    }

    //Called when the service is destroyed. Update SharedPreferences
    @Override
    public void onDestroy() {
        super.onDestroy();

        //Tell the system that the service is inactive
        appHelper.setServiceActive(getApplicationContext(), false);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //Launch the service
        startToolbar(this);

        // A null intent means the system restarted the service after killing it. That restart is
        // not kept sticky, while normal starts ask to be recreated.
        return (intent == null) ? START_NOT_STICKY : START_STICKY;
    }

    //Service: start the toolbar notification
    private void startToolbar(final Context context) {

        if(!started){
            // The channel id must be set before createChannel, which reads it, and before the
            // builder below uses it.
            channelId = getPackageName() + ".toolbarService";

            // Create a notification channel
            createChannel();

            Intent launchIntent = new Intent(context, TraspasZombar.class);
            final PendingIntent launchActivity;

            //Inflate custom layout
            final int layout;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) layout = R.layout.falava_jnrms;
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) layout = R.layout.palmeir_levante;
            else layout = R.layout.conform_jonata;

            RemoteViews toolbarView = new RemoteViews(context.getPackageName(), layout);
            Intent bible = new Intent(this, EmborGlori.class);
            Intent favorites = new Intent(this, EmborGlori.class);
            Intent notes = new Intent(this, EmborGlori.class);
            Intent daily = new Intent(this, EmborGlori.class);
            Intent random = new Intent(this, EmborGlori.class);
            Intent settings = new Intent(this, EmborGlori.class);

            // All six intents target the same service; only the action, which EmborGlori switches
            // on, tells them apart.
            bible.setAction("Bible");
            favorites.setAction("Favorites");
            notes.setAction("Notes");
            daily.setAction("Daily");
            random.setAction("Random");
            settings.setAction("Settings");

            //Apply mutable flags if required
            final int mutableFlag;

            // From Android 12 every PendingIntent must state its mutability, so FLAG_MUTABLE is
            // added there. UPDATE_CURRENT refreshes the extras of an existing matching
            // PendingIntent.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                mutableFlag = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
            }else {
                mutableFlag = PendingIntent.FLAG_UPDATE_CURRENT;
            }

            // The same six view ids are wired whichever layout was chosen, so each of the three
            // layouts needs all of them.
            toolbarView.setOnClickPendingIntent(R.id.nhebreLoucos, PendingIntent.getService(this, 0, bible, mutableFlag));
            toolbarView.setOnClickPendingIntent(R.id.taminadaEntende, PendingIntent.getService(this, 1, favorites, mutableFlag));
            toolbarView.setOnClickPendingIntent(R.id.cdeixasSiclos, PendingIntent.getService(this, 2, notes, mutableFlag));
            toolbarView.setOnClickPendingIntent(R.id.udepreArrol, PendingIntent.getService(this, 3, daily, mutableFlag));
            toolbarView.setOnClickPendingIntent(R.id.glavaremVergonh, PendingIntent.getService(this, 4, random, mutableFlag));
            toolbarView.setOnClickPendingIntent(R.id.xcativProntos, PendingIntent.getService(this, 5, settings, mutableFlag));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                //Apply mutable flag
                launchActivity = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_MUTABLE);
            }
            else {
                launchActivity = PendingIntent.getActivity(context, 0, launchIntent, 0);
            }

            // The channel id ties the notification to the channel created above, and setContent
            // makes the custom view the collapsed layout.
            Notification toolbar = new NotificationCompat.Builder(context, channelId)
                    .setContentTitle(getResources().getString(R.string.zlnutiJyak))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentIntent(launchActivity)
                    .setSound(null)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setContent(toolbarView)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(getResources().getString(R.string.zlnutiJyak)))
                    .setContentIntent(launchActivity)
                    .build();
            // Also used as the expanded view, so the toolbar looks the same when the notification
            // is expanded.
            toolbar.bigContentView = toolbarView;

            // If startForeground throws, the error is logged and started stays false, so a later
            // start command tries again.
            try {
                //Start as a foreground service
                startForeground(1, toolbar);

                started = true;
            }catch (Exception e){
                analytics.logEvent(context, "Tool service", "User country", "Error: " + e);
            }

            // Records the outcome either way, so AppHelper reports active only after a successful
            // start.
            appHelper.setServiceActive(getApplicationContext(), started);

            //Stop ServoRessur while the toolbar is running
            stopService(new Intent(this, ServoRessur.class));
        }
    }

    public void createChannel(){

        // Channels exist only from Android O, and below that the builder ignores the channel id.
        // IMPORTANCE_LOW shows the notification without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, getPackageName() + ".service", NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Swiping the app away marks both the service and the toolbar inactive; the service itself
        // is not stopped here.
        appHelper.setServiceActive(getApplicationContext(), false);
        appHelper.setToolbarActive(getApplicationContext(), false);
    }

}
