/*
 * A broadcast receiver tied to one ExitActivity. On each broadcast it checks connectivity and,
 * while connected, asks that activity to refresh through setNetworkdetail.
 */
package com.weltalin.app2019.multiplephotoblender.splashexit.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weltalin.app2019.multiplephotoblender.splashexit.activity.ExitActivity;
import com.weltalin.app2019.multiplephotoblender.splashexit.global.Globals;

/**
 * Refreshes the exit screen's app list when the device comes online.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * The receiver keeps a reference to this activity for as long as it exists.
     */
    private ExitActivity exitActivity;

    public NetworkChangeReceiver(ExitActivity exitActivity) {
        this.exitActivity = exitActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive while offline are ignored, so only gaining or holding a
        // connection triggers a refresh.
        if (Globals.CheckNet(context)) {
            exitActivity.setNetworkdetail();
        }
    }
}
