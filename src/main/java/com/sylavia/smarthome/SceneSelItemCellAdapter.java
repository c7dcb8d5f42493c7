/*
 * Binds a list of OutputClass entries into sceneadd_cell cards. Each card shows the entry's name,
 * its icon and, when the server version allows, a count of its items. Mode "LVL1" hides the count
 * and the outer card. Other modes blank most icons and highlight entries that have items. Clicks
 * on the card and on the count are forwarded to the MainCell_delegate with the position recorded
 * at bind time.
 */
package com.sylavia.smarthome;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

class SceneSelItemCellAdapter extends RecyclerView.Adapter<SceneSelItemCellAdapter.MyViewHolder>{
    Main _main;
    private List<OutputClass> CellList;
    private List<SceneClass> _List;
    MainCell_delegate _onclick_delegate;
    String _Mode_Adapter;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ConstraintLayout layout;
        public ImageView icon;
        public TextView txt_cant;
        public CardView CardExtern;
        /**
         * Set on each bind, and the position reported by all three listeners.
         */
        public int position=0;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.sceneadd_l);
            txt_cant= (TextView) view.findViewById(R.id.txt_cant);
            CardExtern = (CardView) view.findViewById(R.id.CardExtern);
            icon = (ImageView) view.findViewById(R.id.sceneadd_icon);
            layout = (ConstraintLayout) view.findViewById(R.id.sceneadd_layout);
        }
    }

    public SceneSelItemCellAdapter(Main _main,List<OutputClass> cellList,MainCell_delegate onclick_delegate,String Mode_Adapter) {
        this._main = _main;
        this.CellList = cellList;
        this._onclick_delegate=onclick_delegate;
        this._Mode_Adapter=Mode_Adapter;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sceneadd_cell, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int i) {
        holder.position = holder.getAdapterPosition();
        final OutputClass oc = CellList.get(holder.position);
        holder.name.setText(oc.Name);
        // Starts from the Selected state. In non-LVL1 mode with server version 1 or above, this is
        // replaced below by the item-count rule.
        int drawable_cell= (oc.Selected>0?R.drawable.borderblue_outputlist:R.drawable.border_outputlist);
        holder.layout.setBackgroundResource(drawable_cell);

        if(_Mode_Adapter.equals("LVL1")){FadeButtons(holder);}

        // Changes the entry itself, so the icon picked below, and any later reader of Value, sees
        // 0 for most types.
        if(!_Mode_Adapter.equals("LVL1")){IconWhite(oc);}

        // Servers below version 1 get the count and card hidden in every mode.
        if(_main._serverVersion<1){FadeButtons(holder);}
        else {

            holder.txt_cant.setText(String.valueOf(CellList.get(holder.getAdapterPosition()).Cant_Item));// cantidad de items en las rutinas

            if(!_Mode_Adapter.equals("LVL1")) {
                // An entry with items gets the blue border here, whatever its Selected flag says.
                int cell_status= (CellList.get(holder.getAdapterPosition()).Cant_Item>0?R.drawable.borderblue_outputlist:R.drawable.border_outputlist);
                holder.layout.setBackgroundResource(cell_status);}
        }

        // The icon depends on Value, so IconWhite must run before this line.
        final int icon = OutputCell.OutputIcon(oc.Type, oc.Value);
        holder.icon.setImageDrawable(_main._skin.getDrawable(icon));

        holder.layout.setLongClickable(true);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(_onclick_delegate!=null){
                    _onclick_delegate.OnClick(holder.position);
                }
            }
        });
        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(_onclick_delegate!=null){
                    _onclick_delegate.OnLongClick(holder.position);
                }
                // Returning true consumes the long press, so no plain click follows it.
                return true;
            }
        });

        holder.txt_cant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(_onclick_delegate!=null){
                    _onclick_delegate.OnClickEditText(holder.position);
                }
            }
        });
    }

    void IconWhite(OutputClass oc) {
        switch (oc.Type) {
            // Radio, Spotify and audio capture entries keep their Value and so their own icons.
            // Every other type is forced to 0.
            case DataBase.TYPE_RADIO:
            case DataBase.TYPE_SPOTIFY:
            case DataBase.TYPE_AUDIO_CAP:
                break;
            default:
                oc.Value = 0;// pone el icono en blanco
                break;
        }
    }

    void FadeButtons(MyViewHolder holder) {
        holder.txt_cant.setVisibility(View.GONE);
        holder.CardExtern.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        // A null list shows as empty rather than failing.
        return CellList == null ? 0 : CellList.size();
    }
}
