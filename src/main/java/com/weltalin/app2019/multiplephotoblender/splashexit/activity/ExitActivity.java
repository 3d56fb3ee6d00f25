/*
 * Runs the exit screen: a grid of other apps, yes and no buttons, a privacy link and a full-screen
 * thank-you dialog. onCreate loads an interstitial ad and builds the views and dialog in
 * bindConfirmExit. setNetworkdetail then fills the grid, from the cache plus a fresh parser
 * request when online, or from JSON saved under exit_json when offline. Every source ends in
 * setRecyclerView. The back key is ignored: no returns to SecondSplashActivity, and yes opens the
 * dialog whose exit button finishes with RESULT_OK.
 */
package com.weltalin.app2019.multiplephotoblender.splashexit.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.weltalin.app2019.multiplephotoblender.R;
import com.weltalin.app2019.multiplephotoblender.splashexit.adapter.AppListAdapterBack;
import com.weltalin.app2019.multiplephotoblender.splashexit.global.Globals;
import com.weltalin.app2019.multiplephotoblender.splashexit.model.AppList;
import com.weltalin.app2019.multiplephotoblender.splashexit.parser.AppListJSONParser;
import com.weltalin.app2019.multiplephotoblender.splashexit.reciever.NetworkChangeReceiver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends BaseActivity implements AppListJSONParser.AppListListener {
    private Dialog dialog;
    GridView grid_list;
    /**
     * Shared by the grid adapter and the item click handler, so a tapped position indexes the same
     * entries that the grid shows.
     */
    ArrayList<AppList> appList;
    BroadcastReceiver mNetworkBroadcastReceiver;
    AppListJSONParser objAppListJSONParser;
    private TextView no, yes;

    private InterstitialAd mBaseInterstitialAd;
    private ImageView txtPrivacyPolicy;

    private void bindConfirmExit() {
        appList = new ArrayList<>();

        grid_list = findViewById(R.id.gvAppList);

        no = findViewById(R.id.btnNo);
        yes = findViewById(R.id.btnYes);

        // Shows the interstitial first and then the thank-you dialog, which thanksDialog has
        // already built at the end of bindConfirmExit.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAdmobIntrestitial();
                dialog.show();
            }
        });

        txtPrivacyPolicy = findViewById(R.id.txtPrivacyPolicy);
        txtPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens WebActivity only when a connection exists and Globals.privacyPolicy is
                // set; in every other case the no-connection toast appears.
                if (Globals.CheckNet(ExitActivity.this) && Globals.privacyPolicy != null) {
                    Intent txt=new Intent(ExitActivity.this, WebActivity.class);
                    startActivity(txt);
                } else {
                    Toast.makeText(ExitActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ExitActivity.this, SecondSplashActivity.class);
                startActivity(intent);
                finish();
            }
        });

        grid_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                try {
                    // Opens the tapped entry's URL with ACTION_VIEW; if no installed activity can
                    // handle it, a toast is shown instead of the activity crashing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(pos).getAppUrl())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        thanksDialog();
    }

    private void requestAppListExit() {
        // Passes this activity, which implements AppListJSONParser.AppListListener through
        // OnAppListReceived, together with Globals.exitstr and true.
        objAppListJSONParser.SelectAllApps(this, Globals.exitstr, true);
    }

    private void setRecyclerView(ArrayList<AppList> arr) {
        // Clearing and then copying makes each call replace what the grid shows; an empty arr
        // leaves an empty grid that is still made visible.
        appList.clear();
        for (int i = 0; i < arr.size(); i++) {
            appList.add(arr.get(i));
            Log.d("size", "setRecyclerView: " + appList.size());
        }

        final AppListAdapterBack adapter = new AppListAdapterBack(ExitActivity.this, appList);
        // Attaches the adapter on the UI thread, whichever thread called this method.
        runOnUiThread(new Runnable() {
            public void run() {
                grid_list.setAdapter(adapter);
            }
        });
        grid_list.setVisibility(View.VISIBLE);

    }

    private void showMoreApps() {
        // Offline fallback that reads the JSON last saved under exit_json; an empty or missing
        // value leaves the grid untouched.
        String strDataInter = Globals.getPrefString(ExitActivity.this, "exit_json");
        if (!TextUtils.isEmpty(strDataInter)) {
            JSONObject jObj;
            try {
                jObj = new JSONObject(strDataInter);
                // Nothing is shown unless status is true. A missing status or data key throws
                // JSONException, which is only printed.
                if (jObj.getBoolean("status")) {
                    // Each link overwrites its global only when present and non-empty, so earlier
                    // values are otherwise kept.
                    if (jObj.optString("ac_link") != null && !TextUtils.isEmpty(jObj.optString("ac_link"))) {
                        Globals.accountLink = jObj.optString("ac_link");
                    }
                    if (jObj.optString("privacy_link") != null && !TextUtils.isEmpty(jObj.optString("privacy_link"))) {
                        Globals.privacyPolicy = jObj.optString("privacy_link");
                    }

                    JSONArray jArray = jObj.getJSONArray("data");
                    // An empty data array leaves the grid as it was rather than clearing it.
                    if (jArray.length() != 0) {
                        ArrayList<AppList> tempArrayList = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jArray);

                        setRecyclerView(tempArrayList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void thanksDialog() {

        // Built once per activity and shown by the yes button; the translucent full-screen theme
        // plus the MATCH_PARENT layout make it cover the whole screen.
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.ad_dailog_thank_you);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Consume every key event except the release of the back key
                return keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP;
            }
        });

        Typeface custom_font = Typeface.createFromAsset(getAssets(), "teen.ttf");

        LinearLayout ll_native = dialog.findViewById(R.id.native_ad_container);

        TextView exit_msg = dialog.findViewById(R.id.exit_msg);
        TextView txt_1 = dialog.findViewById(R.id.txt1);

        exit_msg.setTypeface(Typeface.createFromAsset(getAssets(), "BreeSerif-Regular.ttf"));
        txt_1.setTypeface(Typeface.createFromAsset(getAssets(), "BreeSerif-Regular.ttf"));

        exit_msg.setText("\u2665 For using " + this.getString(R.string.app_name) + " \u2665");

        TextView exit_Dialog = dialog.findViewById(R.id.exit_dialog);
        exit_Dialog.setTypeface(custom_font);
        exit_Dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses first so the dialog window is not left attached to the finishing
                // activity, then reports RESULT_OK to any activity that started this one for a
                // result.
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });

        TextView send_feedback = dialog.findViewById(R.id.send_feedback);
        send_feedback.setTypeface(custom_font);
        send_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoStoreRate();
            }
        });


        showAdmobAdvanceBig(ll_native);
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> tempArrayList, boolean IsReturn) {

        // A non-empty list replaces the cache in Globals.exitAppList. A null or empty list resets
        // the cache to a new empty list, which is then shown, emptying the grid.
        if (tempArrayList != null && tempArrayList.size() > 0) {
            Globals.exitAppList = tempArrayList;
        } else {
            Globals.exitAppList = new ArrayList<AppList>();

            tempArrayList = Globals.exitAppList;
        }

        setRecyclerView(tempArrayList);
    }

    public void gotoStoreRate() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent gotoPlaystore = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(gotoPlaystore);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Left empty so the back key cannot close this screen; the no button and the dialog's exit
     * button are the only ways out.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which would otherwise make it
        // throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ad_activity_exit);

        initAdmobInterstitial();
        loadAdmobInterstitial();

        // Created before setNetworkdetail, which uses it. bindConfirmExit must also run first,
        // because it creates appList and grid_list, which setRecyclerView fills.
        objAppListJSONParser = new AppListJSONParser();
        bindConfirmExit();
        setNetworkdetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so a receiver is registered only while the
        // activity is in the foreground.
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver for connectivity changes is made on every resume and dropped again in
        // onPause.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void setNetworkdetail() {

        // Online, it shows the cached list at once if that list has entries, then requests a fresh
        // one; offline, it falls back to the saved JSON.
        if (Globals.CheckNet(this)) {
            if (Globals.exitAppList.size() > 0)
                setRecyclerView(Globals.exitAppList);

            requestAppListExit();
        } else {
            showMoreApps();
        }
    }
}
