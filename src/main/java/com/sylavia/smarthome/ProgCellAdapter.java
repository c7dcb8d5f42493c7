/*
 * Binds a list of ProgTimeCell program steps to rows of R.layout.prog_cell in a RecyclerView, each
 * row showing a mode icon, a time and a value. The adapter's Mode string decides how values are
 * worded. Taps on the icon, time or value go to a ProgCell_delegate along with the row's current
 * position. The list reference passed to the constructor is kept as is, so the caller's changes
 * show up once the adapter is notified.
 */
package com.sylavia.smarthome;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

class ProgCellAdapter extends RecyclerView.Adapter<ProgCellAdapter.MyViewHolder>
{

    Main _main;
    /**
     * Display mode string, checked against "ONOFF", "RIEGO" and "POOL" during binding; any other
     * value keeps the plain number or "Off" text.
     */
    String Mode;
    ProgCell_delegate _onclick_delegate;
    int Type;
    private List<ProgTimeCell> CellList;


    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView icon;
        public TextView time;
        public TextView value;
        public ConstraintLayout layout;
        public int position = 0;

        public MyViewHolder(View view)
        {
            super(view);
            icon = view.findViewById(R.id.progcell_icon);
            time = view.findViewById(R.id.progcell_time);
            value = view.findViewById(R.id.progcell_value);
            layout = view.findViewById(R.id.progcell_layout);
        }

    }

    /**
     * onclick_delegate may be null; each click handler checks for that before calling it.
     */
    public ProgCellAdapter(Main main,List<ProgTimeCell> cellList,ProgCell_delegate onclick_delegate,String mode,int type)
    {
        _main = main;
        Mode=mode;
        CellList = cellList;
        _onclick_delegate = onclick_delegate;
        Type = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.prog_cell, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position)
    {
        // Position at bind time only; the click handlers call getAdapterPosition() again when
        // tapped, so they report where the row is after any moves.
        holder.position=holder.getAdapterPosition();
        ProgTimeCell item = CellList.get(position);


        // Icon follows item.Mode: 1 is clock, 2 is sun, 3 is moon, and any other value, 0
        // included, keeps the off icon.
        int res = R.drawable.off;

        if (item.Mode == 1)
        {
            res = R.drawable.clock;
        }
        if (item.Mode == 2)
        {
            res = R.drawable.sun;
        }
        if (item.Mode == 3)
        {
            res = R.drawable.moon;
        }

        holder.icon.setImageDrawable(_main._skin.getDrawable(res));

        // Mode 0 or 1 shows Time as HHMM, e.g. 730 becomes "07:30"; Mode 2 or 3 shows the raw
        // offset number instead, e.g. 15 stays "15".
        String time = String.format("%02d", item.Time / 100) + ":" + String.format("%02d", item.Time % 100);
        if (item.Mode>1) time= String.valueOf(item.Time);
        holder.time.setText(time);
        // Value text is set in layers: first the number, then "Off" for 0, then ONOFF turns any
        // positive value into "On" and the rest into "Off", and finally RIEGO or POOL put back the
        // plain number, so 0 shows as "0" there.
        String value = String.valueOf(item.Value);
        if (item.Value == 0)
        {
            value = "Off";
        }
        if (Mode.equals("ONOFF"))
        {
            value = "Off";
            if (item.Value>0)
            {
                value = "On";
            }
        }

        if (Mode.equals("RIEGO") | Mode.equals("POOL"))
        {
            value = String.valueOf(item.Value);
        }

        holder.value.setText(value);
        // Rows with item.Mode 0 get light grey time and value text.
        int color = Color.BLACK;
        if (item.Mode == 0)
        {
            color = Color.LTGRAY;
        }
        holder.value.setTextColor(color);
        holder.time.setTextColor(color);

        holder.icon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no delegate, taps do nothing and the list is display only.
                if (_onclick_delegate != null)
                {
                    _onclick_delegate.ModeClick(holder.getAdapterPosition());
                }
            }

        });

        holder.time.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (_onclick_delegate != null)
                {
                    _onclick_delegate.TimeClick(holder.getAdapterPosition());
                }
            }

        });

        holder.value.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (_onclick_delegate != null)
                {
                    _onclick_delegate.ValueClick(holder.getAdapterPosition());
                }
            }

        });

    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty instead of throwing.
        if (CellList == null)
        {
            return 0;
        }
        else
        {
            return CellList.size();
        }
    }

}
