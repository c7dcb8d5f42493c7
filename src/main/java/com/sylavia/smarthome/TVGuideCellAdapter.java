/*
 * Binds a list of GuideChannel entries to RecyclerView rows inflated from tvguide_cell. Each row
 * shows the channel's name, number and icon, with a blue border when its Selected value is above
 * zero. Taps and long presses on a row go to the MainCell_delegate given at construction, which
 * may be null, together with the row's adapter position at the moment of the press.
 */
package com.sylavia.smarthome;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

class TVGuideCellAdapter extends RecyclerView.Adapter<TVGuideCellAdapter.MyViewHolder> {
    private List<GuideChannel> CellList ;
    MainCell_delegate _onclick_delegate;

    public TVGuideCellAdapter(List<GuideChannel> cellList, MainCell_delegate onclick) {
        this.CellList = cellList;
        this._onclick_delegate = onclick;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvguide_cell, parent, false);

        return new MyViewHolder(itemView);

    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The entry is fetched by getAdapterPosition rather than by the position argument, so that
        // value must be a valid index into CellList when binding runs.
        holder.position = holder.getAdapterPosition();
        GuideChannel channel = CellList.get(holder.position);
        holder.name.setText(channel.Name);
        holder.channel.setText(String.valueOf(channel.Channel));
        holder.icon.setImageResource(OutputCell.OutputIcon(DataBase.TYPE_TV_CHANNEL,channel.Icon));
        // The gray background is set first because holders are recycled; without the reset, a row
        // reused from a selected channel would keep the blue border.
        holder.layout.setBackgroundResource(R.drawable.round_gray);
        if(channel.Selected>0) {
            holder.layout.setBackgroundResource(R.drawable.borderblue_guidechannel);
        }

        holder.layout.setLongClickable(true);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read again at tap time, so the delegate gets the row's current
                // place, not the one it had when it was bound.
                if(_onclick_delegate !=null)
                    _onclick_delegate.OnClick(holder.getAdapterPosition());

            }
        });
        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(_onclick_delegate!=null)
                    _onclick_delegate.OnLongClick(holder.getAdapterPosition());

                // Returning true consumes the long press, so the click listener does not also run
                // on release.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list instead of throwing.
        if (CellList == null) {
            return 0;
        } else {
            return CellList.size();
        }
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name ,channel;
        public ImageView icon;
        public ConstraintLayout layout;
        /**
         * Set on each bind from getAdapterPosition; the click handlers ignore it and query the
         * holder directly.
         */
        public int position = 0;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tvguidecell_name);
            channel = (TextView) view.findViewById(R.id.tvguidecell_channel);
            icon = (ImageView) view.findViewById(R.id.tvguidecell_icon);
            layout = (ConstraintLayout) view.findViewById(R.id.tvguidecell_layout);
        }
    }
}
