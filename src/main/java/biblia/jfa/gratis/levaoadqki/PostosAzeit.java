/*
 * Shows a single verse full screen over a background image, with ad space below it, and lets the
 * user swap the verse and background or share a snapshot of the screen. onCreate gets the verse
 * from intent extras, saved state or a random database row, then posts a runnable that sizes the
 * text to the measured ad container. Ads follow a fallback chain through the shared adAttempts
 * counter: the AdMob native ad, AdMob banner and Facebook native ad each call the next loader on
 * failure, and once the counter passes 6 the web banner page is loaded instead. Sharing goes
 * through shareImage, either directly from a tap or after an EasyPermissions callback.
 */
package biblia.jfa.gratis.levaoadqki;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import biblia.jfa.gratis.R;
import biblia.jfa.gratis.RespeiIncorru;
import biblia.jfa.gratis.TraspasZombar;
import biblia.jfa.gratis.BaseActivity;
import biblia.jfa.gratis.gerareacazia.DerrubaProfan;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions.PermissionCallbacks so the results forwarded from
 * onRequestPermissionsResult arrive in onPermissionsGranted and onPermissionsDenied.
 */
public class PostosAzeit extends BaseActivity implements EasyPermissions.PermissionCallbacks {

	/**
	 * Intent extra "from"; the value "call" selects the random-verse path in onCreate and the
	 * finishAffinity path in onBackPressed.
	 */
	private String from;
	/**
	 * Read from the intent or saved state and written back in onSaveInstanceState.
	 */
	private String ref;

	private TextView citationView;
	private DerrubaProfan verseTextView;
	private RelativeLayout rootLayout;
	private LinearLayout adContainer;

	private String bookName;
	private int chapterNumber;
	private int verseNumber;
	private int bookId;
	private int chapterQuant;
	/**
	 * Background choice passed to appHelper.getBackgroundDrawable and saved as "imgBg" so a
	 * restored screen keeps the same image.
	 */
	private int backgroundId;
	private String verseText;
	private String citation;
	/**
	 * Built in onCreate as the package name, "_", then book, chapter and verse joined with no
	 * separator, e.g. book 43, chapter 3, verse 16 gives "<package>_43316"; it is passed to
	 * saveShareImage.
	 */
	private String imageKey;

	/**
	 * Base text size in sp picked by layoutRunnable from the ad container height before
	 * appHelper.getScaledTextSize adjusts it for the quote.
	 */
	private int textSizeSp;
	/**
	 * Stored user setting read in onCreate; onResume turns it into the font scale factor.
	 */
	private int fontSize;

	private AdView admobBanner;
	/**
	 * Holds whichever runnable was posted to adContainer last (the text sizing one or the AdMob
	 * banner one), so onPause and onDestroy can remove it from the queue.
	 */
	private Runnable layoutRunnable;
	private com.google.android.gms.ads.nativead.NativeAd admobNativeAd;
	private NativeAd facebookNativeAd;
	private NativeAdView nativeAdView;
	private WebView bannerWebView;
	private NativeAdListener facebookListener;
	private NativeAdLayout facebookAdLayout;
	private LinearLayout nativeAdContent;
	private MediaView primaryMediaView;
	private MediaView secondaryMediaView;
	/**
	 * Layout resources for the AdMob native ad and the Facebook ad item; they start at the 150 to
	 * 190 dp pair and layoutRunnable replaces them once the container is measured.
	 */
	private int nativeAdLayoutId;
	private int nativeAdItemLayoutId;

	/**
	 * Set by the WebView client when a page load reports an error, cleared when a new page starts,
	 * and checked when the page finishes to hide the banner.
	 */
	private boolean pageError;
	/**
	 * True when the verse was chosen at random rather than passed in; only then does a background
	 * tap also pick a new verse.
	 */
	private boolean fromCall;
	private ArrayList<String> randomVerse;
	private androidx.appcompat.app.AppCompatActivity activity;

	/**
	 * Set on devices below Lollipop, where the older layout and the low-resolution image resource
	 * are used.
	 */
	private boolean useLegacyImages;

	/**
	 * Shared fallback counter for the ad loaders; it starts at 1, each counted failure adds one,
	 * and every loader switches to the web banner once it exceeds 6.
	 */
	private int adAttempts = 1;

