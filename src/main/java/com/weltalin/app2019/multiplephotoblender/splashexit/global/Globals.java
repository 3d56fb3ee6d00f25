package com.weltalin.app2019.multiplephotoblender.splashexit.global;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.weltalin.app2019.multiplephotoblender.splashexit.model.AppList;

import java.util.ArrayList;

/**
 * Values shared by the exit screen. exitstr is the app-list service's address; the system
 * property applist.url sets it, and by default it points at the stand-in on this machine.
 */
public class Globals {

    public static String exitstr = System.getProperty("applist.url", "http://localhost:8765/applist.json");
    public static String privacyPolicy;
    public static String accountLink;
    public static ArrayList<AppList> exitAppList = new ArrayList<>();

    public static boolean CheckNet(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getPrefString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void setPrefString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
