/*
 * Binds Building.MyInvites events into cell_invitations rows. The event-type text and the color of
 * the side bar come from _main._bld, using the event's Type and Members. Events with a positive
 * MaskDays show seven weekday labels colored by that bit mask, plus the time. Other events hide
 * those labels and show a date line built by Convertdate instead. Taps on the edit icon or on the
 * whole card both send the row index stored at bind to the InvitadoClick_Delegate.
 */
package com.sylavia.smarthome;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class Adapterinvitation extends RecyclerView.Adapter<Adapterinvitation.ViewHolder>  {

        public List<Building.MyInvites> CellList;
        Main _main;

        InvitadoClick_Delegate _onclick_delegate;

        public Adapterinvitation(Main main,List<Building.MyInvites> List,InvitadoClick_Delegate onClickListener){
            _main = main;
            CellList = List;
            _onclick_delegate = onClickListener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_invitations,parent,false);
        ViewHolder holder =new ViewHolder(cell);
        return holder;

        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Stored for the click listeners, which use it instead of the bind parameter.
        holder.position = holder.getAdapterPosition();

        holder.Txt_NameEvent.setText(CellList.get(holder.position).Name);

        holder.Txt_TipoEvent.setText(_main._bld.GetEventType(CellList.get(holder.position).Type,CellList.get(holder.position).Members));

        holder.CardbarColor.setCardBackgroundColor(_main._bld.GetBarColor(CellList.get(holder.position).Type,CellList.get(holder.position).Members));

        holder.imag_edit.setImageResource(R.drawable.ic_editar);

        String Time = _main._bld.ConvertTime(CellList.get(holder.position).Time);

        // Only a positive mask selects the weekday view; zero, or a negative value with the top
        // bit set, falls through to the date line.
        if (CellList.get(holder.position).MaskDays > 0) {
            ChangedColorText(holder,holder.position,Time);
        }else {

            // Visibility is set both ways here and in ChangedColorText, so a recycled row shows
            // only the container its event needs.
            holder.Const_days.setVisibility(View.GONE);
            holder.Txt_Date.setVisibility(View.VISIBLE);

            int date = CellList.get(holder.position).Date;
            int type = CellList.get(holder.position).Type;
            int dataend = CellList.get(holder.position).E_Date;

            // Types 3, 4 and 5 are shifted down to 0, 1 and 2 before Convertdate, so 4 becomes 1;
            // other types pass through unchanged.
            if (type == 3 || type == 4 || type == 5){
                type = type - 3;
            }

            String repet = _main._bld.Convertdate(date,type,dataend);

            holder.Txt_Date.setText(repet + " - " + Time);
        }

        holder.imag_edit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        // Both listeners require a delegate and a stored index other than NO_POSITION.
        if( _onclick_delegate != null && holder.position != RecyclerView.NO_POSITION ) {
            _onclick_delegate.OnClick(holder.position);
        };
        }
        });
        holder.Card_Extern.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        if( _onclick_delegate != null && holder.position != RecyclerView.NO_POSITION ) {
            _onclick_delegate.OnClick(holder.position);
        };
        }
        });

        }

    /**
     * Walks bits 0 to 6 of MaskDays with a mask that starts at 1 and doubles on each pass. A set
     * bit colors that day with ColorSophia and a clear one with ColorTextMosaico. For MaskDays 5,
     * binary 101, bits 0 and 2 are set, so the Txt_Dom and Txt_Mar labels are highlighted. Bits
     * above 6 are never examined.
     */
    void ChangedColorText(ViewHolder holder, int position,String Time){

        holder.Txt_Date.setVisibility(View.GONE);
        holder.Const_days.setVisibility(View.VISIBLE);

        int Mask = 1;
        int[] colors = new int[7];
        for (int x = 0;x<7;x++){
            colors[x]  = _main._mainact.getColor(R.color.ColorTextMosaico);
            if ((CellList.get(position).MaskDays & Mask) > 0){
                colors[x] = _main._mainact.getColor(R.color.ColorSophia);
            }
            Mask= Mask << 1;
        }

        // domingo
        holder.Txt_Dom.setTextColor(colors[0]);
        // lunes
        holder.Txt_Lun.setTextColor(colors[1]);
        // martes
        holder.Txt_Mar.setTextColor(colors[2]);
        // miercoles
        holder.Txt_Mier.setTextColor(colors[3]);
        // jueves
        holder.Txt_Jue.setTextColor(colors[4]);
        // viernes
        holder.Txt_Vier.setTextColor(colors[5]);
        // sabado
        holder.Txt_Sab.setTextColor(colors[6]);


        // Only the time is written here, since the weekday labels take the place of the date.
        String TimeMask = " - " + Time;
        holder.Txt_Date2.setText(TimeMask);

    }

        @Override
        public int getItemCount() {
        // A null list counts as empty, so no row is requested.
        if (CellList == null){
        return 0;
        }
        return CellList.size();
        }

        /**
         * Caches the row's views, including the seven weekday labels; position is overwritten on
         * every bind.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {

            public TextView Txt_NameEvent,Txt_TipoEvent,Txt_Date,Txt_Date2;
            public ImageView imag_edit;
            public CardView Card_Extern, CardbarColor;

            public ConstraintLayout Const_days;

            public TextView Txt_Lun,Txt_Mar,Txt_Mier,Txt_Jue,Txt_Vier,Txt_Sab,Txt_Dom;

            int position = 0;

            public ViewHolder(View view)
            {
                super(view);
                Card_Extern=view.findViewById(R.id.Card_Externo);
                CardbarColor=view.findViewById(R.id.CardBar);
                Txt_NameEvent=view.findViewById(R.id.txt_nameevent);
                Txt_TipoEvent=view.findViewById(R.id.txt_tipoevent);
                Txt_Date= view.findViewById(R.id.txt_date);
                Txt_Date2= view.findViewById(R.id.txt_date2);
                imag_edit= view.findViewById(R.id.imag_edit);

                Const_days = view.findViewById(R.id.Const_days);
                Txt_Lun= view.findViewById(R.id.t_l);
                Txt_Mar= view.findViewById(R.id.t_mar);
                Txt_Mier= view.findViewById(R.id.t_mier);
                Txt_Jue = view.findViewById(R.id.t_jue);
                Txt_Vier = view.findViewById(R.id.t_vier);
                Txt_Sab = view.findViewById(R.id.t_sab);
                Txt_Dom = view.findViewById(R.id.t_dom);

        }
    }
}
