package com.sylavia.smarthome;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * List of expense items. ShowDowl is fixed per adapter and decides whether rows show the download
 * control.
 */
public class AdapaterExpensas  extends RecyclerView.Adapter<AdapaterExpensas.ViewHolder> {

    public List<Building.Anounces> CellList;
    Main _main;
    ExpensasClick_Delegate _onclick_delegate;
    int ShowDowl;

    public AdapaterExpensas(Main main, List<Building.Anounces> CellListAux,ExpensasClick_Delegate on_click_delegate, int ShowDow) {
        _main = main;
        CellList = CellListAux;
        _onclick_delegate = on_click_delegate;
        ShowDowl = ShowDow;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView Txt_Titulo;
        public CardView Card_Extern;
        public ImageView Img_descarga;
        public ConstraintLayout Const_touchdowload;
        int position = 0;

        public ViewHolder(View v) {
            super(v);

            Txt_Titulo = v.findViewById(R.id.Txt_mes);
            Card_Extern = v.findViewById(R.id.Card_Extern);
            Img_descarga = v.findViewById(R.id.ImagDowload);
            Const_touchdowload = v.findViewById(R.id.touch_dowload);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_expensas, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Listeners read this stored position, so it stays as captured here until the row is bound
        // again.
        holder.position = holder.getAdapterPosition();
        // Without downloads, the download control is hidden and unread items (Readed == 0) are
        // shown in bold.
        if(ShowDowl == 0){

            holder.Img_descarga.setBackgroundResource(0);
            holder.Const_touchdowload.setVisibility(View.GONE);

            if(CellList.get(holder.position).Readed == 0){ //bold
                holder.Txt_Titulo.setText(Html.fromHtml("<b>" + CellList.get(holder.position).Title + "</b>"));
            }else{
                holder.Txt_Titulo.setText(CellList.get(holder.position).Title);
            }

        }else{
            // In download mode, titles are always bold and the download icon is shown.
            holder.Txt_Titulo.setText(Html.fromHtml("<b>" + CellList.get(holder.position).Title + "</b>"));
            Drawable draw = _main._mainact.getResources().getDrawable(R.drawable.ic_descarga);

            holder.Img_descarga.setImageDrawable(draw);
            // A ColorDowload of -1 leaves the icon untinted. Any other value applies the skin's
            // ColorIconDowload.
            if(CellList.get(holder.position).ColorDowload != -1){
                holder.Img_descarga.setColorFilter(_main._skin.getColor(R.color.ColorIconDowload));
            }
        }


        holder.Card_Extern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 is the no-position value from getAdapterPosition and must never reach the
                // delegate.
                if(_onclick_delegate!=null && holder.position!=-1){
                    _onclick_delegate.OnClickExp(holder.position);
                }
            }
        });

        holder.Img_descarga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(_onclick_delegate!=null && holder.position!=-1){
                    _onclick_delegate.OnClickDowld(holder.position);
                }
            }
        });

        // The touch area and the icon report the same download click.
        holder.Const_touchdowload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(_onclick_delegate!=null && holder.position!=-1){
                    _onclick_delegate.OnClickDowld(holder.position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // With a null list the count is 0, so onBindViewHolder never runs and never touches the
        // list.
        if(CellList==null)
        {
            return 0;
        }
        return CellList.size();
    }
}