	/**
	 * Loads app variables and config if needed, picks the layout, starts the ad chain, resolves
	 * which verse to show and posts the sizing runnable that fills in the text once the views have
	 * been measured.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		activity = this;

		// Carregar variaveis
		if (!RespeiIncorru.variablesLoaded) {
			// Guarded by the RespeiIncorru flags so the load runs only when the flag is still
			// false.
			appHelper.loadVariables(context.getApplicationContext());
		}
		if (!RespeiIncorru.configLoaded) {
			appHelper.loadConfig(context.getApplicationContext());
		}

		// Carregar layout
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Lollipop and newer get this layout; older devices get the alternative layout and the
			// legacy image flag.
			setContentView(R.layout.dores_descen);
		} else {
			useLegacyImages = true;
			setContentView(R.layout.cinqu_espanca);
		}

		androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

		appHelper.applyWindowStyle(context, this.getWindow());

		rootLayout = findViewById(R.id.upreparoAgrada);
		adContainer = findViewById(R.id.ouamcoInsen);
		verseTextView = findViewById(R.id.zhabitoPatro);
		citationView = findViewById(R.id.lcienciBelzebu);
		TextView packageLabel = findViewById(R.id.zbabilonBopfq);
		// Views are blanked first so nothing shows until the sizing runnable sets the real text.
		verseTextView.setText("");
		citationView.setText("");
		packageLabel.setText("");
		packageLabel.setText(context.getPackageName());

		// Defaults used if an ad finishes loading before layoutRunnable has measured the container
		// and chosen sizes.
		nativeAdLayoutId = R.layout.homen_calara;
		nativeAdItemLayoutId = R.layout.seque_jesus;

		if (actionBar != null) {
			actionBar.hide();
		}

		if (analytics != null) {
			analytics.logScreenView(this, "After");
		}

		// Ads are requested only when the helper allows them and neither the "noBanner" nor the
		// "isPurchased" preference is set.
		boolean isPurchased = prefs.getBoolean("isPurchased", false);
		boolean noBanner = prefs.getBoolean("noBanner", false);
		fontSize = prefs.getInt("fontSize", 0);
		RespeiIncorru.counter = 0;

		if (appHelper.canShowAds(context) && !noBanner && !isPurchased) {
			// The ad type selects where the fallback chain begins: 0 clears the container then
			// starts with the Facebook native ad, 1 starts with Facebook, 2 with the AdMob native
			// ad, 3 with the web banner, 4 with the AdMob banner; any other value shows no ad.
			int tipoAd = appHelper.getAdType(context);
			switch (tipoAd) {
				case 0:
					if (adContainer != null) {
						adContainer.removeAllViews();
					}
					loadFacebookNativeAd();
					break;
				case 1:
					loadFacebookNativeAd();
					break;
				case 2:
					loadAdMobNativeAd();
					break;
				case 3:
					loadWebBanner();
					break;
				case 4:
					loadAdMobBanner();
					break;
				default:
					break;
			}
		}

		// Fetched unconditionally so the random-verse branches below can read it; columns are
		// verse number at 0, book id at 1, chapter at 2, book name at 3 and verse text at 4.
		randomVerse = database.getRandomVerse();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			from = bundle.getString("from");
			ref = bundle.getString("ref");
			// A launch with from equal to "call" shows a random verse and a random background; any
			// other extras carry the verse to show.
			if (from != null && from.equals("call")) {
				fromCall = true;
				// An empty row leaves all verse fields at their defaults.
				if (randomVerse.size() > 0) {
					verseText = randomVerse.get(4);
					bookName = randomVerse.get(3);
					verseNumber = Integer.parseInt(randomVerse.get(0));
					chapterNumber = Integer.parseInt(randomVerse.get(2));
					bookId = Integer.parseInt(randomVerse.get(1));
					backgroundId = appHelper.getRandomBackgroundId(context);
					chapterQuant = database.getChapterCount(bookId);
				}
			} else {
				((ImageView)findViewById(R.id.atiarasAndara))
						.setImageResource(useLegacyImages ? R.drawable.ic_low_image : R.drawable.dbjna_ofsui);
				((TextView)findViewById(R.id.ycabecLancad)).setText(R.string.raproxSujeita);

				// Keys here match those written in onSaveInstanceState and by the caller that
				// starts this activity.
				verseText = bundle.getString("v_text");
				bookName = bundle.getString("b_name");
				verseNumber = bundle.getInt("v_number");
				chapterNumber = bundle.getInt("c_number");
				bookId = bundle.getInt("b_id");
				chapterQuant = bundle.getInt("ChapQuant");
				backgroundId = bundle.getInt("imgBg");
			}

		} else if (savedInstanceState != null) {
			// Saved state is read only when the intent had no extras at all, because the extras
			// branch above is checked first.
			verseText = savedInstanceState.getString("v_text");
			bookName = savedInstanceState.getString("b_name");
			verseNumber = savedInstanceState.getInt("v_number");
			chapterNumber = savedInstanceState.getInt("c_number");
			bookId = savedInstanceState.getInt("b_id");
			chapterQuant = savedInstanceState.getInt("ChapQuant");
			backgroundId = savedInstanceState.getInt("imgBg");
			ref = savedInstanceState.getString("ref");
		} else {
			// With neither extras nor saved state the screen behaves as the random-verse launch
			// and asks the database a second time if the first row came back empty.
			fromCall = true;
			if (randomVerse.size() == 0) {
				randomVerse = database.getRandomVerse();
			}
			verseText = randomVerse.get(4);
			bookName = randomVerse.get(3);
			verseNumber = Integer.parseInt(randomVerse.get(0));
			chapterNumber = Integer.parseInt(randomVerse.get(2));
			bookId = Integer.parseInt(randomVerse.get(1));
			backgroundId = appHelper.getRandomBackgroundId(context);
			chapterQuant = database.getChapterCount(bookId);
		}

		// Computed after every branch so it reflects whichever verse was finally chosen.
		imageKey = getPackageName() + "_" + bookId + chapterNumber + verseNumber;

		rootLayout.setBackground(appHelper.getBackgroundDrawable(context,backgroundId));

		Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.retirar_depois);
		rootLayout.startAnimation(fadeIn);

		// The verse is wrapped in double quotes for display, and the citation reads as book,
		// chapter, colon, verse, for example "John 3:16".
		final String quotedText = "\"" + verseText + "\"";
		citation = bookName + " " + chapterNumber + ":" + verseNumber;
		textSizeSp = 15;
		// Pick the verse text size and native ad layouts from the available height
		adContainer.post(layoutRunnable = new Runnable() {
			// Runs after the container has been laid out, so getHeight returns the real measured
			// size instead of zero.
			@Override
			public void run() {
				int adContainerH = appHelper.pxToDp(context, adContainer.getHeight());
				// Bands are in dp: for example a container of 200 dp falls in the 190 to 250 band,
				// giving 16 sp text and the third pair of native ad layouts; anything above 550 dp
				// gets 26 sp.
				if (adContainerH <= 150) {
					textSizeSp = 10;
					nativeAdLayoutId = R.layout.excelen_cereais;
					nativeAdItemLayoutId = R.layout.transfo_entrega;
				} else if (adContainerH > 150 && adContainerH <= 190) {
					textSizeSp = 14;
					nativeAdLayoutId = R.layout.homen_calara;
					nativeAdItemLayoutId = R.layout.seque_jesus;
				} else if (adContainerH > 190 && adContainerH <= 250) {
					textSizeSp = 16;
					nativeAdLayoutId = R.layout.eufra_triunf;
					nativeAdItemLayoutId = R.layout.contas_maqui;
				} else if (adContainerH > 250 && adContainerH <= 350) {
					textSizeSp = 18;
					nativeAdLayoutId = R.layout.prantea_jsouh;
					nativeAdItemLayoutId = R.layout.opjkv_juramen;
				} else if (adContainerH > 350 && adContainerH <= 450) {
					textSizeSp = 22;
					nativeAdLayoutId = R.layout.acampem_terra;
					nativeAdItemLayoutId = R.layout.escond_tumult;
				} else if (adContainerH > 450 && adContainerH <= 550) {
					textSizeSp = 24;
					nativeAdLayoutId = R.layout.acampem_terra;
					nativeAdItemLayoutId = R.layout.escond_tumult;
				} else {
					textSizeSp = 26;
					nativeAdLayoutId = R.layout.acampem_terra;
					nativeAdItemLayoutId = R.layout.escond_tumult;
				}

				// The chosen size is passed with the quoted text to appHelper.getScaledTextSize
				// and the returned value is applied in sp units.
				verseTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, appHelper.getScaledTextSize(textSizeSp, quotedText));

				Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.retirar_depois);
				verseTextView.startAnimation(fadeIn);

				verseTextView.setText(quotedText);
				citationView.setText(citation);
			}
		});

		verseTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the verse and the citation open the verse's chapter with the same
				// arguments.
				appHelper.openChapter(activity, bookName, chapterNumber, bookId, verseNumber, chapterQuant, 1);
			}
		});

		citationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appHelper.openChapter(activity, bookName, chapterNumber, bookId, verseNumber, chapterQuant, 1);
			}
		});

	}

	/**
	 * Click handler that branches on the tapped view's id; each pair of ids gives the same action,
	 * so two views in the layout can trigger each one.
	 */
	public void mmandarThqig(View view) {
		switch (view.getId()) {
			case R.id.ycabecLancad:
			case R.id.atiarasAndara:
				// Always picks a new random background; the verse only changes when the screen was
				// opened with a random verse.
				rootLayout.setBackground(appHelper.getBackgroundDrawable(context,appHelper.getRandomBackgroundId(context)));
				Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.retirar_depois);
				rootLayout.startAnimation(fadeIn);

				if (fromCall) {
					randomVerse = database.getRandomVerse();
					// A new row is applied only if it is non-empty, otherwise the previous verse
					// stays on screen.
					if (randomVerse.size() > 0) {
						verseText = randomVerse.get(4);
						bookName = randomVerse.get(3);
						verseNumber = Integer.parseInt(randomVerse.get(0));
						chapterNumber = Integer.parseInt(randomVerse.get(2));
						bookId = Integer.parseInt(randomVerse.get(1));
						chapterQuant = database.getChapterCount(bookId);
						citation = bookName + " " + chapterNumber + ":" + verseNumber;
						citationView.setText(citation);
						verseTextView.setText(verseText);
					}
				}
				break;
			case R.id.jvaraiParec:
			case R.id.wdezessNazire:
				// Passing true for showDialog and a target key of "all", "fb", "wp" or "ig"
				// selects the share destination inside shareImage.
				shareImage(rootLayout, true, "all");
				break;
			case R.id.hjustiTercei:
			case R.id.tsecreSeguire:
				shareImage(rootLayout, true, "fb");
				break;
			case R.id.fericaPovos:
			case R.id.iinvbpFundou:
				shareImage(rootLayout, true, "wp");
				break;
			case R.id.hfartaraTgzam:
			case R.id.gwdipkErvas:
				shareImage(rootLayout, true, "ig");
				break;
			case R.id.yevangRibeiro:
			case R.id.ctvibjPorlhe:
				startActivity(new Intent(this, TraspasZombar.class));
				break;
		}
	}

	/**
	 * Stores the current verse and background under the same keys onCreate reads, so recreation
	 * without intent extras restores the same screen.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Save the verse being shown
		savedInstanceState.putInt("ChapQuant", chapterQuant);
		savedInstanceState.putString("v_text", verseText);
		savedInstanceState.putString("b_name", bookName);
		savedInstanceState.putInt("v_number", verseNumber);
		savedInstanceState.putInt("c_number", chapterNumber);
		savedInstanceState.putInt("b_id", bookId);
		savedInstanceState.putInt("imgBg", backgroundId);
		savedInstanceState.putString("ref", ref);
	}

	/**
	 * A screen opened with from equal to "call" clears the helper's from-call setting and finishes
	 * every activity in the task below it via finishAffinity; otherwise only this activity
	 * finishes.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (from != null && from.equals("call")) {
			appHelper.setFromCall(getApplicationContext(), false);
			this.finishAffinity();
		} else {
			finish();
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		// The toolbar up action behaves exactly like the back key.
		onBackPressed();
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forward results to EasyPermissions
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// Request codes 12 to 15 map to the share targets all, fb, wp and ig; any other code only
		// logs the event.
		analytics.logEvent(context, "Permission", "Write external", "Granted");
		String value;
		switch (requestCode) {
			case 12: // All
				value = "all";
				shareImage(rootLayout, false, value);
				break;
			case 13: // Facebook
				value = "fb";
				shareImage(rootLayout, false, value);
				break;
			case 14: // WhatsApp
				value = "wp";
				shareImage(rootLayout, false, value);
				break;
			case 15: // Instagram
				value = "ig";
				shareImage(rootLayout, false, value);
				break;
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// The share still runs on denial with the same code-to-target mapping, so the user gets a
		// share either way.
		analytics.logEvent(context, "Permission", "Write external", "Denied");
		String value;
		switch (requestCode) {
			case 12: // All
				value = "all";
				shareImage(rootLayout, false, value);
				break;
			case 13: // Facebook
				value = "fb";
				shareImage(rootLayout, false, value);
				break;
			case 14: // WhatsApp
				value = "wp";
				shareImage(rootLayout, false, value);
				break;
			case 15: // Instagram
				value = "ig";
				shareImage(rootLayout, false, value);
				break;
		}
	}

	/**
	 * Builds an ACTION_SEND intent with the app name as subject and the helper's share text,
	 * optionally restricts it to one app's package, then attaches a snapshot of the view when some
	 * activity can handle the intent and shows a chooser.
	 */
	private void shareImage(View view, boolean showDialog, String app) {
		Resources res = context.getResources();
		Uri fileUri = null;

		String shareText = appHelper.buildShareText(context, "Other", bookName, String.valueOf(chapterNumber), String.valueOf(verseNumber), verseText);

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.app_name));
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		shareIntent.setType("image/jpeg");

		// The "all" target matches no case, so the intent stays open to every app that accepts it.
		switch (app) {
			case "fb":
				if (appHelper.isFacebookAvailable(context)) {
					// Target facebook specifically
					if (analytics != null) {
						analytics.logEvent(context, "After", "Share image", "Facebook");
					}
					// The first of the four listed packages that is installed wins, in the order
					// checked; if none is installed the intent is left without a package.
					String facebookPackage = null;
					if (appHelper.isPackageInstalled(context, "com.facebook.katana")) {
						facebookPackage = "com.facebook.katana";
					} else if (appHelper.isPackageInstalled(context, "com.facebook.orca")) {
						facebookPackage = "com.facebook.orca";
					} else if (appHelper.isPackageInstalled(context, "com.facebook.android")) {
						facebookPackage = "com.facebook.android";
					} else if (appHelper.isPackageInstalled(context, "com.facebook.lite")) {
						facebookPackage = "com.facebook.lite";
					}
					if (facebookPackage != null) {
						shareIntent.setPackage(facebookPackage);
					}
				}
				break;
			case "wp":
				try {
					// The package is set only when the helper reports the app installed; an
					// ActivityNotFoundException raised here is swallowed so sharing falls through
					// to the chooser.
					if (appHelper.isWhatsAppInstalled(context)) {
						// Target whatsapp specifically
						if (analytics != null) {
							analytics.logEvent(context, "After", "Share image", "Whatsapp");
						}
						shareIntent.setPackage("com.whatsapp");
					}
				} catch (ActivityNotFoundException ignored) {
				}
				break;
			case "ig":
				try {
					if (appHelper.isInstagramAvailable(context)) {
						// Target instagram specifically
						if (analytics != null) {
							analytics.logEvent(context, "After", "Share image", "Instagram");
						}
						shareIntent.setPackage("com.instagram.android");
				}
				} catch (ActivityNotFoundException ignored) {
				}
				break;
		}

		String chooserTitle = res.getString(R.string.wcarreTrint);

		PackageManager packageManager = getPackageManager();
		// Resolution runs after any setPackage call, so a restricted intent is checked against
		// that single app only.
		List activities = packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
		boolean isIntentSafe = activities.size() > 0;

		if (isIntentSafe) {
			// The snapshot is captured and saved only when a handler exists; a null Uri leaves the
			// intent with text and subject alone.
			fileUri = captureShareUri(view, showDialog);
			if (fileUri != null) {
				shareIntent.setType("image/jpeg");
				shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
			}
		} else {
			// With no handler for the image type the intent is switched to plain text before
			// opening the chooser.
			shareIntent.setType("text/plain");
		}

		// A missing chooser target is ignored, so the tap simply does nothing.
		try {
			startActivity(Intent.createChooser(shareIntent, chooserTitle));
		} catch (ActivityNotFoundException ignored) {
		}

	}

	/**
	 * Renders the view to a bitmap and hands it to the helper along with the citation, verse text
	 * and imageKey; the returned Uri may be null.
	 */
	private Uri captureShareUri(View view, boolean showDialog) {
		Bitmap b = appHelper.captureView(view);
		return appHelper.saveShareImage(context, b, showDialog, citation, verseText, imageKey, "", true);
	}

	/**
	 * Called by every failure path that counts toward the limit of 6.
	 */
	private void incrementAdAttempts() {
		adAttempts++;
	}

	@SuppressLint("InflateParams")
	private void loadAdMobNativeAd() {
		// Past the attempt limit this loader goes straight to the web banner.
		if (adAttempts <= 6) {
			if (RespeiIncorru.admobEnabled && adContainer != null) {
				// Native ad mode 1 uses the native loader; any other mode falls through to the
				// AdMob banner without counting an attempt.
				if (appHelper.getNativeAdMode(context) == 1) {
					com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(context, getString(R.string.kedificPregue));
					builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
						@Override
						public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
							// Show the ad.
							if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) && !isFinishing() && !isChangingConfigurations()) {
								// The ad is kept only if the activity is still alive; isDestroyed
								// exists from Jelly Bean MR1, so older versions rely on the
								// finishing and configuration checks alone.
								if (admobNativeAd != null) {
									admobNativeAd.destroy();
								}
								admobNativeAd = nativeAd;
								// Inflated without a parent and then added to the cleared
								// container, using whatever layout id layoutRunnable chose at the
								// time the ad arrives.
								nativeAdView = (NativeAdView) getLayoutInflater().inflate(nativeAdLayoutId, null);
								appHelper.populateNativeAdView(nativeAd, nativeAdView, true);
								adContainer.removeAllViews();
								adContainer.addView(nativeAdView);
							} else {
								nativeAd.destroy();
							}
						}
					});
					// Video in the native ad starts muted.
					VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
					builder.withNativeAdOptions(new com.google.android.gms.ads.nativead.NativeAdOptions.Builder().setVideoOptions(videoOptions).build());

					com.google.android.gms.ads.AdRequest.Builder adRequest = new com.google.android.gms.ads.AdRequest.Builder();

					if (RespeiIncorru.location != null) {
						adRequest.setLocation(RespeiIncorru.location);
					}

					builder.withAdListener(new com.google.android.gms.ads.AdListener() {
						@Override
						public void onAdFailedToLoad(LoadAdError adError) {
							// A failed native ad counts one attempt and moves on to the AdMob
							// banner.
							adContainer.removeView(nativeAdView);
							analytics.logEvent(context, "Admob", "Native", "Error: " + adError);
							incrementAdAttempts();
							loadAdMobBanner();
						}

						@Override
						public void onAdClicked() {
							analytics.logEvent(context, "Admob", "Native", "Click");
						}

						@Override
						public void onAdClosed() {
							analytics.logEvent(context, "Admob", "Native", "Closed");
						}
					}).build().loadAd(adRequest.build());
				} else {
					loadAdMobBanner();
				}
			} else {
				// With AdMob disabled or no container, one attempt is counted and the Facebook
				// native ad is tried next.
				incrementAdAttempts();
				loadFacebookNativeAd();
			}
		} else {
			// Over the limit, this path ends at the web banner.
			loadWebBanner();
		}
	}

	private void loadFacebookNativeAd() {
		// Same attempt limit as the other loaders; the web banner is used once adAttempts exceeds
		// 6.
		if (adAttempts <= 6) {
			if (appHelper.isFacebookAvailable(context) && RespeiIncorru.facebookAdsEnabled && adContainer != null) {
				// Instantiate an NativeAd object.
				facebookNativeAd = new NativeAd(context, getString(R.string.jclamePerto));

				// Set a listener to get notified on changes or when the user interact with the ad.
				facebookListener = new NativeAdListener() {
					// Only clicks and errors are logged; media download and impression events are
					// ignored.
					@Override
					public void onMediaDownloaded(Ad ad) {
					}

					@Override
					public void onLoggingImpression(Ad ad) {
					}

					@Override
					public void onAdClicked(Ad ad) {
						analytics.logEvent(context, "Facebook", "Native", "Click");
					}

					@Override
					public void onError(Ad ad, AdError adError) {
						// On error the inflated content is removed, an attempt is counted and the
						// AdMob native ad is tried next.
						analytics.logEvent(context, "Facebook", "Native", "Error: " + adError.getErrorMessage());
						adContainer.removeView(nativeAdContent);
						incrementAdAttempts();
						loadAdMobNativeAd();
					}

					@Override
					public void onAdLoaded(Ad ad) {
						if (facebookNativeAd != null) {
							// The ad is unregistered from any previous views before new ones are
							// inflated and registered.
							facebookNativeAd.unregisterView();
							facebookAdLayout = findViewById(R.id.wsentoFazere);
							if (facebookAdLayout != null) {
								facebookAdLayout.setVisibility(View.VISIBLE);
								LayoutInflater inflater = LayoutInflater.from(PostosAzeit.this);
								// Inflated with the ad layout as parent for layout params but not
								// attached, then added explicitly below.
								nativeAdContent = (LinearLayout) inflater.inflate(nativeAdItemLayoutId, facebookAdLayout, false);
							}

							// Add the Ad view into the ad container.
							if (nativeAdContent != null && facebookAdLayout != null) {
								facebookAdLayout.addView(nativeAdContent);
								primaryMediaView = nativeAdContent.findViewById(R.id.pwmzxnMerarit);
								TextView nativeAdTitle = nativeAdContent.findViewById(R.id.kbenjamiDeclare);
								TextView nativeAdBody = nativeAdContent.findViewById(R.id.hmoradSrpnd);
								secondaryMediaView = nativeAdContent.findViewById(R.id.native_ad_media);
								Button nativeAdCallToAction = nativeAdContent.findViewById(R.id.uservicUnigeni);
								nativeAdTitle.setText(facebookNativeAd.getAdvertiserName());
								nativeAdBody.setText(facebookNativeAd.getAdBodyText());
								nativeAdCallToAction.setText(facebookNativeAd.getAdCallToAction());

								// The ad choices icon is placed in its own container, replacing
								// any earlier icon.
								LinearLayout adChoicesContainer = findViewById(R.id.wpequeisWabqk);
								AdOptionsView adOptionsView = new AdOptionsView(PostosAzeit.this, facebookNativeAd, facebookAdLayout);
								adOptionsView.setIconColor(ContextCompat.getColor(context, R.color.ifazendoAnula));
								adOptionsView.setSingleIcon(true);
								adOptionsView.setIconSizeDp(15);
								adChoicesContainer.removeAllViews();
								adChoicesContainer.addView(adOptionsView, 0);

								// Views that respond to clicks on the ad.
								List<View> clickableViews = new ArrayList<>();

								clickableViews.add(primaryMediaView);
								clickableViews.add(nativeAdTitle);
								clickableViews.add(nativeAdBody);
								clickableViews.add(nativeAdCallToAction);

								// Registers the whole item view with the two media views and four
								// clickable views, so taps on those views go to the ad.
								facebookNativeAd.registerViewForInteraction(
										nativeAdContent,
										secondaryMediaView,
										primaryMediaView,
										clickableViews
								);

							}
						} else {
							// This path reaches the AdMob loader without counting an attempt.
							analytics.logEvent(context, "Facebook", "Native", "Error: null onAdLoaded");
							adContainer.removeView(nativeAdContent);
							loadAdMobNativeAd();
						}
					}
				};

				// load a new ad.
				facebookNativeAd.loadAd(
						facebookNativeAd.buildLoadAdConfig()
								.withAdListener(facebookListener)
								.build());
			} else {
				// When Facebook ads are unavailable, disabled or there is no container, one
				// attempt is counted and AdMob native is tried.
				incrementAdAttempts();
				loadAdMobNativeAd();
			}
		} else {
			// Over the limit this loader also ends at the web banner.
			loadWebBanner();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebBanner() {
		// The banner page is loaded only if ads are still allowed and the layout contains the
		// WebView.
		if (appHelper.canShowAds(context)) {
			bannerWebView = findViewById(R.id.nqualquDiremos);
			if (bannerWebView != null) {
				bannerWebView.setVisibility(View.VISIBLE);
				// Hardware layers are used from KitKat on and software layers below it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					bannerWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				} else {
					bannerWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
				WebSettings webSettings = bannerWebView.getSettings();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// The third-party cookie setting exists only from Lollipop, hence the version
					// check.
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.setAcceptThirdPartyCookies(bannerWebView, true);
				}
				webSettings.setJavaScriptEnabled(true);
				webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
				webSettings.setLoadWithOverviewMode(true);
				webSettings.setPluginState(WebSettings.PluginState.ON);
				webSettings.setDomStorageEnabled(true);
				webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
				webSettings.setSupportMultipleWindows(true);
				bannerWebView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						// Hides the banner when an error was reported between page start and
						// finish, leaving its space in the layout.
						if (pageError) {
							bannerWebView.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						pageError = false;
					}

					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						pageError = true;
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Links with an http, https or market scheme that do not end in
						// ".banner.html" open through appHelper.openUrl and the WebView cancels
						// the load by returning true; the banner page itself and other schemes
						// load inside the WebView.
						if (url != null && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("market://")) && !url.endsWith(".banner.html")) {
							// Open links other than the banner page outside the WebView
							appHelper.openUrl(context, url);
							return true;
						}
						return false;
					}
				});
				// The page address is a resource base string followed by "a/", this app's package
				// name and ".banner.html".
				String webUrl = getResources().getString(R.string.qdesampaEspal) + "a/" + getPackageName() + ".banner.html";
				bannerWebView.loadUrl(webUrl);
			}
		}
	}

	private void loadAdMobBanner() {
		// Past the attempt limit the banner is skipped for the web banner.
		if (adAttempts <= 6) {
			if (RespeiIncorru.admobEnabled && adContainer != null) {
				adContainer.post(layoutRunnable = new Runnable() {
					@Override
					public void run() {
						// Posted so the container's width and height are measured before the
						// banner size is computed.
						int orientation = getResources().getConfiguration().orientation;
						int containerHeight = appHelper.pxToDp(context, adContainer.getHeight());
						int bannerWidth = appHelper.pxToDp(context, adContainer.getWidth());

						int bannerHeightOffset = appHelper.pxToDp(context, appHelper.getBarHeight(context));

						// Sizes are in dp: portrait subtracts the bar height and 10 more from the
						// height and 70 from the width, landscape uses height minus 70 and width
						// minus the bar height and 30; e.g. portrait 360 by 300 with a 56 dp bar
						// gives 290 by 234.
						int bannerHeight = containerHeight - bannerHeightOffset;
						if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
							bannerHeight = containerHeight - 70;
							bannerWidth = bannerWidth - bannerHeightOffset - 30;
						} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
							bannerHeight = bannerHeight - 10;
							bannerWidth = bannerWidth - 70;
						}

						AdSize adSize;

						// If either computed dimension is zero or negative, the size falls back to
						// AdSize(-1, -2), the ads library's full width and automatic height
						// values.
						if (bannerWidth > 0 && bannerHeight > 0) {
							adSize = new AdSize(bannerWidth, bannerHeight);
						} else {
							adSize = new AdSize(-1, -2);
						}

						// Create an ad request.
						admobBanner = new AdView(context);
						admobBanner.setAdSize(adSize);
						admobBanner.setAdUnitId(context.getString(R.string.eencontrEtqn));
						// The new AdView is centered and added to the container before its request
						// starts.
						adContainer.setGravity(Gravity.CENTER);
						com.google.android.gms.ads.AdRequest.Builder adRequestBuilder = new com.google.android.gms.ads.AdRequest.Builder();

						if (RespeiIncorru.location != null) {
							adRequestBuilder.setLocation(RespeiIncorru.location);
						}

						// Add the AdView to the view hierarchy.
						adContainer.addView(admobBanner);
						admobBanner.loadAd(adRequestBuilder.build());
						admobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
							@Override
							public void onAdLoaded() {
							}

							@Override
							public void onAdOpened() {
							}

							@Override
							public void onAdFailedToLoad(LoadAdError adError) {
								// A failed banner is removed, counts one attempt and the chain
								// continues with the Facebook native ad.
								adContainer.removeView(admobBanner);
								analytics.logEvent(context, "Admob", "Banner", "Error: " + adError);
								incrementAdAttempts();
								loadFacebookNativeAd();
							}

							@Override
							public void onAdClicked() {
								analytics.logEvent(context, "Admob", "Banner", "Click");
							}

							@Override
							public void onAdClosed() {
								analytics.logEvent(context, "Admob", "Banner", "Closed");
							}
						});
					}
				});
			} else {
				// With AdMob disabled or no container this goes to Facebook without counting an
				// attempt.
				loadFacebookNativeAd();
			}
		} else {
			// Over the limit, the web banner is shown.
			loadWebBanner();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases every ad object and the WebView, removes the pending layout runnable, empties
		// the containers and drops references to the Facebook ad, layout and listener.
		if (admobNativeAd != null) {
			admobNativeAd.destroy();
		}
		if (admobBanner != null) {
			admobBanner.destroy();
		}
		if (bannerWebView != null) {
			bannerWebView.destroy();
		}
		if (adContainer != null) {
			// Removes the last posted runnable so it cannot run against a destroyed activity.
			if (layoutRunnable != null) {
				adContainer.removeCallbacks(layoutRunnable);
			}
		}
		if (adContainer != null) {
			adContainer.removeAllViews();
		}
		if (facebookNativeAd != null) {
			facebookNativeAd.destroy();
			facebookNativeAd.unregisterView();
			facebookNativeAd = null;
		}
		if (facebookAdLayout != null) {
			facebookAdLayout.removeAllViews();
			facebookAdLayout = null;
		}
		if (facebookListener != null) {
			facebookListener = null;
		}
		if (primaryMediaView != null) {
			primaryMediaView.destroy();
		}
		if (secondaryMediaView != null) {
			secondaryMediaView.destroy();
		}
	}

	@Override
	public void onResume() {
		// The saved fontSize is appended after "1." to form the scale factor, so a stored 0 gives
		// 1.0 and a stored 2 gives 1.2; it is applied before super.onResume.
		String updatedSize = "1." + fontSize + "f";
		appHelper.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(updatedSize));

		// Ads and the banner WebView resume here and pause in onPause, only when they were
		// created.
		if (admobBanner != null) {
			admobBanner.resume();
		}
		if (appHelper.canShowAds(context) && bannerWebView != null) {
			bannerWebView.onResume();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// Pauses the banner WebView and AdMob banner, then removes the last posted runnable so no
		// sizing or banner setup runs while paused.
		if (appHelper.canShowAds(context) && bannerWebView != null) {
			bannerWebView.onPause();
		}
		if (admobBanner != null) {
			admobBanner.pause();
		}
		if (adContainer != null) {
			if (layoutRunnable != null) {
				adContainer.removeCallbacks(layoutRunnable);
			}
		}
		super.onPause();
	}

	@Override
	public void onStart() {
		// Delegates to the base class.
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
