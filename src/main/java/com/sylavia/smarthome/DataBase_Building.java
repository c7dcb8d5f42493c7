/*
 * Reads the building's amenities and sub-amenities from the inherited node tree into lists of
 * Amenities. Amenities_getList reads the children of the AMENITIES node. SubAmenities_getList
 * reads the children of the node that getNodeByID finds for an amenity ID.
 */
package com.sylavia.smarthome;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DataBase_Building extends DataBase {

    public DataBase_Building(Main main,Context ctx,int BuildingID,String Name)
    {
        super(main,ctx,BuildingID,Name);
    }

    /**
     * Sorting orders items by Name with case-sensitive String comparison.
     */
    static class Amenities implements Comparable<Amenities>
    {
        String Name;
        String Desc;
        int IdAmenities;
        int IdSubAmenities;
        int icon;

        Amenities()
        {
            Name=""; Desc="";
            IdAmenities=0;  IdSubAmenities=0;
            icon=0;
        }

        @Override
        public int compareTo(Amenities a)
        {
            return this.Name.compareTo(a.Name);
        }
    }

    ////////////////////////////////////////////////
    //     NODE AMENITIES



    public List<Amenities> Amenities_getList()
    {
        List<Amenities> List = new ArrayList<Amenities>();
        // Returns an empty list, never null, when the tree or the AMENITIES node is missing.
        if(_nd == null) return List;

        Node ndAm = _nd.Child("AMENITIES");
        if(ndAm == null) return List;


        for(int i=0;i<ndAm.Children();i++)
        {
            Node n1 = ndAm.Child(i);
            Amenities a = new Amenities();
            // Top-level items fill IdAmenities and Desc.
            a.IdAmenities = n1.Valuei("ID");
            a.Name = n1.Value("NAME");
            a.Desc = n1.Value("DESC");
            a.icon = n1.Valuei("ICON");
            List.add(a);
        }
        return List;
    }

    public List<Amenities> SubAmenities_getList(int IdAmen)
    {
        List<Amenities> List = new ArrayList<Amenities>();

        Node ndAmen = getNodeByID(IdAmen);
        // An ID with no node gives an empty list.
        if(ndAmen == null) return List;

        for(int i=0;i<ndAmen.Children();i++)
        {
            Node n1 = ndAmen.Child(i);
            Amenities a = new Amenities();
            // Sub-items fill only IdSubAmenities, Name and icon, so Desc stays "" and IdAmenities
            // stays 0.
            a.IdSubAmenities = n1.Valuei("ID");
            a.Name = n1.Value("NAME");
            a.icon = n1.Valuei("ICON");
            List.add(a);
        }

        return List;
    }

}
