/*
 * Fills a RecyclerView with output_cell rows, one for each OutputCell. Each row shows a name (with
 * a percentage for slider types), an icon from the main screen's skin, a Slider, a settings icon
 * and a timer icon. Taps on the name, icon, settings icon and timer icon go to the
 * OutputCell_delegate with the row's adapter position. Slider changes go to the Slider_Delegate,
 * which tells rows apart by the slider's Index. In "SCENE" mode the adapter also sets the timer
 * and settings images and marks cells with an empty name as offline.
 */
package com.sylavia.smarthome;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class OutputCellAdapter extends RecyclerView.Adapter<OutputCellAdapter.MyViewHolder> {
	private List<OutputCell> CellList;
	OutputCell_delegate _delegate;
    Slider_Delegate _slider_delegate;
    Main _main;
    String _mode;

    public OutputCellAdapter(Main mainact,List<OutputCell> modelList, OutputCell_delegate del,Slider_Delegate sli,String mode) {
         _main=mainact;
        CellList = modelList;
        _delegate=del;
        _slider_delegate=sli;
        _mode=mode;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView  name;
        public ImageView icon;
        public ImageView timer_reloj;
        public ImageView icon_disp;
        public Slider slider;
        public ConstraintLayout layout;
        int position=0;
        public MyViewHolder(View view) {
            super(view);
            name =  view.findViewById(R.id.skystars_l_brigth);
            icon =  view.findViewById(R.id.Output_icon);
            slider=view.findViewById(R.id.Output_slider);
            layout=view.findViewById(R.id.Output_layout);
            timer_reloj=view.findViewById(R.id.Imag_Timer);
            icon_disp=view.findViewById(R.id.Imag_disp);

        }
    }


    @Override
    public OutputCellAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.output_cell, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final OutputCellAdapter.MyViewHolder holder, int position) {
    	// Click handlers call getAdapterPosition again when they fire, so they report the row's
    	// current position after items move.
    	holder.position =holder. getAdapterPosition();
        OutputCell o = CellList.get(holder.position);
        // _mode is fixed for each adapter, so in other modes the timer and settings images stay as
        // inflated.
        if(_mode.equals("SCENE")) {
            holder.timer_reloj.setImageResource(R.drawable.clock);
            IconSet(o.Type, holder);
        }
        holder.name.setOnClickListener(new View.OnClickListener() {
        	  @Override
              public void onClick(View view)
              {
        		  if (_delegate!=null)
                   _delegate.Title_Click(holder.getAdapterPosition());
              }
         });

        holder.icon.setImageDrawable(_main._skin.getDrawable(o.Icon));
    	holder. icon.setLongClickable(true);
    if(o.Type!=DataBase.TYPE_RADIO) {
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	if (_delegate!=null)
                _delegate.OnClick(holder.getAdapterPosition());
            }
        });
    } else {
        // Clears any listener left on a recycled holder that was last bound to a non-radio cell.
        holder.icon.setOnClickListener(null);
    }
        holder.icon_disp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_delegate!=null)
                    _delegate.OnClickAjuste(holder.getAdapterPosition());
            }
        });

        holder.timer_reloj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_delegate!=null)
                    _delegate.OnClickTimerReloj(holder.getAdapterPosition());
            }
        });
        if(o.Type!=DataBase.TYPE_RADIO) {
    	holder. icon.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				
				if (_delegate!=null)
                    _delegate.OnLongClick(holder.getAdapterPosition());
				return true;
			}
		});
        }
    	// This listener is set for every type, so radio icons also send long presses to the
    	// delegate.
    	holder.icon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
            	if (_delegate!=null)
                _delegate.OnLongClick(holder.getAdapterPosition());
                return true;
            }
        });
        
        
    	// slider shown only for dimmable types
    	 int vis=View.VISIBLE;
    	 // Every type not listed here, including unknown codes, keeps the slider visible.
    	 if(o.Type==DataBase.TYPE_LUZ_NODIM) vis=View.GONE;
         if(o.Type==DataBase.TYPE_TOMA) vis=View.GONE;
         if(o.Type==DataBase.TYPE_PLAYLIST) vis=View.GONE;
         if(o.Type ==DataBase.TYPE_ZONE_ALARM)vis=View.GONE;
         if (o.Type==DataBase.TYPE_FAN)vis=View.GONE;
         if (o.Type==DataBase.TYPE_PORTON)vis=View.GONE;

         if (o.Type==DataBase.TYPE_AC)vis=View.GONE;
         if (o.Type==DataBase.TYPE_TV)vis=View.GONE;
         if (o.Type==DataBase.TYPE_RADIO)vis=View.GONE;
         if (o.Type==DataBase.TYPE_SPOTIFY)vis=View.GONE;
         if (o.Type==DataBase.TYPE_AUDIO_CAP)vis=View.GONE;

         if (o.Type==DataBase.TYPE_MACRO_VIDEO)vis=View.GONE;
         if (o.Type==DataBase.TYPE_ROOF)vis=View.GONE;
         if (o.Type==DataBase.TYPE_FINGER)vis=View.GONE;

         if (o.Type==DataBase.TYPE_DOOR)vis=View.GONE;

        holder.slider.SetMain(_main);
        holder.slider.setVisibility(vis);
        holder.slider.setValue(o.Value);
        // Lets the slider delegate know which row's slider changed.
        holder.slider.Index = holder.position;
        holder.slider.delegate=_slider_delegate;
        String nom=o.Name;
        // Only the shown percentage is clamped to 0..100, while the slider gets the raw value. For
        // example, Value 130 shows "Lamp  100%" and -5 shows "Lamp  0%".
        if (vis==View.VISIBLE) nom+="  "+String.valueOf(o.Value<0?0:(o.Value>100 ?  100:o.Value) )+"%";
        // The "  -  " placeholder is not appended.
        if (!o.AuxName.equals("  -  "))
        	nom+=o.AuxName;
        holder.name.setText(nom);

         if(_mode.equals("SCENE")) {
             SetDisconnection(o.Type,holder,nom, o);
         }
    	
    	}

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return CellList == null ? 0 : CellList.size();
    }
    /**
     * Resource 0 leaves the settings icon empty for the listed types. RGB lights get lightrgb_off
     * and every other type gets the adjustment image.
     */
    void IconSet(int tipo,MyViewHolder icon)
    {

        switch(tipo)
        {
            case DataBase.TYPE_RADIO:
            case DataBase.TYPE_SPOTIFY:
            case DataBase.TYPE_AUDIO_CAP:
            case DataBase.TYPE_PLAYLIST:
            case DataBase.TYPE_ZONE_AUDIO:
            case DataBase.TYPE_ZONE_ALARM:
            case DataBase.TYPE_LUZ_DIM:
            case DataBase.TYPE_LUZ_NODIM:
            case DataBase.TYPE_TOMA:
            case DataBase.TYPE_CORTINA:
            case DataBase.TYPE_FAN:
            case DataBase.TYPE_PORTON:
            case DataBase.TYPE_DOOR:
            case DataBase.TYPE_FINGER:
            case DataBase.TYPE_FAN_DIM:
            case DataBase.TYPE_TV:
            case DataBase.TYPE_MACRO_VIDEO:
                icon.icon_disp.setImageResource(0);
                return;
            case DataBase.TYPE_LUX_RGB:

                icon.icon_disp.setImageResource(R.drawable.lightrgb_off);return;
            default:
             icon.icon_disp.setImageResource(R.drawable.ajustamientofinal);

                return;
        }

    }



    /**
     * The five listed type codes take the second branch. In both branches, only a cell with an
     * empty Name is shown as offline with a red border, and any other cell gets the plain border.
     */
    void SetDisconnection(int tipo,MyViewHolder ViewHolder,String nombre,OutputCell cell)
    {
        boolean dis=true;
        switch (tipo) {
            case 126:
            case 129:
            case 148:
            case 133:
            case 134:dis=false;
        }
        if (dis) {
            if (cell.Name.equals("")) DisconectDefaulDisp(ViewHolder, nombre);
            else
                ViewHolder.layout.setBackgroundResource(R.drawable.border);
        }
            else
            if (cell.Name.equals("")) DisconectDimeable(ViewHolder, nombre);
            else
                ViewHolder.layout.setBackgroundResource(R.drawable.border);
            }
    /**
     * Every dash is removed from the built label before it is trimmed. For an empty name with a
     * visible slider at 40, "  40%" becomes "40% - " followed by the offline text.
     */
    void DisconectDimeable(MyViewHolder ViewHolder,String nombre)
    { ViewHolder.layout.setBackgroundResource(R.drawable.border_select_red);
        String idfld = "";
        String str=_main._mainact.getString(R.string.DispOffline);
        ViewHolder.name.setText(idfld + nombre.replaceAll("-","").trim()+" - "+str);
    }
    /**
     * Replaces the whole label with the offline text alone.
     */
    void DisconectDefaulDisp(MyViewHolder ViewHolder,String nombre)
    { ViewHolder.layout.setBackgroundResource(R.drawable.border_select_red);
        String idfld = "";
        String str=_main._mainact.getString(R.string.DispOffline);
        ViewHolder.name.setText(idfld + str);

    }

    }
