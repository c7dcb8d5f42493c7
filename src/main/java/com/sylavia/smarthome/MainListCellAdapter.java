/*
 * Binds a shared MainCell list to rows inflated from sceneadd_cell. Only the name is shown, on the
 * cell's background color; the icon, count text and outer card are hidden on every bind. Taps and
 * long presses go to the delegate with the position recorded at the last bind.
 */
package com.sylavia.smarthome;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

class MainListCellAdapter extends RecyclerView.Adapter<MainListCellAdapter.MyViewHolder>
{

    Main _main;
    MainCell_delegate _onclick_delegate;
	public class MyViewHolder extends RecyclerView.ViewHolder
	{
		/**
		 * Written at bind time and read by the listeners, so it reflects the last bind rather than
		 * the current adapter position.
		 */
		public int position=0;
	    public TextView name,txt_cant;
		public ImageView icon;
	    public CardView CardExtern;
	    public ConstraintLayout layout;
		public MyViewHolder(View view)
		{
		    super(view);
		    name= view.findViewById(R.id.sceneadd_l);
		    txt_cant= view.findViewById(R.id.txt_cant);
		    CardExtern= view.findViewById(R.id.CardExtern);
		    icon= view.findViewById(R.id.sceneadd_icon);
		    layout = view.findViewById(R.id.sceneadd_layout);


		}
	}

    private List<MainCell> CellList;

	public MainListCellAdapter(Main main,List<MainCell> moviesList,MainCell_delegate onclick_delegate)
	{
		this._main = main;
		CellList = moviesList;
    	_onclick_delegate = onclick_delegate;

	}
    
    /**
     * 
     * Creation de la vue
     * 
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sceneadd_cell, parent, false);

        return new MyViewHolder(itemView);
    }


    /**
     * AFFICHAGE D'UNE CELLULE
     * Gestion individuelle et generique d'une cellule
     * parcours de la liste //// et activation du click qui va servir a discretement appeler l'objet dédié
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
	{
    	// Padding is reset on each bind because holders are recycled.
    	holder.layout.setPadding(0,0,0,0);
    	holder.position = holder.getAdapterPosition();
        // The adapter position read here matches the position argument during a normal bind.
        final MainCell mainCell = CellList.get(holder.position);
        
        holder.layout.setBackgroundResource(R.drawable.round_gray);

        holder.name.setText(mainCell.Name);

        holder.name.setBackgroundColor(mainCell.BackgoundColor);



        // The icon drawable is set, but the next line hides it, as it does the count text and
        // card.
        holder.icon.setImageDrawable(_main._skin.getDrawable(mainCell.Icon));
		holder.icon.setVisibility(View.GONE);
		holder.txt_cant.setVisibility(View.GONE);
        holder.CardExtern.setVisibility(View.GONE);

        holder.layout.setLongClickable(true);
        
        holder.layout.setOnClickListener(new View.OnClickListener()
		{
            @Override
            public void onClick(View v)
            {
                // Stays correct because MainList refreshes through notifyDataSetChanged, which
                // rebinds every row and rewrites holder.position.
                if (_onclick_delegate != null)
                    _onclick_delegate.OnClick(holder.position);
            }
        });
        holder.layout.setOnLongClickListener(new View.OnLongClickListener()
		{
            @Override
            public boolean onLongClick(View v)
            {
                if (_onclick_delegate != null)
                    _onclick_delegate  .OnLongClick(holder.position);
                // Consumes the long press so no click follows it.
                return true;
            }
        });

	}

	@Override
	public int getItemCount()
	{
		// A null list counts as empty.
		if(CellList == null)
			return 0;
		return CellList.size();
	}
    
    
}
