/*
 * Shows audio inputs from AudioInputClass entries as input_cell rows, each with a name, an icon
 * and a frame that marks the selected input. Icons and frames come from Main._skin. A click or
 * long press on a row goes to Input_Delegate with the position stored in the holder when it was
 * bound.
 */
package com.sylavia.smarthome;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

class InputCellAdapter extends RecyclerView.Adapter<InputCellAdapter.MyViewHolder> {
    /**
     * Held by reference; a null list yields zero rows.
     */
    private List<AudioInputClass> CellList;
    Main _main;
    Input_Delegate _onclick_delegate;

    public InputCellAdapter(Main main, List<AudioInputClass> CellList, Input_Delegate del) {
        _main = main;
        this.CellList = CellList;
        _onclick_delegate = del;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView icon;
        public ImageView frame;
        public int position = 0;
        public ConstraintLayout layout;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.input_name);
            icon = view.findViewById(R.id.input_icon);
            frame = view.findViewById(R.id.input_frame);
            layout = view.findViewById(R.id.input_layout);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.input_cell, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int i) {
        holder.position = holder.getAdapterPosition();
        // Unlike the position field, the model is read with the bound index i.
        AudioInputClass home = CellList.get(i);
        // A new transparent rounded background is built on every bind rather than shared between
        // rows.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.TRANSPARENT);
        gd.setCornerRadius(20f);
        holder.layout.setBackground(gd);
        holder.name.setText(home.Name);
        holder.layout.setLongClickable(true);

        int frame = R.drawable.frame;
        // Selected above 0 swaps in the highlighted frame. Every bind sets a frame, so recycled
        // rows do not keep an old highlight.
        if (home.Selected > 0)
            frame = R.drawable.frame_sel;
        holder.frame.setImageDrawable(_main._skin.getDrawable(frame));

        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (_onclick_delegate != null) {
                    // Sends the position saved at bind time, which stays current only until the
                    // list changes and the row is bound again.
                    _onclick_delegate.Input_OnClick(holder.position);
                }
            }
        });

        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (_onclick_delegate != null) {
                    _onclick_delegate.Input_OnLongClick(holder.position);
                }
                // Consumes the long press so Input_OnClick is not also sent.
                return true;
            }
        });

        // first two entries are fixed; the rest pick an icon by type
        int id = R.drawable.mp3;
        // Example: index 0 shows mp3 and index 1 shows playlist. From index 2 on, Icon 5 shows the
        // radio icon, while Icon 4 or any unlisted value keeps the chrome default.
        if (i == 1) {
            id = R.drawable.playlist;
        }
        if (i > 1) {
            id = R.drawable.chrome;
            if (home.Icon == 1)
                id = R.drawable.apple_tv;
            if (home.Icon == 2)
                id = R.drawable.chrome;
            if (home.Icon == 3)
                id = R.drawable.tv_off;
            if (home.Icon == 5)
                id = R.drawable.ic_radio3;
            if (home.Icon == 6)
                id = R.drawable.spotify;
        }
        holder.icon.setImageDrawable(_main._skin.getDrawable(id));

    }

    @Override
    public int getItemCount() {
        if (CellList == null)
            return 0;
        return CellList.size();
    }
}
