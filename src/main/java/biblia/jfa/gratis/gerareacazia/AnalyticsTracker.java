/*
 * Single-instance wrapper that sends events to Firebase Analytics and the Facebook app events
 * logger. Each backend is used only after its init method has run, and until then its calls are
 * skipped. logEvent also does nothing when AppHelper reports analytics disabled.
 */
package biblia.jfa.gratis.gerareacazia;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

public enum AnalyticsTracker {

    INSTANCE;

    private FirebaseAnalytics firebaseAnalytics;
    private static AppEventsLogger facebookLogger;

    // Firebase analytics and facebook logger
    public void logEvent(Context context, String eventName, String eventCategory, String eventAction){
        if(AppHelper.INSTANCE.isAnalyticsEnabled(context)){
            if(firebaseAnalytics != null){
                Bundle firebaseParams = new Bundle();
                firebaseParams.putString("Action", eventCategory);
                firebaseParams.putString("Label", eventAction);

                // Firebase event names cannot contain spaces, so "Tool service" is sent as
                // "Tool_service"; Facebook gets the name unchanged.
                String firebaseEventName = eventName.replaceAll(" ", "_");
                firebaseAnalytics.logEvent(firebaseEventName, firebaseParams);
            }
            if(facebookLogger != null){
                Bundle facebookParams = new Bundle();
                // Facebook gets the category as the parameter key and the action as its value, for
                // example Interstitial mapped to Closed.
                facebookParams.putString(eventCategory, eventAction);
                facebookLogger.logEvent(eventName, facebookParams);
            }
        }
    }

    //Log screen views manually
    public void logScreenView(Activity activity, String screenName){

        // Unlike logEvent, this does not consult AppHelper.isAnalyticsEnabled.
        if(firebaseAnalytics != null){
            Bundle firebaseParams = new Bundle();
            firebaseParams.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
            firebaseParams.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity.getLocalClassName());
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, firebaseParams);
        }
    }

    public void initFacebook(Context context){
        facebookLogger = AppEventsLogger.newLogger(context);
    }

    public void initFirebase(Context context){
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }
}
