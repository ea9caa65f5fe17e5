package biblia.jfa.gratis.gerareacazia;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.Fragment;

import biblia.jfa.gratis.R;
import biblia.jfa.gratis.RespeiIncorru;
import biblia.jfa.gratis.TraspasZombar;
import biblia.jfa.gratis.levaoadqki.InvocaMultid;
import biblia.jfa.gratis.levaoadqki.QueiraFazen;
import biblia.jfa.gratis.ui.WebPageActivity;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.PermissionRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public enum AppHelper {

    INSTANCE;

    //Vendor screens that allow the app to start on its own
    public final List<Intent> autostartIntents = Arrays.asList(
            new Intent().setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")),
            new Intent().setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity")),
            new Intent().setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")),
            new Intent().setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity")),
            new Intent().setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity")),
            new Intent().setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity")),
            new Intent().setComponent(new ComponentName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity")),
            new Intent().setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity")),
            new Intent().setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager")),
            new Intent().setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity")),
            new Intent().setComponent(new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity")).setData(Uri.parse("mobilemanager://function/entry/AutoStart")),
            new Intent().setComponent(new ComponentName("com.htc.pitroad", "com.htc.pitroad.landingpage.activity.LandingPageActivity"))
    );

    //Verse card backgrounds shipped with the app; downloaded images (img_<code>.nomedia) follow them
    private static final int[] BACKGROUNDS = {
            R.drawable.verse_bg_1,
            R.drawable.verse_bg_2,
            R.drawable.verse_bg_3,
            R.drawable.verse_bg_4
    };

    //Highlight colors, mark code = index + 1
    private static final String[] MARK_COLORS = {
            "SoftGray", "SoftBlue", "SoftPink", "SoftSkyblue", "SoftMarineblue",
            "SoftYellow", "SoftOrange", "SoftViolet", "SoftGreen", "SoftBrown"
    };

    private final Random random = new Random();
    private Context appContext;

    // Preferences

    public SharedPreferences getPreferences(Context context) {
        if (context == null) context = appContext;
        return context.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
    }

    private SharedPreferences getDefaultPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private int getConfigValue(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    // Application and services

    public void registerApp(Application application) {
        if (application != null) appContext = application.getApplicationContext();
    }

    public boolean isReady(Context context) {
        return appContext != null && RespeiIncorru.variablesLoaded;
    }

    //Re-reads the app config (from broadcast receivers started without the UI)
    public void initWith(Context context) {
        if (context == null) return;
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        loadVariables(appContext);
        loadConfig(appContext);
    }

    public void loadVariables(Context context) {
        RespeiIncorru.variablesLoaded = true;
        RespeiIncorru.textMode = getPreferences(context).getString("gunindosVisita", "DEFAULT");
        Location lastLocation = getLastLocation(context);
        if (lastLocation != null) RespeiIncorru.location = lastLocation;
    }

    public void loadConfig(Context context) {
        RespeiIncorru.configLoaded = true;
        if (isAdFree(context)) {
            RespeiIncorru.admobEnabled = false;
            RespeiIncorru.facebookAdsEnabled = false;
            return;
        }
        if (!AudienceNetworkAds.isInAdsProcess(context) && !AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.initialize(context);
        }
        RespeiIncorru.facebookAdsEnabled = true;
        RespeiIncorru.admobEnabled = true;
    }

    public void initPrimaryServices(Context context) {
        RespeiIncorru.primaryServicesStarted = true;
        if (isAnalyticsEnabled(context)) {
            AnalyticsTracker.INSTANCE.initFirebase(context);
            AnalyticsTracker.INSTANCE.initFacebook(context);
        }
        loadVariables(context);
        loadConfig(context);
    }

    public void initSecondaryServices(Context context) {
        RespeiIncorru.secondaryServicesStarted = true;
        //Preload the interstitials
        if (canShowAds(context) && getConfigValue(context, "inters", 1) == 1) {
            if (RespeiIncorru.facebookAdsEnabled) InterstitialAdManager.INSTANCE.loadAd(context);
            String adUnit = context.getString(R.string.admob_inter_id);
            if (RespeiIncorru.admobEnabled && !adUnit.equals("")) AdmobManager.INSTANCE.loadAd(context, adUnit);
        }
        //Floating toolbar when the config turns it on and the user did not switch it off
        int toolbar = getConfigValue(context, "toolbar", Integer.parseInt(context.getString(R.string.gmacedonDeste)));
        if (toolbar == 1 && getConfigValue(context, "toolbar_mode", 1) != 2 && isToolbarEnabled(context)
                && !shouldHideToolbar(context) && !getPreferences(context).getBoolean("serviceActive", false)) {
            startToolbarService(context);
        }
    }

    public void startServices(Context context) {
        RespeiIncorru.servicesStarted = true;
        if (!RespeiIncorru.primaryServicesStarted) initPrimaryServices(context);
        if (!RespeiIncorru.secondaryServicesStarted) initSecondaryServices(context);
    }

    public void setupNotifications(Context context) {
        RespeiIncorru.notificationsSetup = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = context.getString(R.string.idividaDerret);
            channelId = channelId.substring(0, Math.min(4, channelId.length()));
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(new NotificationChannel(channelId, context.getPackageName(), NotificationManager.IMPORTANCE_HIGH));
            }
        }
        if (context.getString(R.string.vsuasLamen).equals("1")) refreshAlarms(context);
    }

    public void initComponents(Context context) {
        setAppRunning(context, true);
        loadVariables(context);
        loadConfig(context);
    }

    public void setAppRunning(Context context, boolean running) {
        getPreferences(context).edit().putBoolean("appRunning", running).apply();
    }

    public void setServiceActive(Context context, boolean active) {
        getPreferences(context).edit().putBoolean("serviceActive", active).apply();
    }

    public void setToolbarActive(Context context, boolean active) {
        getPreferences(context).edit().putBoolean("toolbarActive", active).apply();
    }

    public void setFromCall(Context context, boolean fromCall) {
        getPreferences(context).edit().putBoolean("fromCall", fromCall).apply();
    }

    //The launcher started the splash again on top of a running task
    public boolean shouldClose(Activity activity) {
        Intent intent = activity.getIntent();
        return !activity.isTaskRoot() && intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(intent.getAction());
    }

    public void launchActivity(Context context, String reference) {
        Intent intent = new Intent(context, TraspasZombar.class);
        intent.putExtra("Ref", reference);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).finish();
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public boolean shouldTrackReferrer(Context context) {
        return !getPreferences(context).contains("installReferer");
    }

    public boolean isFirstLaunch(Context context) {
        return getPreferences(context).getInt("numRun", 0) == 0;
    }

    public boolean isRated(Context context) {
        return getPreferences(context).getInt("rateMeNow", 0) == 1;
    }

    public boolean isAnalyticsEnabled(Context context) {
        return !isDebug(context);
    }

    // Network

    public boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (url.startsWith("market://")) {
                openUrl(context, url.replace("market://", "https://play.google.com/store/apps/"));
            }
        }
    }

    public void openUri(Context context, String uri) {
        Intent intent;
        try {
            intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else if (uri.startsWith("http")) {
            openUrl(context, uri);
        }
    }

    //Push command "FOR": bring the app to the front
    public void handleForceCommand(Context context) {
        if (context == null) return;
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) intent = new Intent(context, InvocaMultid.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void rateApp(Context context) {
        getPreferences(context).edit().putInt("rateMeNow", 1).apply();
        openUrl(context, "market://details?id=" + context.getPackageName());
    }

    public boolean isFeatureEnabled(Context context, String feature) {
        String key = feature;
        if (feature.equals("str")) key = "store";
        else if (feature.equals("vid")) key = "video";
        return getConfigValue(context, key, 0) == 1;
    }

    public void openFeature(Context context, String feature) {
        Intent intent = new Intent(context, WebPageActivity.class);
        intent.putExtra("whoUrl", feature);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openChapter(Context context, String bookName, int chapter, int bookId, int verse, int chapQuant, int daily) {
        getPreferences(context).edit().putString("last" + bookName, String.valueOf(chapter)).putInt("lastBook", bookId).apply();
        Intent intent = new Intent(context, QueiraFazen.class);
        intent.putExtra("Book", bookId);
        intent.putExtra("Chap", chapter);
        intent.putExtra("Ver", verse);
        intent.putExtra("ChapQuant", chapQuant);
        intent.putExtra("BookName", bookName);
        intent.putExtra("Daily", daily);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public String getLastChapter(Context context, String bookName) {
        return getPreferences(context).getString("last" + bookName, null);
    }

    // Ads

    public boolean isAdFree(Context context) {
        return getPreferences(context).getBoolean("isPurchased", false);
    }

    public void recordAdEvent(Context context, String label) {
        AnalyticsTracker.INSTANCE.logEvent(context, "Ads", "Ad free", label);
    }

    public boolean canShowAds(Context context) {
        return !isAdFree(context) && isOnline(context);
    }

    //0 none, 1 FAN native banner, 2 AdMob native, 3 web banner, 4 AdMob banner
    public int getAdType(Context context) {
        int type = getConfigValue(context, "natives", 1);
        return (type < 0 || type > 4) ? 1 : type;
    }

    public int getNativeAdMode(Context context) {
        return getConfigValue(context, "nat", 1);
    }

    public boolean isFacebookAvailable(Context context) {
        return isPackageInstalled(context, "com.facebook.katana") || isPackageInstalled(context, "com.facebook.orca")
                || isPackageInstalled(context, "com.facebook.android") || isPackageInstalled(context, "com.facebook.lite");
    }

    //Interstitial on the first_inter-th chapter opened, then every other_inter chapters
    public void showInterstitial(Context context, AppCompatActivity activity) {
        if (isAdFree(context) || getConfigValue(context, "inters", 1) != 1) return;
        int first = getConfigValue(context, "first_inter", 3);
        int other = getConfigValue(context, "other_inter", 5);
        int opened = RespeiIncorru.chapterOpenCount;
        if (opened == first || (opened > first && other > 0 && (opened - first) % other == 0)) {
            if (!AdmobManager.INSTANCE.showAd(context, activity)) InterstitialAdManager.INSTANCE.showAd(context);
        }
    }

    public AdSize getBannerAdSize(Context context, AppCompatActivity activity) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    public void populateNativeAdView(NativeAd nativeAd, NativeAdView adView, boolean showBody) {
        TextView headline = adView.findViewById(R.id.ad_headline);
        TextView body = adView.findViewById(R.id.ad_body);
        TextView callToAction = adView.findViewById(R.id.ad_call_to_action);
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);

        if (headline != null) headline.setText(nativeAd.getHeadline());
        if (body != null) {
            if (!showBody || nativeAd.getBody() == null) {
                body.setVisibility(View.GONE);
            } else {
                body.setVisibility(View.VISIBLE);
                body.setText(nativeAd.getBody());
            }
        }
        if (callToAction != null) {
            if (nativeAd.getCallToAction() == null) {
                callToAction.setVisibility(View.INVISIBLE);
            } else {
                callToAction.setVisibility(View.VISIBLE);
                callToAction.setText(nativeAd.getCallToAction());
            }
        }
        adView.setNativeAd(nativeAd);
    }

    // Window and views

    public void applyWindowStyle(Context context, Window window) {
        if (window == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        }
    }

    public void applyFontScale(Context context, Configuration configuration, float scale) {
        configuration.fontScale = scale;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        context.getResources().updateConfiguration(configuration, metrics);
    }

    public int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    //Height of the status bar in px
    public int getBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) return context.getResources().getDimensionPixelSize(resourceId);
        return dpToPx(context, 24);
    }

    //Smaller text for longer verses
    public float getScaledTextSize(int size, String text) {
        int length = text == null ? 0 : text.length();
        if (length > 400) return size * 0.7f;
        if (length > 250) return size * 0.8f;
        if (length > 150) return size * 0.9f;
        return size;
    }

    public void animateIn(View view, int duration) {
        if (view == null) return;
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    public void animateBackground(Context context, final View view, int fromColor, int toColor, int duration, int daily) {
        if (view == null) return;
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public View getViewByPosition(int position, ListView listView) {
        int first = listView.getFirstVisiblePosition();
        int last = first + listView.getChildCount() - 1;
        if (position < first || position > last) {
            if (listView.getAdapter() == null || position < 0 || position >= listView.getAdapter().getCount()) return null;
            return listView.getAdapter().getView(position, null, listView);
        }
        return listView.getChildAt(position - first);
    }

    public void showMessage(Context context, View root, String text, String length, int kind) {
        int duration = length.equals("LONG") ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT;
        if (root != null) {
            try {
                Snackbar.make(root, text, duration).show();
                return;
            } catch (Exception ignored) {
            }
        }
        Toast.makeText(context, text, duration == Snackbar.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    //TTS notice, shown for the first three readings
    public boolean shouldShowTtsNotice(Context context) {
        SharedPreferences prefs = getPreferences(context);
        int shown = prefs.getInt("ttsNotice", 0);
        if (shown >= 3) return false;
        prefs.edit().putInt("ttsNotice", shown + 1).apply();
        return true;
    }

    // Dialogs

    public Dialog showToolDialog(final Context context, String kind) {
        final SharedPreferences prefs = getPreferences(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.popupRationaleStyle);
        if (kind.equals("dial")) {
            if (getConfigValue(context, "call_prompt", 1) != 1) return null;
            builder.setTitle(R.string.dial_title)
                    .setMessage(R.string.dial_text)
                    .setPositiveButton(R.string.adobmfOitavo, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            prefs.edit().putInt("rateMeCall", 1).apply();
                            getDefaultPreferences(context).edit().putBoolean("pref_caller", true).apply();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try {
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException ignored) {
                                }
                            }
                        }
                    })
                    .setNegativeButton(R.string.mhabitanColuna, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            prefs.edit().putInt("rateMeCall", 1).apply();
                            getDefaultPreferences(context).edit().putBoolean("pref_caller", false).apply();
                        }
                    });
        } else {
            if (getConfigValue(context, "tool_prompt", 1) != 1 || shouldHideToolbar(context)) return null;
            builder.setTitle(R.string.tool_title)
                    .setMessage(R.string.tool_text)
                    .setPositiveButton(R.string.tool_enable, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            prefs.edit().putInt("rateMeTool", 1).putInt("toolbar_mode", 1).apply();
                            getDefaultPreferences(context).edit().putBoolean("pref_toolbar", true).apply();
                            startToolbarService(context);
                        }
                    })
                    .setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            prefs.edit().putInt("rateMeTool", 1).apply();
                        }
                    });
        }
        return showDialog(context, builder);
    }

    public Dialog showRateDialog(final Context context, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.popupRationaleStyle)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_text)
                .setPositiveButton(R.string.menu_rateus, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rateApp(context);
                    }
                })
                .setNeutralButton(R.string.later, null)
                .setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPreferences(context).edit().putInt("rateMeNow", 1).apply();
                    }
                });
        return showDialog(activity, builder);
    }

    private Dialog showDialog(Context context, AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) dialog.show();
        return dialog;
    }

    // Permissions

    public boolean needsOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && getConfigValue(context, "state", Integer.parseInt(context.getString(R.string.sentrareZgjhx))) == 1
                && getDefaultPreferences(context).getBoolean("pref_caller", true);
    }

    //Returns true when the permission is already granted, otherwise opens the system screen
    public boolean requestOverlayPermission(Context context, Fragment fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            try {
                fragment.startActivityForResult(intent, 45);
            } catch (ActivityNotFoundException ignored) {
            }
            return false;
        }
        return true;
    }

    public boolean hasChinesePermission(Context context) {
        return getPreferences(context).getInt("chinesePermission", 0) == 1;
    }

    public boolean hasXiaomiPermission(Context context) {
        return getPreferences(context).getInt("xiaomiPermission", 0) == 1;
    }

    public boolean isXiaomiDevice() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public PermissionRequest buildPermissionRequest(Context context, Fragment fragment, int requestCode, String permission) {
        String rationale;
        if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            rationale = context.getString(R.string.rationale_location);
        } else if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
            rationale = context.getString(R.string.rationale_state);
        } else {
            rationale = context.getString(R.string.rationale_other);
        }
        return new PermissionRequest.Builder(fragment, requestCode, permission)
                .setRationale(rationale)
                .setPositiveButtonText(R.string.ok)
                .setNegativeButtonText(R.string.cancel)
                .setTheme(R.style.popupRationaleStyle)
                .build();
    }

    // Toolbar

    public boolean isToolbarEnabled(Context context) {
        return getDefaultPreferences(context).getBoolean("pref_toolbar", true);
    }

    public boolean shouldHideToolbar(Context context) {
        return !NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public void startToolbarService(Context context) {
        Intent intent = new Intent(context, SabesNenhuma.class);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(intent);
            else context.startService(intent);
            setToolbarActive(context, true);
        } catch (Exception e) {
            AnalyticsTracker.INSTANCE.logEvent(context, "Tool service", "Start", "Error: " + e);
        }
    }

    // Shortcut

    public int getShortcutVersion(Context context) {
        return getConfigValue(context, "shortcut", 0);
    }

    public boolean shouldCreateShortcut(Context context) {
        return getShortcutVersion(context) > 0 && ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }

    public void createShortcut(Context context) {
        Intent intent = new Intent(context, InvocaMultid.class);
        intent.setAction(Intent.ACTION_MAIN);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "bible_shortcut")
                .setShortLabel(context.getString(R.string.zlnutiJyak))
                .setIcon(IconCompat.createWithResource(context, R.drawable.ic_launcher))
                .setIntent(intent)
                .build();
        if (ShortcutManagerCompat.requestPinShortcut(context, shortcut, null)) {
            getPreferences(context).edit().putInt("ShorcutInstalled", getShortcutVersion(context)).apply();
        }
    }

    // Daily verse and alarms

    public String getDefaultVerseTime() {
        return "8:00";
    }

    //Stored by MestresDefro as bId|bookNumber|cNumber|vNumber|imgBg|chapQuant|bName|vText
    public ArrayList<String> getDailyVerse(Context context) {
        ArrayList<String> verse = new ArrayList<>();
        String stored = getPreferences(context).getString("dailyVerse", "");
        String[] parts = stored.split("\\|", 8);
        if (parts.length == 8) {
            verse.add(parts[5]);
            verse.add(parts[7]);
            verse.add(parts[0]);
            verse.add(parts[6]);
            verse.add(parts[3]);
            verse.add(parts[2]);
            verse.add(parts[1]);
            verse.add(parts[4]);
        }
        return verse;
    }

    public void scheduleAlarm(int id, String time, Context context, String frequency, String receiver, int dayOfWeek, String prefKey) {
        String[] parts = time.split(":");
        int hour = 8;
        int minute = 0;
        try {
            hour = Integer.parseInt(parts[0].trim());
            minute = Integer.parseInt(parts[1].trim());
        } catch (Exception ignored) {
        }
        getDefaultPreferences(context).edit()
                .putString(prefKey, hour + ":" + (minute < 10 ? "0" + minute : String.valueOf(minute)))
                .putString("verFreq", frequency)
                .apply();

        Intent intent = new Intent();
        intent.setClassName(context, "biblia.jfa.gratis." + receiver);
        intent.setAction("1");
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, flags);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) return;
        alarmManager.cancel(pendingIntent);
        if (frequency.equals("never")) {
            pendingIntent.cancel();
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long interval = AlarmManager.INTERVAL_DAY;
        if (frequency.equals("week")) {
            calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
            interval = AlarmManager.INTERVAL_DAY * 7;
            if (calendar.getTimeInMillis() <= System.currentTimeMillis()) calendar.add(Calendar.WEEK_OF_YEAR, 1);
        } else if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, pendingIntent);
    }

    //After a reboot or an update: set the daily verse alarm again
    public void refreshAlarms(Context context) {
        SharedPreferences defaultPrefs = getDefaultPreferences(context);
        if (getPreferences(context).getInt("isAlarm", 0) == 1 || defaultPrefs.contains("verFreq")) {
            String time = defaultPrefs.getString("verTime", getDefaultVerseTime());
            String frequency = defaultPrefs.getString("verFreq", "day");
            scheduleAlarm(1, time, context, frequency, "juizosatraio.MestresDefro", 1, "verTime");
        }
    }

    // Backgrounds and images

    private List<File> getDownloadedImages(Context context) {
        List<File> images = new ArrayList<>();
        File[] files = context.getFilesDir().listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.getName().startsWith("img_") && file.getName().endsWith(".nomedia")) images.add(file);
            }
        }
        return images;
    }

    public int getRandomBackgroundId(Context context) {
        int count = BACKGROUNDS.length + getDownloadedImages(context).size();
        SharedPreferences prefs = getPreferences(context);
        int last = prefs.getInt("lastBackground", -1);
        int id = random.nextInt(count);
        if (id == last && count > 1) id = (id + 1) % count;
        prefs.edit().putInt("lastBackground", id).apply();
        return id;
    }

    public Drawable getBackgroundDrawable(Context context, int id) {
        if (id >= BACKGROUNDS.length) {
            List<File> images = getDownloadedImages(context);
            int index = id - BACKGROUNDS.length;
            if (index < images.size()) {
                Bitmap bitmap = BitmapFactory.decodeFile(images.get(index).getAbsolutePath());
                if (bitmap != null) return new BitmapDrawable(context.getResources(), bitmap);
            }
        }
        return ContextCompat.getDrawable(context, BACKGROUNDS[Math.abs(id) % BACKGROUNDS.length]);
    }

    //Bitmap small enough for a notification
    public Bitmap prepareImage(Drawable drawable) {
        if (drawable == null) return null;
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 720;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 360;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap.getWidth() <= 720) return bitmap;
            return Bitmap.createScaledBitmap(bitmap, 720, Math.max(1, bitmap.getHeight() * 720 / bitmap.getWidth()), true);
        }
        if (width > 720) {
            height = Math.max(1, height * 720 / width);
            width = 720;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public Bitmap captureView(View view) {
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    //Saves the image as a JPEG in the app's share folder and returns a content Uri the app it is shared with can read
    public Uri saveShareImage(Context context, Bitmap bitmap, boolean showMessage, String title, String description,
                              String key, String folder, boolean replace) {
        if (bitmap == null) return null;
        File dir = new File(context.getCacheDir(), "share");
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        File file = new File(dir, key + ".jpg");
        try {
            if (replace || !file.exists()) {
                OutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            }
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            AnalyticsTracker.INSTANCE.logEvent(context, "Share image", "Save", "Error: " + e);
            return null;
        }
    }

    public int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    public boolean hasFile(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).exists();
    }

    //True when an image with this name (any extension) is stored
    public boolean isImageSaved(Context context, String name) {
        String base = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        String[] files = context.getFilesDir().list();
        if (files != null) {
            for (String file : files) {
                String fileBase = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
                if (fileBase.equals(base)) return true;
            }
        }
        return false;
    }

    // Colors and marks

    public int getMarkCode(String colorName) {
        for (int i = 0; i < MARK_COLORS.length; i++) {
            if (MARK_COLORS[i].equals(colorName)) return i + 1;
        }
        return 0;
    }

    public String getColorName(int mark) {
        if (mark >= 1 && mark <= MARK_COLORS.length) return MARK_COLORS[mark - 1];
        return "SoftYellow";
    }

    public int getColorByName(Context context, String colorName) {
        int color;
        switch (colorName) {
            case "SoftGray": color = R.color.SoftGray; break;
            case "SoftBlue": color = R.color.SoftBlue; break;
            case "SoftPink": color = R.color.SoftPink; break;
            case "SoftSkyblue": color = R.color.SoftSkyblue; break;
            case "SoftMarineblue": color = R.color.SoftMarineblue; break;
            case "SoftYellow": color = R.color.SoftYellow; break;
            case "SoftOrange": color = R.color.SoftOrange; break;
            case "SoftViolet": color = R.color.SoftViolet; break;
            case "SoftGreen": color = R.color.SoftGreen; break;
            case "SoftBrown": color = R.color.SoftBrown; break;
            default: return Color.TRANSPARENT;
        }
        return ContextCompat.getColor(context, color);
    }

    // Texts

    public String formatText(String text, String style) {
        if (text == null) return "";
        return text.replace("\r", "").replace("\n", " ").replaceAll(" {2,}", " ").trim();
    }

    //Voice names such as "pt-br-x-afs-network" become "Afs Network"
    public String formatLabel(String name) {
        String[] words = name.replace("_", " ").replace("-", " ").trim().split(" +");
        StringBuilder label = new StringBuilder();
        for (String word : words) {
            if (word.isEmpty()) continue;
            if (label.length() > 0) label.append(' ');
            label.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return label.toString();
    }

    public String buildShareText(Context context, String kind, String bookName, String chapter, String verse, String text) {
        String plain = Html.fromHtml(text == null ? "" : text).toString().trim();
        String reference = bookName + " " + chapter + ":" + verse;
        String link = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        switch (kind) {
            case "FB":
                return "\"" + plain + "\" " + reference;
            case "WA":
                return "*" + reference + "*\n" + plain + "\n\n" + link;
            default:
                return "\"" + plain + "\" " + reference + "\n\n" + link;
        }
    }

    public String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    //"yyyy-MM-dd HH:mm:ss" to "dd/MM/yyyy HH:mm"
    public String formatDate(String date) {
        if (date == null) return "";
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(date);
            return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    public String encode(String data) {
        try {
            return Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
        }
    }

    //Reversible: reversed text in Base64
    public String encrypt(String data) {
        return encode(new StringBuilder(data).reverse().toString());
    }

    public String buildRequestData(Context context) {
        JSONObject data = new JSONObject();
        try {
            data.put("package", context.getPackageName());
            data.put("ver_code", getVersionCode(context));
            data.put("language", Locale.getDefault().toString());
            data.put("country", getCountry(context));
            data.put("uid", getUserId(context));
            data.put("date", getCurrentDate());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    public String getRequestKey() {
        Context context = appContext != null ? appContext : RespeiIncorru.getAppContext();
        return encode(buildRequestData(context));
    }

    // Device and app values

    private Location getLastLocation(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
            }
        } catch (SecurityException ignored) {
        }
        return best;
    }

    public boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isWhatsAppInstalled(Context context) {
        return isPackageInstalled(context, "com.whatsapp");
    }

    public boolean isInstagramAvailable(Context context) {
        return isPackageInstalled(context, "com.instagram.android");
    }

    public String getAppName() {
        Context context = appContext != null ? appContext : RespeiIncorru.getAppContext();
        if (context == null) return "";
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public String getVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getCountry(Context context) {
        String country = "";
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            country = manager.getSimCountryIso();
            if (country == null || country.equals("")) country = manager.getNetworkCountryIso();
        }
        if (country == null || country.equals("")) country = Locale.getDefault().getCountry();
        return country.toUpperCase(Locale.ROOT);
    }

    public int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getInstallSource(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer != null ? installer : "unknown";
    }

    //1 Facebook, 2 Twitter, 3 Instagram, 4 WhatsApp, 5 Chrome: 1 when installed
    public int getSocialStatus(int network, Context context) {
        switch (network) {
            case 1: return isFacebookAvailable(context) ? 1 : 0;
            case 2: return isPackageInstalled(context, "com.twitter.android") ? 1 : 0;
            case 3: return isInstagramAvailable(context) ? 1 : 0;
            case 4: return isWhatsAppInstalled(context) ? 1 : 0;
            case 5: return isPackageInstalled(context, "com.android.chrome") ? 1 : 0;
            default: return 0;
        }
    }

    public String getUserId(Context context) {
        SharedPreferences prefs = getPreferences(context);
        String userId = prefs.getString("userId", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString("userId", userId).apply();
        }
        return userId;
    }

    public String getDeviceId(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return deviceId != null ? deviceId : getUserId(context);
    }

    public boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }
}
