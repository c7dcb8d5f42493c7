/*
 * Binds a shared list of MainCell objects to grid tiles inflated from main_cell. Each tile's
 * rounded background, texts, icon, warning badge, frame and colors come from the cell's fields.
 * The owning screen passes the list by reference and writes Mode and isAnimate directly. Bind
 * reads both each time, so a change shows on the next adapter refresh. Taps and long presses go to
 * the delegate with the holder's adapter position at the moment of the touch.
 */
package com.sylavia.smarthome;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class MainCellAdapter extends RecyclerView.Adapter<MainCellAdapter.MyViewHolder>
{

    Main _main;
    /**
     * When above zero, every bound tile plays the wobble animation; at zero, bind clears any
     * running animation. MainTable raises it while reorder mode is on.
     */
    int isAnimate=0;
    /**
     * Compared with "COLD" and "HOT" to decide whether comfort tiles get a mode badge. While it
     * stays empty, both kinds of comfort tile show their badge.
     */
    String Mode="";
    MainCell_delegate _onclick_delegate;
    /**
     * Loaded once in the constructor and started on every tile that is bound while isAnimate is
     * set.
     */
    Animation animation;
	public class MyViewHolder extends RecyclerView.ViewHolder
	{
		public int position = 0;
	    public TextView name,topleft,toprigth;
	    public ConstraintLayout layout;
		public ImageView icon,warn,frame;
		/**
		 * The layout's original text colors, captured once so a cell with ColorTextMosaic == -1
		 * can restore them on a recycled holder.
		 */
		public ColorStateList nameColors;
		public MyViewHolder(View view)
		{
		    super(view);
		    name= view.findViewById(R.id.cell_name);
		    nameColors = name.getTextColors();
		    topleft= view.findViewById(R.id.cell_topleft);
		    toprigth= view.findViewById(R.id.cell_toprigth);
		    layout = view.findViewById(R.id.cell_layout);
			frame = view.findViewById(R.id.maincell_frame);
		    icon=view.findViewById(R.id.cell_icon);
		    warn=view.findViewById(R.id.cell_warn);
		    view.setLongClickable(true);
		}
	}

    private List<MainCell> CellList;

    public MainCellAdapter(Main main,List<MainCell> moviesList,MainCell_delegate onclick_delegate)
	{
		CellList = moviesList;
    	_onclick_delegate = onclick_delegate;
    	_main = main;
    	animation = AnimationUtils.loadAnimation(_main._mainact, R.anim.wobble);

	}
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_cell, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
	{
    	// Stored for reference only; the click listeners call getAdapterPosition when touched, so
    	// they stay correct after moves.
    	holder.position = holder.getAdapterPosition();
        MainCell mainCell = CellList.get(position);

		// The default frame is reset on every bind because recycled holders keep their old image;
		// a cell's FrameDrawable replaces it further down.
		holder.frame.setImageDrawable(_main._skin.getDrawable(R.drawable.frame));
    	// A new drawable per bind, filled with the cell color and rounded by 30 px.
    	GradientDrawable gd = new GradientDrawable();
		gd.setColor(mainCell.BackgoundColor);
		gd.setCornerRadius(30);
        holder.layout.setBackground(gd);
        holder.name.setText(mainCell.Name);
        holder.warn.setImageResource(R.drawable.warning);
        holder.topleft.setText(mainCell.Aux1);
        holder.toprigth.setText(mainCell.Aux2);
		// A bitmap wins over a resource icon, and Icon is zeroed in the cell itself so the
		// drawable branch below is skipped. A cell with neither gets its icon cleared, so a
		// recycled tile does not show a stale one.
		if(mainCell.IconBmp != null)
		{
			holder.icon.setImageBitmap(mainCell.IconBmp);
			mainCell.Icon = 0;
		}

		if(mainCell.Icon !=0)
			holder.icon.setImageDrawable(_main._skin.getDrawable(mainCell.Icon));
		else if(mainCell.IconBmp == null)
			holder.icon.setImageDrawable(null);

        // WarnIcon 0 means no badge; INVISIBLE keeps the badge's space in the layout.
        if (mainCell.WarnIcon != 0)
        {
            holder.warn.setVisibility(View.VISIBLE);
            holder.warn.setImageResource(mainCell.WarnIcon);
		}
        else
            holder.warn.setVisibility(View.INVISIBLE);

		// Comfort tiles show a mode badge whatever WarnIcon holds. For example, a
		// TYPE_CONFORT_COLD cell with Mode "HOT" shows ic_cold, while with Mode "COLD" the badge
		// state set above stands.
		if(mainCell.Type == DataBase.TYPE_CONFORT_COLD)
		{
			if(!Mode.equals("COLD"))
			{
				holder.warn.setVisibility(View.VISIBLE);
				holder.warn.setImageDrawable(_main._skin.getDrawable(R.drawable.ic_cold));
			}
		}
		if(mainCell.Type == DataBase.TYPE_CONFORT_HOT)
		{
			if(!Mode.equals("HOT"))
			{
				holder.warn.setVisibility(View.VISIBLE);
				holder.warn.setImageDrawable(_main._skin.getDrawable(R.drawable.ic_hot));
			}
		}
		if(isAnimate >0)
			holder.itemView.startAnimation(animation);

		else
			holder.itemView.clearAnimation();
        holder.itemView.setOnClickListener(new View.OnClickListener()
		{
            @Override
            public void onClick(View view)
            {
                if (_onclick_delegate != null)
                    _onclick_delegate.OnClick(holder.getAdapterPosition());
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
		{
            @Override
            public boolean onLongClick(View v)
            {
                if (_onclick_delegate != null)
                    _onclick_delegate.OnLongClick(holder.getAdapterPosition());
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });

		if(mainCell.FrameDrawable != null)
			holder.frame.setImageDrawable(mainCell.FrameDrawable);
        // -1 means no custom color; the else branch undoes a color left by a previous cell on this
        // holder.
        if(mainCell.ColorTextMosaic !=-1)
        	holder.name.setTextColor(mainCell.ColorTextMosaic);
        else
        	holder.name.setTextColor(holder.nameColors);
        // -1 means untinted; clearing is needed because a recycled icon keeps its filter.
        if(mainCell.ColorIcon !=-1)
			holder.icon.setColorFilter(mainCell.ColorIcon);
        else
			holder.icon.clearColorFilter();
	}

	@Override
	public int getItemCount()
	{
		if(CellList == null)
			return 0;
		return CellList.size();
	}
	@Override
	public boolean onFailedToRecycleView(MyViewHolder holder)
    {
	    // Returning true lets RecyclerView reuse a holder even when transient state, such as a
	    // running wobble, would block recycling.
	    return true;
    }

	@Override
    public void onViewDetachedFromWindow(final MyViewHolder holder)
    {
	    super.onViewDetachedFromWindow(holder);
		// Stops the wobble on tiles that scroll off screen.
		holder.itemView.clearAnimation();
    }
    
    
}
