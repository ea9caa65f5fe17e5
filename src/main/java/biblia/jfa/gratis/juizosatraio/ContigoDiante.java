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
            AppHelper appHelper = AppHelper.instance;
            appHelper.initWith(RespeiIncorru.getConfig());
            String verTime = preferences.getString("verTime", appHelper.getDefaultTime()[0] + ":" + appHelper.getDefaultTime()[1]);
            String verFreq = preferences.getString("verFreq", "day");
            String dependency = "juizosatraio.MestresDefro";
            appHelper.scheduleNotification(1, verTime, context, verFreq, dependency, 1, "verTime");
        }
    }
}
