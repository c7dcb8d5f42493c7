/*
 * Inner horizontal RecyclerView adapter that shows radio cells for one row of the outer list,
 * identified by positionGender. Binding sets the name, a selection border drawn from the main
 * skin, and the radio's image or a default icon. It then wires three gestures to
 * RadioClick_Delegate: name tap, image tap and image long press. The two taps send the entry's
 * IdRadioS and link, while the long press sends only the two indices.
 */
package com.sylavia.smarthome;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class AdapterRadio extends RecyclerView.Adapter<AdapterRadio.ViewHolder> {

    public List<RadioClass> CellList;
    public int positionGender;
    Main _main;
    RadioClick_Delegate _onclick_delegate;
    AdapterRadio _AdaptRadio;
    /**
     * Name taps are ignored on a cell whose name text equals this label.
     */
    String RName = "Ver mas";
    Frag_radio _parent_radio;

    public AdapterRadio(Main main, List<RadioClass> CellListAux,RadioClick_Delegate on_click_delegate,int position,Frag_radio parent) {
        _main = main;
        CellList = CellListAux;
        _onclick_delegate = on_click_delegate;
        positionGender = position;
        _parent_radio = parent;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio2, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        holder.NameRadio.setText(CellList.get(position).NameRadio);
        holder.NameRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.getAdapterPosition()!=RecyclerView.NO_POSITION && !RName.equals(String.valueOf(holder.NameRadio.getText()))){
                    _onclick_delegate.OnRadioClickName(holder.NameRadio,holder.Imag_Radio,CellList.get(holder.getAdapterPosition()).IdRadioS,CellList.get(holder.getAdapterPosition()).link);
                }
            }
        });

        // A Selected value above 0 draws the frame_sel border; any other value draws the plain
        // frame.
        if(CellList.get(position).Selected>0){
            holder.Imag_Border.setImageDrawable(_main._skin.getDrawable(R.drawable.frame_sel));
        }else{
            holder.Imag_Border.setImageDrawable(_main._skin.getDrawable(R.drawable.frame));
        }

        // Entries without a loaded image fall back to the bundled ic_radio icon.
        if(CellList.get(position).image!=null){
            holder.Imag_Radio.setImageDrawable(CellList.get(position).image);
        }else{
            holder.Imag_Radio.setImageResource(R.drawable.ic_radio);

        }

        // positionRadio is fixed at bind time and sent by both image listeners. IdRadioS and link,
        // by contrast, are looked up from the current adapter position at click time, so the two
        // can point to different items after items move without a rebind.
        holder.positionRadio =  holder.getAdapterPosition();

        holder.Imag_Radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(_onclick_delegate!=null && holder.getAdapterPosition()!=RecyclerView.NO_POSITION){
                    _onclick_delegate.OnRadioClick(holder.positionRadio,positionGender,holder.NameRadio, holder.Imag_Radio,CellList.get(holder.getAdapterPosition()).IdRadioS,CellList.get(holder.getAdapterPosition()).link);

                }
            }
        });

        holder.Imag_Radio.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(_onclick_delegate!=null){
                    _onclick_delegate.OnRadioLongClick(holder.positionRadio,positionGender);
                }
                // Returns true, so the long press is consumed even when no delegate is set.
                return true;
            }
        });

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView RRecycler;
        public TextView NameRadio;
        public int positionRadio =0;
        public ImageView Imag_Radio;
        public ImageView Imag_Border;

        public ViewHolder(View v) {
            super(v);

            NameRadio = v.findViewById(R.id.Txt_Radio);
            Imag_Radio = v.findViewById(R.id.img_radio);
            Imag_Border = v.findViewById(R.id.imag_border);

        }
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
