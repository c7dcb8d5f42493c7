/*
 * RecyclerView adapter that shows announcement cards from CellList. It bolds titles that are not
 * yet read and formats dates through the main object's building helper. Card taps pass the item's
 * stored adapter position to the AnuncioClick_Delegate.
 */
package com.sylavia.smarthome;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class AdapterAnuncios extends RecyclerView.Adapter<AdapterAnuncios.ViewHolder> {

    public List<Building.Anounces> CellList;
    Main _main;
    AnuncioClick_Delegate _onclick_delegate;

    public AdapterAnuncios(Main main, List<Building.Anounces> CellListAux, AnuncioClick_Delegate on_click_delegate) {
        _main = main;
        CellList = CellListAux;
        _onclick_delegate = on_click_delegate;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView Txt_Titulo;
        public TextView Txt_fecha;
        public TextView Txt_Detalle;
        public CardView Card_Extern;
        /**
         * Adapter position captured at bind time and read later by the card click listener.
         */
        int position = 0;

        public ViewHolder(View v) {
            super(v);

            Txt_Titulo = v.findViewById(R.id.Txt_Tit);
            Txt_fecha = v.findViewById(R.id.Txt_fecha1);
            Txt_Detalle = v.findViewById(R.id.Txt_Detalle);
            Card_Extern = v.findViewById(R.id.CardExtern);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_anuncios, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The position stored here is what the click handler later sends to the delegate.
        holder.position = holder.getAdapterPosition();
        // Readed 0 marks an unread item: its title is wrapped in <b> and parsed by Html.fromHtml;
        // otherwise the title is set as plain text.
        if(CellList.get(holder.position).Readed == 0){ //bold
            holder.Txt_Titulo.setText(Html.fromHtml("<b>" + CellList.get(holder.position).Title + "</b>"));
        }else{
            holder.Txt_Titulo.setText(CellList.get(holder.position).Title);
        }
        holder.Txt_fecha.setText(_main._bld.ConvertDateAnun(CellList.get(holder.position).Date));
        holder.Txt_Detalle.setText(CellList.get(holder.position).Desc);

        holder.Card_Extern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the callback when no delegate was given or the stored position is -1,
                // which is RecyclerView.NO_POSITION.
                if(_onclick_delegate!=null && holder.position!=-1){
                    _onclick_delegate.OnClick(holder.position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        if(CellList==null)
        {
            return 0;
        }
        return CellList.size();
    }
}
