/*
 * Adapts a list of AppList entries for a grid, putting each app's name into a cell inflated from
 * item_applist.
 */
package com.weltalin.app2019.multiplephotoblender.splashexit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltalin.app2019.multiplephotoblender.R;
import com.weltalin.app2019.multiplephotoblender.splashexit.model.AppList;

import java.util.ArrayList;

/**
 * A grid cell per app, showing its name.
 */
public class AppListAdapterBack extends BaseAdapter {
    private Context context;
    private ArrayList<AppList> appList;

    public AppListAdapterBack(Context context, ArrayList<AppList> appList) {
        this.context = context;
        this.appList = appList;
    }

    public int getCount() {
        return appList.size();
    }

    public Object getItem(int position) {
        return appList.get(position);
    }

    public long getItemId(int position) {
        // Positions double as ids, so an id is only stable while the list keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are recycled where possible. The cast after this step requires item_applist's root
        // view to be a TextView.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_applist, parent, false);
        }
        ((TextView) convertView).setText(appList.get(position).getAppName());
        return convertView;
    }
}
