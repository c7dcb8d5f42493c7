/*
 * Shows one row per room from info_cell: the name, temperature, humidity, two more readings and a
 * presence icon, skinned through Main._skin. The list is sorted in place when the adapter is
 * built, so the caller's list takes the same order. Positions sent to MainCell_delegate refer to
 * that sorted order. Clicks and long presses on the whole row are forwarded with the current
 * adapter position.
 */
package com.sylavia.smarthome;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

class InfoCellAdapter extends RecyclerView.Adapter<InfoCellAdapter.MyViewHolder> {

    private List<RoomClass> CellList;
    Main _main;
    MainCell_delegate _onclick_delegate;

    public InfoCellAdapter(Main main, List<RoomClass> CellList, MainCell_delegate del) {
        _main = main;
        this.CellList = CellList;
        // Sorts the caller's own list in place by RoomClass's natural ordering, so the list must
        // be non-null and its elements comparable.
        Collections.sort(CellList);
        _onclick_delegate = del;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView temp;
        public TextView hum;
        public TextView watts;
        public TextView lux;
        public ImageView precence;
        public int position = 0;
        public ConstraintLayout layout;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.info_name);
            temp = view.findViewById(R.id.info_temp);
            hum = view.findViewById(R.id.info_hum);
            watts = view.findViewById(R.id.info_watts);
            lux = view.findViewById(R.id.info_lux);
            precence = view.findViewById(R.id.info_presence);
            layout = view.findViewById(R.id.info_layout);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.info_cell, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int i) {
        holder.position = holder.getAdapterPosition();
        // Uses the adapter position, which equals the bound index while binding.
        RoomClass home = CellList.get(holder.position);

        holder.name.setText(home.Name);
        // The frame drawable is fetched from the skin on every bind rather than cached.
        holder.layout.setBackground(_main._skin.getDrawable(R.drawable.framelong));

        // values below -100 mean "no reading"
        String strTemp = String.valueOf(home.Temp) + (char) 0x00B0;
        // Example: Temp 21 shows "21°", with the degree sign appended, and Temp -150 shows "--".
        // Exactly -100 still prints as a number.
        if (home.Temp < -100)
            strTemp = "--";
        holder.temp.setText(strTemp);

        String strHum = String.valueOf(home.Humidity) + '%';
        if (home.Humidity < -100)
            strHum = "--";
        holder.hum.setText(strHum);

        // Brightness is shown with an "lx" suffix in the watts view, and the next block puts Watts
        // with "W" in the lux view. The same below -100 cutoff applies to both.
        String strWatts = String.valueOf(home.Brightness) + "lx";
        if (home.Brightness < -100)
            strWatts = "--";
        holder.watts.setText(strWatts);

        String strLux = String.valueOf(home.Watts) + "W";
        if (home.Watts < -100)
            strLux = "--";
        holder.lux.setText(strLux);
        // Presence above 0 shows the icon; INVISIBLE rather than GONE keeps the row layout from
        // shifting.
        int vis = home.Presence > 0 ? View.VISIBLE : View.INVISIBLE;
        holder.precence.setVisibility(vis);

        holder.layout.setLongClickable(true);

        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (_onclick_delegate != null) {
                    _onclick_delegate.OnClick(pos);
                }
            }
        });

        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int pos = holder.getAdapterPosition();
                if (_onclick_delegate != null) {
                    _onclick_delegate.OnLongClick(pos);
                }
                // Consumes the long press so OnClick is not also sent.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        if (CellList == null)
            return 0;
        return CellList.size();
    }
}
