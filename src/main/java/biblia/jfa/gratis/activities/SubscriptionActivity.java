/*
 * Runs a subscription screen that connects to in-app billing when created and lets the user
 * subscribe or open the store's subscription management page. The buy button starts a subscription
 * only once the billing callback has reported readiness. A successful purchase is stored in
 * preferences as an encrypted record plus a purchased flag, the device is registered for push
 * messages, and a restart dialog appears. That dialog schedules a relaunch through an alarm and
 * then ends the process. The billing processor is released and cleared on pause and on destroy.
 */
package biblia.jfa.gratis.activities;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;

import biblia.jfa.gratis.RespeiIncorru;
import biblia.jfa.gratis.BaseActivity;
import biblia.jfa.gratis.R;
import biblia.jfa.gratis.levaoadqki.InvocaMultid;
import biblia.jfa.gratis.push.PushMessagingService;

import com.anjlab.android.iab.v3.PurchaseInfo;

import androidx.appcompat.app.AppCompatActivity;

public class SubscriptionActivity extends BaseActivity implements BillingProcessor.IBillingHandler {

    /**
     * Static, set from a string resource in onCreate and read by both the buy and the cancel click
     * handlers.
     */
    private static String sku;
    private BillingProcessor billingProcessor;
    private int fontSize;
    /**
     * Starts false and becomes true only in onBillingInitialized; the buy handler will not
     * subscribe until it is true.
     */
    private boolean billingReady;
    private String deviceId;
    /**
     * Holds this activity; it is the host for subscribe and is checked for finishing before the
     * dialog is shown.
     */
    private AppCompatActivity activity;

    /**
     * The dialog cannot be cancelled, so its button is the only way out; pressing it schedules a
     * relaunch and ends the process.
     */
    private void showRestartDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.servilo_enchera, null);
        Button button = layout.findViewById(R.id.mafastDeitado);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Relaunch the app shortly after the process exits
                Intent intent = new Intent(SubscriptionActivity.this, InvocaMultid.class);
                // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request
                // code; from Android S on, a mutability flag is required, so FLAG_IMMUTABLE is
                // added there.
                PendingIntent pendingIntent = PendingIntent.getActivity(SubscriptionActivity.this, 3432456, intent,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                                PendingIntent.FLAG_CANCEL_CURRENT);

                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null) {
                    // Fires 100 ms after the current wall-clock time; if no alarm service is
                    // returned, the process still exits with nothing scheduled.
                    alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
                }
                // Ends the whole process; only the alarm set above starts the app again.
                System.exit(0);
            }
        });

        dialog.setContentView(layout);
        dialog.setCancelable(false);
        // Showing a dialog on the window of a finishing activity can fail, so the dialog is
        // skipped in that case.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onProductPurchased(String productId, PurchaseInfo purchaseInfo) {
        // A null purchase stores nothing and shows no dialog.
        if (purchaseInfo != null) {
            long timestamp = purchaseInfo.purchaseData.purchaseTime.getTime();
            String orderId = purchaseInfo.purchaseData.orderId;
            String purchaseDate = String.valueOf(purchaseInfo.purchaseData.purchaseTime);
            String signature = purchaseInfo.signature;
            String time = String.valueOf(timestamp);
            // Pipe-joined fields, e.g. deviceId|productId|orderId|<Date
            // text>|1700000000000|signature; purchaseDate is the Date's toString and time is the
            // same instant in epoch milliseconds.
            String data = deviceId + "|" + productId + "|" + orderId + "|" + purchaseDate + "|" + time + "|" + signature;

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("purchaseInfo", appHelper.encrypt(data));
            // The flag is stored unencrypted; onCreate reads it to disable the buy button on later
            // visits.
            editor.putBoolean("isPurchased", true);
            editor.apply();

            PushMessagingService.getInstance().registerDevice(SubscriptionActivity.this);

            if (analytics != null) {
                analytics.logEvent(context, "Subscription", "Result", "Success");
            }

            showRestartDialog();
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable throwable) {
        if (analytics != null) {
            // String concatenation turns a null throwable into "Error: null", so a missing cause
            // does not throw here.
            analytics.logEvent(context, "Subscription", "Result", "Error: " + throwable);
        }
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.glabiosParte), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lembrou_tormen);
        RespeiIncorru.counter = 0;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        activity = this;
        appHelper.applyWindowStyle(context, getWindow());

        if (analytics != null) {
            analytics.logScreenView(this, "Subscription");
        }

        sku = context.getResources().getString(R.string.mlevaloObedece);
        String merchantId = context.getResources().getString(R.string.bcessadoFugias);
        boolean isPurchased = prefs.getBoolean("isPurchased", false);
        deviceId = appHelper.getDeviceId(context);
        fontSize = prefs.getInt("fontSize", 0);
        // Written on every creation of this screen, whether or not a purchase exists.
        prefs.edit().putInt("removeAds", 1).apply();

        // Callbacks for readiness, purchases and errors come back to this activity through the
        // handler argument.
        billingProcessor = new BillingProcessor(SubscriptionActivity.this.context.getApplicationContext(), "YOUR_LICENSE_KEY", merchantId, SubscriptionActivity.this);
        billingProcessor.initialize();

        Button buy = findViewById(R.id.buy);
        // Once purchased, the disabled button never reaches subscribe.
        if (isPurchased) {
            buy.setEnabled(false);
        }

        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every condition must hold; if any fails, the click does nothing and gives no
                // message.
                if (billingProcessor != null && appHelper.isOnline(context) &&
                        billingReady && BillingProcessor.isIabServiceAvailable(context.getApplicationContext()) &&
                        billingProcessor.isSubscriptionUpdateSupported()) {
                    billingProcessor.subscribe(SubscriptionActivity.this.activity, sku);
                }
            }
        });

        TextView cancel = findViewById(R.id.ctodaviaEscorpi);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (appHelper.isOnline(context)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + sku + "&package=" + context.getPackageName()));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Setting the field to null after release lets the buy handler's null check skip a
        // released processor.
        if (billingProcessor != null) {
            billingProcessor.release();
            billingProcessor = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        if (billingProcessor != null) {
            billingProcessor.release();
            billingProcessor = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds a float text from the stored size, e.g. fontSize 5 gives "1.5f" and a scale of
        // 1.5, while fontSize 12 gives "1.12f" and a scale of 1.12; parseFloat accepts the
        // trailing f.
        String fontSizeStr = "1." + fontSize + "f";
        appHelper.applyFontScale(this, getResources().getConfiguration(),
                Float.parseFloat(fontSizeStr));
        // Clears ExtraData to an empty string on every resume.
        prefs.edit().putString("ExtraData", "").apply();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBillingInitialized() {
        // The only place billingReady is set.
        billingReady = true;
    }
}
