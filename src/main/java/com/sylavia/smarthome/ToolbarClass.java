/*
 * Builds, saves and filters the ordered list of toolbar icons kept in main._mainact._ListT, and
 * opens the screen for its first entry. setToolBar is the main path: it loads the saved order from
 * SharedPreferences and falls back to a default list. It then adds or removes the users icon
 * according to admin rights, saves the list, and lets PopulateToolbar drop icons whose devices or
 * permissions are absent. Servers whose ESN starts with "BL" get the building set (codes 100 to
 * 103) instead, and nothing is saved for them. Icon codes are the int constants below, stored as
 * space-separated numbers under TOOLBAR_ORDER.
 */
package com.sylavia.smarthome;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

class ToolbarClass {

	/**
	 * Icon codes 0 to 19. MakeAllToolbar relies on 0 to 17 being consecutive so one loop can add
	 * them, and appends CONFIG and USERS separately.
	 */
	final static  int TOOLBAR_HOME=0;	
	final static int TOOLBAR_VOICE=1;		
	final static int TOOLBAR_IR=2;		
	final static int TOOLBAR_SPK=3;	    
	final static int TOOLBAR_CAMERA=4;	
	final static int TOOLBAR_LIGHT=5;		
	final static int TOOLBAR_SHADER=6;		
	final static int TOOLBAR_ALARM=7;		
	final static int TOOLBAR_PAGE=8;		
	final static int TOOLBAR_IRRIG=9;		
	final static int TOOLBAR_POOL=10;		
	final static int TOOLBAR_OFF=11;		
	final static int TOOLBAR_SCENE=12;		
	final static int TOOLBAR_HOT=13;		
	final static int TOOLBAR_COLD=14;		
	final static int TOOLBAR_INFO=15;		
	final static int TOOLBAR_FINGER=16;		
	final static int TOOLBAR_METERS=17;		
	final static int TOOLBAR_CONFIG=18;		
	final static int TOOLBAR_USERS=19;	

    /**
     * Building-mode codes. MakeAllToolbarBuilding adds 100 to 102 in a loop and 103 separately.
     */
    final static int TOOLBAR_AMENITIES=100;
    final static int TOOLBAR_INVITES=101;
    final static int TOOLBAR_EVENTS=102;
    final static int TOOLBAR_ANOUNCES=103;


    ToolbarAdapter.ToolbarData _ToolAdp;
	
	/**
	 * Icon code, one of the TOOLBAR_ constants. It is the only field the save, load, filter and
	 * click logic reads.
	 */
	int Icon;
	int Selected=0;
	int ShowIconAnun=0;

	public ToolbarClass(int icon) 
	{
		Icon=icon;
	}
	
	
	/**
	 * Writes the icon codes joined by single spaces, so codes 0, 5 and 18 give "0 5 18". apply()
	 * commits the write to disk asynchronously.
	 */
	static void SaveConfigToolbar(ArrayList<ToolbarClass> _ListT,Context ctx)
	{
    	SharedPreferences preferences = ctx.getSharedPreferences("SMARTHOME", ctx.MODE_PRIVATE);	
    	SharedPreferences.Editor editor=preferences.edit();
    	String toolstring="";
    
    	for (int a=0;a<_ListT.size();a++)
    	{
    		if (a!=0) toolstring+=" ";
    		toolstring+=String.valueOf(_ListT.get(a).Icon);
    	}
    	
    	editor.putString("TOOLBAR_ORDER",toolstring);
    	editor.apply();
	}
	
	/**
	 * Appends one entry per saved code without clearing _ListT first, so callers clear it
	 * beforehand. A missing key reads as an empty string. An empty parse result clears the list
	 * instead.
	 */
	static void LoadConfigToolbar(ArrayList<ToolbarClass> _ListT,Context ctx)
	{
    	SharedPreferences preferences = ctx.getSharedPreferences("SMARTHOME", ctx.MODE_PRIVATE);
		int items[]=Int.ParseIntV(preferences.getString("TOOLBAR_ORDER", ""));
		if (items==null) _ListT =new ArrayList<ToolbarClass>();
		if (items.length==0)
		{
			_ListT.clear();
			return;
		}
		
		for (int a=0;a<items.length;a++)
		{
			_ListT.add(new ToolbarClass(items[a]));
		}
	}	
	
