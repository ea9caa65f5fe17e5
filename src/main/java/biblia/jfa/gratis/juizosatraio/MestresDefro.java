/*
 * Broadcast receiver that handles two actions: "1" posts a random-verse notification when the
 * isUpgraded preference is true, and "2" re-initialises AppHelper. For "1" it reads a random row
 * from BibleDatabaseHelper, stores it as a pipe-delimited dailyVerse preference, and builds an
 * intent for PostosAzeit carrying the same fields. The notification uses custom RemoteViews whose
 * layout and small icon depend on the SDK level. An expanded view is added from Lollipop on, and a
 * high-importance channel is created from Oreo on.
 */
package biblia.jfa.gratis.juizosatraio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import biblia.jfa.gratis.R;
import biblia.jfa.gratis.RespeiIncorru;
import biblia.jfa.gratis.gerareacazia.EstendEgito;
import biblia.jfa.gratis.gerareacazia.AppHelper;
import biblia.jfa.gratis.levaoadqki.PostosAzeit;

import java.util.ArrayList;

import bible.database.BibleDatabaseHelper;

public class MestresDefro extends BroadcastReceiver
{
    /**
     * Reset on each receive to the first four characters of the idividaDerret string resource, and
     * used as both the builder's channel id and the created channel's id.
     */
    public String channelId;
    /**
     * Built only when SDK_INT is at least LOLLIPOP, and read only on those same levels: through
     * the builder on N and later, and through bigContentView below N.
     */
    private RemoteViews expandedViews;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        channelId = context.getResources().getString(R.string.idividaDerret);
        channelId = channelId.substring(0, 4);
        String action = intent.getAction();
        // A missing or empty action stops processing before any preference or AppHelper work.
        if (action == null || action.equals(""))
        {
            return;
        }

        AppHelper helper = AppHelper.INSTANCE;
        SharedPreferences mPrefs = helper.getPreferences(context);
        boolean hasPremium = mPrefs.getBoolean("isUpgraded", false);
        boolean ready = helper.isReady(context);
        // AppHelper is initialised here only when isReady reports false.
        if (!ready)
        {
            helper.initWith(RespeiIncorru.getConfig());
        }

        // Action "1" without isUpgraded does nothing, because the branch below matches only action
        // "2".
        if (action.equals("1") && hasPremium)
        {
            BibleDatabaseHelper dbHelper = BibleDatabaseHelper.getInstance(context);
            dbHelper.openDatabase();
            ArrayList<String> arr = dbHelper.getRandomBlessing();
            // An empty list skips the notification entirely; otherwise fields are read by index: 0
            // verse number, 1 book id, 2 chapter, 3 book name, 4 verse text.
            if (arr.size() > 0)
            {
                String vText = arr.get(4);
                String bName = arr.get(3);
                int vNumber = Integer.parseInt(arr.get(0));
                int cNumber = Integer.parseInt(arr.get(2));
                int bId = Integer.parseInt(arr.get(1));
                int chapQuant = dbHelper.getChapterCount(bId);
                // For example, bName "John", cNumber 3 and vNumber 16 give John 3:16 followed by
                // the verse text in quotes.
                String notifText = bName + " " + cNumber + ":" + vNumber + " " + "\"" + vText + "\"";
                int imgBg = helper.getRandomBackgroundId(context);
                // Field order: book id, book number, chapter, verse, background id, chapter count,
                // book name, verse text.
                String extras = bId + "|" + dbHelper.getBookNumber(bId) + "|" + cNumber + "|" + vNumber + "|" + imgBg
                        + "|" + chapQuant + "|" + bName + "|" + vText;
                // Persist the daily verse
                mPrefs.edit().putString("dailyVerse", extras).apply();

                // With a fixed id, each new daily notification replaces any earlier one that is
                // still shown.
                int notifId = 3010;
                int smallIcon = R.drawable.quand_cansa;
                int notifLayout;
                PendingIntent pendingIntent;
                Uri soundUri = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Intent openNotif = new Intent(context, PostosAzeit.class);
                openNotif.putExtra("ChapQuant", chapQuant);
                openNotif.putExtra("v_text", vText);
                openNotif.putExtra("b_name", bName);
                openNotif.putExtra("v_number", vNumber);
                openNotif.putExtra("c_number", cNumber);
                openNotif.putExtra("b_id", bId);
                openNotif.putExtra("imgBg", imgBg);
                String fromtype = "daily";
                openNotif.putExtra("from", fromtype);
                // A unique action makes this intent distinct under Intent.filterEquals, so
                // PendingIntents built on different runs are not matched to one another.
                openNotif.setAction(Long.toString(System.currentTimeMillis()));

                // Intent that opens EstendEgito
                Intent openApp = new Intent(context, EstendEgito.class);
                openApp.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                openApp.putExtra("Daily", 1);

                // From Android S, a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
                // is added; the request code is the current time in milliseconds cast to int.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S)
                {
                    pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), openNotif, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                    PendingIntent.getActivity(context, (int) System.currentTimeMillis(), openApp, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                }
                else
                {
                    pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), openNotif, PendingIntent.FLAG_ONE_SHOT);
                    PendingIntent.getActivity(context, (int) System.currentTimeMillis(), openApp, PendingIntent.FLAG_ONE_SHOT);
                }

