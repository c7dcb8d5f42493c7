/*
 * Shows a list of MetersZone readings as RecyclerView rows, each with a name, a value formatted
 * with units, a clamped progress bar and a notification bell. onCreateViewHolder inflates the row
 * and MyViewHolder caches its views. onBindViewHolder reads the zone at the holder's adapter
 * position, picks the text and bar drawable by SensType, then overrides both when the zone is
 * offline. Taps on the bell go to the delegate with the row's position at click time. The list is
 * stored by reference, not copied.
 */
package com.sylavia.smarthome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

class MeterListSimpleCellAdapter extends  RecyclerView.Adapter<MeterListSimpleCellAdapter.MyViewHolder> {
    Main _main;
    private List<MetersZone> CellList;
    MainCell_delegate _onclick_delegate;

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView name;
        public TextView level;
        public ProgressBar prog;
        /**
         * Set on each bind, but the bell listener reads getAdapterPosition() again instead of
         * using this field.
         */
        public int position=0;
        public ConstraintLayout ConstrainBar;
        public ImageView Notyfi;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.l_meters_name);
            level = view.findViewById(R.id.l_meters_level);
            prog = view.findViewById(R.id.prog_meters);
            ConstrainBar = view.findViewById(R.id.logincell_layout);
            Notyfi = view.findViewById(R.id.Imag_notifi);
        }
    }

    public MeterListSimpleCellAdapter(Main main,List<MetersZone> CellList, MainCell_delegate onclick_delegate) {
        this._main=main;
        this.CellList = CellList;
        _onclick_delegate = onclick_delegate;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_metersimple, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The cached adapter position indexes CellList for the rest of this bind.
        holder.position = holder.getAdapterPosition();


        // Zero leaves the name background transparent. Selected rows get 0x60ff0000, a red with
        // alpha 0x60. Setting it on every bind clears the highlight that a recycled holder carried
        // from a selected row.
        int bgcol = 0;
        MetersZone data = CellList.get(holder.position);

        // Any NotifEnb above zero shows the blue bell; zero or negative shows the white one.
        if( CellList.get(holder.position).NotifEnb> 0 )
            holder.Notyfi.setImageResource(R.drawable.campana_blueperfect);
         else
             holder.Notyfi.setImageResource(R.drawable.campana_blancax3);

        // Selected
        if( data.Selected>0  )
            bgcol = 0x60ff0000;

        holder.name.setBackgroundColor(bgcol);

        // Notification icon click
        holder.Notyfi.setOnClickListener( new View.OnClickListener() {
          public void onClick(View v) {
              // The position is read at click time because the row may have moved since binding.
              // NO_POSITION means the item is gone or not laid out yet, so the tap is dropped.
              if (_onclick_delegate != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
              {
                  _onclick_delegate.OnClick(holder.getAdapterPosition());
              }
            }
        });

        // Two decimals is the default for SensType values that no case matches, and case 19 builds
        // on it. String.format uses the default locale, so the decimal separator may be a comma.
        String datastr = String.format("%.2f", data.Value);
        int barra = R.drawable.progressbar_blue;
        Context context = holder.itemView.getContext();

        // Value text and bar drawable by sensor type
        switch( data.SensType )
        {
            case 1:   datastr = String.format("%.2f",  data.Value) + " °"; break;
            case 2:    datastr = String.format("%.2f",  data.Value) + " lx"; break;
            case 3:    datastr = String.format("%.0f",  data.Value) + " %"; break;
            // Types 4 and 20 show a whole-number percent but turn the bar red on opposite sides.
            // Type 4 goes red below 20 (15 is red) and type 20 goes red above 80.
            case 4:  datastr = String.format("%.0f",  data.Value) + " % ";

                if( data.Value  < 20)
                    barra = R.drawable.progressbar_red;
                break;

            // Shown as text rather than a number. Any positive value reads as enabled; zero or
            // negative reads as disabled.
            case 5:
                datastr = context.getString(R.string.disabled);
                if( data.Value>0 )
                    datastr = context.getString(R.string.enabled);
                break;

            case 6: datastr = String.format("%.0f",  data.Value); break;
            case 7: datastr = String.format("%.2f", data.Value) + " m/s"; break;
            case 8: datastr = String.format("%.2f", data.Value) + " Pa"; break;
            case 9: datastr = String.format("%.2f", data.Value) + " ppm"; break;
            case 10: datastr = String.format("%.2f", data.Value) + " m3/s"; break;
            case 11: datastr = String.format("%.2f", data.Value) + " V"; break;
            case 12: datastr = String.format("%.2f", data.Value) + " A"; break;
            case 13: datastr = String.format("%.2f", data.Value) + " W/m2"; break;
            case 14: datastr = String.format("%.2f", data.Value) + " W"; break;
            case 15:  datastr = String.format("%.2f", data.Value) + " l/min"; break;
            case 16: datastr = String.format("%.2f", data.Value) + " mm/h"; break;
            case 17: datastr = String.format("%.2f", data.Value) + " km/h"; break;
            case 18: datastr = String.format("%.2f", data.Value) + " ug/m3"; break;
            // Appends to the default string with no space, so 3.5 becomes "3.50L".
            case 19:  datastr = datastr + "L"; break;
            case 20: datastr = String.format("%.0f",  data.Value) + " % ";
                if( data.Value > 80 )
                    barra = R.drawable.progressbar_red;
                break;
        }

        // Prog bar
        int progress = (int)data.Value;

        // With a valid range the value is scaled linearly, e.g. Min 0, Max 50, Value 20 gives 40.
        // If Min >= Max, the raw value truncated to int is used as the percentage.
        if( data.Min < data.Max )
            progress = (int)((100*(data.Value - data.Min))/(data.Max - data.Min));

        // Clamped to the bar's 0–100 range because the value can fall outside Min..Max.
        if( progress<0 ) progress = 0;
        if( progress>100 ) progress = 100;

        if( CellList.get(holder.position).Online>0 )
        {
            //Online;
              holder.name.setText(data.Name);
        }
        else
        {   //Offline
            // Offline overrides what was computed above: the name gets a suffix, the bar is
            // emptied and the value becomes "-". The bar drawable chosen by type still applies.
            holder.name.setText(data.Name + " - " + context.getString(R.string.Disconnected));
            progress = 0;
            datastr = "-";
        }

        holder.level.setText( datastr );
        holder.prog.setProgress( progress );
        // Set on every bind because holders are recycled; otherwise a red bar from an earlier row
        // would stay.
        holder.prog.setProgressDrawable( AppCompatResources.getDrawable( holder.itemView.getContext(),  barra ));
    }

    /**
     * A null list shows no rows.
     */
    @Override
    public int getItemCount()
    { if( CellList==null ) return 0; return CellList.size();  }
}
