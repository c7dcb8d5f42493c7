/*
 * Outer RecyclerView adapter with one row per RadioGender, each row holding a horizontal nested
 * list of radios. Every bind builds a fresh AdapterRadio over that item's _ListRadio2 and stores
 * it as the item's AdapterR. The bind also passes the row position, the shared click delegate and
 * the Frag_radio parent, so taps in the nested list can report both the radio and its row.
 */
package com.sylavia.smarthome;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class AdapterGender extends RecyclerView.Adapter<AdapterGender.ViewHolder> {

    public List<RadioGender> CellList;
    Main _main;
    RadioClick_Delegate _onclick_delegate;
    int PositionRadio;
    int Ok;
    int PositionG ;
    Frag_radio _parent_radio;

    public AdapterGender(Main main, List<RadioGender> CellListAux, RadioClick_Delegate on_click_delegate, Frag_radio parent_radio) {
        _main = main;
        CellList = CellListAux;
        _onclick_delegate = on_click_delegate;
        _parent_radio = parent_radio;

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView NameGender;
        public int positionGender=0 ;
        RecyclerView RRecycler;


        public ViewHolder(View v) {
            super(v);

            NameGender = v.findViewById(R.id.Txt_Genero);
            RRecycler = v.findViewById(R.id.IdRecyclerRadios);

        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_genero2, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        holder.NameGender.setText(CellList.get(position).NameGender);
        // Row index handed to the child adapter as its positionGender. It is read only here, so it
        // does not follow rows that move without a rebind.
        holder.positionGender=holder.getAdapterPosition();

        CellList.get(position).AdapterR = new AdapterRadio(_main,CellList.get(position)._ListRadio2,_onclick_delegate,holder.positionGender,_parent_radio);
        // A span count of 1 with HORIZONTAL orientation gives a single sideways-scrolling row.
        GridLayoutManager lLayout = new GridLayoutManager(_main._mainact.getApplicationContext(),1, GridLayoutManager.HORIZONTAL, false);
        holder.RRecycler.setLayoutManager(lLayout);
        holder.RRecycler.setAdapter(CellList.get(position).AdapterR);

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