                NotificationManager nManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                // From S on, the small icon stays quand_cansa and the layout is impio_viest; older
                // levels switch to ic_launcher and use a layout chosen per level.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S)
                {
                    notifLayout = R.layout.impio_viest;
                }
                else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                {
                    smallIcon = R.drawable.ic_launcher;
                    notifLayout = R.layout.sacerdo_saloma;
                }
                else
                {
                    smallIcon = R.drawable.ic_launcher;
                    notifLayout = R.layout.escrito_moabita;
                }

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                {
                    expandedViews = new RemoteViews(context.getPackageName(), R.layout.senhor_estive);
                    expandedViews.setTextViewText(R.id.kmaliciCondi, "\"" + vText + "\"");
                    expandedViews.setTextViewText(R.id.lcienciBelzebu, bName + " " + cNumber + ":" + vNumber);
                    expandedViews.setImageViewBitmap(R.id.upreparoAgrada, helper.prepareImage(helper.getBackgroundDrawable(context, imgBg)));
                }
                RemoteViews collapsedViews = new RemoteViews(context.getPackageName(), notifLayout);
                // The collapsed text carries a "(+)" suffix that the expanded view omits, and both
                // views draw the same background chosen by imgBg.
                collapsedViews.setTextViewText(R.id.kmaliciCondi, "\"" + vText + "\"" + " " + "(+)");
                collapsedViews.setTextViewText(R.id.lcienciBelzebu, bName + " " + cNumber + ":" + vNumber);
                collapsedViews.setImageViewBitmap(R.id.upreparoAgrada, helper.prepareImage(helper.getBackgroundDrawable(context, imgBg)));
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(smallIcon)
                        .setContentTitle(context.getResources().getString(R.string.zlnutiJyak))
                        .setContentText(notifText)
                        .setAutoCancel(true)
                        .setContent(collapsedViews)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setSound(soundUri);
                // From Nougat on, the expanded view is attached through the builder; Lollipop up
                // to Marshmallow set bigContentView on the built notification instead.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                {
                    builder.setCustomBigContentView(expandedViews);
                }
                builder.setContentIntent(pendingIntent);
                // Channels exist only from Oreo; calling createNotificationChannel with an id that
                // already exists keeps that channel rather than adding a second one.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                {
                    NotificationChannel channel = new NotificationChannel(channelId, context.getPackageName(), NotificationManager.IMPORTANCE_HIGH);
                    if (nManager != null)
                    {
                        nManager.createNotificationChannel(channel);
                    }
                    builder.setChannelId(channelId);
                }
                Notification notification = builder.build();
                // Covers Lollipop up to Marshmallow, where setCustomBigContentView was not applied
                // above.
                if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) && (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP))
                {
                    notification.bigContentView = expandedViews;
                }
                if (nManager != null)
                {
                    nManager.notify(notifId, notification);
                }
            }
        }
        else if (action.equals("2"))
        {
            // Action "2" re-initialises AppHelper every time, even when the readiness check above
            // has just done so.
            helper.initWith(RespeiIncorru.getConfig());
        }
    }
}
