/*
 * Turns incoming push data into either an app command or a visible notification. handleMessage
 * saves the default preferences and the system NotificationManager in shared fields, then switches
 * on the title. "ALA" reschedules the verse alarm, "FOR" is forwarded to AppHelper, and "WEB" and
 * "URI" open the link when online. Any other title is logged and passed to sendWithImage, which
 * can fetch a big picture with Volley before showNotification builds and posts the notification.
 * handleMessage must run first, because showNotification reads the prefs and notificationManager
 * fields it sets.
 */
package biblia.jfa.gratis.push;

import com.android.volley.toolbox.ImageRequest;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.widget.ImageView;

import biblia.jfa.gratis.RespeiIncorru;
import biblia.jfa.gratis.R;
import biblia.jfa.gratis.gerareacazia.AnalyticsTracker;
import biblia.jfa.gratis.gerareacazia.AppHelper;
import biblia.jfa.gratis.levaoadqki.InvocaMultid;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public enum NotificationHelper {
    INSTANCE;
    /**
     * Static and assigned only in handleMessage; it is null before the first message.
     */
    private static NotificationManager notificationManager;
    private final AppHelper appSettings = AppHelper.INSTANCE;
    private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    /**
     * Reassigned on every handleMessage call, before the null checks.
     */
    private SharedPreferences prefs;

    /**
     * bigImg must be non-null; an empty string skips the download. The success path and the error
     * path both end in showNotification, the error path without a picture, so a failed image still
     * yields a plain notification.
     */
    private void sendWithImage(final Context context, final String url,
                               final String title, final String message, final String msgType, String bigImg) {
        if (!bigImg.equals("")) {
            ImageRequest request = new ImageRequest(bigImg,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            NotificationHelper.this.showNotification(context, url, title, message, msgType, bitmap);
                        }
                    }, 0, 0, ImageView.ScaleType.CENTER, Bitmap.Config.RGB_565,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            NotificationHelper.this.showNotification(context, url, title, message, msgType, null);
                        }
                    });
            request.setTag(this);
            // A new request queue is created for each image download.
            com.android.volley.toolbox.Volley.newRequestQueue(context).add(request);
        } else {
            showNotification(context, url, title, message, msgType, null);
        }
    }

    private void showNotification(Context context, String url, String title, String message, String msgType, Bitmap bitmapImg) {
        // From Lollipop on, a different drawable is used as the small icon.
        int noticon = R.drawable.ic_launcher;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            noticon = R.drawable.lingua_glorifi;
        }
        Intent notificationIntent;
        // A null or empty link opens InvocaMultid inside the app; any other link becomes an
        // ACTION_VIEW of that URI.
        if ((url == null) || (url.equals("")) ) {
            notificationIntent = new Intent().setClass(context, InvocaMultid.class);
        } else {
            Uri webpage = Uri.parse(url);
            notificationIntent = new Intent(Intent.ACTION_VIEW, webpage);
        }
        notificationIntent.putExtra("extranptificationmsg", title);
        // From Android 12 (S), a PendingIntent must declare its mutability, so FLAG_MUTABLE is
        // added there.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, each new notification overwrites the intent
        // extras of the previous one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, flags);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), noticon);
        // The message is parsed as HTML, and the same Spanned text is used for the collapsed and
        // the expanded view.
        Spanned msg = Html.fromHtml(message);
        Notification.Builder mBuilder =
                new Notification.Builder(context)
                        .setContentIntent(contentIntent)
                        .setSmallIcon(noticon)
                        .setLargeIcon(icon)
                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setContentTitle(title)
                        .setStyle(new Notification.BigTextStyle().bigText(msg))
                        .setContentText(msg);
        // A downloaded picture replaces the big-text style, so the expanded view shows the image
        // instead of the full text.
        if (bitmapImg != null) {
            mBuilder.setStyle(new Notification.BigPictureStyle().bigPicture(bitmapImg));
        }
        // From Oreo on, a notification needs a channel; creating a channel whose id already exists
        // does not make a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = context.getResources().getString(R.string.idividaDerret);
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, context.getPackageName(), NotificationManager.IMPORTANCE_HIGH);
            if (NotificationHelper.notificationManager != null) {
                NotificationHelper.notificationManager.createNotificationChannel(notificationChannel);
            }
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }
        // Shown only for typed messages or while no notification time is set
        String verTime = this.prefs.getString("verTime", "9:99");
        if (((msgType != null) && (!msgType.equals(""))) || (verTime.equals("9:99"))) {
            // The fixed id means each new notification replaces the one before.
            NotificationHelper.notificationManager.notify(231156, mBuilder.build());
        }
    }

    public void handleMessage(Context context, String title, String message, String link, String type, String bigImg) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Empty strings pass this check and reach the default branch as an ordinary notification.
        if ((title == null) || (message == null)) {
            return;
        }
        NotificationHelper.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        switch (title) {
            case "ALA":
                // Falls back to AppHelper's default time and to "day" when no preference is
                // stored.
                String time = this.prefs.getString("verTime", this.appSettings.getDefaultVerseTime());
                String freq = this.prefs.getString("verFreq", "day");
                int ALARM_ID = 1;
                String NOTIFICATION = "juizosatraio.MestresDefro";
                int DAY_OF_WEEK = 1;
                String NOTIFICATION_TIME = "verTime";
                this.appSettings.scheduleAlarm(ALARM_ID, time, context, freq, NOTIFICATION, DAY_OF_WEEK, NOTIFICATION_TIME);
                break;
            case "FOR":
                // Uses the application context, not the context passed in.
                Context myCTX = RespeiIncorru.getAppContext();
                this.appSettings.handleForceCommand(myCTX);
                break;
            case "WEB":
                if (this.appSettings.isOnline(context)) {
                    this.analytics.logEvent(context, "Notification", "Received", (title+" : "+link));
                    Uri myWebLink = Uri.parse(link);
                    // Starting an activity from a non-activity context such as a service requires
                    // FLAG_ACTIVITY_NEW_TASK. When offline, this and the "URI" branch do nothing,
                    // and no command branch posts a notification.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, myWebLink).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                break;
            case "URI":
                if (this.appSettings.isOnline(context)) {
                    this.analytics.logEvent(context, "Notification", "Received", (title+" : "+link));
                    this.appSettings.openUri(context, link);
                }
                break;
            default:
                this.analytics.logEvent(context, "Notification", "Received", title);
                sendWithImage(context, link, title, message, type, bigImg);
                break;
        }
    }

}
