/*
 * Binds a list of SpkClass speakers to output_cell rows, each with an icon, a name and a Slider.
 * Taps and long presses on the icon go to an OutputCell_delegate by row position. Taps on the name
 * send the speaker's ID. Slider moves reach a shared Slider_Delegate tagged with the row index. In
 * PAGE mode the icon and slider show the speaker's paging state and paging volume instead of its
 * normal status and volume.
 */
package com.sylavia.smarthome;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

class SpeakerCellAdapter extends RecyclerView.Adapter<SpeakerCellAdapter.MyViewHolder> {
    Main _main;
    OutputCell_delegate _onclick_delegate;
    Slider_Delegate _slider_delegate;
    String Mode;

    public class MyViewHolder extends RecyclerView.ViewHolder {                     // viewhoder
        public int position = 0;
        public TextView name;
        public ImageView icon;
        public ConstraintLayout layout;
        public Slider slider;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.skystars_l_brigth);                   // textview con el nombre
            icon = (ImageView) view.findViewById(R.id.Output_icon);                 // imageview con el icono
            slider = (Slider) view.findViewById(R.id.Output_slider);             // view del slider
            layout = (ConstraintLayout) view.findViewById(R.id.Output_layout);              // layout de cada celda
        }
    }

    /**
     * Keeps the caller's list object, so each bind reads whatever that list holds at that moment.
     */
    public SpeakerCellAdapter(Main main,List<SpkClass> log_list,OutputCell_delegate d,Slider_Delegate dslider,String mode)  // constructor
    {
        _main = main;
        CellList = log_list;
        _onclick_delegate = d;
        _slider_delegate = dslider;
        Mode = mode;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {      // se asigna el layout a la celda
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.output_cell, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int poss) {         // aqui bindamos o atamos los datos de cada altavoz a la celda
        holder.position = poss;     // nos guardamos la idx de la celda en posición
        SpkClass U = CellList.get(poss);          // cogemos el altavoz correspondiente
        int icon;
        icon = R.drawable.speaker_mute;
        // Status 1 gives the red speaker, 2 the on speaker and anything else the mute one. PAGE
        // mode then overrides this with page or page_mute, chosen by PageSet.
        if(U.Status==1) icon = R.drawable.speaker_red;
        else if(U.Status==2) icon = R.drawable.speaker_on;

        if(Mode.equals("PAGE"))
        {
            icon = R.drawable.page_mute;
            if(U.PageSet>0) icon = R.drawable.page;
        }
        holder.icon.setImageDrawable(_main._skin.getDrawable(icon));     // icono de la celda
        holder.name.setText(U.Name);                                                            // nombre a la cela
        holder.layout.setBackground(_main._skin.getDrawable(R.drawable.framelong));         // background
        holder.layout.setLongClickable(true);
        // Each bind makes new listeners that replace the old ones. They capture poss, the position
        // at bind time.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                if(_onclick_delegate!=null)
                {
                    _onclick_delegate.OnClick(poss);
                }
            }
        });

        holder.icon.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v)
            {
                if(_onclick_delegate!=null)
                {
                    _onclick_delegate.OnLongClick(poss);
                }
                return true;
            }
        });

        // Both tap and long press on the name pass the speaker's ID, not its position.
        holder.name.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                if(_onclick_delegate!=null)
                {
                    _onclick_delegate.Title_Click(CellList.get(poss).ID);
                }
            }
        });

        holder.name.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v)
            {
                if(_onclick_delegate!=null)
                {
                    _onclick_delegate.Title_Click(CellList.get(poss).ID);
                }
                return true;
            }
        });

        // Only the first call on a given Slider takes effect, since SetMain returns once _main is
        // set.
        holder.slider.SetMain(_main);                                                            // seteamos main

        holder.slider.delegate=_slider_delegate;                                                // le seteamos el slider delegate al slider de la celda
        Log.i("ID_INDEX_DELEGATE", holder.slider.Index+"");                                     // mostramos el index previo del slider
        // The Slider reports Slider_Changed(Index, value) on its 50 ms tick, which lets the
        // delegate tell which row moved. Index must be updated here because holders are reused.
        holder.slider.Index = holder.position;
        int vo = U.Volumen;
        if(Mode.equals("PAGE")) vo = U.PageVol;
        // setValue clamps the value to 0..100 and redraws, so a stored 120 shows as 100.
        holder.slider.setValue(vo);
    }

    @Override
    public int getItemCount() {
        // No list gives no rows.
        if(CellList==null) return 0;
        return CellList.size();
    }

    private List<SpkClass> CellList;                             // lista de las celdas
}