	/**
	 * Linear scan for the users icon. A null list gives false.
	 */
	static boolean UserToolBarContain(List<ToolbarClass> toolbar)
	{
		if (toolbar==null) return false;
		boolean ret=false;
        ToolbarClass item;

		item= new ToolbarClass(ToolbarClass.TOOLBAR_USERS);
		for (ToolbarClass I:toolbar)
		{
			if (I.Icon==item.Icon) return true;
		}
		return ret;
	}


    static void setToolBar(Main main)
    {
        // Building servers build the default building set only when the list is empty, so an
        // existing list is kept. The order is neither loaded nor saved on this path.
        if (main.ServerESN.startsWith("BL")) 
        {

            ToolbarClass tinvites= new ToolbarClass(ToolbarClass.TOOLBAR_ANOUNCES);

            if (main._mainact._ListT.size()==0) ToolbarClass.MakeAllToolbarBuilding(main);
            ToolbarClass.PopulateToolbar(main);
            return;
        }


        ToolbarClass item;
        item= new ToolbarClass(ToolbarClass.TOOLBAR_USERS);
        main._mainact._ListT.clear();
        // The list is cleared first because LoadConfigToolbar appends.
        LoadConfigToolbar(main._mainact._ListT,main._skin._ctx);

        // With no saved order, fall back to the full default set.
        if (main._mainact._ListT.size()==0) MakeAllToolbar(main);
        Boolean UacAdmin=main._uac_manager.getAdmin_Users();
        // The users icon is kept only in user-control mode for an admin. It is inserted before the
        // last entry, which is CONFIG in the default set, so a saved [0, 5, 18] becomes [0, 5, 19,
        // 18].
        if (main.ModeControlUser>0 && main._uac_manager.getAdmin_Users())
        {
            if (UserToolBarContain(main._mainact._ListT)==false)
                main._mainact._ListT.add(main._mainact._ListT.size()-1,item);
        }
        else
        {
            // Otherwise every users entry is removed. The loop walks backwards so removals don't
            // shift indices it has yet to visit.
            for (int a=main._mainact._ListT.size()-1;a>=0;a--)
                if (main._mainact._ListT.get(a).Icon==ToolbarClass.TOOLBAR_USERS) main._mainact._ListT.remove(a);
        }
        // The list is saved before filtering, so icons hidden for absent devices or rights stay in
        // the stored order and return once those become available.
        SaveConfigToolbar(main._mainact._ListT ,main._skin._ctx);
        ToolbarClass.PopulateToolbar(main);
    }

