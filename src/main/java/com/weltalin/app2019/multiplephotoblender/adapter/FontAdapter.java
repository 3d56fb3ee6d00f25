/*
 * Binds an array of font asset paths to text cells inflated from item_font, showing each cell in
 * its own typeface. A tap passes that cell's path to the listener set through
 * setOnItemClickListener, so the receiver can load the same font again.
 */
package com.weltalin.app2019.multiplephotoblender.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltalin.app2019.multiplephotoblender.R;

/**
 * Row of sample words, one per font asset path; a tap hands that path to the listener.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {
    private String[] fonts;
    private Context context;
    /**
     * Must be set before the first tap, because onBindViewHolder calls it without checking for
     * null.
     */
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String str);
    }

    public FontAdapter(String[] fonts, Context context) {
        this.fonts = fonts;
        this.context = context;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_font, parent, false));
    }

    /**
     * Each bind loads a new Typeface from the assets folder with the path as written, for example
     * "fonts/a.ttf". The cell's root view must be a TextView.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ((TextView) holder.itemView).setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the asset path rather than the Typeface, leaving the caller to create its
                // own.
                listener.onItemClick(v, fonts[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
