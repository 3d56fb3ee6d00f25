/*
 * Adapts a list of BgModel entries for an AdapterView, showing each entry's thumbnail resource in
 * a tile inflated from item_bg.
 */
package com.weltalin.app2019.multiplephotoblender.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weltalin.app2019.multiplephotoblender.R;
import com.weltalin.app2019.multiplephotoblender.model.BgModel;

import java.util.ArrayList;

/**
 * Strip of background tiles, each showing its entry's thumbnail.
 */
public class BgAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<BgModel> bgList;

    public BgAdapter(Context context, ArrayList<BgModel> bgList) {
        this.context = context;
        this.bgList = bgList;
    }

    public int getCount() {
        return bgList.size();
    }

    public Object getItem(int position) {
        return bgList.get(position);
    }

    public long getItemId(int position) {
        // Positions double as ids, so an id is only stable while the list keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled tiles are rebound instead of inflated again. The cast below requires item_bg's
        // root view to be an ImageView.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bg, parent, false);
        }
        ((ImageView) convertView).setImageResource(bgList.get(position).getThumbId());
        return convertView;
    }
}
