/*
 * Lists RadioClass stations as item_radio_search rows for the screen held by Frag_favorite2. Each
 * bind sets the name, the image and a selected or plain frame. It shows or hides the context-menu
 * area depending on _CountPush, and enlarges a CardView only for the row whose name matches the
 * parent's TakeString. Taps on the image or the menu area report the current position to
 * RadioClickSearch_Delegate, and a name tap, when enabled, reports without a position. Each
 * ViewHolder builds its own context menu from the fragment type and station id copied into it
 * during bind.
 */
package com.sylavia.smarthome;

import android.annotation.SuppressLint;
import android.view.ContextMenu;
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

public class AdapterSearchRadio extends RecyclerView.Adapter<AdapterSearchRadio.ViewHolder> {

    public List<RadioClass> CellList;
    Main _main;

    RadioClickSearch_Delegate _onclick_delegate;

    /**
     * Set once at construction; a value above zero turns on the name tap and shows the menu area
     * in every row, so all holders of one adapter behave the same way.
     */
    int _CountPush;

    public int PositionR = 0;
    int block = 0;

    /**
     * Read on every bind for TakeString, the name of the row whose card is enlarged.
     */
    Frag_favorite2 _parent_fav;

    public AdapterSearchRadio(Main main, List<RadioClass> list, RadioClickSearch_Delegate onClickListener,Frag_favorite2 pareng,int CountPush) {
        _main = main;
        CellList = list;
        _onclick_delegate = onClickListener;
        _parent_fav = pareng;
        _CountPush = CountPush;
    }

    @NonNull
    @Override
    public AdapterSearchRadio.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio_search, parent, false);
        AdapterSearchRadio.ViewHolder holder = new AdapterSearchRadio.ViewHolder(cell);
        return holder;

    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull AdapterSearchRadio.ViewHolder holder, int position) {

        // Main and the fragment type are copied into the holder because onCreateContextMenu runs
        // later, outside bind, and needs both; the type is taken from _MainFrag_Fav2 at bind time.
        holder._main = _main;
        holder.NameRadio.setText(CellList.get(position).NameRadio);
        holder.IdRadio = CellList.get(position).IdRadioS;
        holder.FragmentType = _main._MainFrag_Fav2.Fragment;

        if (_CountPush > 0) {
            holder.NameRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (_onclick_delegate != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // This callback receives only the views, the id and the link, not the row
                        // index.
                        _onclick_delegate.OnRadioClickName(holder.NameRadio, holder.Imag_Radio, CellList.get(holder.getAdapterPosition()).IdRadioS, CellList.get(holder.getAdapterPosition()).link);
                    }
                }
            });
        }

        // ConstrainRadio2 is also the view the context menu is attached to, so GONE removes both
        // the tap target and the long-press menu.
        if (_CountPush > 0) {
            holder.ConstrainRadio2.setVisibility(View.VISIBLE);
        } else {
            holder.ConstrainRadio2.setVisibility(View.GONE);
        }

        // Any Selected value above zero picks frame_sel, and the else branch resets recycled rows
        // to the plain frame.
        if (CellList.get(position).Selected > 0) {
            holder.Imag_Border.setImageDrawable(_main._skin.getDrawable(R.drawable.frame_sel));
        }else{
            holder.Imag_Border.setImageDrawable(_main._skin.getDrawable(R.drawable.frame));
        }

        if (CellList.get(position).image != null) {
            holder.Imag_Radio.setImageDrawable(CellList.get(position).image);
        } else {
            holder.Imag_Radio.setImageResource(R.drawable.ic_radio);
        }

        String TextRadio = holder.NameRadio.getText().toString();
        // The name was set above, so this compares the current station's name with the parent's
        // TakeString. A match makes the card 73 by 73 in layout-parameter pixels; every other row
        // gets 0 by 0, so its card takes no space.
        if (holder.NameRadio.getText().toString().equals(_parent_fav.TakeString)) {
            holder.CarView.getLayoutParams().height = 73;
            holder.CarView.getLayoutParams().width = 73;
        }else{
            holder.CarView.getLayoutParams().height = 0;
            holder.CarView.getLayoutParams().width = 0;
        }

        // The image tap and the menu-area tap both send the adapter position read at click time,
        // together with the row's views, id and link.
        holder.Imag_Radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_onclick_delegate != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    _onclick_delegate.OnRadioClick(holder.getAdapterPosition(), holder.NameRadio, holder.Imag_Radio, CellList.get(holder.getAdapterPosition()).IdRadioS, CellList.get(holder.getAdapterPosition()).link);
                }
            }
        });

        holder.ConstrainRadio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_onclick_delegate != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    _onclick_delegate.OnRadioClick(holder.getAdapterPosition(), holder.NameRadio, holder.Imag_Radio, CellList.get(holder.getAdapterPosition()).IdRadioS, CellList.get(holder.getAdapterPosition()).link);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        if (CellList == null) {
            return 0;
        }
        return CellList.size();
    }

    /**
     * Registers itself in the constructor as the builder of the long-press menu for
     * ConstrainRadio2.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        public TextView NameRadio;
        public ImageView Imag_Radio, Imag_Border;
        public View View2;
        public ConstraintLayout ConstrainRadio, ConstrainRadio2;
        public CardView CarView;
        String IdRadio = "";
        int FragmentType;
        Main _main;

        public ViewHolder(View view) {
            super(view);

            NameRadio = view.findViewById(R.id.Txt_Radio2);
            Imag_Radio = view.findViewById(R.id.img_radio2);
            Imag_Border = view.findViewById(R.id.imag_border2);
            ConstrainRadio = view.findViewById(R.id.IdConstrainRadio);
            ConstrainRadio2 = view.findViewById(R.id.IdConstrMenuContext);
            CarView = view.findViewById(R.id.CarViewImag);
            ConstrainRadio2.setOnCreateContextMenuListener(this);

        }


        /**
         * Uses the adapter position as the menu group id, so whoever handles the selection can
         * find the row. In fragment type 2, a remove entry (id 103) appears only for a non-empty
         * id that does not start with "M", and BlockMenu is then set to 1; an id such as "M7" or
         * "" adds nothing. Every other type offers add-to-favorites (id 102).
         */
        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            if (FragmentType == 2) {
                if ((IdRadio.startsWith("M") == false) && (IdRadio.equals("") == false)) {
                    _main._mainact.BlockMenu = 1;
                    contextMenu.add(this.getAdapterPosition(), 103, 1, R.string.removeradio);
                }
            }else{
                contextMenu.add(this.getAdapterPosition(), 102, 1, R.string.addfavorite);
            }
        }
    }
}
