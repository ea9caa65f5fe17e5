/*
 * Acts as a splash screen that waits, then opens either TraspasZombar or DerramSamaria and passes
 * the permission flags along as intent extras. onCreate reads counters and server-config values
 * from shared preferences and detects vendor devices. When online, it also posts a request whose
 * response parseRemoteConfig stores back into preferences and into findValue, stateValue and
 * splashValue before starting an in-app update check. scheduleNavigation posts a runnable that
 * re-polls every 3 seconds until a readiness flag is set, then applies the permission rules.
 * onPause cancels that runnable, onResume reposts it and onDestroy also cancels the network
 * request.
 */
package biblia.jfa.gratis.levaoadqki;

import android.app.Application;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.Window;

import biblia.jfa.gratis.BaseActivity;
import biblia.jfa.gratis.R;
import biblia.jfa.gratis.RespeiIncorru;
import biblia.jfa.gratis.TraspasZombar;
import biblia.jfa.gratis.push.PushMessagingService;

import bible.database.Task;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InvocaMultid extends BaseActivity implements InstallReferrerStateListener, InstallStateUpdatedListener {

    /**
     * Built by the field initializer while the activity is constructed, so the no-arg Handler
     * binds to that thread's looper; pendingCheck runs there.
     */
    private final SplashHandler handler = new SplashHandler(this);
    private InstallReferrerClient installReferrerClient;
    /**
     * Count of visits to the permission screen (screen 2), persisted under "timesPerm"; at 2 or
     * more the navigation rule always picks screen 1.
     */
    private int timesPerm;
    /**
     * Server-controlled flag, defaulting to a string resource and overwritten by
     * parseRemoteConfig; the navigation rule compares it with 0 and 1, together with stateValue.
     */
    private int findValue;
    private int stateValue;
    private int fontSize;
    /**
     * Set only after startConnection returns, so the referrer callback does nothing unless this
     * activity started the connection.
     */
    private boolean referrerConnected;
    private boolean neverPermissions;
    /**
     * The perm* flags stay false unless checkPermissions runs, and they are read when the
     * navigation runnable fires.
     */
    private boolean permLocation;
    private boolean permState;
    private boolean permOverlay;
    private boolean permChinese;
    private boolean permXiaomi;
    private boolean isChinese = false;
    private boolean isXiaomi = false;
    private boolean updateStarted;
    /**
     * Latest navigation runnable; kept so the lifecycle methods can remove or repost it.
     */
    private Runnable pendingCheck;
    private RequestQueue requestQueue;
    private AppUpdateManager appUpdateManager;
    /**
     * Read from preferences in onCreate and replaced by the server "splash" value; 1 makes
     * openScreen wait for the application.
     */
    private int splashValue;

    /**
     * n selects the target as in startScreen. The switch is deferred through runWhenReady only
     * when splashValue is 1, RespeiIncorru.splashReady is set and the application really is a
     * RespeiIncorru; every other case starts the screen at once.
     */
    private void openScreen(final int n) {

        Application application = getApplication();
        if (splashValue == 1 && RespeiIncorru.splashReady) {

            if (application instanceof RespeiIncorru == false) {

                startScreen(n);

            } else {

                ((RespeiIncorru) application).runWhenReady(this, new RespeiIncorru.OnReadyListener() {
                    @Override
                    public void onReady() {
                        startScreen(n);
                    }
                });
            }

        } else {

            startScreen(n);
        }
    }

    /**
     * Location and state are marked granted unconditionally. The vendor flags are queried only on
     * devices detected in onCreate and otherwise stay false.
     */
    private void checkPermissions() {

        permLocation = true;
        permState = true;
        permOverlay = false;

        // && binds tighter than ||, so the SDK check guards only canDrawOverlays; overlay counts
        // as granted when appHelper says it is not needed, or when it is granted on API 23+.
        if(!appHelper.needsOverlayPermission(context) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context)) {

            permOverlay = true;
        }

        if (isChinese) {

            permChinese = appHelper.hasChinesePermission(context);
        }

        if (isXiaomi) {

            permXiaomi = appHelper.hasXiaomiPermission(context);
        }
    }

    /**
     * Only an available update that allows the IMMEDIATE type starts the flow; in every other case
     * updateStarted is cleared.
     */
    private void startUpdateIfAvailable(AppUpdateInfo appUpdateInfo) {

        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                // Check if Immediate update is allowed
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            try {
                // Request the update.
                appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        // Or 'AppUpdateType.FLEXIBLE' for flexible updates.
                        AppUpdateType.IMMEDIATE,
                        // The current activity making the update request.
                        this,
                        558422412);

                // Reached only if startUpdateFlowForResult did not throw; onResume then skips its
                // relaunch.
                updateStarted = true;

            } catch (IntentSender.SendIntentException e) {

                e.printStackTrace();
            }

        } else {

            updateStarted = false;
        }
    }

    /**
     * Values other than 1 and 2 leave intent null, so nothing starts and the splash stays open.
     */
    private void startScreen(final int n) {

        Intent intent = null;

        if (n == 1) {

            intent = new Intent(InvocaMultid.this, TraspasZombar.class);

        } else if (n == 2) {

            intent = new Intent(InvocaMultid.this, DerramSamaria.class);
        }

        if (intent != null) {

            intent.putExtra("Perm_Location", permLocation);
            intent.putExtra("Perm_State", permState);
            intent.putExtra("Perm_Overlay", permOverlay);
            intent.putExtra("Perm_Chinese", permChinese);
            intent.putExtra("Is_Chinese", isChinese);
            intent.putExtra("Perm_Xiaomi", permXiaomi);
            intent.putExtra("Is_Xiaomi", isXiaomi);
            intent.putExtra("Ref", "Splash");
            startActivity(intent);
            // Finishing removes the splash from the back stack, so Back from the next screen does
            // not return here.
            finish();
        }
    }

    private void scheduleNavigation(final int delay) {
        // Each call replaces pendingCheck, so removeCallbacks in the lifecycle methods always
        // targets the most recent runnable.
        pendingCheck = new Runnable() {

            public void run() {
                // Until the "omoradorTemeram" preference or RespeiIncorru.databaseReady is true,
                // the check reschedules itself every 3000 ms and navigates nowhere.
                if(!prefs.getBoolean("omoradorTemeram", false) && !RespeiIncorru.databaseReady) {
                    scheduleNavigation(3000);
                    return;
                } else {
                    // Screen 1 wins on any clause. Example: findValue 1, stateValue 0,
                    // permLocation true gives screen 1. With findValue 1, stateValue 1, no vendor
                    // device, timesPerm 0 and overlay not granted, every clause fails, so the
                    // result is screen 2.
                    if ((permLocation && permState && permOverlay && !isChinese && !isXiaomi) || neverPermissions || timesPerm >= 2 || (findValue == 0 && stateValue == 0) || (findValue == 0 && stateValue == 1 && permState && permOverlay) || (findValue == 1 && stateValue == 0 && permLocation) || (permLocation && permState && permOverlay && permChinese && permXiaomi)) {
                        openScreen(1);
                    } else {
                        openScreen(2);
                        // Counted after openScreen(2) and persisted, so after two permission
                        // visits later launches satisfy timesPerm >= 2 and skip screen 2.
                        timesPerm = timesPerm + 1;
                        prefs.edit().putInt("timesPerm", timesPerm).apply();
                    }
                }
            }
        };
        handler.postDelayed(pendingCheck, delay);
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // Connection state is checked first because this callback can arrive for a client started
        // in onStart.
        if(referrerConnected) {
            switch (responseCode) {
                case InstallReferrerClient.InstallReferrerResponse.OK:
                    if(installReferrerClient != null) {

                        // Connection established.
                        try {
                            // Get referrer details.
                            ReferrerDetails response = installReferrerClient.getInstallReferrer();
                            if(response != null) {
                                String referrerUrl = response.getInstallReferrer();
                                if(prefs != null) {
                                    // Stored for later use elsewhere; nothing is written if
                                    // details or prefs are null.
                                    prefs.edit().putString("installReferer", referrerUrl).apply();
                                }
                            }
                        } catch (RemoteException e) {
                            if(analytics != null) {
                                analytics.logEvent(context, "Install referer", "Error", String.valueOf(e));
                            }
                            e.printStackTrace();
                        }
                        // Closed right after reading the referrer, whether the read succeeded or
                        // threw.
                        installReferrerClient.endConnection();
                    }
                    break;
                case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                    // API not available on the current Play Store app.
                    installReferrerClient.endConnection();
                    break;

                case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                    // Connection couldn't be established.
                    installReferrerClient.endConnection();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView; requesting a window feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.chamava_padaa);
        appHelper.applyWindowStyle(context, getWindow());

        // Reset on each creation; onStop sets it to 1 and onResume uses it to detect a return from
        // the background.
        RespeiIncorru.stopState = 0;
        RespeiIncorru.splashStarted = true;

        // Runtime permissions do not exist below API 23, so such devices are marked once to skip
        // all permission checks.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            prefs.edit().putBoolean("neverPermissions", true).apply();
        }

        // The value saved by onResume on the previous run, or "DEFAULT" on first launch.
        RespeiIncorru.textMode = prefs.getString("gunindosVisita", "DEFAULT");

        // Launch counter, incremented and persisted on every creation.
        int timesApp = prefs.getInt("timesApp", 0);
        timesApp++;
        prefs.edit().putInt("timesApp", timesApp).apply();
        timesPerm = prefs.getInt("timesPerm", 0);
        neverPermissions = prefs.getBoolean("neverPermissions", false);
        // Server values saved by parseRemoteConfig win; the resource defaults are parsed as
        // integers only when nothing is saved yet.
        findValue = prefs.getInt("find", Integer.parseInt(getString(R.string.adesobedPoras)));
        stateValue = prefs.getInt("state", Integer.parseInt(getString(R.string.sentrareZgjhx)));
        fontSize = prefs.getInt("fontSize", 0);
        splashValue = prefs.getInt("splash", Integer.parseInt(getString(R.string.gdesseOperou)));

        Bundle extras = getIntent().getExtras();
        // Stores the "Action" extra, which is null when the extra is absent but extras exist.
        if(extras != null) {

            String extraData = extras.getString("Action");
            prefs.edit().putString("ExtraData", extraData).apply();
        }

        if(analytics != null) {

            analytics.logScreenView(this, "Splash");
        }

        // The device counts as Chinese once any autostart intent resolves to an activity; the loop
        // stops at the first match.
        for(Intent intent : appHelper.autostartIntents) {

            if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {

                isChinese = true;
                prefs.edit().putBoolean("is_chinese", true).apply();
                break;
            }
        }

        if (appHelper.isXiaomiDevice()) {

            isXiaomi = true;
            prefs.edit().putBoolean("is_xiaomi", true).apply();
        }

        appHelper.registerApp(RespeiIncorru.getInstance());

        // Analytics setup, the config request, push registration and Task run only when online;
        // offline launches rely on stored preference values.
        if(appHelper.isOnline(this)) {

            if(analytics != null) {

                analytics.initFacebook(getApplicationContext());
                analytics.initFirebase(getApplicationContext());
            }

            if (!RespeiIncorru.servicesStarted) {

                appHelper.startServices(context.getApplicationContext());
            }

            if (!RespeiIncorru.notificationsSetup) {

                appHelper.setupNotifications(context.getApplicationContext());
            }

            appHelper.initComponents(getApplicationContext());

            // Endpoint is the configured base string plus the package name plus ".json".
            String url = getResources().getString(R.string.qdesampaEspal) + getPackageName() + ".json";

            StringRequest jsonPost = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {

                        // Percent-encoding as ISO-8859-1 and decoding as UTF-8 reinterprets each
                        // char's byte as UTF-8. That turns a body Volley decoded with its Latin-1
                        // default back into proper UTF-8 text.
                        String  decoded = URLDecoder.decode(URLEncoder.encode(response,"iso8859-1"),"UTF-8");

                        parseRemoteConfig(decoded);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        if(analytics != null) {
                            analytics.logEvent(context, "Message", "Error", String.valueOf(e));
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if(analytics != null) {
                        // A failed request only logs; navigation then uses the stored or default
                        // values.
                        analytics.logEvent(context, "Json", "Read", "Error: " + error);
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> jsonRequest = new HashMap<>();
                    // Sent as the single form field "request".
                    jsonRequest.put("request", appHelper.encode(appHelper.buildRequestData(context)));
                    return jsonRequest;
                }
            };

            int socketTimeout = 12500;
            // A 12500 ms timeout, zero retries and no backoff give exactly one attempt.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0f);
            jsonPost.setRetryPolicy(policy);
            // The tag lets onDestroy cancel this request with cancelAll.
            jsonPost.setTag(InvocaMultid.class);
            // Kept in a field so onDestroy can stop it.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
            requestQueue.add(jsonPost);

            PushMessagingService.getInstance().registerDevice(getApplicationContext());

            new Task(this).execute();
        }

        if (!updateStarted) {
            // The timer starts 5000 ms after creation. checkPermissions runs afterwards, but the
            // runnable reads the flags only when it fires.
            scheduleNavigation(5000);
        }

        // Permissions are checked only when not opted out and the server flags or a missing vendor
        // permission require it; otherwise every perm flag stays false for the navigation rule.
        if(!neverPermissions && (findValue == 1 || stateValue == 1 || (!appHelper.hasChinesePermission(context) && isChinese) || (!appHelper.hasXiaomiPermission(context) && isXiaomi))) {

            checkPermissions();
        }
    }

    /**
     * Its constructor adds no behaviour, so it acts as a plain Handler.
     */
    private static class SplashHandler extends Handler {

        public SplashHandler(InvocaMultid activity){
            new WeakReference<>(activity);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler != null && pendingCheck != null) {
            // Without this removal, a destroyed activity could still start the next screen.
            handler.removeCallbacks(pendingCheck);
        }
        if(requestQueue != null) {
            requestQueue.stop();
            // Cancelling the tagged request stops its listener from later calling
            // parseRemoteConfig on a destroyed activity.
            requestQueue.cancelAll(InvocaMultid.class);
        }

        appHelper.setAppRunning(this, false);

        if (appUpdateManager != null) {

            appUpdateManager.unregisterListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, navigation never fires; onResume reposts it.
        if(handler != null && pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {

    }

    @Override
    public void onStateUpdate(InstallState state) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if(handler != null && pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
            // Each resume restarts the full 5000 ms wait rather than resuming the remaining time.
            handler.postDelayed(pendingCheck, 5000);
        }

        // Builds a scale from the stored integer: fontSize 0 gives "1.0f" and 1.0, fontSize 2
        // gives "1.2f" and 1.2.
        String config = "1." + fontSize + "f";

        appHelper.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(config));
        SharedPreferences.Editor editor = prefs.edit();
        // The date written here is what onCreate reads into RespeiIncorru.textMode on the next
        // launch.
        editor.putString("gunindosVisita", appHelper.formatDate(appHelper.getCurrentDate()));
        editor.apply();

        // stopState 1 means onStop ran since creation, so returning from the background relaunches
        // through appHelper unless an update flow is in progress.
        if (RespeiIncorru.stopState == 1) {

            if (!updateStarted) {

                appHelper.launchActivity(this, "Splash");
            }
        }

        if(appHelper.shouldClose(this)) {

            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(appHelper.shouldTrackReferrer(getApplicationContext())) {
            // A new client is built on each start when appHelper allows it; onStop ends its
            // connection.
            installReferrerClient = InstallReferrerClient.newBuilder(getApplicationContext()).build();
            try {
                installReferrerClient.startConnection(this);
                // The setup result arrives later through onInstallReferrerSetupFinished, which
                // acts only once this flag is set.
                referrerConnected = true;
            } finally {
                if(analytics != null) {
                    analytics.logEvent(context, "Referer", "Error", "No");
                }
            }
        }

        if(appHelper.shouldClose(this)) {

            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Marks that the activity went to the background, for onResume.
        RespeiIncorru.stopState = 1;

        if (installReferrerClient != null) {
            installReferrerClient.endConnection();
        }

        if (appUpdateManager != null) {

        appUpdateManager.unregisterListener(this);
        }
    }

    /**
     * Every key is read in one try block, so a missing key throws there and leaves that key and
     * all later ones null; their stored values stay. Example: without "toolbar", run, natives,
     * inters, exits and find are applied and the rest skipped.
     */
    public void parseRemoteConfig(String json) {

        String run = null;
        String natives = null;
        String inters = null;
        String exits = null;
        String nat = null;
        String video = null;
        String shortcut = null;
        String toolbar = null;
        String tool_prompt = null;
        String call_prompt = null;
        String first_inter = null;
        String other_inter = null;
        String find = null;
        String state = null;
        String store = null;
        String splash = null;
        SharedPreferences.Editor edit = prefs.edit();

        try {

            JSONObject jObject = new JSONObject(json);
            // An empty object skips all storage, but the update check below still runs.
            if (jObject.length() != 0) {

                try {

                    // String.valueOf turns numbers into text, so 1 becomes "1" for the switch and
                    // for parseInt.
                    run = String.valueOf(jObject.get("run"));
                    natives = String.valueOf(jObject.get("natives"));
                    inters = String.valueOf(jObject.get("inters"));
                    exits = String.valueOf(jObject.get("exits"));
                    find = String.valueOf(jObject.get("find"));
                    toolbar = String.valueOf(jObject.get("toolbar"));
                    nat = String.valueOf(jObject.get("nat"));
                    state = String.valueOf(jObject.get("state"));
                    store = String.valueOf(jObject.get("store"));
                    video = String.valueOf(jObject.get("video"));
                    shortcut = String.valueOf(jObject.get("shortcut"));
                    tool_prompt = String.valueOf(jObject.get("tool_prompt"));
                    call_prompt = String.valueOf(jObject.get("call_prompt"));
                    first_inter = String.valueOf(jObject.get("first_inter"));
                    other_inter = String.valueOf(jObject.get("other_inter"));
                    splash = String.valueOf(jObject.get("splash"));

                } catch (JSONException e) {
                    if(analytics != null) {
                        analytics.logEvent(context, "Parse json", "Error", String.valueOf(e));
                    }
                    e.printStackTrace();
                }

                if(run != null) {

                    // Only "0" and "1" change "isPurchased"; any other value leaves the stored
                    // flag as it was.
                    switch (run) {

                        case "0": {

                            edit.putBoolean("isPurchased", false).apply();
                            break;
                        }
                        case "1": {

                            edit.putBoolean("isPurchased", true).apply();
                            break;
                        }
                    }
                }

                if(splash != null) {
                    // Updated in memory so openScreen sees the new mode even before the preference
                    // below is written.
                    splashValue = Integer.parseInt(splash);
                }

                if(natives != null) {
                    edit.putInt("natives", Integer.parseInt(natives)).apply();
                }

                if(inters != null) {

                    edit.putInt("inters", Integer.parseInt(inters)).apply();
                }

                if(exits != null) {

                    edit.putInt("exits", Integer.parseInt(exits)).apply();
                }

                if(nat != null) {
                    edit.putInt("nat", Integer.parseInt(nat)).apply();
                }

                if(store != null) {
                    edit.putInt("store", Integer.parseInt(store)).apply();
                }

                if(video != null) {

                    edit.putInt("video", Integer.parseInt(video)).apply();
                }

                if(shortcut != null) {

                    edit.putInt("shortcut", Integer.parseInt(shortcut)).apply();
                }

                if(toolbar != null) {

                    edit.putInt("toolbar", Integer.parseInt(toolbar)).apply();
                }

                if(tool_prompt != null) {

                    edit.putInt("tool_prompt", Integer.parseInt(tool_prompt)).apply();
                }

                if(call_prompt != null) {

                    edit.putInt("call_prompt", Integer.parseInt(call_prompt)).apply();
                }

                if(first_inter != null) {

                    edit.putInt("first_inter", Integer.parseInt(first_inter)).apply();
                }

                if(other_inter != null) {

                    edit.putInt("other_inter", Integer.parseInt(other_inter)).apply();
                }

                if(splash != null) {
                    edit.putInt("splash", Integer.parseInt(splash)).apply();

                }

                if(find != null) {

                    edit.putInt("find", Integer.parseInt(find)).apply();
                    // Both the preference and the field are updated, so a response that arrives
                    // before the timer fires changes the navigation rule this same run.
                    findValue = Integer.parseInt(find);
                }

                if(state != null) {

                    edit.putInt("state", Integer.parseInt(state)).apply();
                    stateValue = Integer.parseInt(state);
                }
            }

        } catch (JSONException e1) {

            if(analytics != null) {
                analytics.logEvent(context, "Parse json", "Error", String.valueOf(e1));
            }
            e1.printStackTrace();
        }

// Creates instance of the manager.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // The update manager is created only on API 21 and above, and once the info loads the
        // success listener hands it to startUpdateIfAvailable.
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());

// Checks for an available update once the info is loaded.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(
                appUpdateInfo -> startUpdateIfAvailable(appUpdateInfo));
        }
    }
}