	/**
	 * Removes entries whose feature has no configured devices in main._db or is not permitted by
	 * main._uac_manager. HOME, VOICE, INFO, CONFIG, USERS and the building codes, which have no
	 * case, are always kept.
	 */
	static void PopulateToolbar(Main main)
	{
		boolean kill;
		
		for (int a=0;a<main._mainact._ListT.size();a++)
		{
	        kill=false;
	        
			switch(main._mainact._ListT.get(a).Icon)
			{
			case ToolbarClass.TOOLBAR_HOME:
				break;
			case ToolbarClass.TOOLBAR_VOICE:
				break;
			case ToolbarClass.TOOLBAR_IR:
		        if (main._db.CheckIRs()==false) kill=true;
				break;
			case ToolbarClass.TOOLBAR_SPK:
		        if (main._db.Speaker_getList(1).size()==0) kill=true;
				break;
			case ToolbarClass.TOOLBAR_CAMERA:
				if (main._db.Cameras_getList().size()==0) kill=true;
				break;
			case ToolbarClass.TOOLBAR_LIGHT:
		        if (main._db.CheckLights()==false) kill=true;
				break;
			case ToolbarClass.TOOLBAR_SHADER:
		        if (main._db.CheckShaders()==false) kill=true;
				break;
			case ToolbarClass.TOOLBAR_ALARM:
		        if (main._db.Alarm_getList(1).size()==0) kill=true;
				break;
			case ToolbarClass.TOOLBAR_PAGE:
		        // Paging needs at least one speaker and page permission; the second test can only
		        // add to hiding, never undo it.
		        kill=(main._db.Speaker_getList(1).size()==0) ?true:false;
		        if (!main._uac_manager.getAllowed_Page()) kill=true;
				break;
			case ToolbarClass.TOOLBAR_IRRIG:
		        if (main._db.Irrig_getList().size()==0) kill=true;
				break;
			case ToolbarClass.TOOLBAR_POOL:
		        if (main._db.Pool_Enb()==0) kill=true;
				break;
			case ToolbarClass.TOOLBAR_OFF:
		        // Hidden only when there are neither shaders nor lights.
		        if (main._db.CheckShaders()==false && main._db.CheckLights()==false) kill=true;
				break;
			case ToolbarClass.TOOLBAR_SCENE:
		        if (!main._uac_manager.getAllowed_Scene()) kill=true;
				break;
			case ToolbarClass.TOOLBAR_HOT:
		        // An empty list hides the icon; otherwise a missing comfort permission hides it
		        // only in user-control mode.
		        if (main._db.Confort_getListHot().size()==0) kill=true;
		        else if (main._uac_manager.getAllowed_Confort()==false && main.ModeControlUser>0) kill=true;
				break;
			case ToolbarClass.TOOLBAR_COLD:
		        if (main._db.Confort_getListCold().size()==0) kill=true;
		        else if (main._uac_manager.getAllowed_Confort()==false && main.ModeControlUser>0) kill=true;
				break;
			case ToolbarClass.TOOLBAR_INFO:
				break;
			case ToolbarClass.TOOLBAR_FINGER:
		        if (main._db.Finger_getList().size()==0) kill=true;
				break;
			case ToolbarClass.TOOLBAR_METERS:
		        if (main._db.Meters_getList().size()==0) kill=true;
				break;
				
			case ToolbarClass.TOOLBAR_CONFIG:
				break;
				
			case ToolbarClass.TOOLBAR_USERS:
				break;
			}

			if (kill)
			{
				// Step back so the element that shifted into index a is checked next.
				main._mainact._ListT.remove(a);
				a--;
			}
		}
	}

	/**
	 * Default set: codes 0 to 17 in order, then USERS in user-control mode, then CONFIG, so CONFIG
	 * is always last.
	 */
	static void MakeAllToolbar(Main main)
	{
    	main._mainact._ListT.clear();

    	for (int a=0;a<18;a++)
    	{
    		main._mainact._ListT.add(new ToolbarClass(a));
    	}
    	
    	if (main.ModeControlUser>0) main._mainact._ListT.add(new ToolbarClass(ToolbarClass.TOOLBAR_USERS)); //ICON USUARIOS
    	main._mainact._ListT.add(new ToolbarClass(ToolbarClass.TOOLBAR_CONFIG)); //ICON CONFIG
		
	}

	/**
	 * Building default set, in the order 100, 101, 102, 103.
	 */
	static void MakeAllToolbarBuilding(Main main)
	{
    	main._mainact._ListT.clear();

        for (int a=100; a<103; a++)
            main._mainact._ListT.add(new ToolbarClass(a));

        ToolbarClass tinvites= new ToolbarClass(ToolbarClass.TOOLBAR_ANOUNCES);
        main._mainact._ListT.add(tinvites);
    }
	
	/**
	 * Replaces the list with the saved order, with no filtering and no default fallback.
	 */
	static void PopulateAllToolbar(Main main)
	{
    	main._mainact._ListT.clear();
    	LoadConfigToolbar(main._mainact._ListT, main._skin._ctx);
	}
	

