/*
 * Shows one chapter of a book as a list of verses and lets the user mark verses with colours,
 * bookmark, annotate, copy, share and hear them read aloud. onCreate reads book, chapter and verse
 * from the intent extras, builds the adapter and starts loader 112. onLoadFinished swaps the
 * result into the adapter, and most edits restart that loader so the rows redraw from fresh data.
 * Banner ads come from a chain of ad loaders that share the adAttempt counter. Speech state lives
 * in the static ttsRef plus ttsReady, ttsIndex and cursorCount, and is torn down by releaseTts.
 */
package biblia.jfa.gratis.levaoadqki;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import adapters.VerseCursorAdapter;

import biblia.jfa.gratis.BaseActivity;
import biblia.jfa.gratis.R;
import biblia.jfa.gratis.RespeiIncorru;
import biblia.jfa.gratis.TraspasZombar;
import biblia.jfa.gratis.activities.SubscriptionActivity;
import biblia.jfa.gratis.gerareacazia.AbelmeoPerse;
import biblia.jfa.gratis.gerareacazia.RepartAbandon;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import dialogs.ChapterDialog;
import app.dialogs.FontSizeDialog;
import notes.NotesManager;

import bible.database.VerseLinkMovementMethod;
import bible.database.GestureNavigator;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Acts as its own SearchView query listener and its own LoaderCallbacks. Search submissions and
 * loader results therefore arrive here, and every restartLoader(112, null, this) call in the class
 * goes back through onCreateLoader and onLoadFinished below.
 */
