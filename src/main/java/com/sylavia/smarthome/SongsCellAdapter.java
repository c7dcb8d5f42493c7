/*
 * Binds a list of SongClass entries to song_cell rows in a RecyclerView. Taps, long presses and
 * taps on the dots icon go to a SongCell_delegate by row position. The Mode string set at
 * construction picks the playlist icon, hides the dots in some modes and decides whether selected
 * entries are marked green. Each bind also counts down an entry's selectedTime, so a recent
 * selection shows in the logo blue for that many binds.
 */
package com.sylavia.smarthome;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

class SongsCellAdapter extends RecyclerView.Adapter<SongsCellAdapter.MyViewHolder> {
    Main _main;
    SongCell_delegate _onclick_delegate;
    public int position = 0;
    private List<SongClass> CellList;                             // lista de las celdas
    String Mode;

    public class MyViewHolder extends RecyclerView.ViewHolder {                     // viewhoder
        /**
         * Set on every bind. The listeners below read it when clicked, so a recycled holder
         * reports the row it now shows.
         */
        public int position ;
        public TextView name;
        public ImageView icon;
        public ConstraintLayout layout;
        public ImageView dots;

        public MyViewHolder(View view) {
            super(view);
            layout = (ConstraintLayout) view.findViewById(R.id.song_layout);              // layout de cada celda
            icon = (ImageView) view.findViewById(R.id.song_icon);                 // imageview con el icono
            name = (TextView) view.findViewById(R.id.song_name);                   // textview con el nombre
            dots = (ImageView) view.findViewById(R.id.song_dots);

            layout.setBackgroundColor(Color.TRANSPARENT);
            // Listeners are attached once per holder, not per bind, and do nothing without a
            // delegate.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (_onclick_delegate != null) {
                        _onclick_delegate.OnClick(position);
                    }
                }
            });
            layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view)
                {
                    if (_onclick_delegate != null) {
                        _onclick_delegate.OnLongClick(position);
                    }
                    return true;
                }
            });
            dots.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (_onclick_delegate != null) {
                        _onclick_delegate.OnDotsClick(position);
                    }
                }
            });
        }
    }

    public SongsCellAdapter(Main main,List<SongClass> log_list,SongCell_delegate d,String mode)  // constructor
    {
        _main = main;
        CellList = log_list;
        _onclick_delegate = d;
        Mode = mode;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {      // se asigna el layout a la celda
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.song_cell, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int poss) {         // aqui bindamos o atamos los datos de cada canción a la celda
        holder.position = holder.getAdapterPosition();     // nos guardamos la idx de la celda en posición
        SongClass U = CellList.get(holder.position);          // cogemos la canción correspondiente
        int icon;

        holder.dots.setImageDrawable(_main._skin.getDrawable(R.drawable.dots));
        // Folders get the folder icon and files the mp3 icon; in PLAYLISTS mode every row gets the
        // playlist icon.
        icon = U.isDir>0? R.drawable.folder:R.drawable.mp3;
        if(Mode.equals("PLAYLISTS")) icon = R.drawable.playlist;
        holder.icon.setImageDrawable(_main._skin.getDrawable(icon));     // icono de la celda
        holder.name.setText(U.Name);                                                            // nombre a la cela
        int color = Color.WHITE;

        // Each bind uses up one step. With selectedTime 2 and Selected 1 in LISTS mode, the name
        // shows blue on two binds and green from the third.
        if(U.selectedTime>0){
            color = ContextCompat.getColor(holder.name.getContext(), R.color.blue_logo_sophia);
            U.selectedTime--;
        }
        if(U.Selected>0){
            // Green is never used in SONGS mode and never replaces the blue highlight.
            if(!Mode.equals("SONGS")&&U.selectedTime==0&&color==Color.WHITE){
                color = Color.GREEN;
            }
        }
        holder.name.setTextColor(color);
        int v=View.VISIBLE;
        // In COLA, LISTS and PLAYLIST_SEL2ADD modes the dots are hidden but still take their space
        // in the layout.
        if(Mode.equals("COLA")||Mode.equals("LISTS")||Mode.equals("PLAYLIST_SEL2ADD"))v=View.INVISIBLE;
        holder.dots.setVisibility(v);
    }

    @Override
    public int getItemCount() {
        // No list gives an empty view instead of an exception.
        if(CellList==null) return 0;
        return CellList.size();
    }
}
