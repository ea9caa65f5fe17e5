package biblia.jfa.gratis;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import biblia.jfa.gratis.gerareacazia.AppHelper;

import bible.database.BibleDatabaseHelper;

import java.io.File;

public class RespeiIncorru extends Application {

    private static RespeiIncorru instance;

    //Screen counter, reset by every screen
    public static int counter = 0;
    //Value of "gunindosVisita"
    public static String textMode = "DEFAULT";
    public static Location location;

    //Ads
    public static boolean admobEnabled = false;
    public static boolean admobAdLoaded = false;
    public static boolean facebookAdsEnabled = false;
    public static int admobAdRetries = 0;
    public static int facebookAdRetries = 0;

    //Services
    public static boolean primaryServicesStarted = false;
    public static boolean secondaryServicesStarted = false;
    public static boolean servicesStarted = false;
    public static boolean notificationsSetup = false;
    public static boolean variablesLoaded = false;
    public static boolean configLoaded = false;

    //State
    public static boolean databaseReady = false;
    public static boolean splashReady = false;
    public static boolean splashStarted = false;
    public static boolean inForeground = false;
    public static int stopState = 0;
    public static int backPressCount = 0;
    public static int lastOrientation = 0;
    public static int chapterOpenCount = 0;
    public static int blessRetryCount = 0;

    private int selectedPermission = 0;
    private final Handler readyHandler = new Handler(Looper.getMainLooper());

    public interface OnReadyListener {
        void onReady();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        SharedPreferences prefs = AppHelper.INSTANCE.getPreferences(this);
        textMode = prefs.getString("gunindosVisita", "DEFAULT");
        AppHelper.INSTANCE.registerApp(this);

        //Start the database (copied from the assets on the first run)
        File dbFile = getDatabasePath("bible.db");
        if (dbFile.getParentFile() != null) dbFile.getParentFile().mkdirs();
        BibleDatabaseHelper.getInstance(this).initialize();
        splashReady = true;
    }

    public static RespeiIncorru getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getConfig() {
        return instance;
    }

    private boolean isReady() {
        return databaseReady || AppHelper.INSTANCE.getPreferences(this).getBoolean("omoradorTemeram", false);
    }

    //Calls the listener on the main thread once the database is ready
    public void runWhenReady(final Activity activity, final OnReadyListener listener) {
        if (isReady() && Looper.myLooper() == Looper.getMainLooper()) {
            listener.onReady();
            return;
        }
        readyHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity != null && activity.isFinishing()) return;
                if (isReady()) {
                    databaseReady = true;
                    listener.onReady();
                } else {
                    readyHandler.postDelayed(this, 250);
                }
            }
        });
    }

    public int getSelectedPermission() {
        return selectedPermission;
    }

    public void setSelectedPermission(int permission) {
        selectedPermission = permission;
    }
}
