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

import b2.c_2;

import biblia.jfa.gratis.AppState;
import biblia.jfa.gratis.BaseActivity;
import biblia.jfa.gratis.R;
import biblia.jfa.gratis.push.PushManager;

import com.anjlab.android.iab.v3.PurchaseInfo;

import e.b_2;

public class SubscriptionActivity extends BaseActivity implements c_2.o_2 {

    private static String sku;
    private c_2 billingProcessor;
    private int fontSize;
    private boolean billingReady;
    private String deviceId;
    private b_2 activity;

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
                Intent intent = new Intent(SubscriptionActivity.this, LauncherActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(SubscriptionActivity.this, 3432456, intent,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                                PendingIntent.FLAG_CANCEL_CURRENT);

                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null) {
                    alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
                }
                System.exit(0);
            }
        });

        dialog.setContentView(layout);
        dialog.setCancelable(false);
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void f() {

    }

    @Override
    public void m(String productId, PurchaseInfo purchaseInfo) {
        if (purchaseInfo != null) {
            long timestamp = purchaseInfo.purchaseData.purchaseTime.getTime();
            String orderId = purchaseInfo.purchaseData.t;
            String purchaseDate = String.valueOf(purchaseInfo.purchaseData.purchaseTime);
            String signature = purchaseInfo.o;
            String time = String.valueOf(timestamp);
            String data = deviceId + "|" + productId + "|" + orderId + "|" + purchaseDate + "|" + time + "|" + signature;

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("purchaseInfo", utils.encrypt(data));
            editor.putBoolean("isPurchased", true);
            editor.apply();

            PushManager.getInstance().registerDevice(SubscriptionActivity.this);

            if (analyticsTracker != null) {
                analyticsTracker.logEvent(context, "Subscription", "Result", "Success");
            }

            showRestartDialog();
        }
    }

    @Override
    public void o(int errorCode, Throwable throwable) {
        if (analyticsTracker != null) {
            analyticsTracker.logEvent(context, "Subscription", "Result", "Error: " + throwable);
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
        AppState.counter = 0;

        if (P() != null) {
            P().t(true);
        }

        activity = this;
        utils.applyWindowSettings(context, getWindow());

        if (analyticsTracker != null) {
            analyticsTracker.logScreenView(this, "Subscription");
        }

        sku = context.getResources().getString(R.string.mlevaloObedece);
        String merchantId = context.getResources().getString(R.string.bcessadoFugias);
        boolean isPurchased = preferences.getBoolean("isPurchased", false);
        deviceId = utils.getDeviceId(context);
        fontSize = preferences.getInt("fontSize", 0);
        preferences.edit().putInt("removeAds", 1).apply();

        billingProcessor = new c_2(SubscriptionActivity.this.context.getApplicationContext(), "YOUR_LICENSE_KEY", merchantId, SubscriptionActivity.this);
        billingProcessor.M();

        Button buy = findViewById(R.id.buy);
        if (isPurchased) {
            buy.setEnabled(false);
        }

        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (billingProcessor != null && utils.isNetworkAvailable(context) &&
                        billingReady && c_2.O(context.getApplicationContext()) &&
                        billingProcessor.T()) {
                    billingProcessor.f0(SubscriptionActivity.this.activity, sku);
                }
            }
        });

        TextView cancel = findViewById(R.id.ctodaviaEscorpi);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (utils.isNetworkAvailable(context)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + sku + "&package=" + context.getPackageName()));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (billingProcessor != null) {
            billingProcessor.X();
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
            billingProcessor.X();
            billingProcessor = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        String fontSizeStr = "1." + fontSize + "f";
        utils.applyFontScale(this, getResources().getConfiguration(),
                Float.parseFloat(fontSizeStr));
        preferences.edit().putString("ExtraData", "").apply();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void q() {
        billingReady = true;
    }
}
