/*
 * Shows MetersZone entries as RecyclerView rows with a name, a value in watts in the zone's
 * colour, and a separator line between rows. The holder clears its layout background once, when it
 * is created. Each bind sets the texts and colour and installs click and long-click listeners.
 * Both listeners pass the row's current adapter position to the delegate.
 */
package com.sylavia.smarthome;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

class MetersCellAdapter extends RecyclerView.Adapter<MetersCellAdapter.MyViewHolder> {
    private List<MetersZone> CellList;
    MainCell_delegate _onclick_delegate;

    public class MyViewHolder extends RecyclerView.ViewHolder
    {

        public TextView name;
        public TextView watts;
        public ConstraintLayout layout;
        public View sep;
        /**
         * Written on bind; both listeners read getAdapterPosition() again instead.
         */
        public int position=0;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.histocell_name);
            watts = view.findViewById(R.id.histocell_value);
            layout = view.findViewById(R.id.histocell_layout);
            sep = view.findViewById(R.id.sep_line);
            // The background is cleared only here, once per holder, not on each bind.
            layout.setBackgroundColor(0);
        }
    }


    public MetersCellAdapter(List<MetersZone> CellList, MainCell_delegate onclick_delegate) {
        this.CellList = CellList;
        _onclick_delegate = onclick_delegate;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.histo_cell, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.position = holder.getAdapterPosition();
        MetersZone zone = CellList.get(position);

        holder.name.setText( zone.Name );
        // The value is printed unrounded through String.valueOf, then " W" is added.
        holder.watts.setText( String.valueOf(zone.Value) + " W" );

        // Color de la potencia
        int color = zone.Color;
        // A colour of 0 is fully transparent and would hide the text, so opaque white is used
        // instead.
        if( color == 0) color = 0xffffffff;
        holder.watts.setTextColor( color );

        holder.layout.setLongClickable(true);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_onclick_delegate != null)
                {
                    _onclick_delegate.OnClick(holder.getAdapterPosition());
                }
            }
        });

        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (_onclick_delegate != null)
                    _onclick_delegate.OnLongClick(holder.getAdapterPosition() );
                // Returning true consumes the long press, so a normal click does not follow it.
                return true;
            }
        });

        int visiblesep = View.VISIBLE;
        // Only the last row hides its separator; with 3 items, only position 2 does. INVISIBLE
        // keeps the space, so row heights stay equal. The visibility is set on every bind, so
        // recycled holders get the right state.
        if( position == CellList.size()-1) visiblesep = View.INVISIBLE;
        holder.sep.setVisibility(visiblesep);
    }

    @Override
    public int getItemCount()
    { if( CellList==null ) return 0; return CellList.size();  }
}
