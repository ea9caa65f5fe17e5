/*
 * Broadcast receiver that, for any intent with a non-null action, re-initialises the shared
 * AppHelper singleton with the configuration returned by RespeiIncorru.getConfig().
 */
package biblia.jfa.gratis.juizosatraio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import biblia.jfa.gratis.RespeiIncorru;
import biblia.jfa.gratis.gerareacazia.AppHelper;

public class AjudaBenaias extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction() != null)
        {
            AppHelper appState = AppHelper.INSTANCE;
            appState.initWith(RespeiIncorru.getConfig());
        }
    }
}
