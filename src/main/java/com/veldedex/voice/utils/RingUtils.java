/*
 * Fetches ring or category lists over HTTP and hands them to an OnRingListener on the main thread.
 * Each call builds its request from a fixed path table indexed by type plus the query values. It
 * then starts a new thread that reads the whole response, parses its data array into entities and
 * posts one runnable to the main looper. That runnable calls the success callback matching the
 * type, or onFail if any exception was thrown while fetching or parsing.
 */
package com.veldedex.voice.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.veldedex.voice.R;
import com.veldedex.voice.bean.CategoryEntity;
import com.veldedex.voice.bean.MusicEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RingUtils {
    /**
     * Gets from the ring_server setting's server, off the main thread, and answers on it: type 0 the newest
     * rings, 1 the most downloaded, 2 the rings at url, 3 the categories; map holds the query values.
     */
    public static void getRingList(String url, final int type, Context context, final OnRingListener listener, Map<String, String> map) {
        String base = context.getString(R.string.ring_server);
        // Indexed by type with no range check: a type above 3 throws
        // ArrayIndexOutOfBoundsException on the caller's thread. url is read only for type 2,
        // which uses it as given instead of the server setting.
        String[] paths = {base + "rings/new", base + "rings/hot", url, base + "categories"};
        Uri.Builder builder = Uri.parse(paths[type]).buildUpon();
        // map must not be null; pass an empty map for no query. Values are percent-encoded, and
        // {skip=50, limit=10} gives ?skip=50&limit=10 in the map's iteration order.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        final String request = builder.build().toString();
        // Created on the caller's thread but bound to the main looper, so the answer runs on the
        // UI thread whichever thread called.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Filled only by the worker thread before the answer is posted; which list reaches
                // the listener depends on type.
                final List<MusicEntity> rings = new ArrayList<>();
                final List<CategoryEntity> categories = new ArrayList<>();
                Runnable answer;
                try {
                    InputStream in = new URL(request).openStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    // Copies until read returns -1 at end of stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    // The body must be a JSON object with a data array; a missing key or a body
                    // that is not JSON throws JSONException and ends in onFail.
                    JSONArray data = new JSONObject(out.toString("UTF-8")).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        if (type == 3) {
                            // Categories need name and url, and rings need id and durl (getString
                            // throws if one is absent); a ring's name, size and duration fall back
                            // to opt defaults.
                            categories.add(new CategoryEntity(item.getString("name"), item.getString("url")));
                        } else {
                            rings.add(new MusicEntity(item.getString("id"), item.optString("name"), item.getString("durl"),
                                item.optLong("size"), item.optInt("duration")));
                        }
                    }
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            // Type 3 gets the category list; types 0 to 2 get the ring list.
                            if (type == 0) listener.onNewSuccess(rings);
                            else if (type == 1) listener.onHotSuccess(rings);
                            else if (type == 2) listener.onListSuccess(rings);
                            else listener.onCategorySuccess(categories);
                        }
                    };
                } catch (Exception e) {
                    // Any exception from connecting, reading or parsing ends here, and the partly
                    // filled lists are dropped.
                    e.printStackTrace();
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail();
                        }
                    };
                }
                // Posted last, so the listener runs only after the worker has finished with the
                // lists.
                handler.post(answer);
            }
        }).start();
    }
}
