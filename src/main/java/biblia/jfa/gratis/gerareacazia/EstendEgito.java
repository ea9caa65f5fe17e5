/*
 * Trampoline activity opened from a notification. It applies the stored night mode from modType
 * (default 1, AppCompatDelegate.MODE_NIGHT_NO), logs the visit and starts RepartAbandon flagged
 * NO_HISTORY, so that screen is dropped once the user leaves it.
 */
package biblia.jfa.gratis.gerareacazia;

import android.content.Intent;
import android.os.Bundle;

import biblia.jfa.gratis.BaseActivity;

public class EstendEgito extends BaseActivity {

    int modType;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set the mode
        modType = prefs.getInt("modType", 1);

        androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(modType);

        //Analytics
        AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
        tracker.logEvent(this, "Settings", "Open", "From notification");

        Intent intent = new Intent(this, RepartAbandon.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        startActivity(intent);

    }
}
