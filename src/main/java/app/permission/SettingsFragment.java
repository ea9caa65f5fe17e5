/*
 * Builds and runs the app's settings screen on the androidx preference framework. It loads one of
 * two preference XML files depending on the API level, hides rows that do not apply to the device
 * or to stored flags, and handles preference changes through one shared-preference listener. A
 * TextToSpeech engine is created when the preferences are built and again on resume; its onInit
 * callback fills the audio language list, then the voice list filtered by the chosen language.
 * Turning on a permission switch starts a request through EasyPermissions, and the result comes
 * back through onRequestPermissionsResult to the granted and denied callbacks. The daily verse
 * time is picked either in a custom spinner dialog or in the platform TimePickerDialog, then
 * passed to the helper's scheduleAlarm.
 */
package app.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.view.MenuCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;
import androidx.preference.TwoStatePreference;

import biblia.jfa.gratis.R;
import biblia.jfa.gratis.RespeiIncorru;
import biblia.jfa.gratis.TraspasZombar;
import biblia.jfa.gratis.gerareacazia.AnalyticsTracker;
import biblia.jfa.gratis.gerareacazia.AppHelper;
import biblia.jfa.gratis.gerareacazia.SabesNenhuma;
import biblia.jfa.gratis.levaoadqki.AgoraPraze;
import biblia.jfa.gratis.activities.SubscriptionActivity;
import biblia.jfa.gratis.levaoadqki.HerancaOlhos;
import biblia.jfa.gratis.levaoadqki.UngirasTabern;

import androidx.appcompat.app.AppCompatDelegate;
import app.dialogs.FontSizeDialog;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Set;

/**
 * Acts as the listener for its own preferences, the platform time picker, TTS engine start-up and
 * EasyPermissions results, so all four flows land in methods of this class and share its fields.
 */
