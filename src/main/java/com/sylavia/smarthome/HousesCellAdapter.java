/*
 * Binds a list of HouseClass entries into RecyclerView rows inflated from cell_login. Each row
 * shows the house name, either an auto-connect switch or a QR icon, and an edit button. Every
 * touch on a row becomes a call on the HouseCell_delegate with the row's current adapter position,
 * so the delegate's owner works on the same list it passed in. The Soft field is shared between
 * binding and the switch listener, so switch changes made while binding are not reported as user
 * changes.
 */
package com.sylavia.smarthome;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

class HousesCellAdapter extends RecyclerView.Adapter<HousesCellAdapter.MyViewHolder> {
    /**
     * Held by reference, so changes the caller makes show after a notify call. May be null, in
     * which case getItemCount reports no rows.
     */
    private List<HouseClass> CellList;
    HouseCell_delegate _delegate;
    /**
     * 1 while onBindViewHolder sets the switch from the model, 0 otherwise; the switch listener
     * skips the delegate while it is 1.
     */
    int Soft = 0;

    public HousesCellAdapter(List<HouseClass> CellList, HouseCell_delegate del) {
        this.CellList = CellList;
        _delegate = del;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView QRcode;
        public TextView autoconect;
        public Switch auto;
        public Button btnEdit;
        /**
         * Position captured at the last bind; the click handlers call getAdapterPosition afresh
         * instead of reading it.
         */
        public int position = 0;
        public ConstraintLayout layout;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.login_name);
            QRcode = view.findViewById(R.id.imag_qr);
            autoconect = (TextView) view.findViewById(R.id.txt_autoconect);
            auto = (Switch) view.findViewById(R.id.login_auto);
            btnEdit = (Button) view.findViewById(R.id.btnEditLogin);
            layout = view.findViewById(R.id.logincell_layout);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_login, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int i) {
        holder.position = holder.getAdapterPosition();
        // Reads the model through the adapter position rather than the index argument; the two
        // match while binding.
        HouseClass house = CellList.get(holder.position);

        // alternate row shading
        int color = Color.TRANSPARENT;
        // Shading follows the bound index: rows 0, 2 and 4 get the tint, rows 1 and 3 stay
        // transparent. The colour is set on every bind, so a recycled holder cannot keep the wrong
        // shade.
        if ((i % 2) == 0)
            color = 0x40606080;
        holder.layout.setBackgroundColor(color);

        holder.name.setLongClickable(true);
        // Houses whose ServerESN starts with "BL" hide the switch and show a QR icon and label.
        // All others clear the icon (resource 0) and restore the switch, which a recycled holder
        // may have hidden.
        if (CellList.get(holder.position).ServerESN.startsWith("BL")) {
            holder.auto.setVisibility(View.GONE);
            holder.autoconect.setText(R.string.CodigoQR);
            holder.QRcode.setImageResource(R.drawable.ic_qr_bl);
        }
        else {
            holder.QRcode.setImageResource(0);
            holder.auto.setVisibility(View.VISIBLE);
            holder.autoconect.setText(R.string.autoconnect);
        }

        holder.QRcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read at click time so the callback gets the row's current place even if items
                // moved after binding; it is RecyclerView.NO_POSITION while the row is being
                // removed.
                int pos = holder.getAdapterPosition();

                if (_delegate != null) {
                    _delegate.OnClickQR(pos);
                }
            }
        });

        holder.name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (_delegate != null) {
                    _delegate.OnClick(pos);
                }
            }
        });

        holder.name.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int pos = holder.getAdapterPosition();
                if (_delegate != null) {
                    _delegate.OnLongClick(pos);
                }
                // Returning true consumes the long press, so a plain click on the name does not
                // also fire.
                return true;
            }
        });

        holder.name.setText(house.Name);
        // Soft suppresses the delegate callback while the switch is set from code
        Soft = 1;
        // The listener from this holder's previous bind is still attached here, which is why Soft
        // is raised around this call; the new listener is attached just after. Any AutoConnect
        // above 0 checks the switch, for example 2.
        holder.auto.setChecked(house.AutoConnect > 0);
        Soft = 0;
        holder.auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (_delegate != null) {
                    // Sends 1 for checked and 0 for unchecked, matching the AutoConnect > 0 test
                    // used when binding.
                    if (Soft == 0)
                        _delegate.OnAutoChanged(holder.getAdapterPosition(), isChecked ? 1 : 0);
                }
            }
        });
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                if (_delegate != null) {
                    // The edit button sends the same OnLongClick as a long press on the name, so
                    // the delegate cannot tell the two apart.
                    _delegate.OnLongClick(pos);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        if (CellList == null)
            return 0;
        return CellList.size();
    }
}
