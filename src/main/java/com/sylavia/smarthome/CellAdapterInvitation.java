/*
 * Lists invitation names in a RecyclerView, each row with a cross icon; tapping the cross passes
 * that row's position to the ClickCross_Delegate given by the caller. The list is held by
 * reference, so the caller changes it and notifies the adapter.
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

class CellAdapterInvitation extends RecyclerView.Adapter<CellAdapterInvitation.MyViewHolder> {

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView Txt_Invitado;
        public ImageView Cross;
        public ConstraintLayout layout;
        /**
         * Position recorded at bind time; the click listener reads it, so the callback gets the
         * row's position as of the last bind.
         */
        int position=0;

        public MyViewHolder(View view) {
            super(view);
            Txt_Invitado = view.findViewById(R.id.txt_invitado);
            Cross = view.findViewById(R.id.img_cruz);
        }
    }

    private List<Building.MyInvites> CellList;
    ClickCross_Delegate _onclick_delegate;
    Main _main;

    public CellAdapterInvitation(Main pMain, List<Building.MyInvites> dogList, ClickCross_Delegate onClickDelegate) {
        super();
        _main=pMain;
        CellList = dogList;
        _onclick_delegate = onClickDelegate;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_invitado, parent, false);
        return new MyViewHolder(row);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.position = holder.getAdapterPosition();
        holder.Txt_Invitado.setText(CellList.get(holder.position).Name);
        holder.Cross.setImageResource(R.drawable.ic_icon_cross2);
        // A new listener is set on each bind, replacing the one from the row's previous item.
        holder.Cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_onclick_delegate != null && holder.position != RecyclerView.NO_POSITION) {
                    _onclick_delegate.OnCrossClick(holder.position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        if (CellList == null) {
            return 0;
        }
        return CellList.size();
    }

}
