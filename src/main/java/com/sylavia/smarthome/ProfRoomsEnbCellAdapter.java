/*
 * Shows RoomsFunctionsEnb entries in a RecyclerView, each cell with a name and an icon taken from
 * the app skin. Outside "Dialog" mode the constructor appends an extra add cell. In "Dialog" mode
 * selected entries get a red background instead of the alternating stripes. Taps and long presses
 * on the name pass the cell's position to the MainCell_delegate given at construction.
 */
package com.sylavia.smarthome;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

class ProfRoomsEnbCellAdapter extends RecyclerView.Adapter<ProfRoomsEnbCellAdapter.MyViewHolder>
{

    private List<RoomsFunctionsEnb> CellList = new ArrayList<>();

    Main _main;
    String Mode;
    MainCell_delegate profileRoomsEnb_delegate;
    int TypeItem = 0;
    public int position = 0;


    public ProfRoomsEnbCellAdapter(Main _main, List<RoomsFunctionsEnb> CList, MainCell_delegate profileRoomsEnbClick, String Mode)
    {
        this._main          = _main;

        // Outside the dialog an extra "add" cell is appended
        if(!Mode.equals("Dialog"))
        {
            RoomsFunctionsEnb CA = new RoomsFunctionsEnb();
            CA.Type = 0;
            CA.Name = "Agregar";
            CA.Icon = R.drawable.b_add;
            // The caller's list is changed in place and then used directly, so each non-Dialog
            // adapter built on the same list adds one more add cell.
            CList.add(CList.size(), CA);
        }
        CellList = CList;
        this.profileRoomsEnb_delegate = profileRoomsEnbClick;
        this.Mode = Mode;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_rooms_functions, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position)
    {
        // The position is stored in the holder so the click listeners below report the position
        // from bind time.
        holder.position = holder.getAdapterPosition();
        RoomsFunctionsEnb curCell = CellList.get(holder.position);
        int color = 0;

        // Even rows get the transparent style and odd rows the light gray one.
        if(position%2==0)  color = R.drawable.rounded_corner_transparent;
        else color = R.drawable.rounded_corner_transparent_light_gray;


        // In Dialog mode a selected cell (Selected > 0) gets red in place of the stripe.
        if (Mode.equals("Dialog"))
            if(curCell.Selected > 0)
                color = R.drawable.rounded_corner_transparent_red;

        holder.layout.setBackgroundResource(color);
        int R_ICON = curCell.Icon;
        Drawable logo = _main._skin.getDrawable(R_ICON);
        holder.imgIcon.setBackground(logo);

        holder.nameHabFunc.setText(curCell.Name);
        holder.nameHabFunc.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                profileRoomsEnb_delegate.OnClick(holder.position);
            }
        });
        holder.nameHabFunc.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                profileRoomsEnb_delegate.OnLongClick(holder.position);
                return true;
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty.
        if (CellList == null)
            return 0;
        else
            return CellList.size();
    }

    /**
     * Caches the layout, name and icon views of one cell.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView nameHabFunc;
        public ImageView imgIcon;
        public ConstraintLayout layout;
        public int position;

        public MyViewHolder(View view) {
            super(view);
            layout = (ConstraintLayout)view.findViewById(R.id.layout_hab_func);
            nameHabFunc = (TextView) view.findViewById(R.id.txv_name_room_function);
            imgIcon = (ImageView)view.findViewById(R.id.id_room_func);
        }
    }
}
