/*
 * Broadcast receiver that, for any intent with a non-null action, re-initialises AppHelper and
 * schedules alarm 1 from the saved verse time and frequency, passing the receiver name
 * juizosatraio.MestresDefro as the dependency.
 */
package biblia.jfa.gratis.juizosatraio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import biblia.jfa.gratis.RespeiIncorru;
import biblia.jfa.gratis.gerareacazia.AppHelper;

public class ContigoDiante extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (intent.getAction() != null)
        {
            AppHelper appHelper = AppHelper.INSTANCE;
            appHelper.initWith(RespeiIncorru.getConfig());
            // With nothing saved, the time falls back to AppHelper's default verse time and the
            // frequency falls back to "day".
            String verTime = preferences.getString("verTime", appHelper.getDefaultVerseTime());
            String verFreq = preferences.getString("verFreq", "day");
            String dependency = "juizosatraio.MestresDefro";
            appHelper.scheduleAlarm(1, verTime, context, verFreq, dependency, 1, "verTime");
        }
    }
}
