/*
 * Shows a list of RadioClass stations as item_search_radio2 rows. Each row has the station name,
 * its own image or a default radio icon, and a border drawable from _main._skin that marks
 * selected entries. A tap on the row container reads the holder's current adapter position. It
 * then passes that index, the name and image views, the station id and its link to the
 * RadioClickSearchFav_Delegate; the adapter itself changes no state on a click.
 */
package com.sylavia.smarthome;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class AdapterSearchAddFav extends RecyclerView.Adapter<AdapterSearchAddFav.ViewHolder> {
    public List<RadioClass> CellList;

    Main _main;

    RadioClickSearchFav_Delegate _onclick_delegate;

    public AdapterSearchAddFav(Main main,List<RadioClass> list, RadioClickSearchFav_Delegate onClickListener) {
        _main = main;
        CellList = list;
        _onclick_delegate = onClickListener;
    }

    @NonNull
    @Override
    public AdapterSearchAddFav.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_radio2, parent, false);
        AdapterSearchAddFav.ViewHolder holder = new AdapterSearchAddFav.ViewHolder(cell);
        return holder;

    }

    /**
     * The lint warning about keeping the bind position is silenced because only the list reads
     * during bind use it, while the click handler reads a fresh position.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull AdapterSearchAddFav.ViewHolder holder, int position) {

        holder.NameRadioSeaFav.setText(CellList.get(position).NameRadio);
        holder.IdRadio = CellList.get(position).IdRadioS;

        // Both branches set a background, so a recycled row never keeps the border of the station
        // it showed before; any Selected value above zero counts as selected.
        if (CellList.get(position).Selected > 0) {
            holder.constrainsearch.setBackground(_main._skin.getDrawable(R.drawable.border_select));
        }else{
            holder.constrainsearch.setBackground(_main._skin.getDrawable(R.drawable.border));
        }

        // A null image falls back to the ic_radio resource, which also keeps a recycled row from
        // showing the previous station's picture.
        if (CellList.get(position).image != null) {
            holder.Imag_Radio.setImageDrawable(CellList.get(position).image);
        } else {
            holder.Imag_Radio.setImageResource(R.drawable.ic_radio);
        }

        holder.constrainsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read at click time, so rows that moved after binding report
                // their current index. The bounds test rejects NO_POSITION, which is -1, and any
                // index past the end of a list that has shrunk.
                int position = holder.getAdapterPosition();
                if (_onclick_delegate != null && position >= 0 && position < CellList.size()) {
                    _onclick_delegate.OnRadioClick(position, holder.NameRadioSeaFav,holder.Imag_Radio,CellList.get(position).IdRadioS,CellList.get(position).link);
                };
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is requested.
        if (CellList == null) {
            return 0;
        }
        return CellList.size();
    }

    /**
     * Holds view references found once per inflated row; IdRadio stays an empty string until a
     * bind sets it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView NameRadioSeaFav;
        public ImageView Imag_Radio,Imag_Border;
        public ConstraintLayout constrainsearch,constrainsepsearch;
        public Guideline guidlatizqsearch,guidlatderesearch,guidiniimagsea,guidininameradio,guidefinnameradio;
        String IdRadio = "";


        public ViewHolder(View view) {
            super(view);

                constrainsepsearch = view.findViewById(R.id.ConstrainSeparacionSearch);
                constrainsearch = view.findViewById(R.id.ConstrainSearch);

                Imag_Border = view.findViewById(R.id.BorderRadio);
                Imag_Radio = view.findViewById(R.id.IconRadio);
                NameRadioSeaFav = view.findViewById(R.id.Txt_RadioNameSea);
                guidlatizqsearch = view.findViewById(R.id.GuidLatIzqSearch);
                guidlatderesearch = view.findViewById(R.id.GuidLatDereSearch);
                guidiniimagsea = view.findViewById(R.id.GuidIniImagSea);
                guidininameradio = view.findViewById(R.id.GuidIniNameRadio);
                guidefinnameradio = view.findViewById(R.id.GuideFinNameRadio);



        }

    }
}
