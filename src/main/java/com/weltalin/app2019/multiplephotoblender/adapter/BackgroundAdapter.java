/*
 * Feeds a RecyclerView with background thumbnails. onCreateViewHolder inflates a row that holds
 * one ImageView, and onBindViewHolder sets that row's thumbnail and a click handler. A tap records
 * the row index in the static pos, starts AddPhotoActivity, then finishes the hosting MainActivity
 * and asks it to show an interstitial ad.
 */
package com.weltalin.app2019.multiplephotoblender.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weltalin.app2019.multiplephotoblender.R;
import com.weltalin.app2019.multiplephotoblender.activity.AddPhotoActivity;
import com.weltalin.app2019.multiplephotoblender.activity.MainActivity;
import com.weltalin.app2019.multiplephotoblender.model.Background;

import java.util.List;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.MyViewHolder> {

    private List<Background> backgroundList;
    /**
     * Static so the chosen index stays readable as BackgroundAdapter.pos after this adapter and
     * its activity are gone; it holds the last tapped position, and is 0 before any tap.
     */
    public static int pos;
    /**
     * Must be a MainActivity: the click handler casts it, so any other Context throws
     * ClassCastException on a tap.
     */
    Context context;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivBackground;

        public MyViewHolder(View view) {
            super(view);
            ivBackground = view.findViewById(R.id.ivBackground);
        }
    }


    public BackgroundAdapter(Context context, List<Background> backgroundList) {
        this.backgroundList = backgroundList;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return backgroundList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Shows the thumbnail id, not the full background value, of the item at this position.
        holder.ivBackground.setImageResource(backgroundList.get(position).getBack_thumb());
        holder.ivBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos= position;
                context.startActivity(new Intent(context, AddPhotoActivity.class));
                ((MainActivity)context).finish();
                ((MainActivity)context).showAdmobIntrestitial();

            }
        });

    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_background_row, parent, false);

        return new MyViewHolder(itemView);
    }
}
