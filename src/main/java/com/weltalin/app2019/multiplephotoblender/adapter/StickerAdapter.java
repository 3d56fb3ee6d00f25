/*
 * Backs an adapter view of sticker images whose drawable resource ids come from the list given to
 * the constructor. getView inflates item_sticker, or reuses a recycled cell through the ViewHolder
 * kept in its tag. It then sets the image for that position, so cell n shows frameList.get(n).
 */
package com.weltalin.app2019.multiplephotoblender.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weltalin.app2019.multiplephotoblender.R;

import java.util.ArrayList;

public class StickerAdapter extends BaseAdapter {
    int width;
    private static LayoutInflater inflater = null;
    int selectedposition;
    /**
     * Drawable resource ids, one per cell; its size is the cell count that getCount reports.
     */
    ArrayList<Integer> frameList;
    private Activity activity;

    public StickerAdapter(Activity activity, ArrayList<Integer> list) {
        this.activity=activity;
        frameList=list;
        inflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return frameList.size();
    }

    /**
     * Returns the position, not the resource id stored there.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final StickerAdapter.ViewHolder holder;
        width= activity.getResources().getDisplayMetrics().widthPixels;
        // Only a fresh cell is inflated and tagged; a recycled one already carries its holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_sticker, parent, false);
            holder = new StickerAdapter.ViewHolder();
            holder.image = convertView.findViewById(R.id.item_sticker);
            convertView.setTag(holder);
        } else {
            holder = (StickerAdapter.ViewHolder) convertView.getTag();
        }
        holder.image.setImageResource(frameList.get(position));
        System.gc();
        return convertView;
    }

    public int selectedPosition(int i) {
        selectedposition=i;
        return selectedposition;
    }

    static class ViewHolder {
        ImageView image;
    }
}
