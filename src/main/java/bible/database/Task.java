package bible.database;

import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import biblia.jfa.gratis.R;
import biblia.jfa.gratis.RespeiIncorru;
import biblia.jfa.gratis.gerareacazia.AnalyticsTracker;
import biblia.jfa.gratis.gerareacazia.AppHelper;
import biblia.jfa.gratis.levaoadqki.InvocaMultid;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class Task extends AsyncTask<Void, Void, Void> {

    private final AppHelper storage = AppHelper.INSTANCE;
    private final AnalyticsTracker logger = AnalyticsTracker.INSTANCE;

    public Task(final InvocaMultid activity) {
        new WeakReference<>(activity);
    }

    private void saveBitmap(Context context, Bitmap bitmap, String filename) {
        String localName = filename.replace("jpg", "nomedia");
        if (localName.equals("")) {
            String img = storage.randomInt(1, 10000) + ".nomedia";
            img = context.getPackageName() + "-" + img;
            localName = img;
        }
        if (!storage.isImageSaved(context, localName) && !storage.hasFile(context, localName+".jpg") && !storage.hasFile(context, localName+".nomedia")) {
            try {
                OutputStream f = context.openFileOutput(localName, Context.MODE_PRIVATE);
                if (f != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, f);
                    f.close();
                }
            } catch (Exception e) {
                logger.logEvent(context, "Save img", "Save img", "Error: " + e);
                System.err.println(e);
            }
        }
    }

    private ImageRequest createImageRequest(final Context context, String url) {
        return new ImageRequest(url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        context.getResources().getString(R.string.zlnutiJyak);
                        String filename = url.substring(url.lastIndexOf('/') + 1);
                        saveBitmap(context, response, filename);
                    }
                }, 1080, 1080, null, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("request", storage.getRequestKey());
                map.put("from", context.getPackageName());
                return map;
            }
        };
    }

    private void downloadImages(final Context context, ArrayList<String> imageList) {
        if (storage.isOnline(context)) {
            Request<Bitmap> request;
            RequestQueue queue = Volley.newRequestQueue(context);
            int imgCount = 1;
            for (String imgName : imageList) {
                if (imgName != null && !imgName.equals("") && imgCount <= 2) {
                    String url = context.getResources().getString(R.string.qdesampaEspal) + "push/img/" + imgName + ".jpg";
                    request = createImageRequest(context, url);
                    request.setTag(this);
                    queue.add(request);
                    imgCount++;
                }
            }
        }
    }

    private void fetchImageList(final Context context) {
        if (storage.isOnline(context)) {
            String url = context.getResources().getString(R.string.qdesampaEspal) + "push/img/";
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        String imgCods = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                        ArrayList<String> imgList = parseImageNames(context, imgCods);
                        downloadImages(context, imgList);
                    } catch (UnsupportedEncodingException e) {
                        logger.logEvent(context, "Save img", "Find img", "Error: " + e);
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("request", storage.getRequestKey());
                    map.put("from", context.getPackageName());
                    return map;
                }
            };
            request.setTag(this);
            // Add it to the volley request queue.
            Volley.newRequestQueue(context).add(request);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Context ctx = RespeiIncorru.getAppContext();
        fetchImageList(ctx);
        return null;
    }

    public ArrayList<String> parseImageNames(Context context, String json) {
        ArrayList<String> arrayList = new ArrayList<>();
        JSONObject obj;
        String img = null;
        try {
            obj = new JSONObject(json);
            if(obj.length() != 0) {
                try {
                    img = String.valueOf(obj.get("img"));
                } catch (JSONException e) {
                    logger.logEvent(context, "Save img", "Parse json img", "Error: " + e);
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            logger.logEvent(context, "Save img", "Parse json img", "Error: " + e);
            e.printStackTrace();
        }

        if(img != null && !img.equals("")) {
            String[] codes = img.split(",");
            if (codes.length > 0) {
                for (String code : codes) {
                    String localName = "img_" + code;
                    if (!storage.isImageSaved(context, localName) && !storage.hasFile(context, localName+".jpg") && !storage.hasFile(context, localName+".nomedia")) {
                        arrayList.add(localName);
                    }
                }
            }
        }

        return arrayList;
    }

}
