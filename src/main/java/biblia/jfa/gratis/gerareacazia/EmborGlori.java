/*
 * Background intent service that handles taps on the notification toolbar buttons. It reads the
 * button name from the intent action, logs it, stores it in preferences under ExtraData and opens
 * the matching activity in a new task. Users who have rated the app or are past their first launch
 * go straight to the requested screen. Others go to InvocaMultid with the action attached. The
 * Daily button also copies the stored daily verse into intent extras.
 */
package biblia.jfa.gratis.gerareacazia;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import biblia.jfa.gratis.TraspasZombar;
import biblia.jfa.gratis.levaoadqki.AgoraPraze;
import biblia.jfa.gratis.levaoadqki.InvocaMultid;
import biblia.jfa.gratis.levaoadqki.PostosAzeit;
import biblia.jfa.gratis.levaoadqki.UngirasTabern;

import java.util.ArrayList;

public class EmborGlori extends IntentService {

    private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    private final AppHelper appHelper = AppHelper.INSTANCE;

    public EmborGlori() {
        super("notificationIntentService");
    }

    //Listens for user clicks in the toolbar
    @Override
    protected void onHandleIntent(Intent intent) {

        Context context = getApplicationContext();

        String action = null;
        Intent newIntent = null;

        // Below Android 12 the notification shade is collapsed first so the opened screen is
        // visible; from Android 12 ordinary apps can no longer send this broadcast, so it is
        // skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            try {
                getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            }catch (Exception e){
                analytics.logEvent(context, "Tool service","Close notification", "Error: " + e);
            }
        }

        if (intent != null) {
            action = intent.getAction();
            analytics.logEvent(context, "Toolbar", "Action", action);
        }

        // A null action removes the ExtraData key, since putString with null acts as remove.
        SharedPreferences.Editor preferences = appHelper.getPreferences(context).edit();
        preferences.putString("ExtraData", action).apply();

        if (action != null) {

            //Returning user: open the requested screen directly
            if (appHelper.isRated(context) || !appHelper.isFirstLaunch(context)){

                // An action matching no case leaves newIntent null, so nothing is started.
                switch (action) {
                    case "Bible":
                        newIntent = new Intent(context, TraspasZombar.class);
                        break;
                    case "Favorites":
                        newIntent = new Intent(context, AgoraPraze.class);
                        break;
                    case "Notes":
                        newIntent = new Intent(context, UngirasTabern.class);
                        break;
                    case "Daily":
                        newIntent = new Intent(context, PostosAzeit.class);

                        ArrayList<String> dailyVerse = appHelper.getDailyVerse(context);
                        // An empty list leaves the intent without extras. Otherwise indexes 0 to 5
                        // and 7 are read and index 6 is skipped. Indexes 0, 2, 4, 5 and 7 must
                        // parse as integers, or NumberFormatException is thrown.
                        if(dailyVerse.size() > 0){
                            int chapQuant = Integer.parseInt(dailyVerse.get(0));
                            String vText = dailyVerse.get(1);
                            String bid = dailyVerse.get(2);
                            String bName = dailyVerse.get(3);
                            String vNumber = dailyVerse.get(4);
                            int cNumber = Integer.parseInt(dailyVerse.get(5));
                            int imgId = Integer.parseInt(dailyVerse.get(7));
                            newIntent.putExtra("ChapQuant", chapQuant);
                            newIntent.putExtra("v_text", vText);
                            newIntent.putExtra("b_name", bName);
                            newIntent.putExtra("v_number", Integer.parseInt(vNumber));
                            newIntent.putExtra("c_number", cNumber);
                            newIntent.putExtra("b_id", Integer.parseInt(bid));
                            newIntent.putExtra("imgBg", imgId);
                            newIntent.putExtra("from", "daily");
                        }
                        break;
                    case "Random":
                        // Random opens the same activity as Daily but without verse extras.
                        newIntent = new Intent(context, PostosAzeit.class);
                        break;
                    case "Settings":
                        newIntent = new Intent(context, RepartAbandon.class);
                        break;
                }
            }

            else{
                //First time user
                newIntent = new Intent(context, InvocaMultid.class);
                newIntent.putExtra("Action", action);
            }

            //Start the activity from the data stored here
            if (newIntent != null) {
                // NEW_TASK is required to start an activity from a service context. CLEAR_TOP
                // reuses an existing instance of the target by finishing the activities above it.
                newIntent .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(newIntent);
            }
        }
    }
}
