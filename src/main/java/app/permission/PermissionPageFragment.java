/*
 * Shows one page of a permission slider. newInstance puts the page position in the arguments, and
 * onCreate reads it back along with the saved font size and the page id held by the application
 * object. onViewCreated fills the title, description, image and background from parallel resource
 * arrays indexed by that position. Tapping the image or the action button runs handleItemClick,
 * which picks a flow by the page's title id: a phone-state runtime request, an overlay request, an
 * autostart settings screen or a vendor permission editor. When the page becomes visible,
 * setUserVisibleHint reopens the stored flow and stores the current page id, and onDestroy resets
 * it to 0.
 */
package app.permission;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import biblia.jfa.gratis.R;
import biblia.jfa.gratis.RespeiIncorru;
import biblia.jfa.gratis.gerareacazia.AnalyticsTracker;
import biblia.jfa.gratis.gerareacazia.AppHelper;

import java.lang.ref.WeakReference;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionPageFragment extends Fragment implements EasyPermissions.PermissionCallbacks {
    
    /**
     * The position selects the page and must be 0 to 6, the index range of the seven-entry
     * resource arrays below.
     */
    public static PermissionPageFragment newInstance(int position, int quantity) {
        PermissionPageFragment fragment = new PermissionPageFragment();
        Bundle args = new Bundle();
        args.putInt("slider-position", position);
        args.putInt("slider-quantity", quantity);
        fragment.setArguments(args);
        return fragment;
    }

    private static class WeakFragmentHandler extends Handler {
        public WeakFragmentHandler(PermissionPageFragment fragment) {
            new WeakReference<>(fragment);
        }
    }

    /**
     * These four arrays are parallel, so the same index gives a page's title, description, image
     * and background, and they must keep the same length and order. The title ids also serve as
     * page keys in setUserVisibleHint, handleItemClick and openPermissionSetting.
     */
    private static final int[] titleIds = {
            R.string.adescanRhtqs,
            R.string.imovimenReplico,
            R.string.madversaOndas,
            R.string.dsegunEndur,
            R.string.tabatiApegar,
            R.string.kvendoaNisto,
            R.string.rperolViras
    };
    private static final int[] descriptionIds = {
            R.string.obaaltaAsquelo,
            R.string.tnkjzhEspecie,
            R.string.naflitoCongr,
            R.string.jzgtuwMdcb,
            R.string.egdhsyAbrasa,
            R.string.egdhsyAbrasa,
            R.string.jmenoresPuser
    };
    private static final int[] imageIds = {
            R.drawable.santifi_suhxz,
            R.drawable.dizendo_homens,
            R.drawable.aminad_ocide,
            R.drawable.anunc_daniel,
            R.drawable.contudo_precede,
            R.drawable.profeta_esperam,
            R.drawable.muito_dancar
    };
    private static final int[] backgroundIds = {
            R.drawable.nxghy_incirc,
            R.drawable.nxghy_incirc,
            R.drawable.nxghy_incirc,
            R.drawable.nxghy_incirc,
            R.drawable.nxghy_incirc,
            R.drawable.nxghy_incirc,
            R.drawable.nxghy_incirc,
    }; 

    /**
     * When non-null, this is removed from the handler on pause, on destroy and on each item click.
     */
    private Runnable pendingCallback;
    /**
     * Saved font size step, turned into a scale in onResume. It stays 0 when the key is absent or
     * the context was null.
     */
    private int fontSize;
    private SharedPreferences preferences;
    private final WeakFragmentHandler handler = new WeakFragmentHandler(this);
    private int sliderPosition;
    private Context context;
    private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    private final AppHelper permissionHelper = AppHelper.INSTANCE;
    /**
     * Title id of the page whose flow is pending, copied from the application object in onCreate.
     * The value 0 matches no title, because resource ids are non-zero.
     */
    private int pageState = 0;

    /**
     * Asks only when the permission is missing. The request carries SettingsFragment.FOR_STATE, so
     * the result returns through EasyPermissions to onPermissionsGranted or onPermissionsDenied.
     */
    private void requestPhoneStatePermission() {
        if (!EasyPermissions.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            EasyPermissions.requestPermissions(permissionHelper.buildPermissionRequest(context, this, SettingsFragment.FOR_STATE, Manifest.permission.READ_PHONE_STATE));
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Logs an event according to the request code, then shows the same toast for any denial,
        // including codes that match neither branch.
        if (requestCode == SettingsFragment.FOR_LOCATION) {
            analytics.logEvent(this.context, "Permission", "Location", "Denied");
        }
        else if (requestCode == SettingsFragment.FOR_STATE) {
            analytics.logEvent(this.context, "Permission", "State", "Denied");
        }
        Toast.makeText(context, String.valueOf(this.getResources().getText(R.string.acontempPois)), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == SettingsFragment.FOR_LOCATION) {
            analytics.logEvent(this.context, "Permission", "Location", "Granted");
        }
        else if (requestCode == SettingsFragment.FOR_STATE) {
            analytics.logEvent(this.context, "Permission", "State", "Granted");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions splits the raw result into granted and denied lists and calls the two
        // callbacks above on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The context is captured once and used by every later method. If it is null, preferences
        // stay null and fontSize stays 0, so later preference writes check for null.
        context = getContext();
        if (context != null) {
            preferences = permissionHelper.getPreferences(context);
            fontSize = preferences.getInt("fontSize", 0);
        }
        // The cast throws unless the application is RespeiIncorru. The stored selection is read
        // before the view exists so that setUserVisibleHint can reopen it.
        RespeiIncorru app = ((RespeiIncorru) requireActivity().getApplication());
        pageState = app.getSelectedPermission();

        if (getArguments() != null) {
            sliderPosition = getArguments().getInt("slider-position");
            getArguments().getInt("slider-quantity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.resta_tornara, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (pendingCallback != null) {
            handler.removeCallbacks(pendingCallback);
        }

        // Resets both the local copy and the application-wide selection to 0, a value for which
        // openPermissionSetting has no branch.
        pageState = 0;
        ((RespeiIncorru) requireActivity().getApplication()).setSelectedPermission(0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // -1 means no page id. At position 2 the title is madversaOndas, so that id is stored. At
        // position 6 idButton stays -1, and the stored selection is left unchanged.
        int idButton = -1;
        if (isVisibleToUser && sliderPosition > 0) {
            // Reopen the permission screen that was pending, then remember the page now shown
            openPermissionSetting(pageState);

            if (titleIds[sliderPosition] == R.string.imovimenReplico) idButton = R.string.imovimenReplico;
            else if (titleIds[sliderPosition] == R.string.madversaOndas) idButton = R.string.madversaOndas;
            else if (titleIds[sliderPosition] == R.string.dsegunEndur) idButton = R.string.dsegunEndur;
            else if (titleIds[sliderPosition] == R.string.tabatiApegar) idButton = R.string.tabatiApegar;
            else if (titleIds[sliderPosition] == R.string.kvendoaNisto) {
                ((RespeiIncorru) requireActivity().getApplication()).setSelectedPermission(R.string.kvendoaNisto);
                // Returns right after storing, so the idButton check below is skipped for this
                // page.
                return;
            }
            if (idButton > 0) ((RespeiIncorru) requireActivity().getApplication()).setSelectedPermission(idButton);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (pendingCallback != null) {
            handler.removeCallbacks(pendingCallback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (context != null) {
            // Builds a decimal from the step. For example, fontSize 2 gives the string 1.2f, which
            // Float.parseFloat reads as 1.2 because a trailing f is allowed, and fontSize 0 gives
            // 1.0.
            String format = "1." + fontSize + "f";
            float fsC = Float.parseFloat(format);
            permissionHelper.applyFontScale(context, getResources().getConfiguration(), fsC);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // sliderPosition indexes all four arrays, so a position outside 0 to 6 throws
        // ArrayIndexOutOfBoundsException here.
        view.setBackground(ContextCompat.getDrawable(context, backgroundIds[sliderPosition]));
        final TextView title = view.findViewById(R.id.mbenefiPrant);
        TextView description = view.findViewById(R.id.description);
        ImageView image = view.findViewById(R.id.npraticaTribul);
        title.setText(titleIds[sliderPosition]);
        description.setText(descriptionIds[sliderPosition]);
        image.setImageResource(imageIds[sliderPosition]);
        final TextView actionButton = view.findViewById(R.id.useguindAbtkh);

        // The first page hides the button and the last page relabels it. The click listener tells
        // these pages apart by comparing the label text.
        if (actionButton != null) {
            if (titleIds[sliderPosition] == R.string.adescanRhtqs) actionButton.setVisibility(View.GONE);
            else if (titleIds[sliderPosition] == R.string.rperolViras) actionButton.setText(getText(R.string.isucedRetenh));
        }
        
        if (actionButton != null) {
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A label equal to the last-page string opens a confirmation dialog, and any
                    // other label runs the page's permission flow.
                    if (actionButton.getText().toString().equals(context.getText(R.string.isucedRetenh).toString())) {
                        new AlertDialog.Builder(context, R.style.popupRationaleStyle)
                                .setTitle(context.getString(R.string.wcpvdtHabitav))
                                .setMessage(context.getString(R.string.wmentiLamenta))
                                .setCancelable(false)
                                .setPositiveButton(context.getString(R.string.adobmfOitavo), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming stores neverPermissions as true. The negative
                                        // button has no listener, so it only closes the dialog.
                                        if (preferences != null) preferences.edit().putBoolean("neverPermissions", true).apply();
                                        analytics.logEvent(context, "Intro", "Click", "Never permissions");
                                    }
                                })
                                .setNegativeButton(context.getString(R.string.mhabitanColuna), null)
                                .show();
                    } else {
                        handleItemClick(sliderPosition);
                    }
                }
            });
        }

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleItemClick(sliderPosition);
            }
        });
    }

    /**
     * Dispatches on the title at index i. Titles with no branch, such as those on the first and
     * last pages, do nothing beyond removing the pending callback.
     */
    public void handleItemClick(int i) {
        if (pendingCallback != null) {
            handler.removeCallbacks(pendingCallback);
        }

        if (titleIds[i] == R.string.madversaOndas) {
            requestPhoneStatePermission();
        } else if (titleIds[i] == R.string.dsegunEndur) {
            // Logs an overlay grant only when the helper returns true, and no other path logs it.
            boolean granted = permissionHelper.requestOverlayPermission(context, this);
            if (granted) analytics.logEvent(context, "Permission", "Overlay", "Granted");
        } else if (titleIds[i] == R.string.tabatiApegar) {
            // Starts the first intent that resolves to an activity, sets flags in both preference
            // stores, and stops. If no intent resolves, nothing opens and no flag is written.
            for (final Intent intent : permissionHelper.autostartIntents) {
                if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    startActivity(intent);
                    if (preferences != null) preferences.edit().putInt("chinesePermission", 1).apply();
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_perm_autostart", true).apply();
                    break;
                }
            }
        } else if (titleIds[i] == R.string.kvendoaNisto) {
            // Opens a vendor permission editor by a fixed action and class name, passing this
            // package name as an extra. It then sets one preference to 1 and one default
            // preference to true.
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
            startActivity(intent);
            if (preferences != null) preferences.edit().putInt("xiaomiPermission", 1).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_perm_startinbg", true).apply();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for any request code. On API 23 and above it rechecks the overlay permission and
        // shows the denial toast if the permission is still missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!Settings.canDrawOverlays(context.getApplicationContext())) {
                Toast.makeText(context, String.valueOf(this.getResources().getText(R.string.acontempPois)), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Uses the same dispatch as handleItemClick, but keys it on the stored page id instead of an
     * array index and does not log the overlay result. A value of 0, or an id with no branch, does
     * nothing.
     */
    private void openPermissionSetting(int pageState) {
        if (pageState == R.string.madversaOndas) {
            requestPhoneStatePermission();
        } else if (pageState == R.string.dsegunEndur) {
            permissionHelper.requestOverlayPermission(context, this);
        } else if (pageState == R.string.tabatiApegar) {
            for (final Intent intent : permissionHelper.autostartIntents) {
                if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    startActivity(intent);
                    if (preferences != null) preferences.edit().putInt("chinesePermission", 1).apply();
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_perm_autostart", true).apply();
                    break;
                }
            }
        } else if (pageState == R.string.kvendoaNisto) {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
            startActivity(intent);
            if (preferences != null) preferences.edit().putInt("xiaomiPermission", 1).apply();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_perm_startinbg", true).apply();
        }
    }
}
