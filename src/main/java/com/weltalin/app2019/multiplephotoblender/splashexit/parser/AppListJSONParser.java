/*
 * Downloads a JSON document from a URL on a background thread and turns its "data" array into
 * AppList objects. If "status" is true and parsing succeeds, the raw text is stored in
 * preferences, and the account and privacy links in Globals are updated. The result goes back to
 * the calling Context, which acts as the listener, on the main thread along with the caller's
 * isReturn flag.
 */
package com.weltalin.app2019.multiplephotoblender.splashexit.parser;

import android.content.Context;
import android.os.AsyncTask;

import com.weltalin.app2019.multiplephotoblender.splashexit.global.Globals;
import com.weltalin.app2019.multiplephotoblender.splashexit.model.AppList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches the app list off the main thread. A good answer is saved as the "exit_json"
 * preference for offline use; the caller gets the apps, or null when the fetch fails.
 */
public class AppListJSONParser {

    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppList> appList, boolean IsReturn);
    }

    /**
     * context must implement AppListListener.
     */
    public void SelectAllApps(final Context context, final String url, final boolean isReturn) {
        // The cast fails with ClassCastException at call time if the context does not implement
        // AppListListener.
        final AppListListener listener = (AppListListener) context;
        new AsyncTask<Void, Void, ArrayList<AppList>>() {
            @Override
            protected ArrayList<AppList> doInBackground(Void... voids) {
                try {
                    // The whole response is read into memory in 4 KB chunks before any parsing
                    // starts.
                    InputStream in = new URL(url).openStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    String json = out.toString("UTF-8");
                    JSONObject jObj = new JSONObject(json);
                    // A false status means the fetch is treated as failed: the stored copy and the
                    // links are left as they were.
                    if (!jObj.getBoolean("status")) {
                        return null;
                    }
                    // The list is parsed before anything is saved, so a bad "data" array throws
                    // here and leaves the stored copy untouched.
                    ArrayList<AppList> apps = SetAppListPropertiesFromJSONArray(jObj.getJSONArray("data"));
                    Globals.setPrefString(context, "exit_json", json);
                    // optString falls back to the current value, so a missing key keeps the
                    // earlier link instead of clearing it.
                    Globals.accountLink = jObj.optString("ac_link", Globals.accountLink);
                    Globals.privacyPolicy = jObj.optString("privacy_link", Globals.privacyPolicy);
                    return apps;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<AppList> apps) {
                // Runs on the main thread, so the listener can update views directly. A null list
                // signals failure.
                listener.OnAppListReceived(apps, isReturn);
            }
        }.execute();
    }

    /**
     * Every element must carry both "app_name" and "app_link" as strings. One bad element throws
     * JSONException and fails the whole list. An empty array gives an empty list.
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jArray) throws JSONException {
        ArrayList<AppList> apps = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject app = jArray.getJSONObject(i);
            apps.add(new AppList(app.getString("app_name"), app.getString("app_link")));
        }
        return apps;
    }
}