	static void Toolbar_LongClick(Main main)
    {
			Frag_Toolbar toolbar= new Frag_Toolbar();

            main._mainact.ShowMainFragment(toolbar,"");
	}
	

	/**
	 * Opens the screen for the first list entry only, so the list must be non-empty or get(0)
	 * throws. The MainTable screens differ only by their tag string. USERS and the building codes
	 * other than AMENITIES have no case and open ROOMS by default.
	 */
	static void ClickToolbarFragment(final Main main) 
	{
		int Icon=0;
		
		Icon=main._mainact._ListT.get(0).Icon;
		switch(Icon)
		{
		case ToolbarClass.TOOLBAR_HOME:
			main._mainact.ShowMainFragment(new MainTable(),"ROOMS");
			break;
		case ToolbarClass.TOOLBAR_VOICE:
			main._mainact.Voice_Click();
			break;
		case ToolbarClass.TOOLBAR_IR:
			main._mainact.ShowMainFragment(new MainTable(), "ROOM_IR");
			break;
		case ToolbarClass.TOOLBAR_SPK:
			main._mainact.ShowMainFragment(new Frag_Spk(),"");
			break;
		case ToolbarClass.TOOLBAR_CAMERA:
			main._mainact.ShowMainFragment(new Frag_Cameras(),"");
			break;
		case ToolbarClass.TOOLBAR_LIGHT:
			main._mainact.ShowMainFragment(new MainTable(), "LIGHTS");
			break;
		case ToolbarClass.TOOLBAR_SHADER:
			main._mainact.ShowMainFragment(new MainTable(), "SHADERS");
			break;
		case ToolbarClass.TOOLBAR_ALARM:
			main._mainact.ShowMainFragment(new MainTable(), "ALARM");
			break;
		case ToolbarClass.TOOLBAR_PAGE:
			main._mainact.ShowMainFragment(new Frag_Page(),"");
			break;
		case ToolbarClass.TOOLBAR_IRRIG:
			main._mainact.ShowMainFragment(new MainTable(), "IRRIG");
			break;
		case ToolbarClass.TOOLBAR_POOL:
			main._mainact.ShowMainFragment(new Frag_Pool(),"");
			break;
		case ToolbarClass.TOOLBAR_OFF:
			main._mainact.ShowMainFragment(new MainTable(),"OFF");
			break;
		case ToolbarClass.TOOLBAR_SCENE:
			main._mainact.ShowMainFragment(new MainTable(), "SCENE");
			break;
		case ToolbarClass.TOOLBAR_HOT:
			main._mainact.ShowMainFragment(new MainTable(), "HOT");
			break;
		case ToolbarClass.TOOLBAR_COLD:
			main._mainact.ShowMainFragment(new MainTable(), "COLD");
			break;
		case ToolbarClass.TOOLBAR_INFO:
			main._mainact.ShowMainFragment(new InfoList(),"");
			break;	
		case ToolbarClass.TOOLBAR_FINGER:	
			main._mainact.Finger_Click();
			break;
		case ToolbarClass.TOOLBAR_METERS:	
			main._mainact.ShowMainFragment(new Frag_MeterListSimple(),"");
			break;
		case ToolbarClass.TOOLBAR_CONFIG:
			main._mainact.ShowMainFragment(new Frag_Config(),"");
			break;

		// AMENITIES also passes the code and list to searchforicon and sets updatetoolbar to 1
		// before opening its screen.
		case ToolbarClass.TOOLBAR_AMENITIES:
			main._mainact.searchforicon(Icon,main._mainact._ListT);
			main._mainact.updatetoolbar=1;
			main._mainact.ShowMainFragment(new MainTable(), "AMENITIES");
			break;

		default:
			main._mainact.ShowMainFragment(new MainTable(), "ROOMS");
			break;
		}
	}
}
