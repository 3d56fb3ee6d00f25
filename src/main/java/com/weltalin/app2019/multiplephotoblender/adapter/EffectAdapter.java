/*
 * Backs an adapter view of effect previews. getView reuses or inflates a cell and loads the same
 * effect_thumb drawable into it. It colours the cell's card by whether the position equals
 * selectedposition, then hands the ImageView to one Effects method picked by position. getCount
 * takes the cell count from the list's size, while each cell is built from its position alone.
 * Callers move the highlight with selectedPosition, and cells follow when getView next runs for
 * them.
 */
package com.weltalin.app2019.multiplephotoblender.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weltalin.app2019.multiplephotoblender.R;
import com.weltalin.app2019.multiplephotoblender.view.Effects;

import java.util.ArrayList;

public class EffectAdapter extends BaseAdapter {
    int width;
    private static LayoutInflater inflater = null;
    /**
     * Defaults to 0, so the first cell is highlighted until selectedPosition is called.
     */
    int selectedposition;
    ArrayList<Integer> frameList;
    private Activity activity;

    public EffectAdapter(Activity activity, ArrayList<Integer> list) {
        this.activity = activity;
        frameList = list;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return frameList.size();
    }

    /**
     * Returns the position itself rather than a list entry, matching getItemId.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final EffectAdapter.ViewHolder holder;
        width = activity.getResources().getDisplayMetrics().widthPixels;
        // A null convertView means no recycled cell is available, so one is inflated and its views
        // are cached in a ViewHolder tag; a recycled cell reuses that tag instead of searching its
        // views again.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_effect, parent, false);
            holder = new EffectAdapter.ViewHolder();
            holder.thumb = convertView.findViewById(R.id.effect_thumb);
            holder.cardView = convertView.findViewById(R.id.ll_effect);
            convertView.setTag(holder);
        } else {
            holder = (EffectAdapter.ViewHolder) convertView.getTag();
        }

        // Every cell starts from the same base drawable, so only the effect applied next tells the
        // cells apart.
        holder.thumb.setImageResource(R.drawable.effect_thumb);


        if (selectedposition == position) {
            holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));

        } else {
            holder.cardView.setCardBackgroundColor(Color.parseColor("#71000000"));

        }
        // Position to method: 0 gets none; 1 and 2 match their numbers; 3 uses applyEffect22; 4 to
        // 7 match; 8 uses applyEffect21; 9 and 10 match; 11 uses applyEffect20; 12 matches; 13
        // uses applyEffect19. A position above 13 gets no Effects call.
        if (position == 0) {

            Effects.applyEffectNone(holder.thumb);

        } else if (position == 1) {

            Effects.applyEffect1(holder.thumb);

        } else if (position == 2) {

            Effects.applyEffect2(holder.thumb);

        } else if (position == 3) {

            Effects.applyEffect22(holder.thumb);

        } else if (position == 4) {

            Effects.applyEffect4(holder.thumb);

        } else if (position == 5) {

            Effects.applyEffect5(holder.thumb);

        } else if (position == 6) {

            Effects.applyEffect6(holder.thumb);

        } else if (position == 7) {

            Effects.applyEffect7(holder.thumb);

        } else if (position == 8) {

            Effects.applyEffect21(holder.thumb);

        } else if (position == 9) {

            Effects.applyEffect9(holder.thumb);

        } else if (position == 10) {

            Effects.applyEffect10(holder.thumb);

        } else if (position == 11) {

            Effects.applyEffect20(holder.thumb);

        } else if (position == 12) {

            Effects.applyEffect12(holder.thumb);

        } else if (position == 13) {

            Effects.applyEffect19(holder.thumb);

        }
        System.gc();
        return convertView;
    }

    /**
     * Stores the new highlighted index and returns it. It redraws nothing, so visible cells change
     * colour only when getView runs for them again.
     */
    public int selectedPosition(int i) {
        selectedposition = i;
        return selectedposition;
    }

    static class ViewHolder {
        ImageView thumb;
        CardView cardView;
    }
}
