/*
 * RecyclerView adapter that draws meter values as labelled progress bars. Each row shows
 * leyen_date as its label and valueBar as its progress, and the bar is tinted according to
 * selected. A tap on a bar reports the row's current position and the whole list to the delegate.
 */
package com.sylavia.smarthome;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class BarMetersAdapter extends RecyclerView.Adapter<BarMetersAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; changes made to it need a notify call before the rows redraw.
     */
    public List<MetersValue> CellList;

    Main _main;
    MetersIndex_delegate _delegate;



    public BarMetersAdapter (Main main, List<MetersValue> CenterList, MetersIndex_delegate delegate) {
        _main = main;
        CellList = CenterList;
        _delegate = delegate;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflate the custom layout
        View CellView = inflater.inflate(R.layout.item_bar, parent, false);
        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(CellView);
        return viewHolder;
    }
    @Override
    @SuppressWarnings("deprecation")
    public void onBindViewHolder(final ViewHolder holder, int position){

          holder.NombBar.setText(CellList.get(position).leyen_date);
          // The cast drops the fraction, so 42.9 shows as 42.
          holder.idBar.setProgress((int) CellList.get(position).valueBar);

        // selected 1 and 2 map to two different colours; any other value clears the tint.
        if (CellList.get(position).selected == 1){
            holder.idBar.getProgressDrawable().setColorFilter(GlobalClass.getContext().getResources().getColor(R.color.sel_plan), PorterDuff.Mode.SRC_IN);
        }else if (CellList.get(position).selected == 2){
            holder.idBar.getProgressDrawable().setColorFilter(GlobalClass.getContext().getResources().getColor(R.color.switchcoloron), PorterDuff.Mode.SRC_IN);
        }else {
            // Views are recycled, so the tint must be cleared, or an unselected row could keep a
            // colour from an earlier row.
            holder.idBar.getProgressDrawable().clearColorFilter();
        }


            holder.idBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(_delegate != null) {
                        // getAdapterPosition gives the row's position at tap time rather than at
                        // bind time; it returns -1 if the row has been removed.
                        _delegate.OnClick_IdBar(holder.getAdapterPosition(),CellList);
                    }

                }
            });
    }


    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        if (CellList == null)
        {
            return 0;
        }
        return CellList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar idBar;
        public TextView NombBar;


        public ViewHolder(View CellView) {
            super(CellView);
            idBar = (ProgressBar) CellView.findViewById(R.id.id_bar3);
            NombBar = (TextView) CellView.findViewById(R.id.txt_nombar);

        }

    }
}
