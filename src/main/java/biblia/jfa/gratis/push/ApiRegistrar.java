/*
 * Sends this device's push registration record to a backend on a background thread and hands the
 * raw reply back on the main thread. register creates a RegisterTask and runs it. doInBackground
 * reads stored purchase and ad-removal values, builds the endpoint from a string resource, fills a
 * JSON body from AppHelper and preferences, and POSTs it. onPostExecute then passes the reply text
 * to the ResultCallback, or null when anything failed.
 */
package biblia.jfa.gratis.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import biblia.jfa.gratis.RespeiIncorru;
import biblia.jfa.gratis.R;
import biblia.jfa.gratis.gerareacazia.AppHelper;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The single enum constant keeps no state; every register call gets its own task.
 */
public enum ApiRegistrar {
    INSTANCE;

    /**
     * AsyncTask.execute has to be called on the main thread, and a task can run only once, so a
     * fresh task is built for each registration.
     */
    void register(final String registrationId, final ResultCallback callback) {
        RegisterTask task = new RegisterTask(registrationId, callback);
        task.execute();
    }

    /**
     * The varargs parameter is never read; all inputs come through the constructor fields.
     */
    static class RegisterTask extends AsyncTask<String, Void, String> {
        private final String registrationId;
        private final ResultCallback callback;

        RegisterTask(String registrationId, ResultCallback callback) {
            this.registrationId = registrationId;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... params) {
            AppHelper appSettings = AppHelper.INSTANCE;
            Context context = RespeiIncorru.getAppContext();
            SharedPreferences sharedPreferences =
                    context.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
            // With nothing stored, billing is sent as an empty string and ads as 0.
            String billingInfo =
                    sharedPreferences.getString("purchaseInfo", "");
            int removeAdsInfo = sharedPreferences.getInt("removeAds", 0);
            // Because "push" is appended before the check below, the URL never ends in a separator
            // at that point, so "/" is always added; the final endpoint is base +
            // "push/api-user/".
            String url = context.getResources().getString(R.string.qdesampaEspal) + "push";
            if (!url.endsWith("\\") && !url.endsWith("/")) {
                url = url + "/";
            }
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "https://" + url;
            }
            JSONObject dev = new JSONObject();
            // Stays null if any step below throws before the body is read, and the callback then
            // receives null.
            String response = null;
            try {
                //CFG
                dev.put("gcm_regid", registrationId);
                dev.put("name", appSettings.getAppName());
                dev.put("package", context.getPackageName());
                dev.put("version", appSettings.getVersion());
                dev.put("language", Locale.getDefault().toString());
                dev.put("country", appSettings.getCountry(context));
                dev.put("ver_code", appSettings.getVersionCode(context));
                dev.put("ver_name", appSettings.getVersionName(context));
                dev.put("source", appSettings.getInstallSource(context));
                dev.put("billing", billingInfo);
                dev.put("fb", appSettings.getSocialStatus(1, context));
                dev.put("tw", appSettings.getSocialStatus(2, context));
                dev.put("ig", appSettings.getSocialStatus(3, context));
                dev.put("wa", appSettings.getSocialStatus(4, context));
                dev.put("ch", appSettings.getSocialStatus(5, context));
                dev.put("ads", removeAdsInfo);
                dev.put("uid", appSettings.getUserId(context));
                // The referrer is sent as "0" when none was stored.
                dev.put("ref", sharedPreferences.getString("installReferer", "0"));
                // The debug and emulator flags are sent as the integers 1 or 0, not as booleans.
                int debugInfo = 0;
                if (appSettings.isDebug(context)) {
                    debugInfo = 1;
                }
                dev.put("debug", debugInfo);
                int emulatorInfo = 0;
                if (appSettings.isEmulator(context)) {
                    emulatorInfo = 1;
                }
                dev.put("emulator", emulatorInfo);

                //Conexion
                HttpParams httpParameters = new BasicHttpParams();
                // Both the connect and socket read timeouts are 10 000 ms, so a stalled server
                // fails the task after about 10 seconds per phase.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
                HttpConnectionParams.setSoTimeout(httpParameters, 10000);
                HttpClient client = new DefaultHttpClient(httpParameters);
                // The body is the JSON text encoded as UTF-8, labelled application/json.
                StringEntity se = new StringEntity(dev.toString(), "UTF-8");
                se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                String finalUrl = url+"api-user/";
                HttpPost httpPost = new HttpPost(finalUrl);
                httpPost.setEntity(se);
                //Ejecucion
                HttpResponse httpResp = client.execute(httpPost);
                HttpEntity respEntity = httpResp.getEntity();
                // A read failure here is caught locally, so response stays null but the connection
                // manager below is still shut down.
                try {
                    response = EntityUtils.toString(respEntity);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Releases the connections held by this one-off client.
                client.getConnectionManager().shutdown();
            } catch (Exception e) {
                // Any JSON, encoding or network failure ends up here and leaves response null.
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            callback.onResult(result);
        }
    }
}