@SuppressWarnings("deprecation")
public class QueiraFazen extends BaseActivity implements SearchView.OnQueryTextListener,
        LoaderManager.LoaderCallbacks<Cursor> {
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int i, int j, int k) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    };
    /**
     * The adapter binds these columns to viewIds by index: "numero" goes to the first view id and
     * "texto" to the second. Both arrays must keep the same length and order.
     */
    private final String[] columnNames = {"numero", "texto"};
    private final int[] viewIds = {R.id.pybdtcDegolou, R.id.aamontTrabalh};
    /**
     * The only use is in onNewIntent, which posts delayedRunnable to it. onPause and onDestroy
     * remove that runnable so the delayed message cannot run after the screen has gone.
     */
    private final QueiraFazen.ChapterHandler handler = new QueiraFazen.ChapterHandler(this);
    /**
     * Shared by all three ad loaders. Each failed or skipped network adds one, and once the value
     * passes 6 any loader goes to loadWebBanner instead. Starting from 1, the sixth increment
     * gives 7, which is the first value that falls through to the web banner.
     */
    private int adAttempt = 1;
    private AppCompatActivity activity;
    private String bookName;
    private NativeBannerAd nativeBannerAd;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout nativeAdContent;
    private NativeAdView adView;
    private NativeAd nativeAd;
    private WebView webView;
    private LinearLayout adContainer;
    private TextView emptyView;
    private ImageView soundIcon;
    /**
     * Filled from database.getBookNumber(bookId) in onCreate. Subheading, commentary and note
     * lookups use bookIndex, while the loader, search and chapter navigation use bookId, so the
     * two must not be swapped.
     */
    private int bookIndex;
    private int bookId;
    /**
     * The chapter shown, taken from the "Chap" extra. It is also the selection argument passed to
     * the CursorLoader and part of every spoken header and share text.
     */
    private int chapter;
    private int chapterCount;
    /**
     * The 1-based target verse from the "Ver" extra; 0 means no target. onCreate scrolls to list
     * position verse - 1, and getView highlights the row whose number equals it.
     */
    private int verse;
    /**
     * Holds the ViewHolder of the row most recently bound in getView and is overwritten on every
     * bind. onDestroy clears it.
     */
    private VerseCursorAdapter.ViewHolder contentHolder;
    private VerseCursorAdapter adapter;
    /**
     * Reassigned by getView, by the item click listener and by onContextItemSelected, so it points
     * at whatever cursor or row was touched last. Rows read their "mark" and "bis" columns from
     * it, and onDestroy closes it.
     */
    private Cursor currentCursor;
    private int backgroundColor;
    private int textColor;
    private int accentColor;
    private int markTextColor;
    /**
     * The "Daily" extra. When it is 1, onCreate stores the chapter as the last one read and
     * getView gives the target verse the accent colour. When it is non-zero, navigateChapter
     * finishes this screen before starting the next one.
     */
    private int daily;
    /**
     * The row count recorded when chapter speech starts. onDone compares ttsIndex against it to
     * decide whether the whole chapter has been read.
     */
    private int cursorCount;
    private Menu menu;
    private boolean showNotes;
    private boolean showComments;
    private ListView listView;
    private RelativeLayout loadingLayout;
    private Dialog exitDialog;
    /**
     * Read from the "bookTotal" preference with default 0. It caps forward navigation and greys
     * the next button on the last chapter. While it is 0, the jump into the following book in
     * navigateChapter returns early.
     */
    private int bookTotal;
    /**
     * True while the search action view is expanded or after a non-empty query is submitted.
     * speakChapter and speakVerse refuse to speak while it is set, because the list may show only
     * matching verses.
     */
    private boolean searching;
    private LinearLayout bottomBar;
    private boolean showNumbers;
    private ViewGroup rootView;
    /**
     * Static, so one engine is shared across instances of this screen. Because it is a
     * SoftReference the engine can be cleared at any moment, which is why every use checks both
     * ttsRef and ttsRef.get() for null.
     */
    private static SoftReference<TextToSpeech> ttsRef;
    /**
     * The cursor position where the next speakChapter resumes. A value of 0 means a fresh start,
     * which also speaks the book and chapter header. The progress listener advances it and resets
     * it to 0 at the end or on error.
     */
    private int ttsIndex;
    /**
     * Set true only after the engine reports SUCCESS in onInit, and false on init or utterance
     * errors. Callers check it to choose between speaking at once and calling startTts first.
     */
    private boolean ttsReady;
    private String audioLang;
    /**
     * A semicolon-separated voice description from the "pref_audio_voices" preference. onInit
     * splits it into fields to rebuild a Voice, so the field order described there must be kept.
     */
    private String audioVoices;
    /**
     * Derived in startTts from the "pref_audio_speed" preference; 0 becomes 1.1 and any other
     * value is divided by 10.
     */
    private double speechRate;
    /**
     * Derived in startTts from the "pref_audio_voice" preference; 0 becomes 0.8 and any other
     * value is divided by 10.
     */
    private double pitch;
    private ProgressDialog progressDialog;
    private UtteranceProgressListener utteranceListener;
    private int verseTextColor;
    private TextView titleView;
    private BottomSheetDialog bottomSheet;
    /**
     * A background id picked once at the end of onCreate, so every image share from this screen
     * passes the same value to PostosAzeit.
     */
    private int imgBg;
    /**
     * Set whenever NotesManager opens a note from this screen, so onDestroy calls
     * NotesManager.INSTANCE.release() only when a note was opened.
     */
    private boolean noteOpened;
    private int fontSize;
    /**
     * Set when ChapterDialog is shown. onPause and onDestroy dismiss the shared dialog only if
     * this screen opened it.
     */
    private boolean chaptersOpen;
    private boolean isPurchased;
    /**
     * Set when FontSizeDialog is shown. onStop and onDestroy release the shared dialog only in
     * that case.
     */
    private boolean fontDialogOpen;
    private AdView bannerAdView;
    private ImageView numbersIcon;
    private ImageView commentsIcon;
    private ImageView notesIcon;
    /**
     * Passed straight to AppCompatDelegate.setDefaultNightMode, so 1 is MODE_NIGHT_NO and 2 is
     * MODE_NIGHT_YES. The night menu item switches between these two values and stores the result
     * under "modType".
     */
    private int modType;
    /**
     * Set by an orientation change in onCreate, by onRestart and by onNewIntent. While true,
     * onResume skips the interstitial. Nothing in this class sets it back to false.
     */
    private boolean reloadNeeded;

    /**
     * The "Referer" extra; navigateChapter sets it to "Ver" when it opens the next or previous
     * chapter. Only that value lets onResume consider showing an interstitial.
     */
    private String referer;
    /**
     * Reset when each web banner page starts loading and set by onReceivedError. onPageFinished
     * reads it to hide the WebView.
     */
    private boolean pageError;
    /**
     * Keeps the last runnable posted in onNewIntent so onPause and onDestroy can remove it from
     * handler.
     */
    private Runnable delayedRunnable;

    /**
     * Tries an AdMob ad while adAttempt is at most 6. Native mode 1 requests a native ad, and any
     * other mode goes straight to loadAdmobBanner without counting. If AdMob is disabled or there
     * is no container, it counts one attempt and moves to the Facebook loader. Past 6 attempts it
     * shows the web banner instead. Worked case with both networks off: 1 here becomes 2 and goes
     * to Facebook, which makes 3 and comes back, and so on until 7 selects the web banner, so the
     * cycle always ends.
     */
    @SuppressLint("InflateParams")
    private void loadAdmobNative() {
        if (adAttempt <= 6) {
            if (RespeiIncorru.admobEnabled && adContainer != null) {
                // Any value other than 1 skips the native request and asks for a banner. It does
                // not count an attempt, because the banner loader counts its own failure.
                if (appHelper.getNativeAdMode(context) == 1) {
                    AdLoader.Builder builder = new AdLoader.Builder(context, getString(R.string.alargoBaruque));
                    builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                            // Called when a native ad has loaded.
                            boolean notDestroyed = true;

                            // isDestroyed exists only from API 17. On older devices the activity
                            // is treated as alive and only the finishing and configuration-change
                            // checks apply.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                notDestroyed = !isDestroyed();
                            }
                            // An ad arriving after the screen started to close or rotate is
                            // destroyed rather than inflated into a window that is going away.
                            if (notDestroyed && !isFinishing() && !isChangingConfigurations()) {
                                // The previously held ad is destroyed before the field is
                                // replaced, so at most one native ad stays referenced.
                                if (nativeAd != null) {
                                    nativeAd.destroy();
                                }
                                nativeAd = unifiedNativeAd;
                                // The view is inflated without a parent because it is added to
                                // adContainer just below. removeAllViews first drops any earlier
                                // ad or banner, so the container holds only this one.
                                adView = (NativeAdView) getLayoutInflater()
                                        .inflate(R.layout.ostenta_guardai, null);
                                appHelper.populateNativeAdView(unifiedNativeAd, adView, false);
                                adContainer.removeAllViews();
                                adContainer.addView(adView);
                            } else {
                                unifiedNativeAd.destroy();
                            }
                        }
                    });
                    // Video assets in the native ad start muted.
                    VideoOptions adOptions = new VideoOptions.Builder().setStartMuted(true).build();
                    builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(adOptions).build());
                    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                    // RespeiIncorru.location is optional; the request is sent without a location
                    // when it is null.
                    if (RespeiIncorru.location != null) {
                        adRequestBuilder.setLocation(RespeiIncorru.location);
                    }
                    AdLoader adLoader = builder.withAdListener(new AdListener() {
                        @Override
                        public void onAdClicked() {
                            analytics.logEvent(context, "Admob", "Native", "Click");
                        }

                        @Override
                        public void onAdClosed() {
                            analytics.logEvent(context, "Admob", "Native", "Closed");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError errorCode) {
                            // On failure the native view is removed and the attempt is counted
                            // before the request falls back to a banner, so repeated failures
                            // still move adAttempt towards the web banner limit.
                            adContainer.removeView(adView);
                            analytics.logEvent(context, "Admob", "Native", "Error: " + errorCode);
                            incrementAdAttempt();
                            loadAdmobBanner();

                        }
                    }).build();
                    // The request is asynchronous; the result arrives later in onNativeAdLoaded or
                    // onAdFailedToLoad above.
                    adLoader.loadAd(adRequestBuilder.build());
                } else {
                    loadAdmobBanner();
                }
            } else {
                // AdMob is disabled or there is no container: one attempt is counted and the
                // Facebook loader is tried. The count keeps the two loaders from calling each
                // other forever.
                incrementAdAttempt();
                loadFacebookNativeBanner();
            }
        } else {
            // More than six attempts have been used, so all network requests are skipped and the
            // web banner is shown.
            loadWebBanner();
        }
    }

    /**
     * Stops the current utterance but keeps the engine alive, so ttsReady stays true. The next
     * chapter request resumes from ttsIndex without creating a new engine.
     */
    private void stopSpeech() {
        if (ttsRef != null) {
            if (ttsRef.get() != null) {
                ttsRef.get().stop();
            }
        }
    }

    /**
     * Requests a Facebook native banner while adAttempt is at most 6 and the SDK, the feature flag
     * and adContainer are all present. On error it counts one attempt and hands over to
     * loadAdmobNative. If Facebook is not usable it counts and hands over at once. Past 6 attempts
     * it shows the web banner.
     */
    private void loadFacebookNativeBanner() {
        if (adAttempt <= 6) {
            // isFacebookAvailable, the RespeiIncorru.facebookAdsEnabled flag and a non-null
            // adContainer must all hold. Otherwise the else branch below counts an attempt and
            // tries AdMob.
            if (appHelper.isFacebookAvailable(this) && RespeiIncorru.facebookAdsEnabled && adContainer != null) {
                // A new ad object is created on each call and replaces the field. The listener
                // below reads the field, not its Ad argument, when filling the views.
                nativeBannerAd = new NativeBannerAd(context, getString(R.string.jclamePerto));
                NativeAdListener nativeAdListener = new NativeAdListener() {

                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // The error message goes to analytics before the view is removed and the
                        // fallback runs.
                        analytics.logEvent(context, "Facebook", "Native",
                                "Error: " + adError.getErrorMessage());
                        adContainer.removeView(nativeAdContent);
                        incrementAdAttempt();
                        loadAdmobNative();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // The field can be null here, for example after onDestroy. In that case
                        // the null branch below logs the case and falls back to AdMob native
                        // without counting an attempt.
                        if (nativeBannerAd != null) {
                            // Drops any views registered by an earlier load before the new content
                            // is registered further down.
                            nativeBannerAd.unregisterView();

                            // Add the ad view into the ad container.
                            nativeAdLayout = findViewById(R.id.wsentoFazere);
                            // The layout holding R.id.wsentoFazere may not contain that view. When
                            // it is absent nothing is inflated, and the check below skips filling
                            // the ad.
                            if (nativeAdLayout != null) {
                                nativeAdLayout.setVisibility(View.VISIBLE);
                                // Inflate the ad view.
                                nativeAdContent = (LinearLayout) LayoutInflater
                                        .from(QueiraFazen.this)
                                        .inflate(R.layout.mentira_conheci,
                                                nativeAdLayout, false);
                            }

                            // Both the ad layout and the inflated content must exist; otherwise
                            // the loaded ad is left unshown.
                            if ((nativeAdContent != null) && (nativeAdLayout != null)) {
                                nativeAdLayout.addView(nativeAdContent);

                                // Create native UI using the ad assets...
                                MediaView nativeAdIcon = nativeAdContent
                                        .findViewById(R.id.pwmzxnMerarit);
                                // These views come from the inflated R.layout.mentira_conheci, so
                                // that layout must contain all four ids or the setText calls below
                                // throw.
                                TextView nativeAdTitle = nativeAdContent
                                        .findViewById(R.id.kbenjamiDeclare);
                                TextView nativeAdBody = nativeAdContent
                                        .findViewById(R.id.hmoradSrpnd);
                                Button nativeAdCallToAction = nativeAdContent
                                        .findViewById(R.id.uservicUnigeni);

                                // Set the Text.
                                nativeAdTitle.setText(nativeBannerAd
                                        .getAdvertiserName());
                                nativeAdBody
                                        .setText(nativeBannerAd.getAdBodyText());
                                nativeAdCallToAction
                                        .setText(nativeBannerAd.getAdCallToAction());

                                // Create the AdChoices options view.
                                LinearLayout adChoicesContainer = findViewById(R.id.wpequeisWabqk);
                                // The AdChoices view is tied to this ad and layout. The container
                                // is cleared first so repeated loads do not stack icons.
                                AdOptionsView adOptionsView = new AdOptionsView(QueiraFazen.this,
                                        nativeBannerAd, nativeAdLayout);
                                adOptionsView.setIconColor(
                                        ContextCompat
                                                .getColor(context, R.color.ifazendoAnula));
                                adOptionsView.setSingleIcon(true);
                                adOptionsView.setIconSizeDp(14);
                                adChoicesContainer.removeAllViews();
                                adChoicesContainer.addView(adOptionsView, 0);

                                // ...and register the views used for user interaction.
                                List<View> clickableViews = new ArrayList<>();
                                // Icon, title, body and button are the views the SDK treats as
                                // clickable for this ad.
                                clickableViews.add(nativeAdIcon);
                                clickableViews.add(nativeAdTitle);
                                clickableViews.add(nativeAdBody);
                                clickableViews.add(nativeAdCallToAction);
                                nativeBannerAd
                                        .registerViewForInteraction(nativeAdContent, nativeAdIcon, clickableViews);
                            }
                        } else {
                            // onAdLoaded ran while the field was null. The container is cleared
                            // and AdMob native is tried without adding to adAttempt.
                            analytics
                                    .logEvent(context, "Facebook", "Native", "Error: null onAdLoaded");
                            adContainer.removeView(nativeAdContent);
                            loadAdmobNative();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        analytics.logEvent(context, "Facebook", "Native", "Click");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                };

                // Request an ad
                nativeBannerAd
                        .loadAd(
                                nativeBannerAd.buildLoadAdConfig()
                                        .withAdListener(nativeAdListener)
                                        .build());
            } else {
                // Facebook cannot be used, so one attempt is counted before trying AdMob native.
                // This keeps alternation between the loaders bounded by the limit of 6.
                incrementAdAttempt();
                loadAdmobNative();
            }
        } else {
            // More than six attempts: the web banner is used instead of Facebook.
            loadWebBanner();
        }
    }

    /**
     * Loads an HTML banner page into the WebView with id R.id.xseparoDomin, but only when
     * appHelper.isOnline returns true and that view exists. The URL is the R.string.qdesampaEspal
     * prefix, then "a/", then the package name, then ".banner.html". Load errors hide the WebView
     * once the page finishes.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebBanner() {
        if (appHelper.isOnline(this)) {
            webView = findViewById(R.id.xseparoDomin);
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);

                // Hardware layers from KitKat, software layers on older devices.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                } else {
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }

                WebSettings webSettings = webView.getSettings();

                // Third-party cookies can only be allowed per WebView from Lollipop on; older
                // versions skip this step.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager
                            .getInstance().setAcceptThirdPartyCookies(webView, true);
                }

                // The banner page runs JavaScript and may open windows; pop-ups reach the client
                // below through multiple-window support.
                webSettings.setJavaScriptEnabled(true);

                // Capture window events
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setLoadWithOverviewMode(true);

                // Allow local storage
                webSettings.setPluginState(WebSettings.PluginState.ON);
                webSettings.setDomStorageEnabled(true);

                // Render priority
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                webSettings.setSupportMultipleWindows(true);

                // Client
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url != null && (url.startsWith("http://") ||
                                url.startsWith("https://") ||
                                url.startsWith("market://")) &&
                                !url.endsWith(".banner.html")) {
                            appHelper.openUrl(context, url);
                            return true;
                        } else {
                            return false;
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                        // Cleared at the start of each load, so an error from a previous page does
                        // not hide a later successful one.
                        pageError = false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Errors are reported before the page finishes, so the flag set in
                        // onReceivedError is already true here. The view becomes INVISIBLE and
                        // keeps its space in the layout.
                        if (pageError) {
                            webView.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description,
                            String failingUrl) {
                        // This is the older four-argument error callback; only the fact that an
                        // error happened is recorded.
                        pageError = true;
                    }
                });

                // Built from a resource string plus the package name. Changing the package name
                // changes which banner page is requested.
                webView.loadUrl(getResources().getString(R.string.qdesampaEspal) +
                        "a/" + getPackageName() +
                        ".banner.html");
            }
        }
    }

    /**
     * Queues the rest of the chapter on the engine, starting at row ttsIndex. It refuses with a
     * toast when the engine is not ready or a search is active. The header is spoken only when
     * ttsIndex is 0, so a resumed reading does not repeat it. For each row it queues the
     * subheading, if any, with a 900 ms pause, then the verse text with a 800 ms pause.
     */
    private void speakChapter(Cursor adapterCursor) {
        if (analytics != null) {
            analytics.logEvent(context, "Chapter", "TTS", bookName + " " + chapter);
        }
        // While searching, the cursor holds only matching verses, so chapter reading is refused
        // along with the not-ready case. The first entry of R.array.ycompaEfraim is shown as the
        // message.
        if (!ttsReady || searching) {
            Toast.makeText(activity, getResources()
                    .getStringArray(R.array.ycompaEfraim)[0], Toast.LENGTH_LONG)
                    .show();
        } else {
            // Sanity check
            if (ttsRef != null) {
                if (ttsRef.get() != null) {
                    // These utterance ids are what the progress listener receives. "Chapter"
                    // utterances advance ttsIndex in onDone, while "Verse" is used only by
                    // speakVerse to end a single-verse reading.
                    HashMap<String, String> params = speechParams("Chapter");
                    HashMap<String, String> headerParam = speechParams("Header");
                    HashMap<String, String> paramsSilence = speechParams("Silence");

                    // The notice is shown only when appHelper.shouldShowTtsNotice returns true.
                    if (appHelper.shouldShowTtsNotice(context)) {
                        appHelper.showMessage(context, rootView, String.valueOf(getResources()
                                        .getText(R.string.cjusticGrande)),
                                "SHORT",
                                4);
                    }

                    // Text to speech icon activated
                    soundIcon.setColorFilter(getResources()
                            .getColor(R.color.bcalateEnfermi));

                    // ttsIndex 0 is a fresh start, so "BookName chapter" is spoken first, followed
                    // by one second of silence.
                    if (ttsIndex == 0) {
                        ttsRef.get().speak(bookName + " " + chapter, TextToSpeech.QUEUE_ADD, headerParam);
                        ttsRef.get().playSilence(1000, TextToSpeech.QUEUE_ADD, paramsSilence);
                    }

                    if (adapterCursor != null) {
                        if (!adapterCursor.isClosed()) {
                            // Recorded so onDone can tell when ttsIndex has reached the end of
                            // this cursor.
                            cursorCount = adapterCursor.getCount();
                            // moveToPosition returns false when ttsIndex is at or past the last
                            // row; in that case no verse is queued.
                            if (adapterCursor.moveToPosition(ttsIndex)) {
                                do {
                                    String verse_ = adapterCursor
                                            .getString(adapterCursor.getColumnIndexOrThrow("numero"));
                                    // "numero" must hold digits; a non-numeric value throws
                                    // NumberFormatException here, and nothing in this method
                                    // catches it.
                                    int verseInt = Integer.parseInt(verse_);

                                    // Check subtitle
                                    String subtitle = database.getSubheading(bookIndex, chapter, verseInt);
                                    // Subheadings are looked up per verse with bookIndex, not
                                    // bookId. A null or empty subheading queues nothing.
                                    if ((subtitle != null) && (!subtitle.equals(""))) {
                                        ttsRef.get().speak(subtitle, TextToSpeech.QUEUE_ADD, null);
                                        ttsRef.get().playSilence(900, TextToSpeech.QUEUE_ADD, paramsSilence);
                                    }

                                    String textV = adapterCursor.getString(adapterCursor.getColumnIndexOrThrow("texto"));
                                    // Empty verse texts are skipped, so no silence is queued for
                                    // them either.
                                    if ((textV != null) && (!textV.equals(""))) {
                                        ttsRef.get().speak(textV,
                                                TextToSpeech.QUEUE_ADD,
                                                params);
                                        ttsRef.get().playSilence(800, TextToSpeech.QUEUE_ADD, paramsSilence);
                                    }
                                } while (adapterCursor.moveToNext());
                            }
                            // Flush
                            ttsRef.get().speak(null, TextToSpeech.QUEUE_FLUSH, params);
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests an adaptive AdMob banner while adAttempt is at most 6 and AdMob is enabled with a
     * container present. A failed load removes the banner, counts one attempt and tries Facebook.
     * When AdMob is off it goes to Facebook without counting, and the Facebook branch does the
     * counting. Past 6 attempts it shows the web banner.
     */
    private void loadAdmobBanner() {
        if (adAttempt <= 6) {
            if (RespeiIncorru.admobEnabled && adContainer != null) {
                bannerAdView = new AdView(context);
                // The size comes from appHelper.getBannerAdSize for this activity, so the banner
                // width follows the screen.
                bannerAdView.setAdSize(appHelper.getBannerAdSize(context, activity));
                bannerAdView.setAdUnitId(getString(R.string.eencontrEtqn));
                adContainer.setGravity(Gravity.CENTER);
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                if (RespeiIncorru.location != null) {
                    adRequestBuilder.setLocation(RespeiIncorru.location);
                }
                // The banner is added to the container before loading, so it takes its place as
                // soon as content arrives.
                adContainer.addView(bannerAdView);
                bannerAdView.loadAd(adRequestBuilder.build());

                bannerAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        analytics.logEvent(context, "Admob", "Banner", "Click");
                    }

                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdClosed() {
                        analytics.logEvent(context, "Admob", "Banner", "Closed");
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError errorCode) {
                        // The failed banner is removed and one attempt is counted before Facebook
                        // is tried, which bounds the loop between networks.
                        adContainer.removeView(bannerAdView);
                        analytics.logEvent(context, "Admob", "Banner", "Error: " + errorCode);
                        incrementAdAttempt();
                        loadFacebookNativeBanner();
                    }
                });
            } else {
                // No attempt is counted here. If Facebook is also unusable, its own else branch
                // counts one before returning to AdMob native.
                loadFacebookNativeBanner();
            }
        } else {
            loadWebBanner();
        }
    }

    /**
     * Returns a one-entry map whose only key is the utterance id. The progress listener sees this
     * id as its String argument, so "Verse", "Chapter", "Header" and "Silence" decide how onDone
     * reacts.
     */
    private HashMap<String, String> speechParams(String param) {

        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, param);

        return params;
    }

    /**
     * Option 1 toggles comments, 2 toggles notes and 3 toggles verse numbers; any other value only
     * rebuilds the list. Each case flips its flag, recolours the bottom-bar icon, retitles the
     * matching menu item and saves the flag under the key onCreate reads. A new adapter is then
     * built with the current flags and the loader is restarted to fill it.
     */
    private void toggleListOption(int option) {
        // Hides the empty-result view that onQueryTextSubmit may have made visible, since the list
        // is about to be rebuilt from the full chapter.
        emptyView.setVisibility(View.GONE);

        MenuItem comentarios = null;
        MenuItem notas = null;
        MenuItem numeros = null;
        // menu stays null until onCreateOptionsMenu has run, so only the icon and preference
        // change before then.
        if (menu != null) {
            comentarios = menu.findItem(R.id.comen);
            notas = menu.findItem(R.id.note);
            numeros = menu.findItem(R.id.numbers);
        }

        switch (option) {
            case 1:
                // The ifazendoAnula tint means on and dlevedadBenfeit means off; the same pair is
                // used when onCreate first tints the icons.
                if (showComments) {
                    showComments = false;
                    commentsIcon.setColorFilter(getResources()
                            .getColor(R.color.dlevedadBenfeit));

                    if (comentarios != null) {
                        comentarios.setTitle(getResources()
                                .getString(R.string.mcapitalSubiu));
                    }
                } else {
                    showComments = true;
                    commentsIcon.setColorFilter(getResources()
                            .getColor(R.color.ifazendoAnula));
                    if (comentarios != null) {
                        comentarios.setTitle(getResources()
                                .getString(R.string.xvindimRczby));
                    }
                }
                // Saved with apply, so the write happens in the background; the flag field is
                // already updated for the rebuild below.
                prefs.edit().putBoolean("showComments",
                        showComments).apply();
                break;
            case 2:
                // The notes cursor is opened only to count rows and is closed at once. With zero
                // notes the toggle is refused with a message and showNotes keeps its value.
                Cursor notesCursor = database.getNotesCursor();
                int notesCount = notesCursor.getCount();
                notesCursor.close();
                if (notesCount == 0) {
                    appHelper.showMessage(context, rootView, String.valueOf(getResources()
                                    .getText(R.string.sdebaiCovado)),
                            "LONG",
                            2);
                } else {
                    if (showNotes) {
                        showNotes = false;
                        notesIcon.setColorFilter(getResources()
                                .getColor(R.color.dlevedadBenfeit));

                        if (notas != null) {
                            notas.setTitle(getResources()
                                    .getString(R.string.lmisaelCertam));
                        }
                    } else {
                        showNotes = true;
                        notesIcon.setColorFilter(getResources()
                                .getColor(R.color.ifazendoAnula));

                        if (notas != null) {
                            notas.setTitle(getResources()
                                    .getString(R.string.mconforBeber));
                        }
                    }
                    prefs.edit().putBoolean("showNotes",
                            showNotes).apply();
                }
                break;
            case 3:
                // Turning numbers off only takes effect in getView when both this field and the
                // adapter's captured flag are false, which the rebuild below guarantees.
                if (showNumbers) {
                    showNumbers = false;
                    numbersIcon.setColorFilter(getResources()
                            .getColor(R.color.dlevedadBenfeit));

                    if (numeros != null) {
                        numeros.setTitle(getResources()
                                .getString(R.string.dohdwmPrincip));
                    }
                } else {
                    showNumbers = true;

                    numbersIcon.setColorFilter(getResources()
                            .getColor(R.color.ifazendoAnula));

                    if (numeros != null) {
                        numeros.setTitle(getResources()
                                .getString(R.string.zpermitiNytoi));
                    }
                }
                prefs.edit().putBoolean("showNumbers",
                        showNumbers).apply();
                break;
            default:
                break;
        }

        // Rebuild the chapter list
        listView.setAdapter(adapter = createChapterAdapter(showComments, showNotes, showNumbers));
        // The adapter set just above starts with no cursor, so the loader must be restarted;
        // onLoadFinished then swaps the new rows in.
        LoaderManager.getInstance(activity).restartLoader(112, null, this);
        // Fades the rebuilt list in over 650 ms through appHelper.animateIn.
        appHelper.animateIn(listView, 650);
        adapter.notifyDataSetChanged();
    }

    /**
     * The only writer of adAttempt; every ad fallback that counts goes through here.
     */
    private void incrementAdAttempt() {
        adAttempt++;
    }

    /**
     * Creates a new TextToSpeech engine and reacts once it initialises. Type 1 then reads the
     * chapter and type 2 reads the given verse; any other type only dismisses the progress dialog.
     * It first shows a spinner, reads language, voice, rate and pitch from the default
     * preferences, and releases any older engine. The new engine uses the application context and
     * the engine package "com.google.android.tts".
     */
    private void startTts(final int type,
            final String title,
            final String verse) {

        progressDialog = new ProgressDialog(context);

        // A null or empty verse argument means chapter reading, which picks the first title.
        // Otherwise the single-verse title is used.
        if ((verse == null) || (verse.equals(""))) {
            progressDialog.setTitle(getResources()
                    .getString(R.string.mescolRecebe));
        } else {
            progressDialog.setTitle(getResources()
                    .getString(R.string.scremosSirvam));
        }

        progressDialog.setMessage(getResources()
                .getString(R.string.bescudoInefave));

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);

        // The dialog is shown only while the activity is alive. It is dismissed by the first
        // speech callback or by init failure.
        if ((activity != null) && (!activity.isFinishing())) {
            progressDialog.show();
        }

        SharedPreferences audioPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Falls back to the language in R.string.lmaridoSalom when no audio language has been
        // chosen.
        audioLang = audioPrefs.getString("pref_audio_lang",
                getString(R.string.lmaridoSalom));

        audioVoices = audioPrefs.getString("pref_audio_voices", null);

        speechRate = audioPrefs.getInt("pref_audio_speed", 0);
        pitch = audioPrefs.getInt("pref_audio_voice", 0);

        // The stored integers are tenths. A speed of 12 becomes a rate of 1.2 and a voice value of
        // 8 becomes a pitch of 0.8, while 0 means unset and gives 1.1 and 0.8.
        speechRate = speechRate == 0 ? 1.1 : (float) speechRate / 10;
        pitch = pitch == 0 ? 0.8 : (float) pitch / 10;

        // Shuts down any previous engine first, so the static reference never leaves an older
        // engine running after it is overwritten.
        releaseTts();
        // The application context is used because the engine is kept in a static field that
        // outlives this activity instance.
        ttsRef = new SoftReference<>(new TextToSpeech(getApplicationContext(),
                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            try {
                                if (ttsRef != null) {
                                    if (ttsRef.get() != null) {
                                        // audioLang is used as a bare language code, so a value
                                        // such as "pt" gives the default variant of that language.
                                        ttsRef.get().setLanguage(new Locale(audioLang));
                                        ttsRef.get().setPitch((float) pitch);
                                        ttsRef.get().setSpeechRate((float) speechRate);
                                    }
                                }

                                // Apply the saved voice
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    // Voice objects exist from Lollipop; older devices keep the
                                    // engine default voice.
                                    if (audioVoices != null) {
                                        if ((audioVoices.contains(";")) && (audioVoices.length() > 1)) {
                                            // Expected layout is
                                            // name;lang_COUNTRY;quality;latency;requiresNetwork;[feature,feature].
                                            // For example "v1;en_US;400;200;false;[a,b]" gives
                                            // locale en-US, quality 400, latency 200, no network
                                            // needed, and features {a, b} plus any gender tag
                                            // found in the name.
                                            String[] voicesArray = audioVoices.split(";");
                                            if (voicesArray.length > 1) {
                                                String[] locale = voicesArray[1].split("_");
                                                // The first and last characters of the sixth field
                                                // are dropped, which strips the surrounding brackets
                                                // before splitting on commas.
                                                String[] features = voicesArray[5]
                                                        .substring(1, voicesArray[5].length() - 1).split(",");

                                                Set<String> featuresSet = new HashSet<>(Arrays.asList(features));

                                                if (voicesArray[0].contains("male")) {
                                                    featuresSet.add("male");
                                                } else if (voicesArray[0].contains("female")) {
                                                    featuresSet.add("female");
                                                }

                                                // Arguments follow the Voice constructor order:
                                                // name, locale, quality, latency, requires-network
                                                // flag, feature set.
                                                Voice voice = new Voice(voicesArray[0], new Locale(locale[0], locale[1]),
                                                        Integer.parseInt(voicesArray[2]),
                                                        Integer.parseInt(voicesArray[3]),
                                                        Boolean.parseBoolean(voicesArray[4]), featuresSet);

                                                if (ttsRef != null) {
                                                    if (ttsRef.get() != null) {
                                                        ttsRef.get().setVoice(voice);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // ttsReady is set before dispatching, so speakChapter and
                                // speakVerse pass their readiness check.
                                ttsReady = true;
                                if (type == 1) {
                                    // Reads from the adapter's current cursor, so the rows spoken
                                    // are whatever the loader or filter last supplied.
                                    speakChapter(adapter.getCursor());
                                } else if (type == 2) {
                                    speakVerse(title, verse);
                                } else {
                                    // No speech was requested, so the spinner would otherwise stay
                                    // up.
                                    progressDialog.dismiss();
                                }
                            } catch (NullPointerException ignored) {
                            }

                        } else if (status == TextToSpeech.ERROR) {
                            // Init failed. ttsReady stays false, so the next request calls
                            // startTts again.
                            ttsReady = false;
                            progressDialog.dismiss();
                            Toast.makeText(activity, getResources()
                                    .getStringArray(R.array.ycompaEfraim)[0], Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }, "com.google.android.tts"));

        // The listener is kept in utteranceListener. onPause, onStop and releaseTts clear that
        // field.
        if (ttsRef != null) {
            if (ttsRef.get() != null) {
                ttsRef.get()
                        .setOnUtteranceProgressListener(utteranceListener = new UtteranceProgressListener() {
                            @Override
                            public void onStart(String param1) {
                                // The spinner closes as soon as any utterance starts, whether
                                // header, verse or silence.
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onDone(String param1) {
                                progressDialog.dismiss();
                                // A finished "Verse" utterance ends a single-verse reading at
                                // once. Otherwise each finished utterance adds one to ttsIndex
                                // until it equals cursorCount, which counts as the end of the
                                // chapter. In both end cases the sound icon returns to its idle
                                // tint and ttsIndex goes back to 0.
                                if (ttsIndex == cursorCount || param1.equals("Verse")) {
                                    // Reset the icon
                                    listView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                soundIcon.setColorFilter(getResources()
                                                        .getColor(R.color.ifazendoAnula));
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    });
                                    ttsIndex = 0;
                                } else {
                                    ttsIndex++;
                                }
                            }

                            @Override
                            public void onError(String param1) {
                                // Any utterance error drops readiness, so the next request creates
                                // a new engine through startTts.
                                ttsIndex = 0;
                                ttsReady = false;
                                progressDialog.dismiss();
                                // The toast must be shown on the UI thread because this callback
                                // can run elsewhere.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, getResources()
                                                .getStringArray(R.array.ycompaEfraim)[0], Toast.LENGTH_LONG)
                                                .show();
                                    }
                                });
                            }

                            @Override
                            public void onRangeStart(String param1, int param2,
                                    int param3, int param4) {
                                // The spinner is also dismissed when word-range progress arrives,
                                // since that callback can come without onStart on some engines.
                                progressDialog.dismiss();
                            }
                        });
            }
        }
    }

    /**
     * Stops and shuts down the engine and drops the static reference, then returns the sound icon
     * to its idle tint. ttsRef is set to null only when its referent still exists; an
     * already-cleared reference is left as it is, and callers' get() null checks cover that.
     * ttsReady is not changed here.
     */
    private void releaseTts() {
        if (ttsRef != null) {
            if (ttsRef.get() != null) {
                ttsRef.get().stop();
                ttsRef.get().shutdown();
                ttsRef = null;
            }
        }
        if (utteranceListener != null) {
            utteranceListener = null;
        }
        if (soundIcon != null) {
            soundIcon.setColorFilter(getResources()
                    .getColor(R.color.ifazendoAnula));
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Hides the loading overlay that onCreate placed over the content, even when data is null.
        loadingLayout.setVisibility(View.INVISIBLE);

        if (data != null) {
            if (!data.isClosed()) {
                // The cursor is moved to the first row before the swap. The adapter then binds
                // rows by position, and getView reads columns from it.
                data.moveToFirst();
                adapter.swapCursor(data);

            }
        }
    }

    /*
     * Verse specific reading function
     */
    public void speakVerse(String text,
            String verse) {
        // Refuses with a toast when the engine is not ready, when a search is active or when the
        // reference is empty. Otherwise it queues a header "BookName chapter verse", one second of
        // silence, the subheading if present, and the verse text under the id "Verse" so onDone
        // ends the reading after it.
        if (!ttsReady || searching || (ttsRef == null) || (ttsRef.get() == null)) {
            Toast.makeText(activity, getResources()
                    .getStringArray(R.array.ycompaEfraim)[0], Toast.LENGTH_LONG)
                    .show();
        } else {
            HashMap<String, String> params = speechParams("Verse");
            HashMap<String, String> headerParam = speechParams("Header");
            HashMap<String, String> paramsSilence = speechParams("Silence");

            if (appHelper.shouldShowTtsNotice(context)) {
                appHelper.showMessage(context, rootView, String.valueOf(getResources()
                                .getText(R.string.cjusticGrande)),
                        "SHORT",
                        4);
            }

            // Text to speech icon activated
            soundIcon.setColorFilter(getResources()
                    .getColor(R.color.bcalateEnfermi));

            ttsRef.get().speak(bookName + " " + chapter + " " + verse, TextToSpeech.QUEUE_ADD, headerParam);
            ttsRef.get().playSilence(1000, TextToSpeech.QUEUE_ADD, paramsSilence);

            // Check subtitle
            String subtitle = database.getSubheading(bookIndex,
                    chapter,
                    Integer
                            .parseInt(verse));

            if ((subtitle != null) && (!subtitle.equals(""))) {
                ttsRef.get().speak(subtitle, TextToSpeech.QUEUE_ADD, null);
                ttsRef.get().playSilence(900, TextToSpeech.QUEUE_ADD, paramsSilence);
            }

            // Queued under the id "Verse", which makes onDone reset ttsIndex and the icon instead
            // of advancing the chapter position.
            ttsRef.get().speak(text,
                    TextToSpeech.QUEUE_ADD,
                    params);
            // Flush
            ttsRef.get().speak(null, TextToSpeech.QUEUE_FLUSH, params);
        }
    }

    /**
     * Saves the chosen verse's id, list position, previous background colour, number and text to
     * preferences, then shows the colour bottom sheet. bchegouCronist reads these values back when
     * a sheet button is tapped, so both must use the same keys. The work runs through
     * runOnUiThread, so the sheet is always built on the UI thread.
     */
    public void showMarkSheet(final String id,
            final int position,
            final int old_color,
            final String verse,
            final String verseText) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("ver_id_color", id);
                editor.putInt("ver_position_color", position);
                editor.putInt("ver_prior_color", old_color);
                editor.putString("ver_number", verse);
                editor.putString("ver_text", verseText);
                editor.apply();

                View sheetView;
                // Lollipop and newer inflate pacto_compan; older devices inflate aparec_irmao.
                // Both layouts supply the views whose ids bchegouCronist handles.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    sheetView = getLayoutInflater().inflate(R.layout.pacto_compan, null);
                } else {
                    sheetView = getLayoutInflater().inflate(R.layout.aparec_irmao, null);
                }
                // Kept in bottomSheet so bchegouCronist, navigateChapter, onPause, onResume and
                // onDestroy can dismiss it.
                bottomSheet = new BottomSheetDialog(QueiraFazen.this);
                bottomSheet.setContentView(sheetView);
                // Shown only while the activity is not finishing.
                if ((activity != null) && (!activity.isFinishing())) {
                    bottomSheet.show();
                }
            }
        });
    }

    /**
     * Returning false leaves typing to the SearchView's default handling; the chapter is filtered
     * only in onQueryTextSubmit.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // Filter later
        return false;
    }

    /**
     * Routes the action-bar Up button through onBackPressed, so speech is released and the
     * back-press counter advances exactly as with the system back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Click handler for the views in the mark bottom sheet. It closes the sheet, reads back the
     * verse saved by showMarkSheet, and uses the clicked view's id to choose a colour mark or an
     * action: favourite, note, copy, share text or share image. It ends by marking the view as
     * selected and restarting the loader so the list shows the new state.
     */
    public void bchegouCronist(View view) {

        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }

        // Defaults apply when showMarkSheet has never stored a verse: id "1", verse "1", empty
        // text, position 0, and the screen background as the previous colour.
        final String vid = prefs.getString("ver_id_color", "1");
        final String verse = prefs.getString("ver_number", "1");
        final String verseText = prefs.getString("ver_text", "");
        final int p = prefs.getInt("ver_position_color", 0);
        final int oldColor = prefs.getInt("ver_prior_color", backgroundColor);
        // The row view is found by the stored list position, so the colour animation targets the
        // row that was tapped when the sheet opened.
        final View view_p = appHelper.getViewByPosition(p, listView);
        final String subject_oth = appHelper.buildShareText(context, "Other",
                bookName,
                String.valueOf(chapter), verse, verseText);
        int id = view.getId();
        // Each colour branch works the same way. When toggleMark returns true the row animates
        // from its old colour to the chosen one over 300 ms and a message is shown. When it
        // returns false the animation runs back from the chosen colour to the old one. For
        // example, tapping gray on an unmarked row animates from the background colour to
        // SoftGray.
        if (id == R.id.gray) {
            if (database.toggleMark(vid, appHelper.getMarkCode("SoftGray"))) {
                appHelper.animateBackground(context,
                        view_p,
                        oldColor,
                        appHelper.getColorByName(context, "SoftGray"),
                        300, daily);
                appHelper.showMessage(context, rootView, String.valueOf(getResources()
                        .getText(R.string.ilutavaDormiu)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context,
                        view_p,
                        appHelper.getColorByName(context, "SoftGray"),
                        oldColor, 300, daily);
            }
        } else if (id == R.id.blue) {
            if (database.toggleMark(vid, appHelper.getMarkCode("SoftBlue"))) {
                appHelper.animateBackground(context,
                        view_p,
                        oldColor,
                        appHelper.getColorByName(context, "SoftBlue"),
                        300, daily);
                appHelper.showMessage(context, rootView, String.valueOf(getResources()
                        .getText(R.string.ilutavaDormiu)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context,
                        view_p,
                        appHelper.getColorByName(context, "SoftBlue"),
                        oldColor, 300, daily);
            }
        } else if (id == R.id.pink) {
            if (database.toggleMark(vid, appHelper.getMarkCode("SoftPink"))) {
                appHelper.animateBackground(context,
                        view_p,
                        oldColor,
                        appHelper.getColorByName(context, "SoftPink"),
                        300, daily);
                appHelper.showMessage(context, rootView, String.valueOf(getResources()
                        .getText(R.string.ilutavaDormiu)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context,
                        view_p,
                        appHelper.getColorByName(context, "SoftPink"),
                        oldColor, 300, daily);
            }
        } else if (id == R.id.skyblue) {
            if (database.toggleMark(vid, appHelper.getMarkCode("SoftSkyblue"))) {
                appHelper.animateBackground(context,
                        view_p,
                        oldColor,
                        appHelper.getColorByName(context, "SoftSkyblue"),
                        300, daily);
                appHelper.showMessage(context, rootView, String.valueOf(getResources()
                        .getText(R.string.ilutavaDormiu)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context,
                        view_p,
                        appHelper.getColorByName(context, "SoftSkyblue"),
                        oldColor, 300, daily);
            }
        } else if (id == R.id.marineblue) {
            if (database.toggleMark(vid, appHelper.getMarkCode("SoftMarineblue"))) {
                appHelper.animateBackground(context,
                        view_p,
                        oldColor,
                        appHelper.getColorByName(context, "SoftMarineblue"),
                        300, daily);
                appHelper.showMessage(context, rootView, String.valueOf(getResources()
                        .getText(R.string.ilutavaDormiu)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context,
                        view_p,
                        appHelper.getColorByName(context, "SoftMarineblue"),
                        oldColor, 300, daily);
            }
        } else if (id == R.id.yellow) {
            if (database.toggleMark(vid, appHelper.getMarkCode("SoftYellow"))) {
                appHelper.animateBackground(context,
                        view_p,
                        oldColor,
                        appHelper.getColorByName(context, "SoftYellow"),
                        300, daily);
                appHelper.showMessage(context, rootView, String.valueOf(getResources()
                        .getText(R.string.ilutavaDormiu)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context,
                        view_p,
                        appHelper.getColorByName(context, "SoftYellow"),
                        oldColor, 300,
                        daily);
            }
        } else if (id == R.id.orange) {
            if (database.toggleMark(vid, appHelper.getMarkCode("SoftOrange"))) {
                appHelper.animateBackground(context,
                        view_p,
                        oldColor,
                        appHelper.getColorByName(context, "SoftOrange"),
                        300, daily);
                appHelper.showMessage(context, rootView, String.valueOf(getResources()
                        .getText(R.string.ilutavaDormiu)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context,
                        view_p,
                        appHelper.getColorByName(context, "SoftOrange"),
                        oldColor, 300,
                        daily);
            }
        } else if (id == R.id.violet) {
            if (database.toggleMark(vid, appHelper.getMarkCode("SoftViolet"))) {
                appHelper.animateBackground(context,
                        view_p,
                        oldColor,
                        appHelper.getColorByName(context, "SoftViolet"),
                        300, daily);
                appHelper.showMessage(context, rootView, String.valueOf(getResources()
                        .getText(R.string.ilutavaDormiu)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context,
                        view_p,
                        appHelper.getColorByName(context, "SoftViolet"),
                        oldColor, 300,
                        daily);
            }
        } else if (id == R.id.green) {
            if (database.toggleMark(vid, appHelper.getMarkCode("SoftGreen"))) {
                appHelper.animateBackground(context,
                        view_p,
                        oldColor,
                        appHelper.getColorByName(context, "SoftGreen"),
                        300, daily);
                appHelper.showMessage(context, rootView, String.valueOf(getResources()
                        .getText(R.string.ilutavaDormiu)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context,
                        view_p,
                        appHelper.getColorByName(context, "SoftGreen"),
                        oldColor, 300,
                        daily);
            }
        } else if (id == R.id.brown) {
            if (database.toggleMark(vid, appHelper.getMarkCode("SoftBrown"))) {
                appHelper.animateBackground(context,
                        view_p,
                        oldColor,
                        appHelper.getColorByName(context, "SoftBrown"),
                        300, daily);
                appHelper.showMessage(context, rootView, String.valueOf(getResources()
                        .getText(R.string.ilutavaDormiu)), "SHORT", 3);
            } else {
                appHelper.animateBackground(context,
                        view_p,
                        appHelper.getColorByName(context, "SoftBrown"),
                        oldColor, 300,
                        daily);
            }
        } else if ((id == R.id.taminadaEntende) || (id == R.id.txt_favorites)) {

            // Favourites uses the same toggleBookmark call as the context menu. A true result
            // shows the added message and false shows the removed one.
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Bottom menu", "Favorites");
            }

            if (database.toggleBookmark(vid)) {
                appHelper.showMessage(context, rootView, String.valueOf(getResources()
                        .getText(R.string.bqnrgArmado)), "SHORT", 1);
            } else {
                appHelper.showMessage(context, rootView, String.valueOf(getResources()
                        .getText(R.string.ksuplicDiaco)), "SHORT", 1);
            }
        } else if ((id == R.id.zchuvaXydgw) || (id == R.id.txt_note)) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Bottom menu", "Notes");
            }
            // The verse id must be numeric because it is parsed to an int. noteOpened makes
            // onDestroy release NotesManager.
            NotesManager.INSTANCE
                    .openNote(context, Integer.parseInt(vid), 0);
            noteOpened = true;
        } else if ((id == R.id.jlavrouPontas) || (id == R.id.txt_copy)) {
            // Verse text
            // Copy to clipboard
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Copy");
            }
            // This path copies the raw verse text, while the context menu's copy item copies the
            // formatted share text.
            final android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(
                    Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(getResources()
                        .getText(R.string.app_name), verseText);
                clipboard.setPrimaryClip(clip);
                appHelper.showMessage(context, rootView, String.valueOf(getResources()
                        .getText(R.string.mterrivRecea)), "SHORT", 0);
            }
        } else if ((id == R.id.wdezessNazire) || (id == R.id.jvaraiParec)) {
            // Share other apps menu
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Share");
            }
            // Plain-text share through the system chooser, with the subject from
            // R.string.kcavalCxusn and the body built by buildShareText in "Other" style.
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.kcavalCxusn));
            i.putExtra(Intent.EXTRA_TEXT, subject_oth);
            i.setType("text/plain");
            startActivity(Intent.createChooser(i, getResources()
                    .getString(R.string.wcarreTrint)));
        } else if ((id == R.id.fsonhaiMinima) || (id == R.id.txt_img)) {
            // Share image menu
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Share as img");
            }
            // The stored verse number is parsed to int here, so a non-numeric saved value would
            // throw. The extras match those sent by the context menu's share-as-image item.
            Intent intent = new Intent(context, PostosAzeit.class);
            intent.putExtra("ChapQuant", chapterCount);
            intent.putExtra("v_text", verseText);
            intent.putExtra("b_name", bookName);
            intent.putExtra("v_number", Integer.parseInt(verse));
            intent.putExtra("c_number", chapter);
            intent.putExtra("b_id", bookId);
            intent.putExtra("imgBg", imgBg);
            intent.putExtra("ref", "Verses");
            intent.putExtra("from", "verse");
            intent.setAction(Long.toString(System.currentTimeMillis()));
            startActivity(intent);
        }
        view.setSelected(true);
        // Reloads the chapter so the mark or bookmark just written is read back into the rows.
        LoaderManager.getInstance(activity).restartLoader(112, null, this);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed.  We need to make sure we are no
        // longer using it.
        if (adapter != null) {
            // swapCursor hands back the previous cursor without closing it, so it is closed here
            // after the adapter no longer uses it.
            Cursor oldCur = adapter.swapCursor(null);
            if (oldCur != null) {
                oldCur.close();
            }
        }
    }

    /**
     * Every back press first releases speech so audio cannot continue after leaving. The static
     * RespeiIncorru.backPressCount is shared across screens; presses 1 to 9 leave normally, and
     * from the tenth on an exit dialog is shown instead. Only the dialog's buttons reset the count
     * to 0, so cancelling the dialog leaves it at 10 or more and the next press shows it again.
     */
    @SuppressLint("InflateParams")
    @Override
    public void onBackPressed() {
        /*
         * Prevent background audio
         */
        releaseTts();
        /*
         * Show the exit dialog after repeated back presses
         */
        RespeiIncorru.backPressCount++;
        if (RespeiIncorru.backPressCount >= 10) {
            exitDialog = new Dialog(this, R.style.popupRationaleStyle);
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.setCancelable(true);

            // Define layout
            LayoutInflater inflater = LayoutInflater.from(this);
            LinearLayout linLay = (LinearLayout) inflater
                    .inflate(R.layout.levant_vista, null);

            Button yes = linLay.findViewById(R.id.yes);
            Button more = linLay.findViewById(R.id.more);
            Button no = linLay.findViewById(R.id.no);

            // Set layout
            exitDialog.setContentView(linLay);

            // Show exit dialog
            if ((activity != null) && (!activity.isFinishing())) {
                // The dialog is shown only while the activity is not finishing, but the listeners
                // are still attached below.
                exitDialog.show();
            }

            // Exit closes every activity in this task through finishAffinity after clearing the
            // foreground flag and calling appHelper.setAppRunning with false.
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    exitDialog.cancel();
                    RespeiIncorru.backPressCount = 0;
                    RespeiIncorru.inForeground = false;
                    appHelper.setAppRunning(getApplicationContext(), false);
                    finishAffinity();
                }
            });
            // Opens the link in R.string.zsemprDeclar with ACTION_VIEW, then exits the same way as
            // the first button.
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    exitDialog.cancel();
                    RespeiIncorru.backPressCount = 0;
                    // update event
                    if (analytics != null) {
                        analytics.logEvent(context, "Exit menu", "Button", "More");
                    }

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(getString(R.string.zsemprDeclar)));
                    startActivity(i);
                    appHelper.setAppRunning(getApplicationContext(), false);
                    finishAffinity();
                }
            });
            // Cancels the prompt and performs the normal back navigation through the superclass,
            // skipping this override so the counter does not grow again.
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RespeiIncorru.backPressCount = 0;
                    exitDialog.dismiss();
                    QueiraFazen.super.onBackPressed();
                }
            });
            // Returning here stops the superclass back call below, so the screen stays open while
            // the dialog is up.
            return;
        }
        super.onBackPressed();

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        int position = info.position;
        // With no cursor or an empty one there is no row data to act on, so the item goes to the
        // default handler.
        currentCursor = adapter.getCursor();

        // Cursor null check
        if ((currentCursor == null) || (currentCursor.getCount() == 0)) {
            return super.onContextItemSelected(item);
        }

        // The row root must be a LinearLayout whose tag is the VerseCursorAdapter.ViewHolder; the
        // casts below throw otherwise.
        LinearLayout parent = (LinearLayout) info.targetView;

        // Load translation
        VerseCursorAdapter.ViewHolder viewTranslation = (VerseCursorAdapter.ViewHolder) parent
                .getTag();

        TextView verseTx = viewTranslation.verseNumber;

        TextView textTx = viewTranslation.verseText;

        TextView subTx = viewTranslation.commentText;

        TextView noteTx = viewTranslation.noteText;

        // info.id is the adapter's row id for the pressed row, and it is the id used for
        // bookmarks, marks and notes.
        String vid = String.valueOf(info.id);
        String verse = String.valueOf(verseTx.getText());
        String verseText = String.valueOf(textTx.getText());
        String subText = String.valueOf(subTx.getText());
        String noteText = String.valueOf(noteTx.getText());
        // Three share texts in "FB", "Other" and "WA" styles are built up front, even though each
        // menu item uses at most one of them.
        final String subject_fb = appHelper.buildShareText(context, "FB",
                bookName,
                String.valueOf(chapter), verse, verseText);
        final String subject_oth = appHelper.buildShareText(context, "Other",
                bookName,
                String.valueOf(chapter), verse, verseText);
        final String subject_wa = appHelper.buildShareText(context, "WA",
                bookName,
                String.valueOf(chapter), verse, verseText);
        int id = item.getItemId();
        if (id == R.id.fav) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Favorites");
            }
            // toggleBookmark returns true when the verse becomes a favourite, which picks the
            // added message; false picks the removed one.
            if (database.toggleBookmark(vid)) {
                appHelper.showMessage(context, rootView, String.valueOf(getResources()
                        .getText(R.string.bqnrgArmado)), "SHORT", 1);
            } else {
                appHelper.showMessage(context, rootView, String.valueOf(getResources()
                        .getText(R.string.ksuplicDiaco)), "SHORT", 1);
            }
            LoaderManager.getInstance(activity).restartLoader(112, null, this);
            return true;
        } else if (id == R.id.mark) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Mark");
            }
            // Mark menu
            final ColorDrawable background = (ColorDrawable) parent.getBackground();

            int old_color = background.getColor();
            // Turn off if already marked
            String mark_state = currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark"));

            // A mark value other than "0" means the verse is coloured, so this item clears it with
            // mark 0 and animates back to the screen background. An unmarked verse opens the
            // colour sheet instead.
            if (!mark_state.equals("0")) {
                database.toggleMark(vid, 0);
                appHelper.animateBackground(context,
                        parent,
                        old_color,
                        backgroundColor, 300, 0);

                appHelper.showMessage(context, rootView, String.valueOf(getResources()
                        .getText(R.string.upescocoQueirai)), "SHORT", 3);
            } else {
                showMarkSheet(vid, position, old_color, verse, verseText);
            }

            LoaderManager.getInstance(activity).restartLoader(112, null, this);
            return true;
        } else if (id == R.id.listen) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Listen");
            }
            /*
             * Text-to-speech menu
             */
            if ((ttsRef != null) && (ttsRef.get() != null)) {
                if (ttsRef.get().isSpeaking()) {
                    ttsRef.get().stop();
                    // Text to speech icon deactivated
                    soundIcon.setColorFilter(getResources()
                            .getColor(R.color.ifazendoAnula));
                    return true;
                }
            }

            if (ttsReady) {
                speakVerse(verseText, verse);
            } else {
                startTts(2, verseText, verse);
            }
            return true;
        } else if (id == R.id.note) {

            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Notes");
            }

            // Opens the note for this verse id and records that NotesManager must be released in
            // onDestroy.
            NotesManager.INSTANCE
                    .openNote(context, Integer.parseInt(vid), 0);
            noteOpened = true;
            return true;
        } else if (id == 7777) {
            // Copy to clipboard
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(
                    Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(getResources()
                        .getText(R.string.app_name), noteText);
                clipboard.setPrimaryClip(clip);
                appHelper.showMessage(context, rootView, String.valueOf(getResources()
                        .getText(R.string.mterrivRecea)), "SHORT", 0);
            }
            return true;
        } else if (id == R.id.whats) {
            // Nothing happens unless appHelper.isWhatsAppInstalled returns true.
            // ActivityNotFoundException from the direct send is swallowed.
            if (appHelper.isWhatsAppInstalled(context)) {
                try {

                    if (analytics != null) {
                        analytics.logEvent(context, "Chapter", "Menu", "Whatsapp");
                    }

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setPackage("com.whatsapp");
                    intent.putExtra(Intent.EXTRA_TEXT, subject_wa);
                    intent.setType("text/plain");
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException ex) {
                }
            }
            return true;
        } else if (id == R.id.share) {
            // Share other apps menu
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Share");
            }
            // Plain-text share through the system chooser using the "Other" style text.
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.kcavalCxusn));
            i.putExtra(Intent.EXTRA_TEXT, subject_oth);
            i.setType("text/plain");
            startActivity(Intent.createChooser(i, getResources()
                    .getString(R.string.wcarreTrint)));
            return true;
        } else if (id == R.id.face) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Facebook");
            }

            // Shares a link to this package's store listing with the verse as the quote, using the
            // Facebook ShareDialog.
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setQuote(subject_fb)
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" +
                            getPackageName() +
                            "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" +
                            getPackageName()))
                    .build();
            ShareDialog shareDialog = new ShareDialog(this);
            shareDialog.show(content);
            return true;
        } else if (id == R.id.copy) {
            // Unlike the bottom-sheet copy, this copies the formatted share text, which includes
            // book and chapter, not only the verse.
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Copy");
            }
            // Copy to clipboard
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(
                    Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(getResources()
                        .getText(R.string.app_name), subject_oth);
                clipboard.setPrimaryClip(clip);
                appHelper.showMessage(context, rootView, String.valueOf(getResources()
                        .getText(R.string.mterrivRecea)), "SHORT", 0);
            }
            return true;
        } else if (id == R.id.copycom) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Copy commentary");
            }
            // An empty commentary copies nothing and shows no message, but the item still reports
            // as handled.
            if (!subText.equals("")) {
                // Copy to clipboard
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(
                        Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText(getResources()
                            .getText(R.string.app_name), subText);
                    clipboard.setPrimaryClip(clip);
                    appHelper.showMessage(context, rootView, String.valueOf(getResources()
                                    .getText(R.string.mterrivRecea)),
                            "SHORT",
                            0);
                }
            }
            return true;
        } else if (id == R.id.share_as_img) {
            // Opens PostosAzeit with the verse, its location and this screen's imgBg. The verse
            // number is parsed from the row's number view.
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Share with img");
            }
            Intent intent = new Intent(context, PostosAzeit.class);
            intent.putExtra("ChapQuant", chapterCount);
            intent.putExtra("v_text", verseText);
            intent.putExtra("b_name", bookName);
            intent.putExtra("v_number", Integer.parseInt(verse));
            intent.putExtra("c_number", chapter);
            intent.putExtra("b_id", bookId);
            intent.putExtra("imgBg", imgBg);
            intent.putExtra("ref", "Verses");
            intent.putExtra("from", "verse");
            intent.setAction(Long.toString(System.currentTimeMillis()));
            startActivity(intent);
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Builds the whole screen. It tracks orientation, starts services, sets up the custom title,
     * reads display flags from preferences, loads the chosen ad type and reads the intent extras.
     * It then wires the list, loader, adapter, buttons, context menu, search filter and swipe
     * gestures. The loader and adapter must exist before the click and filter handlers that use
     * them are attached.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         * Set the layout
         */
        setContentView(R.layout.telha_vitori);

        /*
         * Track orientation changes
         */
        int orientation = getResources().getConfiguration().orientation;

        // The static lastOrientation is 0 only before the first screen records one. For example,
        // portrait (1) is stored first; when a later creation finds landscape (2) it stores 2 and
        // sets reloadNeeded, which stops onResume from showing an interstitial.
        if (RespeiIncorru.lastOrientation != 0) {
            if (RespeiIncorru.lastOrientation != orientation) {
                RespeiIncorru.lastOrientation = orientation;
                reloadNeeded = true;
            }
        } else {
            RespeiIncorru.lastOrientation = orientation;
        }

        // Kept as a separate reference because anonymous listeners and the LoaderManager calls in
        // this class use it.
        activity = this;

        // Service start-up is attempted only while appHelper.isOnline returns true. The flags in
        // RespeiIncorru decide whether it is needed at all.
        if (!RespeiIncorru.primaryServicesStarted) {
            if (appHelper.isOnline(context)) {
                appHelper.initPrimaryServices(context.getApplicationContext());
            }
        }
        if (!RespeiIncorru.secondaryServicesStarted) {
            if (appHelper.isOnline(context)) {
                appHelper.initSecondaryServices(context.getApplicationContext());
            }
        }

        // Action bar
        ActionBar actionBar = getSupportActionBar();

        appHelper.applyWindowStyle(context, getWindow());

        // rootView is the content frame; it anchors appHelper.showMessage and receives the loading
        // overlay added below.
        rootView = findViewById(android.R.id.content);

        // Bottom bar
        bottomBar = findViewById(R.id.bsagradaHavendo);

        // Ad container
        adContainer = findViewById(R.id.aandouJedia);

        emptyView = findViewById(android.R.id.empty);

        // The built-in title is replaced by a custom view, and the title text and its click
        // handler live on titleView from that layout.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            LayoutInflater li = LayoutInflater.from(this);
            View customView = li
                    .inflate(R.layout.amazias_ordeno,
                            null);

            titleView = customView.findViewById(R.id.yfressurReclin);

            actionBar.setCustomView(customView);

            actionBar.setDisplayShowCustomEnabled(true);
        }
        // Get text size value
        fontSize = prefs.getInt("fontSize", 0);

        // Get book total
        bookTotal = prefs.getInt("bookTotal", 0);

        // Show comments flag
        showComments = prefs.getBoolean("showComments",
                true);

        // Show notes flag
        showNotes = prefs.getBoolean("showNotes", true);

        // Show chapter numbers
        showNumbers = prefs.getBoolean("showNumbers",
                true);

        // No-banner flag
        boolean noBanner = prefs.getBoolean("noBanner", false);

        // View type
        modType = prefs.getInt("modType", 1);

        // Ads state
        isPurchased = prefs.getBoolean("isPurchased", false);

        // Count chapter openings
        RespeiIncorru.chapterOpenCount++;
        // The text mode is stored in a static field of RespeiIncorru with "DEFAULT" as the
        // fallback, so other screens see the same value.
        RespeiIncorru.textMode = prefs.getString("gunindosVisita",
                "DEFAULT");

        if (analytics != null) {
            analytics.logScreenView(this, "Verses");
        }

        LinearLayout contentLayout = findViewById(R.id.contenido);
        // Ads load only when online, not turned off by "noBanner", and not purchased. The ad type
        // picks the first loader: 0 hides the container, 1 Facebook native banner, 2 AdMob native,
        // 3 web banner, 4 AdMob banner.
        if (appHelper.isOnline(context)) {
            if (!noBanner) {
                if (!isPurchased) {
                    int adType = appHelper.getAdType(this);
                    // Check ad
                    switch (adType) {
                        case 0:
                            if (adContainer != null) {
                                adContainer.removeAllViews();
                                adContainer.setVisibility(View.GONE);
                                contentLayout.setPadding(0, 0, 0, 0);
                            }
                            break;
                        case 1:
                            loadFacebookNativeBanner();
                            break;
                        case 2:
                            loadAdmobNative();
                            break;
                        case 3:
                            loadWebBanner();
                            break;
                        case 4:
                            loadAdmobBanner();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // This runs whether or not the device is online, so purchased or no-banner users never see
        // an empty ad area. It assumes adContainer exists in this layout.
        if ((noBanner) || (isPurchased)) {
            adContainer.setVisibility(View.GONE);
            contentLayout.setPadding(0, 0, 0, 0);
        }
        // These colours are read once here and reused by getView for every row.
        backgroundColor = getResources().getColor(R.color.zfatigarQxzeg);
        textColor = getResources().getColor(R.color.bcalateEnfermi);
        accentColor = getResources().getColor(R.color.ifazendoAnula);
        markTextColor = getResources().getColor(R.color.efarteAcaso);
        verseTextColor = getResources().getColor(R.color.cordemNescio);

        // Applies the stored mode before rows are drawn; 1 turns night mode off and 2 turns it on.
        AppCompatDelegate.setDefaultNightMode(modType);

        // Get Ids
        Bundle extras = getIntent().getExtras();
        // Missing extras fall back to 0 or null. Verse 0 means no scrolling, and a 0 book or
        // chapter reaches the loader as-is.
        if (extras != null) {
            bookId = extras.getInt("Book");
            chapter = extras.getInt("Chap");
            verse = extras.getInt("Ver");
            chapterCount = extras.getInt("ChapQuant");
            bookName = extras.getString("BookName");
            daily = extras.getInt("Daily");
            referer = extras.getString("Referer");

            // A daily reading saves this chapter as the last read for the book and the book as the
            // last book, then cancels the notification with id 3010.
            if (daily == 1) {
                // Set last chapter for dailies
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("last" + bookName,
                        String.valueOf(chapter));
                editor.putInt("lastBook", bookId);
                editor.apply();

                // Dismiss notification
                NotificationManager notificationManager = (NotificationManager)
                        getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(3010);
                }
            }
        }

        // Initialize the UI
        listView = findViewById(android.R.id.list);
        // Text filtering is on, so the adapter's filter and the FilterQueryProvider below serve
        // the search view.
        listView.setTextFilterEnabled(true);

        listView.setOnScrollListener(scrollListener);
        // Single-choice mode lets setSelected and the selector colour mark the last tapped verse.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setSelector(R.color.vtremesTomou);

        // A full-screen overlay with a 100x100 centred spinner is added over the content so
        // nothing shows before the first load. onLoadFinished hides it.
        loadingLayout = new RelativeLayout(context);
        loadingLayout.setBackgroundColor(getResources().getColor(R.color.zfatigarQxzeg));
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        progressBar.setLayoutParams(lp);
        progressBar.setIndeterminate(true);
        // The same spinner also serves as the list's empty view.
        listView.setEmptyView(progressBar);

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(100, 100);
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingLayout.addView(progressBar, lp2);
        rootView.addView(loadingLayout);

        // forceLoad makes the CursorLoader query at once instead of waiting for a content change.
        LoaderManager.getInstance(activity).initLoader(112, null, this).forceLoad();

        // The title reads "BookName chapter", for example "Genesis 3".
        titleView.setText(MessageFormat.format("{0} {1}", bookName,
                chapter));

        // Obtain book index
        bookIndex = database.getBookNumber(bookId);

        // The adapter starts with no cursor; rows appear once onLoadFinished swaps in the loader
        // result.
        listView.setAdapter(adapter = createChapterAdapter(showComments, showNotes, showNumbers));

        // Positions are 0-based, so verse 5 scrolls to row 4. The scroll is posted so it runs
        // after the list has been laid out, and any exception from it is ignored.
        if (verse != 0) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        listView.smoothScrollToPositionFromTop(verse - 1, 0,
                                120);
                        listView.setSelection(verse - 1);
                    } catch (Exception ignored) {
                    }
                }
            });

        }

        // Home button
        ImageView home = findViewById(R.id.home);
        // Opens TraspasZombar without finishing this screen.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QueiraFazen.this,
                        TraspasZombar.class);
                startActivity(intent);
            }
        });

        // Prev button
        final ImageView prev = findViewById(R.id.prev);

        // Next button
        final ImageView next = findViewById(R.id.next);

        // Book 1 chapter 1 greys the previous button and the last chapter of book bookTotal greys
        // the next one. The buttons stay clickable, and navigateChapter returns early at those
        // ends.
        if ((bookId == 1) && (chapter == 1)) {
            prev.setColorFilter(getResources()
                    .getColor(R.color.vparedesCative));
        } else {
            prev.setColorFilter(getResources()
                    .getColor(R.color.ifazendoAnula));
        }
        if ((bookId == bookTotal) && (chapter == chapterCount)) {
            next.setColorFilter(getResources()
                    .getColor(R.color.vparedesCative));
        } else {
            next.setColorFilter(getResources()
                    .getColor(R.color.ifazendoAnula));
        }
        // Move to Left
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons and the swipe gestures go through navigateChapter, which opens a
                // new instance of this screen.
                navigateChapter("prev");
            }
        });

        // Move to right
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateChapter("next");
            }
        });

        // Text to speech button
        soundIcon = findViewById(R.id.sound);

        soundIcon.setColorFilter(getResources()
                .getColor(R.color.ifazendoAnula));

        // A click stops speech that is playing. When nothing is playing and the engine is ready it
        // reads the chapter from ttsIndex. When the engine is not ready it creates one with type
        // 1, which reads the chapter once initialised.
        soundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((ttsRef != null) && (ttsRef.get() != null) && (ttsRef.get().isSpeaking())) {
                    ttsRef.get().stop();
                    // Text to speech icon deactivated
                    soundIcon.setColorFilter(getResources()
                            .getColor(R.color.ifazendoAnula));
                } else if (ttsReady) {
                    speakChapter(adapter.getCursor());
                } else {
                    startTts(1, "", "");
                }
            }
        });

        // Comments button
        commentsIcon = findViewById(R.id.comments);
        // The string resource acts as a feature switch: "0" hides the comments button entirely and
        // no toggle listener is attached.
        if (getResources().getString(R.string.ccaifaManas)
                .equals("0")) {
            commentsIcon.setVisibility(View.GONE);
        } else {
            // Add event to show comments
            if (showComments) {
                commentsIcon.setColorFilter(getResources()
                        .getColor(R.color.ifazendoAnula));
            } else {
                commentsIcon.setColorFilter(getResources()
                        .getColor(R.color.dlevedadBenfeit));
            }
            commentsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleListOption(1);
                }
            });
        }
        // Notes button
        notesIcon = findViewById(R.id.notes);
        // Same switch pattern for notes: "0" hides the button.
        if (getResources().getString(R.string.nsombraPeleja)
                .equals("0")) {
            notesIcon.setVisibility(View.GONE);
        } else {
            // Add event to show notes
            if (showNotes) {
                notesIcon.setColorFilter(getResources()
                        .getColor(R.color.ifazendoAnula));
            } else {
                notesIcon.setColorFilter(getResources()
                        .getColor(R.color.dlevedadBenfeit));
            }
            notesIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleListOption(2);
                }
            });
        }
        // Numbers button
        numbersIcon = findViewById(R.id.numbers);
        if (showNumbers) {
            numbersIcon.setColorFilter(getResources()
                    .getColor(R.color.ifazendoAnula));
        } else {
            numbersIcon.setColorFilter(getResources()
                    .getColor(R.color.dlevedadBenfeit));
        }
        // Unlike comments and notes, the numbers toggle has no feature switch and is always
        // available.
        numbersIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleListOption(3);
            }
        });

        // Font button
        ImageView smallText = findViewById(R.id.text);
        smallText.setColorFilter(getResources()
                .getColor(R.color.ifazendoAnula));
        // The dialog receives the current position so it can reopen this chapter. fontDialogOpen
        // makes onStop and onDestroy release it.
        smallText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (analytics != null) {
                    analytics.logEvent(context, "Chapter", "Click", "Font");
                }
                FontSizeDialog.INSTANCE
                        .show(context, verse, bookId, chapter, chapterCount,
                                bookName, daily);
                fontDialogOpen = true;
            }
        });

        // Create the Chapter list context menu
        registerForContextMenu(listView);

        // Chapter list click listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // A tap on an unmarked verse opens the colour sheet, while a tap on a marked verse
            // clears its mark at once. The loader restart afterwards redraws the row from the
            // database.
            public void onItemClick(AdapterView<?> parent, View v_,
                    int position, long id) {
                // Marking on click
                currentCursor = (Cursor) adapter.getItem(position);

                if (currentCursor != null) {
                    VerseCursorAdapter.ViewHolder viewTranslation = (VerseCursorAdapter.ViewHolder) v_
                            .getTag();

                    String verseText = String.valueOf(viewTranslation.verseText
                            .getText());
                    String verse = String.valueOf(viewTranslation.verseNumber
                            .getText());
                    String vid = String.valueOf(id);
                    String mark_state = currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark"));
                    // The row background must be a ColorDrawable; getView always sets a plain
                    // colour, so the cast holds for bound rows.
                    int old_color = ((ColorDrawable) v_.getBackground()).getColor();


                    // This is the same rule as the context menu's mark item: a mark value other
                    // than "0" is cleared with mark 0 and the row animates back to the screen
                    // background.
                    if (!mark_state.equals("0")) {
                        database.toggleMark(vid, 0);
                        appHelper.animateBackground(context,
                                v_,
                                old_color,
                                backgroundColor, 300, daily);

                        appHelper.showMessage(context, rootView, String.valueOf(getResources()
                                .getText(R.string.upescocoQueirai)), "SHORT", 3);
                    } else {
                        showMarkSheet(vid, position, old_color, verse, verseText);
                    }

                    // Suppose that the item selected was in fact clicked.
                    v_.setSelected(true);
                    // Load changes
                    LoaderManager.getInstance(activity).restartLoader(112, null, QueiraFazen.this);
                }
            }
        });

        /*
         * Filtering for search with two or more chars
         */
        adapter.setFilterQueryProvider(new FilterQueryProvider() {
            // An empty constraint keeps the current rows. One character returns the whole chapter,
            // and two or more run a search within this book and chapter. For example "a" shows
            // every verse, while "lo" shows only the matches.
            public Cursor runQuery(CharSequence constraint) {
                if ((constraint == null) || (constraint.length() == 0)) {
                    return adapter.getCursor();
                } else {
                    if (constraint.length() > 1) {
                        return database.searchChapter(bookId, chapter, constraint
                                .toString());
                    } else {
                        return database.getChapterVerses(bookId, chapter);
                    }
                }
            }
        });

        /*
         * Title bar click event
         */
        titleView.setOnClickListener(new View.OnClickListener() {
            // Tapping the title opens the shared chapter picker for this book, and chaptersOpen
            // makes onPause and onDestroy dismiss it.
            @Override
            public void onClick(View v) {
                ChapterDialog.INSTANCE.show(context,
                        bookId, chapterCount, bookName);
                chaptersOpen = true;
            }
        });

        /*
         * Detect swipe next/prev chapter
         */
        listView.setOnTouchListener(new GestureNavigator(context) {
            // A right swipe goes to the previous chapter and a left swipe to the next. A downward
            // swipe shows the bottom bar and an upward one hides it.
            public void onSwipeRight() {
                navigateChapter("prev");
            }

            public void onSwipeLeft() {
                navigateChapter("next");
            }

            public void onSwipeDown() {
                bottomBar.setVisibility(View.VISIBLE);
            }

            public void onSwipeUp() {
                bottomBar.setVisibility(View.GONE);
            }
        });

        // Picked once per screen, so every image share from this chapter uses the same background.
        imgBg = appHelper.getRandomBackgroundId(context);
    }

    /**
     * Builds the long-press menu for one verse row. It inflates the menu, reads the row's
     * ViewHolder, then hides or retitles items based on feature switches, comment and note text,
     * app availability, bookmark state and whether the row is coloured.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.desca_olivei, menu);

        MenuItem favorite = menu.findItem(R.id.fav);
        MenuItem mark = menu.findItem(R.id.mark);
        MenuItem whatsapp = menu.findItem(R.id.whats);
        MenuItem note_item = menu.findItem(R.id.note);
        MenuItem commentary_item = menu.findItem(R.id.copycom);

        AdapterView.AdapterContextMenuInfo menuInfo_ = (AdapterView.AdapterContextMenuInfo) menuInfo;
        LinearLayout parent = (LinearLayout) menuInfo_.targetView;

        // Load translation
        VerseCursorAdapter.ViewHolder viewTranslation = (VerseCursorAdapter.ViewHolder) parent
                .getTag();

        TextView subTx = viewTranslation.commentText;

        String subText = String.valueOf(subTx.getText());
        String vid = String.valueOf(menuInfo_.id);
        String noteText = String.valueOf(viewTranslation.noteText
                .getText());

        // The commentary copy item is hidden when the comments feature is off, when the row has no
        // commentary, or when the commentary text equals the R.string.mterrivRecea text.
        if (getResources().getString(R.string.ccaifaManas)
                .equals("0")) {
            commentary_item.setVisible(false);
        }
        if ((subText.equals("")) || (subText
                .contentEquals(context.getResources()
                        .getText(R.string.mterrivRecea)))) {
            commentary_item.setVisible(false);
        }
        if (getResources().getString(R.string.nsombraPeleja)
                .equals("0")) {
            note_item.setVisible(false);
        } else {
            // When the row shows a real note, meaning non-empty and not the R.string.smortoTempest
            // text, the note item is retitled and a copy-note item with id 7777 is added at order
            // 9. onContextItemSelected handles that id.
            if ((!noteText.equals(""))
                    && (!noteText.contentEquals(context.getResources()
                    .getText(R.string.smortoTempest)))) {
                note_item.setTitle(getResources()
                        .getText(R.string.iinsensaCinco));
                menu.add(0, 7777, 9,
                        context.getResources()
                                .getText(R.string.gtcwiuPerseg));
            }
        }
        // The share item is shown only when appHelper.isWhatsAppInstalled returns true.
        whatsapp.setVisible(appHelper.isWhatsAppInstalled(context));

        // Only a bookmarked verse gets the alternate favourite title; otherwise the title comes
        // from the menu resource.
        if (database.isBookmarked(vid)) {
            favorite.setTitle(getResources()
                    .getText(R.string.alutadoBalanca));
        }
        // Mark menu
        final ColorDrawable background = (ColorDrawable) parent.getBackground();

        int old_color = background.getColor();

        // The title depends only on the current row colour. Any background other than the screen
        // background counts as marked, including the accent or highlight given to the target
        // verse.
        if (old_color == backgroundColor) {
            mark.setTitle(getResources()
                    .getText(R.string.ibiokzTomand));
        } else {
            mark.setTitle(getResources()
                    .getText(R.string.rdispenJeizqui));
        }
    }

    /**
     * Inflates two menu resources into one menu, sets up the search view for this chapter, sets
     * the toggle titles from the current flags and keeps the menu for toggleListOption. Search
     * expand and collapse switch the searching flag that gates speech.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuCompat.setGroupDividerEnabled(menu, true);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.broqu_ynakv,
                menu);
        inflater.inflate(R.menu.conosco_embora,
                menu);

        // Bind search button
        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        final MenuItem searchItem = menu.findItem(R.id.adesobedPoras);
        final SearchView searchView = (SearchView) searchItem.getActionView();

        // The hint names the book and chapter being searched, so the filter is limited to the
        // visible chapter.
        searchView.setQueryHint(getResources().getString(R.string.ngrilhPoena) +
                " " +
                bookName +
                " " +
                chapter +
                "...");

        // Without a SearchManager the search view gets no searchable info and no submit listener,
        // so onQueryTextSubmit is never called.
        if (searchManager != null) {
            searchView
                    .setSearchableInfo(searchManager
                            .getSearchableInfo(getComponentName()));
            searchView.setSubmitButtonEnabled(true);
            searchView.setOnQueryTextListener(this);
        }

        // Assign the menus property
        MenuItem comentarios = menu.findItem(R.id.comen);
        MenuItem notas = menu.findItem(R.id.note);
        MenuItem numeros = menu.findItem(R.id.numbers);
        MenuItem nightMode = menu.findItem(R.id.menu_night);

        // Set the menu texts
        if (showComments) {
            // Only the "on" titles are set here; when a flag is off the title from the menu
            // resource stays.
            comentarios.setTitle(getResources()
                    .getString(R.string.xvindimRczby));
        }

        if (showNotes) {
            notas.setTitle(getResources()
                    .getString(R.string.mconforBeber));
        }
        if (showNumbers) {
            numeros.setTitle(getResources()
                    .getString(R.string.zpermitiNytoi));
        }

        // modType 2 is night mode, so the item shows the text for switching back.
        if (modType == 2) {
            nightMode.setTitle(getResources()
                    .getString(R.string.jteriaEipdt));
        }

        // Expanding search sets searching, which blocks speech, and greys the sound icon.
        // Collapsing clears the flag, reloads the full chapter, hides the empty-result view and
        // restores the icon.
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Search opened
                if (analytics != null) {
                    analytics.logEvent(context, "Chapter", "Click", "Search");
                }
                searching = true;
                // Disable TTS icon
                soundIcon.setColorFilter(getResources()
                        .getColor(R.color.dlevedadBenfeit));
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                searching = false;
                LoaderManager.getInstance(activity).restartLoader(112, null, QueiraFazen.this);
                emptyView.setVisibility(View.INVISIBLE);
                // Enable TTS icon
                soundIcon.setColorFilter(getResources()
                        .getColor(R.color.ifazendoAnula));
                return true;
            }
        });

        /*
         * Set the menu
         */
        this.menu = menu;

        return true;
    }

    /**
     * Releases speech, ads, the web view, the adapter cursor, pending messages and dialogs. The
     * shared singletons are released only when this screen opened them, through noteOpened,
     * chaptersOpen and fontDialogOpen. The foreground flag is cleared before the superclass call.
     */
    @Override
    public void onDestroy() {
        releaseTts();

        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (webView != null) {
            webView.destroy();
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (contentHolder != null) {
            contentHolder = null;
        }
        if (listView != null) {
            // Detaching the adapter from the list lets the list stop requesting rows during
            // teardown.
            listView.setAdapter(null);
        }
        if (handler != null) {
            if (delayedRunnable != null) {
                handler.removeCallbacks(delayedRunnable);
            }
        }
        if (adapter != null) {
            // The cursor is swapped out first so the adapter no longer reads it, then
            // currentCursor is closed.
            adapter.swapCursor(null);
        }
        if (currentCursor != null) {
            currentCursor.close();
        }

        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog.cancel();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }

        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }

        // These calls are guarded by their flags, so a screen that never opened a note, chapter
        // picker or font dialog leaves any other owner's instance alone.
        if (noteOpened) {
            NotesManager.INSTANCE.release();
        }

        if (chaptersOpen) {
            ChapterDialog.INSTANCE.dismiss();
        }

        if (fontDialogOpen) {
            FontSizeDialog.INSTANCE.release();
        }

        RespeiIncorru.inForeground = false;

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes getIntent return this new intent. Only the "From" extra is read below;
        // book, chapter and verse keep their current values.
        super.onNewIntent(intent);
        setIntent(intent);
        final int msgRes;

        reloadNeeded = true;

        // Show the message requested by the intent
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A "From" value of 0 or a missing extra does nothing. 1 reloads and shows
            // R.string.dviventBradar; any other value reloads and shows R.string.hjudeusYbtsa.
            int from = extras.getInt("From");
            if (from != 0) {
                LoaderManager.getInstance(activity).restartLoader(112, null, this);
                if (from == 1) {
                    msgRes = R.string.dviventBradar;
                } else {
                    msgRes = R.string.hjudeusYbtsa;
                }
                // Show snack delayed
                handler.postDelayed(delayedRunnable = new Runnable() {
                    @Override
                    public void run() {
                        appHelper.showMessage(context, rootView, String.valueOf(getResources()
                                        .getText(msgRes)),
                                "LONG",
                                2);
                    }
                }, 300);
            }
        }
    }

    // Click options menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Branches that open another screen only set intent; the shared startActivity at the end
        // starts it. Branches that act in place return true earlier, and unknown ids go to the
        // superclass.
        Intent intent;

        int id = item.getItemId();
        if (id == R.id.init)
         {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Home");
            }

            intent = new Intent(QueiraFazen.this,
                    TraspasZombar.class);
        } else if (id == R.id.favorites)
         {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Favorites");
            }

            intent = new Intent(QueiraFazen.this,
                    AgoraPraze.class);
        } else if (id == R.id.notes)
         {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Notes");
            }

            intent = new Intent(QueiraFazen.this,
                    UngirasTabern.class);
        } else if (id == R.id.highlighted)
         {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Highlighted");
            }

            intent = new Intent(QueiraFazen.this,
                    HerancaOlhos.class);
        } else if (id == R.id.chapters)
         {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Chap modal");
            }

            ChapterDialog.INSTANCE
                    .show(context, bookId, chapterCount, bookName);
            // chaptersOpen makes onPause and onDestroy dismiss the shared picker.
            chaptersOpen = true;
            return true;
        } else if (id == R.id.listen)
         {
            // Text-to-speech menu
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Listen");
            }

            //Disable double tap on TTS
            if ((ttsRef != null) && (ttsRef.get() != null)) {
                if (ttsRef.get().isSpeaking()) {
                    ttsRef.get().stop();

                    // Text to speech icon deactivated
                    soundIcon.setColorFilter(getResources()
                            .getColor(R.color.ifazendoAnula));

                    return true;
                }
            }
            if (ttsReady) {
                speakChapter(adapter.getCursor());
            } else {
                startTts(1, "", "");
            }
            return true;
        } else if (id == R.id.comen)
         {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Show comments");
            }
            toggleListOption(1);

            return true;
        } else if (id == R.id.note)
         {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Show notes");
            }
            toggleListOption(2);

            return true;
        } else if (id == R.id.numbers)
         {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Show numbers");
            }
            toggleListOption(3);

            return true;
        } else if (id == R.id.menu_daily)
         {
            // Daily menu
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Daily");
            }
            intent = new Intent(QueiraFazen.this,
                    PostosAzeit.class);

            // The daily verse list is read by index: 0 chapter count, 1 verse text, 2 book id, 3
            // book name, 4 verse number, 5 chapter, 7 background id. An empty list starts
            // PostosAzeit with no extras.
            ArrayList<String> params = appHelper.getDailyVerse(context);
            if (params.size() > 0) {
                int chapQuant = Integer.parseInt(params.get(0)),
                        chapNumber = Integer.parseInt(params.get(5)),
                        verseNumber = Integer.parseInt(params.get(4)),
                        imgBg = Integer.parseInt(params.get(7));

                String verseText = params.get(1),
                        bookName = params.get(3);

                int bookId_ = Integer.parseInt(params.get(2));

                intent.putExtra("ChapQuant", chapQuant);
                intent.putExtra("v_text", verseText);
                intent.putExtra("b_name", bookName);
                intent.putExtra("v_number", verseNumber);
                intent.putExtra("c_number", chapNumber);
                intent.putExtra("b_id", bookId_);
                intent.putExtra("imgBg", imgBg);
                intent.putExtra("from", "daily");
            }

        } else if (id == R.id.menu_random)
         {
            // Random menu
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Random");
            }
            // The random verse screen is the same PostosAzeit activity, opened with no extras.
            intent = new Intent(QueiraFazen.this,
                    PostosAzeit.class);
        } else if (id == R.id.text_size)
         {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Text size");
            }
            FontSizeDialog.INSTANCE
                    .show(context, verse, bookId, chapter, chapterCount,
                            bookName, daily);
            fontDialogOpen = true;
            return true;
        } else if (id == R.id.menu_ads)
         // Ads menu
        {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Remove ads");
            }
            intent = new Intent(QueiraFazen.this,
                    SubscriptionActivity.class);
        } else if (id == R.id.menu_settings)
         // Settings
        {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Settings");
            }
            intent = new Intent(QueiraFazen.this,
                    RepartAbandon.class);
        } else if (id == R.id.menu_night) {
             // Night mode menu
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Night");
            }

            // Any value other than 1 switches to day mode (1), and 1 switches to night mode (2).
            // The choice is saved, speech is released and the activity is recreated so the new
            // theme applies.
            if (modType != 1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                modType = 1;
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                modType = 2;
            }
            prefs.edit().putInt("modType",
                    modType).apply();

            releaseTts();

            recreate();
            return true;
        } else {
             return super.onOptionsItemSelected(item);
        }

        startActivity(intent);
        return true;
    }

    @Override
    public void onPause() {
        // Pausing stops speech, clears the stored listener field, resets the icon, pauses the
        // WebView when online, dismisses the chapter picker if this screen opened it, pauses the
        // AdMob banner, removes the delayed message and discards the mark sheet.
        super.onPause();
        RespeiIncorru.inForeground = false;
        stopSpeech();

        if (utteranceListener != null) {
            utteranceListener = null;
        }

        if (soundIcon != null) {
            soundIcon.setColorFilter(getResources()
                    .getColor(R.color.ifazendoAnula));
        }

        if (appHelper.isOnline(this)) {
            if (webView != null) {
                webView.onPause();
            }
        }

        if (chaptersOpen) {
            ChapterDialog.INSTANCE.dismiss();
        }

        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        if (handler != null) {
            if (delayedRunnable != null) {
                handler.removeCallbacks(delayedRunnable);
            }
        }

        // The sheet depends on the preferences written when it opened; discarding it here means a
        // later resume never shows a sheet for stale state.
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Returning to a stopped screen sets reloadNeeded, so onResume does not show an
        // interstitial.
        reloadNeeded = true;
    }

    @Override
    public void onResume() {
        // On resume the font scale is reapplied, ads and the WebView resume, any mark sheet is
        // discarded, and an interstitial may be shown. The interstitial needs a screen opened by
        // chapter navigation ("Ver"), no reload cause since creation, and no purchase.
        super.onResume();
        RespeiIncorru.inForeground = true;

        // The stored size is appended as text after "1.". A size of 3 gives "1.3f" and a scale of
        // 1.3, a size of 0 gives 1.0, and a size of 12 gives 1.12.
        String fontSizeF = "1." + fontSize + "f";
        appHelper.applyFontScale(this, getResources()
                .getConfiguration(), Float.parseFloat(fontSizeF));

        if (bannerAdView != null) {
            bannerAdView.resume();
        }

        if (appHelper.isOnline(this)) {
            if (webView != null) {
                webView.onResume();
            }
        }
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
        // referer "Ver" is set only by navigateChapter, so interstitials only follow a chapter
        // change made from this screen.
        if (referer != null) {
            if (referer.equals("Ver")) {
                if (!reloadNeeded) {
                    if (!isPurchased) {
                        appHelper.showInterstitial(context, activity);
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        // Stops speech and clears speech-related state like onPause, and destroys the AdMob native
        // ad. The font dialog is released after the superclass call only when this screen opened
        // it.
        stopSpeech();
        RespeiIncorru.inForeground = false;
        if (utteranceListener != null) {
            utteranceListener = null;
        }

        if (soundIcon != null) {
            soundIcon.setColorFilter(getResources()
                    .getColor(R.color.ifazendoAnula));
        }

        if (nativeAd != null) {
            nativeAd.destroy();
        }

        super.onStop();

        if (fontDialogOpen) {
            FontSizeDialog.INSTANCE.release();
        }

    }

    /**
     * A non-empty query shows the empty-result view and filters through the FilterQueryProvider
     * set in onCreate. An empty query clears the filter, clears searching and reloads the chapter.
     * A null query is passed to the filter, and the provider treats it like an empty constraint.
     * searching is set before filtering so speech stays blocked during the search.
     */
    @Override
    public synchronized boolean onQueryTextSubmit(String query) {
        if ((query != null) && (!query.equals(""))) {
            emptyView.setVisibility(View.VISIBLE);
        }

        searching = true;

        if (query != null) {
            if (query.equals("")) {
                adapter.getFilter().filter("");
                searching = false;
                LoaderManager.getInstance(activity).restartLoader(112, null, this);
            } else {
                adapter.getFilter().filter(query);
            }

        } else {
            adapter.getFilter().filter(query);
        }
        return true;
    }

    /**
     * Builds a VerseCursorAdapter over the row layout with no initial cursor and content-observer
     * registration. getView is overridden to decorate each bound row: HTML text, subheading,
     * commentary, note, marking colours, italics and visibility of the verse number. The three
     * flags are captured when the adapter is built, and getView also checks the live fields, so a
     * row shows comments or notes only when both agree.
     */
    public VerseCursorAdapter createChapterAdapter(boolean showComments_,
            boolean showNotes_, final boolean showNumbers_) {
        return new VerseCursorAdapter(
                context, R.layout.palad_jerus,
                null, columnNames, viewIds, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER) {
            @Override
            public View getView(final int position, View convertView,
                    ViewGroup parent) {
                // super.getView moves the adapter's cursor to this row's position before binding.
                // That is why the "mark" and "bis" columns read from currentCursor below belong to
                // the same row.
                currentCursor = getCursor();
                View view_ = super.getView(position, convertView, parent);
                contentHolder = (VerseCursorAdapter.ViewHolder) view_
                        .getTag();

                TextView textTx = contentHolder.verseText,
                        verseTx = contentHolder.verseNumber,
                        subTx = contentHolder.commentText,
                        noteTx = contentHolder.noteText,
                        info = contentHolder.subtitleView;

                ImageView noteIcon = contentHolder.menuIcon,
                        facebook = contentHolder.shareIcon;

                // The verse text as bound by the superclass is read back and rendered as HTML, so
                // the "texto" column may contain markup.
                final String verseText = String.valueOf(textTx
                        .getText());

                textTx.setText(Html.fromHtml(verseText));

                noteIcon.setColorFilter(context.getResources()
                        .getColor(R.color.ifazendoAnula));
                facebook.setColorFilter(context.getResources()
                        .getColor(R.color.uenganosHosped));

                // The loader's cursor must include "mark" and "bis" columns as well as "numero"
                // and "texto", or getColumnIndexOrThrow throws during binding.
                String noteText,
                        mark_state = currentCursor
                                .getString(currentCursor.getColumnIndexOrThrow("mark")),
                        isBis = currentCursor
                                .getString(currentCursor.getColumnIndexOrThrow("bis"));

                // The verse number is parsed from the bound number view, and the note id comes
                // from the adapter's row id for this position.
                final int numero_v = Integer.parseInt(verseTx
                        .getText().toString()),
                        vid = (int)
                                adapter.getItemId(position);

                // The string resource switches subheadings: only "1" looks them up; any other
                // value hides the subheading view.
                if (context.getResources()
                        .getString(R.string.iangustiTocarei)
                        .equals("1")) {

                    String subtitle = database.getSubheading(bookIndex, chapter,
                            numero_v);

                    if (subtitle != null) {
                        info.setVisibility(View.VISIBLE);
                        info.setText(subtitle);
                    } else {
                        info.setVisibility(View.GONE);
                    }
                } else {
                    info.setVisibility(View.GONE);
                }

                // Display comments
                if (context.getResources()
                        .getString(R.string.ccaifaManas)
                        .equals("1")) {
                    // Commentary needs the feature switch set to "1", the captured flag and the
                    // live showComments field. The movement method makes links in the commentary
                    // clickable.
                    if (showComments_) {
                        // To allow clicking
                        subTx
                                .setMovementMethod(VerseLinkMovementMethod.getInstance());

                        String subtitle = database.getCommentary(bookIndex, chapter,
                                numero_v);

                        if ((subtitle != null) && (showComments)) {
                            subTx.setVisibility(View.VISIBLE);
                            subTx.setText(Html
                                    .fromHtml(subtitle));
                        } else {
                            subTx.setVisibility(View.GONE);
                        }
                    } else {
                        subTx.setVisibility(View.GONE);
                    }
                } else {
                    subTx.setVisibility(View.GONE);
                }

                // Show notes flag
                if (context.getResources()
                        .getString(R.string.nsombraPeleja)
                        .equals("1")) {
                    // Notes follow the same three-way rule. Only the part before the first "|" is
                    // displayed, so "Text|extra" shows "Text".
                    if (showNotes_) {
                        noteText = database.getNoteText(bookIndex, chapter,
                                numero_v);
                        if ((noteText != null) && (showNotes)) {
                            noteTx.setVisibility(View.VISIBLE);
                            noteTx.setText(noteText
                                    .split("\\|")[0]);
                        } else {
                            noteTx.setVisibility(View.GONE);
                        }
                    } else {
                        noteTx.setVisibility(View.GONE);
                    }
                } else {
                    noteTx.setVisibility(View.GONE);
                }

                // Highlight current reading
                if ((daily == 1) && (numero_v == verse)
                        && (mark_state.equals("0"))) {

                    // In a daily reading, the target verse gets the accent background with
                    // inverted text colours, but only when it carries no mark. A marked target
                    // verse keeps its mark colour through the branch below.
                    view_.setBackgroundColor(accentColor);
                    textTx.setTextColor(backgroundColor);
                    verseTx.setTextColor(markTextColor);
                    noteIcon.setColorFilter(markTextColor);
                    info.setTextColor(markTextColor);
                    facebook.setColorFilter(context.getResources()
                            .getColor(R.color.sseguiamCulpadi));
                } else {
                    view_.setBackgroundColor(backgroundColor);
                    textTx.setTextColor(textColor);
                    verseTx.setTextColor(accentColor);
                    noteIcon.setColorFilter(accentColor);
                    info.setTextColor(verseTextColor);
                    facebook.setColorFilter(context.getResources()
                            .getColor(R.color.uenganosHosped));

                    // Load color state
                    int state = Integer.parseInt(currentCursor
                            .getString(currentCursor.getColumnIndexOrThrow("mark")));

                    // State 0 is white/no marking
                    if (!mark_state.equals("0")) {
                        // The stored mark number is turned into a colour name and then a colour by
                        // appHelper, so the numbers written by toggleMark must match those
                        // getColorName understands.
                        view_
                                .setBackgroundColor(appHelper
                                        .getColorByName(context,
                                                appHelper.getColorName(state)));
                        // Set day/night aware text color
                        if (modType == 2) {
                            // On coloured rows in night mode the subtitle, note icon and verse
                            // number switch to efarteAcaso and the share icon to bcalateEnfermi.
                            info.setTextColor(context.getResources()
                                    .getColor(R.color.efarteAcaso));
                            facebook
                                    .setColorFilter(context.getResources()
                                            .getColor(R.color.bcalateEnfermi));
                            noteIcon
                                    .setColorFilter(context.getResources()
                                            .getColor(R.color.efarteAcaso));
                            verseTx
                                    .setTextColor(context.getResources()
                                            .getColor(R.color.efarteAcaso));
                        }
                    } else {
                        // An unmarked row gets the highlight colour when it is the target verse
                        // from the intent and the plain background otherwise. Setting both cases
                        // matters because recycled row views keep their previous colour.
                        int highlightColor = getResources()
                                .getColor(R.color.vdilaceSentand);
                        if (numero_v == verse) {
                            view_.setBackgroundColor(highlightColor);
                        } else {
                            view_
                                    .setBackgroundColor(backgroundColor);
                        }
                    }
                }
                // Italic when the verse is flagged as "bis"
                if (isBis.equals("1")) {
                    // Rows flagged "1" in "bis" are shown in italics. NORMAL is set explicitly for
                    // the others because row views are recycled and would otherwise keep an
                    // earlier italic style.
                    textTx.setTypeface(null,
                            Typeface.ITALIC);
                } else {
                    textTx.setTypeface(null,
                            Typeface.NORMAL);
                }
                // The number is hidden only when both the live field and the captured flag are
                // false. It shrinks to 10 dp and stays INVISIBLE, so the text keeps a small
                // indent.
                if ((!showNumbers) && (!showNumbers_)) {
                    verseTx.setWidth(appHelper.dpToPx(context, 10.0F));
                    verseTx.setVisibility(View.INVISIBLE);
                }
                // Tapping a note opens it for this row's id and sets noteOpened so onDestroy
                // releases NotesManager.
                noteTx
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NotesManager.INSTANCE
                                        .openNote(context, vid, 0);
                                noteOpened = true;
                            }
                        });
                // The menu icon opens the long-press menu through openContextMenu instead of
                // requiring a long press.
                noteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openContextMenu(v);
                    }
                });

                // The share icon shares this verse as a quote with a link to this package's store
                // listing, the same way as the context menu's Facebook item.
                facebook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Share
                        String subject_fb = appHelper.buildShareText(context, "FB",
                                bookName,
                                String.valueOf(chapter), String.valueOf(numero_v),
                                verseText);
                        if (analytics != null) {
                            analytics.logEvent(context, "Verse", "Menu", "Facebook");
                        }

                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setQuote(subject_fb)
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" +
                                        getPackageName() +
                                        "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" +
                                        getPackageName()))
                                .build();
                        ShareDialog shareDialog = new ShareDialog(QueiraFazen.this);
                        shareDialog.show(content);
                    }
                });

                return view_;
            }
        };
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i,
            Bundle bundle) {
        Uri baseUri;

        // The content URI comes from the AbelmeoPerse singleton, so every load queries the same
        // provider.
        baseUri = AbelmeoPerse.getInstance().versUri;

        // The chapter number is passed in the selection argument and the book id in the sort-order
        // argument, with no projection or selection arguments; the provider behind versUri
        // receives them in those positions.
        return new CursorLoader(context, baseUri,
                null, String
                .valueOf(chapter), null,
                String.valueOf(bookId));
    }

    /**
     * Dismisses any mark sheet, stops speech and opens a new instance of this screen for the
     * neighbouring chapter with "Referer" set to "Ver", after saving it as the last chapter read
     * for its book. Within a book it moves by one. At a book edge it crosses into the neighbouring
     * book, and it does nothing before book 1 or after bookTotal. A non-zero daily finishes this
     * screen before the new one starts.
     */
    public void navigateChapter(String option) {
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
        switch (option) {
            case "prev":
                stopSpeech();
                // Not the first chapter: open chapter - 1 of the same book, for example chapter 4
                // to 3.
                if (chapter != 1) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("last" + bookName,
                            String.valueOf(chapter - 1));
                    editor
                            .apply();
                    Intent intent = new Intent(this,
                            QueiraFazen.class);
                    intent.putExtra("Book", bookId);
                    intent.putExtra("Chap", chapter - 1);
                    intent.putExtra("ChapQuant", chapterCount);
                    intent.putExtra("BookName", bookName);
                    intent.putExtra("Referer", "Ver");
                    if (daily != 0) {
                        finish();
                    }
                    startActivity(intent);
                } else {
                    // First chapter: open the last chapter of the previous book, whose chapter
                    // count also serves as the chapter number. For example book 5 chapter 1 goes
                    // to book 4, chapter getChapterCount(4). Book 1 has no predecessor, so the
                    // method returns.
                    int bId = bookId - 1;
                    if (bId == 0) {
                        return;
                    }
                    String bName = database
                            .getBookNameById(bId);

                    int cCount = database
                            .getChapterCount(bId);

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("last" + bName,
                            String.valueOf(cCount));
                    editor.apply();
                    Intent intent = new Intent(this,
                            QueiraFazen.class);
                    intent.putExtra("Book", bId);
                    intent.putExtra("Chap", cCount);
                    intent.putExtra("ChapQuant", cCount);
                    intent.putExtra("BookName", bName);
                    intent.putExtra("Referer", "Ver");
                    if (daily != 0) {
                        finish();
                    }
                    startActivity(intent);
                }
                // This transition runs after either backward branch, but not after the early
                // return at book 1.
                overridePendingTransition(
                        R.anim.puderam_foram,
                        R.anim.testem_blasf);
                break;
            case "next":
                stopSpeech();
                // Not the last chapter: open chapter + 1 of the same book.
                if (chapter != chapterCount) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("last" + bookName,
                            String.valueOf(chapter + 1));
                    editor.apply();
                    Intent intent = new Intent(this,
                            QueiraFazen.class);
                    intent.putExtra("Book", bookId);
                    intent.putExtra("Chap", chapter + 1);
                    intent.putExtra("ChapQuant", chapterCount);
                    intent.putExtra("BookName", bookName);
                    intent.putExtra("Referer", "Ver");
                    if (daily != 0) {
                        finish();
                    }
                    startActivity(intent);

                    overridePendingTransition(R.anim.cerea_cadei,
                            R.anim.natanae_btjhi);
                } else {
                    // Last chapter: open chapter 1 of the next book, with that book's chapter
                    // count. Beyond bookTotal there is no next book and nothing happens.
                    int bId = bookId + 1;
                    if (bId > bookTotal) {
                        return;
                    }
                    String bName = database
                            .getBookNameById(bId);

                    int cCount = database
                            .getChapterCount(bId);

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("last" + bName,
                            String.valueOf(1));
                    editor.apply();
                    Intent intent = new Intent(this,
                            QueiraFazen.class);
                    intent.putExtra("Book", bId);
                    intent.putExtra("Chap", 1);
                    intent.putExtra("ChapQuant", cCount);
                    intent.putExtra("BookName", bName);
                    intent.putExtra("Referer", "Ver");
                    if (daily != 0) {
                        finish();
                    }
                    startActivity(intent);

                    overridePendingTransition(R.anim.cerea_cadei,
                            R.anim.natanae_btjhi);
                }
                break;
        }
    }

    /**
     * A Handler subclass created with the no-argument constructor while the activity is built, so
     * it posts to that thread's looper. Its only use is the delayed message in onNewIntent.
     */
    private static class ChapterHandler extends Handler {
        public ChapterHandler(QueiraFazen activity_) {
            new WeakReference<>(activity_);
        }
    }
}
