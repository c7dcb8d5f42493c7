/*
 * Turns a list of Building.MyInvites reservations into cell_reserve rows inside a RecyclerView.
 * Each bind uses helpers on the shared Main object to fill in the amenity name and a line that
 * shows either a member count or a sub-amenity name, chosen through _main._bld. It also sets a
 * tinted room icon and a "date - time hs" line. Taps on the edit icon or on the whole card both go
 * to the ReservaClick_Delegate with the row index, so the owner decides what editing does.
 */
package com.sylavia.smarthome;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.List;

public class AdapterReserve extends RecyclerView.Adapter<AdapterReserve.ViewHolder>{

    public List<Building.MyInvites> CellList;
    Main _main;

    ReservaClick_Delegate _onclick_delegate;

    /**
     * The list is kept by reference, so after changing it the owner has to call the adapter's
     * notify methods; a null list is allowed and shows no rows.
     */
    public AdapterReserve(Main main, List<Building.MyInvites> List,ReservaClick_Delegate onClickListener){
        _main = main;
        CellList = List;
        _onclick_delegate = onClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_reserve,parent,false);
        ViewHolder holder =new ViewHolder(cell);
        return holder;

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The index is stored on the holder because the click listeners below read it later
        // instead of the bind argument.
        holder.position = holder.getAdapterPosition();

        holder.Txt_NameAmenitie.setText(CellList.get(holder.position).Name);

        // A positive result from ReturnAmenitie for the item selects the members line; otherwise
        // the line shows the name that SearchNameAmenites returns for the "SubAmen" lookup.
        if (_main._bld.ReturnAmenitie(CellList.get(holder.position).Item_id) > 0){

              holder.Txt_Members.setText(CellList.get(holder.position).Members + " "+_main._mainact.getString(R.string.Members));

               // Zero members replaces the count text just set with the Sininvitados string; for
               // example 0 gives that label, while 3 gives "3 " followed by the Members string.
               if (CellList.get(holder.position).Members == 0){
                   holder.Txt_Members.setText(_main._mainact.getString(R.string.Sininvitados));
               }

        }else{
            holder.Txt_Members.setText(_main._bld.SearchNameAmenites(CellList.get(holder.position).Item_id, "SubAmen"));
        }

        holder.imag_edit.setImageResource(R.drawable.ic_editar);

        holder.imag_amenities.setImageResource(OutputCell.OutputIcon(DataBase.TYPE_ROOM, CellList.get(holder.position).icon));
        // The tint is read from the skin on every bind, so a recycled view takes the current
        // color.
        holder.imag_amenities.setColorFilter(_main._skin.getColor(R.color.ColorBarSelect));

        String Time = _main._bld.ConvertTime(CellList.get(holder.position).Time);

        // The date is packed as decimal digits: the part above the last four digits is the year,
        // the next two are the month and the last two the day, so 51231 gives 5, 12 and 31. The
        // month is lowered by one because java.util.Date counts months from zero.
        int date = CellList.get(holder.position).Date;
        int date_year = date / 10000;
        int date_month = (date%10000) / 100;
        int date_day = (date%10000) % 100;
        Date date_send = new Date(date_year,date_month-1,date_day);
        String Date = _main._bld.format(date_send,0);

        holder.Txt_Date.setText(Date + " - " + Time +" hs");

        holder.imag_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners check for a missing delegate and for NO_POSITION before reporting
                // the stored index.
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

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data exists.
        if (CellList == null){
            return 0;
        }
        return CellList.size();
    }

    /**
     * Finds the cell's views once per inflated cell, so bind only sets content; position starts at
     * 0 and is overwritten on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView Txt_NameAmenitie,Txt_Members,Txt_Date;
        public ImageView imag_edit, imag_amenities;
        public CardView Card_Extern;
        int position = 0;

        public ViewHolder(View view)
        {
            super(view);

            Txt_NameAmenitie=view.findViewById(R.id.Txt_Amenities);
            Txt_Members=view.findViewById(R.id.Txt_CantMemb);
            Txt_Date= view.findViewById(R.id.Txt_Fecha);
            imag_edit= view.findViewById(R.id.imag_edit2);
            imag_amenities=view.findViewById(R.id.Imag_amenities);
            Card_Extern=view.findViewById(R.id.Card_Extern);


        }
    }

}
