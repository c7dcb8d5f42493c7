/*
 * RecyclerView adapter listing LocationClass names. A tap on either the name text or its
 * surrounding container reports the current adapter position and that TextView through
 * RadioClickLocation_Delegate. Each bind also sizes the row from the radio fragment's isTablet
 * flag and the screen height, so row heights differ between tablet and phone layouts.
 */
package com.sylavia.smarthome;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class AdapterLocationRadio extends RecyclerView.Adapter<AdapterLocationRadio.ViewHolder> {
    public List<LocationClass> CellList;
    Main _main;
    RadioClickLocation_Delegate _onclick_delegate;


    public AdapterLocationRadio(Main main, List<LocationClass> CellListAux, RadioClickLocation_Delegate on_click_delegate) {
        _main = main;
        CellList = CellListAux;
        _onclick_delegate = on_click_delegate;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView NameLocation;
        public ConstraintLayout Constrainsep;
        public ConstraintLayout ContrainLocation;

        public Guideline Guide1;
        public Guideline Guide2;

        public ViewHolder(View v) {
            super(v);

            NameLocation = v.findViewById(R.id.Txt_location);
            Constrainsep = v.findViewById(R.id.ConstrainSeparacion);
            ContrainLocation= v.findViewById(R.id.Constrain_location);
            Guide1 = v.findViewById(R.id.guideline74);
            Guide2 = v.findViewById(R.id.guideline76);


        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_localizaciones1, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        holder.NameLocation.setText(CellList.get(position).NameLocation);
        holder.NameLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners skip the call when no delegate is set or the holder has no
                // adapter position (-1).
                if(_onclick_delegate!=null&&holder.getAdapterPosition()!=-1){
                    _onclick_delegate.OnRadioClick(holder.getAdapterPosition(), holder.NameLocation);
                }
            }
        });

        if(_main._MainFrag_Radio.isTablet){
            // d adds 2% of Screen_Height to the separator's dp value before conversion:
            // Screen_Height 1200 gives d 24 and dp2px(140), while the container stays at 116 dp.
            int d = _main.Screen_Height*2/100;
            holder.ContrainLocation.getLayoutParams().height = _main.dp2px(116);
            holder.Constrainsep.getLayoutParams().height =_main.dp2px(116+d);

            // Guidelines at 1% and 99% of the width inset the content evenly on both sides.
            holder.Guide1.setGuidelinePercent(0.01f);
            holder.Guide2.setGuidelinePercent(0.99f);

        }else {
            // Phone rows add only 1% of Screen_Height and keep the container height from the
            // layout file.
            int d = _main.Screen_Height*1/100;
            holder.Constrainsep.getLayoutParams().height =_main.dp2px(88+d);

            // Slightly wider phone insets, at 1.1% and 98.9%.
            holder.Guide1.setGuidelinePercent(0.011f);
            holder.Guide2.setGuidelinePercent(0.989f);
        }

        holder.ContrainLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(_onclick_delegate!=null&&holder.getAdapterPosition()!=-1){
                    _onclick_delegate.OnRadioClick(holder.getAdapterPosition(), holder.NameLocation);
                }

            }
        });



    }


    @Override
    public int getItemCount() {
        if(CellList==null)
        {
            return 0;
        }
        return CellList.size();


    }
}
