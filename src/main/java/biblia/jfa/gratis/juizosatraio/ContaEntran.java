/*
 * Broadcast receiver that asks the shared AppHelper singleton to refresh alarms, using the context
 * the broadcast arrives with.
 */
package biblia.jfa.gratis.juizosatraio;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import biblia.jfa.gratis.gerareacazia.AppHelper;

public class ContaEntran extends BroadcastReceiver
{
    private final AppHelper appState = AppHelper.INSTANCE;

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The intent and its action are never examined, so every broadcast delivered here triggers
        // a refresh.
        appState.refreshAlarms(context);
    }
}