public class SettingsFragment extends androidx.preference.PreferenceFragmentCompat implements
		SharedPreferences.OnSharedPreferenceChangeListener, TimePickerDialog.OnTimeSetListener,
		TextToSpeech.OnInitListener, EasyPermissions.PermissionCallbacks {

	/**
	 * Request code for the coarse location permission; onPermissionsGranted and
	 * onPermissionsDenied compare against it to choose which stored flag and switch to update.
	 */
	static final int FOR_LOCATION = 25;
	/**
	 * Request code for the phone state permission, routed the same way as FOR_LOCATION.
	 */
	static final int FOR_STATE = 35;
	/**
	 * Kept so onDestroy can dismiss the platform time picker if it is still open.
	 */
	private TimePickerDialog timePicker;
	private ListPreference dailyVersesPref;
	private ListPreference audioLangPref;
	private ListPreference voicesPref;
	private SwitchPreference locationPref, statePref, overlayPref;
	/**
	 * Set in onCreatePreferences when at least one of the helper's autostart intents resolves to
	 * an activity; it decides whether the autostart switch is shown.
	 */
	private boolean autostartFound = false;
	/**
	 * Theme flag read from the helper's preferences under modType: 2 means night mode is on, and
	 * each change of the night mode preference flips it between 1 and 2.
	 */
	private int nightMode;
	/**
	 * Last verse time string in H:MM form, read from verTime before it is split and parsed.
	 */
	private String dailyTime;
	/**
	 * Default shared preferences, used to write a permission switch back to false when the
	 * permission is refused.
	 */
	private SharedPreferences prefs;
	/**
	 * Null between onPause and the next onResume; loadVoices hides the voice list when it finds
	 * this null.
	 */
	private TextToSpeech speech;
	private Activity activity;
	/**
	 * Set in onAttach, replaced by the application context in onCreatePreferences if still null,
	 * and cleared in onDetach.
	 */
	private Context context;
	private final AppHelper settingsHelper = AppHelper.INSTANCE;
	private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
	/**
	 * Becomes true once the text size dialog has been opened, so onStop and onDestroy know to
	 * release the dialog singleton.
	 */
	private boolean textSizeChanged;
	/**
	 * Custom spinner time dialog, kept so its buttons and onDestroy can dismiss it.
	 */
	private Dialog timeDialog;

	/**
	 * True only on API 21 and 22, because isSdkInRange includes both bounds.
	 */
	private static boolean isLollipop() {
		return isSdkInRange(Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1);
	}

	private void loadVoices() {
		// Voice objects need API 21, and without an engine there is nothing to list, so the row is
		// hidden instead.
		if (speech == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			voicesPref.setVisible(false);
		} else {
			List<SpeechOption> options = new ArrayList<>();
			try {
				Set<Voice> allVoices = speech.getVoices();
				if (allVoices != null) {
					for (Voice voice : allVoices) {
						// The selected language is read for each voice and cut to its language
						// part, so xx_YY becomes xx and any voice whose locale string starts with
						// xx is kept.
						String currentLang = PreferenceManager.getDefaultSharedPreferences(context)
								.getString("pref_audio_lang",
										getString(R.string.lmaridoSalom));
						if (currentLang.contains("_")) {
							currentLang = currentLang.split("_")[0];
						}
						if (voice.getLocale().toString().startsWith(currentLang)) {
							// The option's value is a semicolon-joined description of name,
							// locale, quality, latency, network need and features; its label is
							// the bare voice name, which is reformatted below.
							String text = voice.getName() + ";" + voice.getLocale() + ";"
									+ voice.getQuality() + ";" + voice.getLatency() + ";"
									+ voice.isNetworkConnectionRequired() + ";" + voice.getFeatures();
							options.add(new SpeechOption(text, voice.getName()));
						}
					}
				} else {
					// When the engine returns no voice set, the user is sent to the engine's data
					// installer and the list stays empty.
					Intent installIntent = new Intent();
					installIntent
							.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
					startActivity(installIntent);
				}
			} catch (Exception ignored) {

			}
			// Sorts by voice name, ignoring case, before the names are reformatted for display.
			Collections.sort(options, SpeechOption.byLabel);

			int c = options.size();
			String[] voicesList = new String[c];
			String[] voicesValList = new String[options.size()];
			// Rewrites each name into a readable label. The three checks run in order on the
			// string as it stands, so a later check sees the output of an earlier one.
			for (int i = 0; i < voicesList.length; i++) {
				String voice = options.get(i).label.toString();
				// Names containing # are split into a locale part and a variant: ab-cd#ef_gh gives
				// lang ab_CD and name ef gh, shown as ab_CD followed by the formatted name in
				// brackets.
				if (voice.contains("#")) {
					String[] splitedName = voice.split("#");
					String name = splitedName[1].replace("_", " ").replace("-", " ");
					String lang = splitedName[0].split("-")[0] + "_"
							+ splitedName[0].split("-")[1].toUpperCase();

					voice = lang + " (" + settingsHelper.formatLabel(name) + ")";
				}
				// Names containing -x- are split the same way: ab-cd-x-ef-gh gives lang ab_CD and
				// name ef gh.
				if (voice.contains("-x-")) {
					String[] splitedName = voice.split("-x-");
					String lang = splitedName[0].split("-")[0] + "_"
							+ splitedName[0].split("-")[1].toUpperCase();
					String name = splitedName[1].replace("-", " ");
					voice = lang + " (" + settingsHelper.formatLabel(name) + ")";
				}
				// Remaining dashed strings are split on every dash. Two parts, as in ab-cd, give
				// ab with the formatted cd in brackets; three parts, as in ab-cd-ef, give ab_cd
				// with the formatted ef. Any other part count leaves the string unchanged.
				if (voice.contains("-")) {
					String[] splitedName = voice.split("-");
					if (splitedName.length == 2) {
						String name = splitedName[1];
						voice = splitedName[0] + " (" + settingsHelper.formatLabel(name) + ")";
					} else
						if (splitedName.length == 3) {
							String name = splitedName[2];
							voice = splitedName[0] + "_" + splitedName[1] + " (" + settingsHelper
									.formatLabel(name) + ")";
						}
				}
				voicesList[i] = voice;
				// The stored value remains the full semicolon description, so the entries and
				// entry values arrays match by index.
				voicesValList[i] = options.get(i).value.toString();
			}
			// With no matching voices the entries are left as they were, and the row is not
			// enabled here.
			if (voicesList.length > 0) {
				voicesPref.setEntries(voicesList);
				voicesPref.setEntryValues(voicesValList);
				voicesPref.setEnabled(true);
			}
		}
	}

	private void showTimePicker() {
		dailyTime = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("verTime",
						settingsHelper.getDefaultVerseTime());
		// A stored 0:00 counts as unset and is replaced by the helper's default time.
		if (dailyTime.equals("0:00"))
			dailyTime = settingsHelper.getDefaultVerseTime();
		// The stored time must be H:MM with a colon, because both halves are parsed as integers.
		String[] splitText = dailyTime.split(":");
		final int min = Integer.parseInt(splitText[1]);
		final int hour = Integer.parseInt(splitText[0]);

		if (isLollipop() || Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
			// spinner based picker instead of the system time picker on these versions
			int hour_ = hour, min_ = min;
			String AM_PM ;
			// Converts the 24-hour value to 12-hour form: 14 gives 02 PM, 12 gives 12 PM, 9 gives
			// 09 AM, and 0 stays 00 AM, which is why the hour list includes 00.
			if(hour_>12){
			    hour_ -= 12;
			    AM_PM = "PM";
			} else {
				AM_PM = (hour_ == 12) ? "PM" : "AM";
			}
			
			// Two-digit strings are needed because the spinners are preselected by finding these
			// exact strings in the adapters.
			String hour_string = (hour_ < 10) ? "0"+hour_ : String.valueOf(hour_);
			String minute_string = (min_ < 10) ? "0"+min_ : String.valueOf(min_);
			
			ArrayList<String> hourList = new ArrayList<>();
			// Thirteen hour entries, 00 through 12, so both 00 and 12 can be selected.
			for (int i = 0; i <= 12; i++) {
				String j =  Integer.toString(i);
				if(i<10){
					j = "0"+i;
				}
				hourList.add(j);
			}
			ArrayAdapter<String> hourAdapter = new ArrayAdapter<String>(context,
					R.layout.pieda_prese, hourList);
			
			ArrayList<String> minuteList = new ArrayList<>();
			// Sixty minute entries, 00 through 59, zero-padded like the hours.
			for (int i = 0; i <= 59; i++) {
				String j =  Integer.toString(i);
				if(i<10){
					j = "0"+i;
				}
				minuteList.add(j);
			}
			
			ArrayAdapter<String> minuteAdapter = new ArrayAdapter<String>(context,
					R.layout.pieda_prese, minuteList);
			
			ArrayList<String> ampmList = new ArrayList<>();
			ampmList.add("AM");
			ampmList.add("PM");
			ArrayAdapter<String> amPmAdapter = new ArrayAdapter<String>(context,
					R.layout.pieda_prese, ampmList);
			
			// Cancelable, so back or a tap outside closes it without scheduling anything.
			timeDialog = new Dialog(context, R.style.popupRationaleStyle);
			timeDialog.setCancelable(true);
			
			android.view.LayoutInflater inflater =
					android.view.LayoutInflater.from(context);
			LinearLayout timePickerLayout = (LinearLayout) inflater
					.inflate(R.layout.servi_tesour, null);
					
			final Spinner hour_spinner = (Spinner) timePickerLayout
					.findViewById(R.id.uenfeitToalh);
			hour_spinner.setAdapter(hourAdapter);
			
			final Spinner minute_spinner = (Spinner) timePickerLayout
					.findViewById(R.id.sduranSignifi);
			minute_spinner.setAdapter(minuteAdapter);
			
			final Spinner ampm_spinner = (Spinner)timePickerLayout
					.findViewById(R.id.sindignEngedi);
			ampm_spinner.setAdapter(amPmAdapter);
			
			// Preselects the three spinners with the current time by looking up the padded
			// strings.
			hour_spinner.setSelection(hourAdapter.getPosition(hour_string));
			minute_spinner.setSelection(minuteAdapter.getPosition(minute_string));
			ampm_spinner.setSelection(amPmAdapter.getPosition(AM_PM));
			
			Button button2 = (Button) timePickerLayout
					.findViewById(R.id.khomemInterme);
			// The second button closes the dialog and leaves the alarm as it was.
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					timeDialog.dismiss();
				}
			});
			
			Button button = (Button) timePickerLayout
					.findViewById(R.id.bjeremiaHabita);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Converts back to 24-hour time. The selected hour is taken modulo 12 before
					// 12 is added for PM, so 12 PM gives 12, 12 AM gives 0 and 02 PM gives 14. The
					// minute keeps its padded text, giving strings such as 14:05.
					int h = Integer.parseInt(hour_spinner.getSelectedItem().toString()) % 12;
					if(ampm_spinner.getSelectedItem().toString().equals("PM")){//pm
						h += 12;
					}
					// Only the daily (0) and weekly (1) settings reschedule; for any other value
					// the dialog simply closes.
					if (dailyVersesPref.getValue().equals("0")) {
						settingsHelper.scheduleAlarm(
								1,
								h+":"+minute_spinner.getSelectedItem().toString(),
								SettingsFragment.this.context,
								"day",
								"juizosatraio.MestresDefro",
								1,
								"verTime");
					} else
						if (dailyVersesPref.getValue().equals("1")) {
							settingsHelper.scheduleAlarm(
									1,
									h+":"+minute_spinner.getSelectedItem().toString(),
									SettingsFragment.this.context,
									"week",
									"juizosatraio.MestresDefro",
									1,
									"verTime");
						}
					timeDialog.dismiss();
				}
			});
			timeDialog.setContentView(timePickerLayout);
			// Makes the dialog full width; getWindow can return null, so it is checked first.
			Window window = timeDialog.getWindow();
			if (window != null) {
				window.setLayout(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
			}
			// The dialog is not shown when the host activity is missing or finishing.
			if (activity != null && !activity.isFinishing())
				timeDialog.show();
		} else {
			// On other API levels the platform picker opens in 24-hour mode, and its result
			// reaches onTimeSet on this fragment.
			timePicker = new TimePickerDialog(getActivity(),
					0, this, hour, min, true);
			if (activity != null && !activity.isFinishing())
				timePicker.show();
		}
	}

	/**
	 * Stops any speech and releases the engine. It does not clear the field, so a caller that
	 * wants a new engine later must null it, as onPause does.
	 */
	private void shutdownSpeech(TextToSpeech speech) {
		if (speech != null) {
			speech.stop();
			speech.shutdown();
		}
	}

	/**
	 * Builds the audio language list from every JVM locale that the engine reports as available.
	 */
	private void loadLanguages() {
		List<SpeechOption> options = new ArrayList<>();
		Locale[] all = Locale.getAvailableLocales();
		for (Locale loc : all) {
			try {
				// isLanguageAvailable returns LANG_AVAILABLE or a higher value for country or
				// variant matches, so locales supported at any of those levels are kept.
				if ((speech != null) && (speech.isLanguageAvailable(loc) >= TextToSpeech.LANG_AVAILABLE)) {
					// Capitalizes the first letter of the display name. The value is the locale's
					// toString form, such as xx_YY, which loadVoices later cuts to its language
					// part.
					String loc_ = loc.getDisplayName().substring(0, 1).toUpperCase() + loc
							.getDisplayName().substring(1);
					options.add(new SpeechOption(String.valueOf(loc), loc_));
				}
			} catch (MissingResourceException ignored) {

			}
		}

		Collections.sort(options, SpeechOption.byLabel);

		int c = options.size();
		String[] langList = new String[c];
		String[] valList = new String[options.size()];
		for (int i = 0; i < langList.length; i++) {
			langList[i] = options.get(i).label.toString();
			valList[i] = options.get(i).value.toString();
		}
		// The list is replaced and enabled only when at least one language was found.
		if (langList.length > 0) {
			audioLangPref.setEntries(langList);
			audioLangPref.setEntryValues(valList);
			audioLangPref.setEnabled(true);
		}
		// When no language has been stored yet, the default from a string resource is selected,
		// and the preference persists it.
		if (prefs.getString("pref_audio_lang",
				null) == null) {
			audioLangPref.setValue(getString(R.string.lmaridoSalom));
		}
	}

	/**
	 * Inclusive on both ends: true when the running API level is between from and until.
	 */
	private static boolean isSdkInRange(int from, int until) {
		int sdkInt = Build.VERSION.SDK_INT;
		return sdkInt >= from && sdkInt <= until;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Hides the settings entry because this screen is already open, and hides the store and
		// video entries when the helper reports those features as off.
		MenuCompat.setGroupDividerEnabled(menu, true);
		inflater.inflate(R.menu.entrou_servire, menu);
		MenuItem msettings = menu.findItem(R.id.menu_settings);
		MenuItem mstore = menu.findItem(R.id.menu_store);
		MenuItem mvideo = menu.findItem(R.id.menu_video);

		if (!settingsHelper.isFeatureEnabled(context, "str"))
			mstore.setVisible(false);
		if (!settingsHelper.isFeatureEnabled(context, "vid"))
			mvideo.setVisible(false);

		msettings.setVisible(false);
	}

	@Override
	public void onDestroy() {
		// Releases the speech engine, the text size dialog if it was used, and any open time
		// dialog before the fragment is destroyed.
		shutdownSpeech(speech);
		if (textSizeChanged)
			FontSizeDialog.INSTANCE.release();
		if (timeDialog != null) {
			timeDialog.dismiss();
			timeDialog.cancel();
		}
		if (timePicker != null) {
			timePicker.dismiss();
			timePicker.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// The engine is also released with the view.
		shutdownSpeech(speech);
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		// Also stops the engine, then drops the context reference taken in onAttach.
		super.onDetach();
		if (speech != null) {
			speech.stop();
			speech.shutdown();
		}
		context = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items that open a screen set mIntent and r, and that screen is started at the end;
		// feedback, store and video launch their own targets and return immediately.
		boolean r = false;
		int id = item.getItemId();

		Intent mIntent = null;
		if (id == R.id.menu_fav) {
			analytics.logEvent(context, "Conf menu", "Click",
					"Favorites");
			mIntent = new Intent(activity, AgoraPraze.class);
			r = true;
		} else
			if (id == R.id.menu_notes) {
				analytics.logEvent(context, "Conf menu", "Click",
						"Notes");
				mIntent = new Intent(activity, UngirasTabern.class);
				r = true;
			} else
				if (id == R.id.menu_high) {
					analytics.logEvent(context, "Conf menu", "Click",
							"High");
					mIntent = new Intent(activity, HerancaOlhos.class);
					r = true;
				} else
					if (id == R.id.menu_feedback) {
						analytics.logEvent(context, "Conf menu", "Click",
								"Feedback");
						// Builds an email chooser addressed to a string resource, with the package
						// name added to the subject.
						Intent emailIntent = new Intent(Intent.ACTION_SEND);
						String[] mailto = { getResources().getString(R.string.oremalHesbo) };
						emailIntent.putExtra(Intent.EXTRA_EMAIL, mailto);
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(
								R.string.fconvidaMediant) + ": " + context.getPackageName());
						emailIntent.setType("message/rfc822");
						startActivity(Intent.createChooser(
								emailIntent, getResources().getString(R.string.bvendesMoveis)));
						return true;
					} else
						if (id == R.id.menu_store) {
							analytics.logEvent(context, "Conf menu",
									"Click", "Store");
							settingsHelper.openFeature(context, "str");
							return true;
						} else
							if (id == R.id.menu_video) {
								analytics.logEvent(context, "Conf menu",
										"Click", "Video");
								settingsHelper.openFeature(context, "vid");
								return true;
							} else
								if (id == R.id.menu_ads) {
									analytics.logEvent(context, "Conf menu",
											"Click", "Remove ads");
									// If either of two string resources is empty, the click is
									// consumed without opening the subscription screen.
									if (context.getResources().getString(R.string.mlevaloObedece)
											.equals("") || context.getResources()
											.getString(R.string.bcessadoFugias).equals(""))
										return true;
									else
										mIntent = new Intent(activity,
												SubscriptionActivity.class);
									r = true;
								} else
									if (id == R.id.menu_home) {
										analytics.logEvent(context, "Conf menu", "Click",
												"Home");
										mIntent = new Intent(activity, TraspasZombar.class);
										r = true;
									} else
										if (id == android.R.id.home) {
											activity.onBackPressed();
											return super.onOptionsItemSelected(item);
										}
		if (r) {
			activity.startActivity(mIntent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPause() {
		// Stops listening and fully releases the engine while paused; setting speech to null makes
		// onResume build a new engine.
		super.onPause();
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		shutdownSpeech(speech);
		speech = null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		// Registers the listener again and recreates the engine with the application context and a
		// fixed engine package; the new engine's onInit then reloads both lists.
		super.onResume();
		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
		if (speech == null)
			speech = new TextToSpeech(RespeiIncorru.getAppContext(), this, "com.google.android.tts");
	}

	@Override
	public void onStop() {
		// Releases the font size dialog singleton if it was used on this screen.
		super.onStop();
		if (textSizeChanged)
			FontSizeDialog.INSTANCE.release();
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Called by EasyPermissions after a refusal. The matching stored flag and switch are
		// turned back off so the row shows the real permission state, and a toast is shown for any
		// request code.
		if (requestCode == FOR_LOCATION) {
			analytics.logEvent(context, "Permission",
					"Location", "Denied");
			prefs.edit().putBoolean("pref_perm_location", false)
					.apply();
			locationPref.setChecked(false);
		} else
			if (requestCode == FOR_STATE) {
				analytics.logEvent(context, "Permission",
						"State", "Denied");
				prefs.edit().putBoolean("pref_perm_state", false)
						.apply();
				statePref.setChecked(false);
			}
		Toast.makeText(context, String.valueOf(getResources()
				.getText(R.string.acontempPois)),
				Toast.LENGTH_LONG).show();
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		// Load the preferences from an XML resource
		int sdkVer = Build.VERSION.SDK_INT;
		int pref;
		// API 21 and up loads pref and older devices load pref_low; later lookups cast rows to
		// SwitchPreference or CheckBoxPreference to match the loaded file.
		if (sdkVer >= Build.VERSION_CODES.LOLLIPOP) {
			pref = R.xml.pref;
		} else {
			pref = R.xml.pref_low;
		}
		setHasOptionsMenu(true);
		addPreferencesFromResource(pref);
		Preference mPrefPermissionAutostart, mPrefTextSize, mPrefToolbar, mPrefPermissionCategory,
				mPrefCallerscreen, mBtnDateFilter, mPrefSubscribe;
		TwoStatePreference mPrefNightMode;
		int fontSize, state, find, toolbar;
		String s = "";
		
		// context can still be unset here, so the application context is used instead.
		if (context == null) {
			context = RespeiIncorru.getAppContext();
		}
		if (getActivity() != null) {
			if (getActivity().getWindow() != null) {
				settingsHelper.applyWindowStyle(context, getActivity().getWindow());
			}
		}
		// Two stores are used: the helper's preferences hold app flags such as modType, fontSize,
		// state, find and toolbar, while the default shared preferences back the preference rows.
		SharedPreferences pr = settingsHelper.getPreferences(context);
		nightMode = pr.getInt("modType", 1);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		fontSize = pr.getInt("fontSize", 0);
		// state and find default to integers parsed from string resources; a value of 0 hides rows
		// further down.
		state = pr
				.getInt(
						"state",
						Integer.parseInt(context
								.getString(R.string.sentrareZgjhx)));
		find = pr.getInt("find",
				Integer.parseInt(context
						.getString(R.string.adesobedPoras)));

		locationPref = (SwitchPreference) findPreference("pref_perm_location");
		statePref = (SwitchPreference) findPreference("pref_perm_state");
		overlayPref = (SwitchPreference) findPreference("pref_perm_overlay");
		mPrefPermissionAutostart = (SwitchPreference) findPreference("pref_perm_autostart");
		mPrefTextSize = findPreference("pref_text_size");
		mPrefPermissionCategory = (PreferenceCategory) findPreference("pref_permissions");
		mBtnDateFilter = findPreference("btnDateFilter");
		mPrefSubscribe = findPreference("pref_subscribe");
		dailyVersesPref = (ListPreference) findPreference("pref_daily_verses");
		audioLangPref = (ListPreference) findPreference("pref_audio_lang");
		voicesPref = (ListPreference) findPreference("pref_audio_voices");

		// Builds the font scale from the stored step: 0 gives 1.0, 2 gives 1.2 and 15 gives 1.15,
		// because parseFloat accepts the trailing f.
		s = "1." + fontSize + "f";
		float f = Float.parseFloat(s);

		settingsHelper.applyFontScale(context, getResources().getConfiguration(), f);
		// The phone state switch starts hidden; only a change to pref_caller can show it again.
		if (statePref != null)
			statePref.setVisible(false);
		if (sdkVer >= Build.VERSION_CODES.LOLLIPOP) {
			mPrefCallerscreen = (SwitchPreference) findPreference("pref_caller");
			mPrefToolbar = (SwitchPreference) findPreference("pref_toolbar");
			mPrefNightMode = (SwitchPreference) findPreference("pref_night_mode");
			if (mPrefToolbar != null) {
				toolbar = pr
						.getInt(
								"toolbar",
								Integer.parseInt(context
										.getString(R.string.gmacedonDeste)));
				// The toolbar row is hidden when the stored toolbar flag is 0 or when the helper
				// says the toolbar should be hidden.
				if (toolbar == 0 || settingsHelper.shouldHideToolbar(context))
					mPrefToolbar.setVisible(false);
			}

			// With state 0, the caller screen and overlay rows are hidden.
			if (state == 0) {
				if (mPrefCallerscreen != null)
					mPrefCallerscreen.setVisible(false);
				if (overlayPref != null)
					overlayPref.setVisible(false);
			}
			// The switch is set from modType, so later toggles flip between 1 and 2 in
			// onSharedPreferenceChanged.
			if (nightMode == 2) {
				if (mPrefNightMode != null)
					mPrefNightMode.setChecked(true);
			} else {
				if (mPrefNightMode != null)
					mPrefNightMode.setChecked(false);

			}
		} else {
			mPrefCallerscreen = (CheckBoxPreference) findPreference("pref_caller");
			mPrefToolbar = (CheckBoxPreference) findPreference("pref_toolbar");
			mPrefNightMode = (CheckBoxPreference) findPreference("pref_night_mode");
			if (mPrefToolbar != null) {
				toolbar = pr
						.getInt(
								"toolbar",
								Integer.parseInt(context
										.getString(R.string.gmacedonDeste)));
				if (toolbar == 0 || settingsHelper.shouldHideToolbar(context))
					mPrefToolbar.setVisible(false);
			}
			if (state == 0) {
				if (mPrefCallerscreen != null)
					mPrefCallerscreen.setVisible(false);
				if (statePref != null)
					statePref.setVisible(false);
				if (overlayPref != null)
					overlayPref.setVisible(false);
			}

			if (nightMode == 2) {
				if (mPrefNightMode != null)
					mPrefNightMode.setChecked(true);
			} else {
				if (mPrefNightMode != null)
					mPrefNightMode.setChecked(false);

			}
		}
		// Runtime permissions start at API 23, so below it every permission row and their category
		// are hidden.
		if (sdkVer < Build.VERSION_CODES.M) {
			if (locationPref != null)
				locationPref.setVisible(false);
			if (statePref != null)
				statePref.setVisible(false);
			if (overlayPref != null)
				overlayPref.setVisible(false);
			if (mPrefPermissionAutostart != null)
				mPrefPermissionAutostart.setVisible(false);
			if (mPrefPermissionCategory != null)
				mPrefPermissionCategory.setVisible(false);

		} else {
			// With find 0, the location switch is hidden on newer devices too.
			if (find == 0) {
				locationPref.setVisible(false);
			}
		}
		// Autostart is offered only when one of the helper's intents resolves to a default
		// activity on this device.
		for (Intent intent : settingsHelper.autostartIntents) {
			ResolveInfo info = context.getPackageManager().resolveActivity(
					intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			if (info != null) {
				autostartFound = true;
				break;
			}
		}
		if (mPrefPermissionAutostart != null)
			mPrefPermissionAutostart.setVisible(autostartFound);

		// Starting the engine leads to onInit, which fills the language and voice lists once the
		// engine is ready.
		speech = new TextToSpeech(RespeiIncorru.getAppContext(), this, "com.google.android.tts");
		analytics.logScreenView(activity, "Settings");
		// Listen for shared preference changes
		androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)
				.registerOnSharedPreferenceChangeListener(this);
		if (mBtnDateFilter != null) {
			mBtnDateFilter
			.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					// Returning false lets the preference continue its own click handling.
					showTimePicker();
					return false;
				}
			});
		}
		if (mPrefSubscribe != null) {
			mPrefSubscribe
			.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				@Override
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				public boolean onPreferenceClick(Preference preference) {
					analytics.logEvent(context,
							"Preferences", "Button", "Subscribe");
					Intent intent = new Intent(activity, SubscriptionActivity.class);
					startActivity(intent);
					return true;
				}
			});
		}

		if (mPrefTextSize != null) {
			mPrefTextSize
			.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				public boolean onPreferenceClick(Preference preference) {
					// Opens the shared font size dialog and marks it for release in onStop and
					// onDestroy.
					FontSizeDialog.INSTANCE.show(context, 1, 1,
							1, 1, "", 7);
					textSizeChanged = true;
					return true;
				}
			});
		}
		// The permission category is hidden only when all four child switches exist and are
		// hidden; if any of them is null, the category stays.
		if (statePref != null && !statePref.isVisible() && mPrefPermissionAutostart != null && !
				mPrefPermissionAutostart.isVisible() && locationPref != null && !locationPref.isVisible() &&
				overlayPref != null && !overlayPref.isVisible() &&
				mPrefPermissionCategory != null) {
			mPrefPermissionCategory.setVisible(false);
		}
	}

	@SuppressWarnings({ "deprecation" })
	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// Only logs the grant; the switch is already on, because turning it on started the
		// request.
		if (requestCode == FOR_LOCATION) {
			analytics.logEvent(context, "Permission",
					"Location", "Granted");
		} else
			if (requestCode == FOR_STATE) {
				analytics.logEvent(context, "Permission",
						"State", "Granted");
			}
	}

	@Override
	public void onInit(int status) {
		// Runs when the engine has started, whatever the status. Languages load first, then voices
		// filtered by the selected language.
		loadLanguages();
		loadVoices();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the raw result to EasyPermissions, which calls onPermissionsGranted or
		// onPermissionsDenied on this fragment.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The helper's preferences, where side flags such as chinesePermission, toolbar_mode and
		// modType are written.
		SharedPreferences pr = settingsHelper.getPreferences(RespeiIncorru.getAppContext());
		if (sharedPreferences != null) {
			// Turning location on requests the permission only when it is missing; turning it off
			// shows a toast.
			if (key.equals("pref_perm_location")) {
				if (sharedPreferences.getBoolean("pref_perm_location",
						true)) {
					if (!EasyPermissions.hasPermissions(context,
							Manifest.permission.ACCESS_COARSE_LOCATION))  {
						EasyPermissions.requestPermissions(settingsHelper.buildPermissionRequest(context,
								this, FOR_LOCATION,
								Manifest.permission.ACCESS_COARSE_LOCATION));
					}
				} else {
					Toast.makeText(context, String.valueOf(getResources().getText(R.string.vmorreLevara)),
							Toast.LENGTH_LONG).show();
				}
			}
			// Same flow as location, for the phone state permission.
			if (key.equals("pref_perm_state")) {
				if (sharedPreferences.getBoolean("pref_perm_state", true)) {
					if (!EasyPermissions.hasPermissions(context,
							Manifest.permission.READ_PHONE_STATE))  {
						EasyPermissions.requestPermissions(settingsHelper.buildPermissionRequest(context,
								this, FOR_STATE,
								Manifest.permission.READ_PHONE_STATE));
					}
				} else {
					Toast.makeText(context, String.valueOf(getResources().getText(R.string.vmorreLevara)),
							Toast.LENGTH_LONG).show();
				}
			}
			// Turning overlay on hands off to the helper, and onActivityResult checks the outcome.
			if (key.equals("pref_perm_overlay")) {
				if (sharedPreferences.getBoolean("pref_perm_overlay", true)) {
					settingsHelper.requestOverlayPermission(context, this);
				}
			}
			// Any change to the autostart switch, on or off, opens the first autostart screen that
			// resolves and records chinesePermission as 1.
			if (key.equals("pref_perm_autostart")) {
				for (Intent intent : settingsHelper.autostartIntents) {
					ResolveInfo info = context.getPackageManager().resolveActivity(intent,
							PackageManager.MATCH_DEFAULT_ONLY);
					if (info != null) {
						startActivity(intent);
						if (pr != null) {
							pr.edit().putInt("chinesePermission", 1)
									.apply();
						}
						break;
					}
				}
			}
			// The toolbar state is read through the helper, not from sharedPreferences. Off stops
			// the toolbar service and stores toolbar_mode 2; on stores 1 and starts the service.
			if (key.equals("pref_toolbar")) {
				boolean isChecked = settingsHelper.isToolbarEnabled(context);
				if (!isChecked) {
					context.stopService(new Intent(
							context, SabesNenhuma.class));
					if (pr != null) {
						pr.edit()
						.putInt("toolbar_mode", 2)
								.apply();
					}
				} else {
					if (pr != null) {
						pr.edit()
						.putInt("toolbar_mode", 1)
								.apply();
					}
					settingsHelper.startToolbarService(context);
				}
				analytics.logEvent(context,
						"Preferences", "Toolbar",
						String.valueOf(isChecked));
			}

			// The caller switch shows or hides the phone state and overlay rows to match its
			// value.
			if (key.equals("pref_caller")) {
				boolean isChecked = sharedPreferences.getBoolean(
						"pref_caller", true);
				if (statePref != null)
					statePref.setVisible(isChecked);
				if (overlayPref != null)
					overlayPref.setVisible(isChecked);
			}

			// Toggles from the field, not from the switch's new value: 2 becomes 1 with night mode
			// off, 1 becomes 2 with night mode on, and any other value resets to 1 with night mode
			// off.
			if (key.equals("pref_night_mode")) {
				analytics.logEvent(RespeiIncorru.getAppContext(),
						"Preferences", "Action", "NightMode");
				if (nightMode == 2) {
					nightMode = 1;
					if (pr != null)
						pr.edit().putInt("modType", nightMode).apply();
					AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
				} else {
					if (nightMode == 1) {
						nightMode = 2;
						if (pr != null)
							pr.edit().putInt("modType", nightMode).apply();
						AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
					} else {
						nightMode = 1;
						if (pr != null)
							pr.edit().putInt("modType", nightMode).apply();
						AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
					}
				}
			}
			// Copies the list's current value into the store under the same key on API 21 and up.
			if (key.equals("pref_audio_voices")) {
				if (voicesPref != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						SharedPreferences.Editor editPref = sharedPreferences.edit();
						editPref.putString("pref_audio_voices", voicesPref.getValue());
						editPref.apply();
					}
				}
			}
			// A new language changes which voices match, so the voice list is rebuilt.
			if (key.equals("pref_audio_lang")) {
				loadVoices();
			}
			// Reschedules the alarm at the stored time with the new frequency: 0 is daily, 1
			// weekly and 2 never. The minute is rebuilt from an int, so a stored 8:05 is passed as
			// 8:5.
			if (key.equals("pref_daily_verses")) {
				if (dailyVersesPref != null) {
					dailyTime = sharedPreferences.getString("verTime",
							settingsHelper.getDefaultVerseTime());
					if (dailyTime.equals("0:00"))
						dailyTime = settingsHelper.getDefaultVerseTime();
					String[] splitText = dailyTime.split(":");
					final int min = Integer.parseInt(splitText[1]);
					final int hour = Integer.parseInt(splitText[0]);
					switch (dailyVersesPref.getValue()) {
					case "0":
						settingsHelper.scheduleAlarm(
								1,
								hour + ":" + min,
								SettingsFragment.this.context,
								"day",
								"juizosatraio.MestresDefro",
								1,
								"verTime");
						analytics.logEvent(context, "Alarm",
								"Set", "day");
						break;
					case "1":
						settingsHelper.scheduleAlarm(
								1,
								hour + ":" + min,
								SettingsFragment.this.context,
								"week",
								"juizosatraio.MestresDefro",
								1,
								"verTime");
						analytics.logEvent(context, "Alarm",
								"Set", "week");
						break;
					case "2":
						analytics.logEvent(context, "Alarm",
								"Set", "never");
						settingsHelper.scheduleAlarm(
								1,
								hour + ":" + min,
								SettingsFragment.this.context,
								"never",
								"juizosatraio.MestresDefro",
								1,
								"verTime");
						break;
					}
				}
			}
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Receives the platform picker's 24-hour result. Only the daily and weekly settings
		// reschedule, and the minute is not padded, so 7:05 is passed as 7:5.
		if (dailyVersesPref.getValue().equals("0")) {
			settingsHelper.scheduleAlarm(
					1,
					hourOfDay + ":" + minute,
					SettingsFragment.this.context,
					"day",
					"juizosatraio.MestresDefro",
					1,
					"verTime");
		} else
			if (dailyVersesPref.getValue().equals("1")) {
				settingsHelper.scheduleAlarm(
						1,
						hourOfDay + ":" + minute,
						SettingsFragment.this.context,
						"week",
						"juizosatraio.MestresDefro",
						1,
						"verTime");
			}
	}


	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any returning activity. On API 23 and up, if drawing overlays is still not
		// allowed, the overlay flag and switch are reset and a toast is shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.canDrawOverlays(context.getApplicationContext())) {
				prefs.edit().putBoolean("pref_perm_overlay", false)
						.apply();
				overlayPref.setChecked(false);
				Toast.makeText(
						context,
						String.valueOf(getResources().getText(R.string.acontempPois)),
						Toast.LENGTH_LONG).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Keeps the attached context and host activity for dialogs, menu actions and intents.
		this.context = context;
		activity = getActivity();
	}

	/**
	 * Pairs the value stored in a list preference with the label shown for it.
	 */
	static class SpeechOption implements Comparable<SpeechOption> {
		/**
		 * Orders options by label without regard to case.
		 */
		public static Comparator<SpeechOption> byLabel = new Comparator<SpeechOption>() {
			@Override
			public int compare(SpeechOption lhs, SpeechOption rhs) {
				return (lhs.getLabel().toUpperCase().compareToIgnoreCase(rhs.getLabel()
						.toUpperCase()));
			}
		};
		/**
		 * Entry value written to preferences: a locale string for languages, or a semicolon
		 * description for voices.
		 */
		private final String value;
		/**
		 * Entry text shown in the list: a capitalized display name for languages, or the voice
		 * name for voices.
		 */
		private final String label;

		SpeechOption(String value, String label) {
			this.value = value;
			this.label = label;
		}

		@Override
		public int compareTo(SpeechOption option) {
			return 0;
		}

		public String getLabel() {
			return label;
		}
	}
}
