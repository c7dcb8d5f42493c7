/*
 * Feeds the main table with the building's amenities and opens a reservation fragment for the one
 * chosen. The list is read once in the constructor, and GetCount and UpateCell index into it by
 * position. When the view is created, it sets the title and background and locks screens smaller
 * than large to portrait. OnResume registers this source with the activity's back-press handlers
 * and OnStop removes it, so the pair must stay balanced.
 */
package com.sylavia.smarthome;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AmenitiesDS  extends MainTableDataSource implements OnBackPress_Delegate {

    List<DataBase_Building.Amenities> _ListAmenities = new ArrayList<DataBase_Building.Amenities>();

    boolean isTablet;
    int UpdateList = 0;
    int _TimeOutBack = -1;
    private MainCellAdapter mAdapter;
    protected RecyclerView recyclerView;

    AmenitiesDS(MainTable MT)
    {
        _parent = MT;


        _ListAmenities = _parent._main._bld._db.Amenities_getList();
    }


    @Override
    int GetCount()
    {
        return _ListAmenities.size();
    }

    /**
     * Masks the screen-size bits of screenLayout; large and xlarge layouts count as tablets, and
     * normal or small ones do not.
     */
    public static boolean esTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    void OnViewCreated()
    {

        _parent._main.setTitle(_parent._main._mainact.getString(R.string.Amenities));
        FrameLayout frm = (FrameLayout) _parent.getView().findViewById(R.id.table_layout);
        frm.setBackgroundResource(R.color.backgroundBuilding);
        isTablet = esTablet(_parent._main._mainact);
        if(!isTablet) {
            _parent._main._mainact.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
    }


    /**
     * The icon is looked up with the room type and the amenity's own icon value; the colours come
     * from the skin.
     */
    public void UpdateCell(DataBase_Building.Amenities A, MainCell C)
    {
        C.ID = A.IdAmenities;
        C.Name = A.Name;
        C.Icon = OutputCell.OutputIcon(DataBase.TYPE_ROOM,A.icon);
        C.Aux1 = "";
        C.FrameDrawable = _parent._main._mainact.getResources().getDrawable(R.drawable.shape_amenities);
        C.BackgoundColor = 0;
        C.ColorTextMosaic = _parent._main._skin.getColor(R.color.ColorTextMosaico);
        C.ColorBackgroundMosaic = _parent._main._skin.getColor(R.color.ActionbarBuilding);
        C.ColorIcon = _parent._main._skin.getColor(R.color.ColorBarSelect);
    }

    /**
     * Passes the amenity's ID, name and description, plus an empty MODE, in the bundle that the
     * reservation fragment receives.
     */
    void clicktoreserve(int pos){
        Bundle args = new Bundle();
        args.putString("MODE", "");
        args.putInt("ID", _ListAmenities.get(pos).IdAmenities);
        args.putString("NAME", _ListAmenities.get(pos).Name);
        args.putString("DESC", _ListAmenities.get(pos).Desc);
        Frag_reserva freserva = new Frag_reserva();
        _parent._main.PushMainFragment(freserva, args);
    }

    @Override
    void Click(int position)
    {
        clicktoreserve(position);
    }
    /**
     * A long press does the same as a tap.
     */
    @Override
    void LongClick(int position)
    {
        clicktoreserve(position);
    }

    @Override
    void OnResume()
    {
        super.OnResume();
        _parent._main._mainact.BackPress_Add(this);
    }

    @Override
    void OnStop()
    {
        super.OnStop();
        _parent._main._mainact.BackPress_Rem(this);
    }

    @Override
    void Timer100ms()

    {
    }

    @Override
    void Timer3s()
    {

    }


    @Override
    void UpateCell(int position,MainCell C)
    {
        UpdateCell(_ListAmenities.get(position), C);
    }
    /**
     * Returns false in every case.
     */
    @Override
    public boolean OnBackPress_Click() {
        return false;
    }


}
