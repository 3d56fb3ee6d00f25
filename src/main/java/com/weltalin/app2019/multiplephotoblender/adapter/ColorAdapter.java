/*
 * Binds an array of colour strings to swatch cells inflated from item_color. Binding paints each
 * cell with its colour and attaches a click handler that passes the original string to the
 * listener set through setOnItemClickListener.
 */
package com.weltalin.app2019.multiplephotoblender.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltalin.app2019.multiplephotoblender.R;

/**
 * Row of colour swatches; a tap hands the colour's "#rrggbb" string to the listener.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
    private String[] colors;
    private Context context;
    /**
     * Stays null until setOnItemClickListener is called, and a tap before that call has no
     * listener to reach.
     */
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String str);
    }

    public ColorAdapter(String[] colors, Context context) {
        this.colors = colors;
        this.context = context;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, such as
        // "red1" or "#12345".
        holder.itemView.setBackgroundColor(Color.parseColor(colors[position]));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click hands back the array's original string, not the parsed int, so
                // "#ff0000" reaches the listener unchanged.
                listener.onItemClick(v, colors[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
