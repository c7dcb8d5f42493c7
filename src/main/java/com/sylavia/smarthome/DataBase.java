/*
 * Holds the home's device configuration as a tree of `Node` objects. The tree is loaded either
 * from a per-server file in the app's private directory or, in demo mode, from a bundled asset,
 * and parsed with `Node.UnMarshal` into `_nd`. Getter methods walk the tree by section name or by
 * numeric `ID` and copy node values into UI objects. Setters write new values and mark the node
 * with `USER_INTERAC` = 3. Handlers for semicolon-separated, CRLF-delimited status text write
 * server values back into nodes, and several of them skip nodes still marked by the user.
 * `Timer1s` counts those marks down. Most methods dereference `_nd` directly, so a successful
 * `DB_Load` must come first.
 */
package com.sylavia.smarthome;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataBase 
{
	/**
	 * Owning object, used for UAC permission checks, scene names and the user control mode that
	 * `DB_Load` publishes.
	 */
	Main _main;
	/**
	 * Root of the parsed tree; null when the last load failed to parse.
	 */
	Node _nd;
	/**
	 * This device's user ID, replaced by `LoadMyUser`; compared against the `UID` fields of
	 * speaker zones and audio inputs to decide what this device owns.
	 */
	int _UID=356;//ID del DISP.
	/**
	 * Copied from the root's `DB_DATE` and `DB_TIME` on each load and reset to 0 first, so they
	 * stay 0 when parsing fails.
	 */
	int DB_Date=0;
	int DB_Time=0;	

    /**
     * Type codes held in node `TYPE` fields and set on returned objects; `Room_UpdateItems`
     * branches on `TYPE_ROOF`, `TYPE_ZONE_AUDIO`, `TYPE_LUZ_DIM` and `TYPE_CORTINA` to choose
     * which node keys to read back.
     */
    final static int TYPE_RADIO=0x6C;//108
    final static int TYPE_CAMERAS=0x6D;//109
    final static int TYPE_PAGER=0x6E;//110
    final static int TYPE_CONFORT=0x70;//112
    final static int TYPE_USER=0x72;//114 
    final static int TYPE_OUTPUT=0x64;//100
    final static int TYPE_POOL_MACRO=0x74;//116    
    final static int TYPE_SPOTIFY=0x75;//117
    final static int TYPE_AUDIO_CAP=0x76;//118
    final static int TYPE_TV_CHANNEL=0x77;//119
    final static int TYPE_CONFORT_HOT=0x78;//120
    final static int TYPE_CONFORT_COLD=0x79;//121
    final static int TYPE_SCENE=0x7A;//122
    final static int TYPE_ROOF=0x7B;//123
    final static int TYPE_ROOM=0x7C;//124
    final static int TYPE_PLAYLIST = 0x7D;//125
    final static int TYPE_ZONE_AUDIO = 0x7E;//126
    final static int TYPE_ZONE_ALARM = 0x7F;//127
    
    final static int TYPE_LUZ_DIM= 0x81;//129
    final static int TYPE_LUZ_NODIM=0x82;//130
	final static int TYPE_TOMA=0x84;//132
	final static int TYPE_LUX_RGB = 0x85;//133
	final static int TYPE_CORTINA=0x86;//134
    final static int TYPE_FILTRO_POOL = 0x83;//131
    final static int TYPE_BUZZER=0x87;//135
	final static int TYPE_RIEGO=0x89;//137
    final static int TYPE_CALEF=0x8A;//138 
	final static int TYPE_FAN=0x8D;//141
	final static int TYPE_PORTON=0x8E;//142
	final static int TYPE_POWERMETER=0x8F;//143
    final static int TYPE_SILLON=0x90;//144
    final static int TYPE_SIRENA=0x91;//145
    final static int TYPE_DOOR=0x92;//146
    final static int TYPE_FINGER=0x93;//147	
    final static int TYPE_FAN_DIM=0x94;//148
    final static int TYPE_SIREN_TRIGER=0x95;//149
    final static int TYPE_STARS=0x96;//150
    final static int TYPE_POOL=0x97;//151
    
    //---SPEC TYPES----------------------------------------------
    final static int TYPE_AC=0xC8;//200
    
    //====MACROS===================================================
    final static int TYPE_TV=0xC9;//201
    final static int TYPE_MACRO_VIDEO=0xCA;//202
	
    /**
     * Set to null by every successful load, so anything cached here is not reused against a new
     * tree.
     */
    List <SpeechItem> _SpeechItems=null;
    int _SpeechItems_lang=-1;
    
    /**
     * Embedded in the cache file name `db_app_<ESN>.aap`, so each server gets its own saved
     * database.
     */
    String _dbServerESN;//ESN de la UAC server
    
    /**
     * Replaced as a whole by `RxList_playLists` and searched by `PlayLists_Name`.
     */
    List<SongClass> PlayLists=new ArrayList<SongClass>();

	/**
	 * Per-user flags filled by `LoadMyUser` from the matching user node; they stay 0 until a
	 * matching user is found.
	 */
	int User_PrgEnb=0;
	int User_ShowWarn=0;
	int User_Finger=0;

    UAC_Profile mLocal_uac_profile;

	/**
	 * The ESN and `_main` are stored before `DB_Load` because the load builds its file name from
	 * the ESN and, on success, writes the user mode into `_main`.
	 */
	public DataBase (Main main, Context context,int demo, String serverESN)
	{	
        _dbServerESN=serverESN;
		_main=main;		
		DB_Load(context, demo, "");		
	}
	/**
	 * Returns 1 when the data parsed into a tree and 0 otherwise; on 0 the previous
	 * `ModeControlUser` and speech cache are left as they were, while `_nd`, `DB_Date` and
	 * `DB_Time` are already reset.
	 */
	int DB_Load(Context context ,int demo, String alt)
	{
		byte[] nbData;
		String sData;
		sData="";
		try
		{
			// Any positive `demo` reads the bundled asset; otherwise the saved server-specific
			// file is used, the same name `Save_DBFile` writes.
			if(demo>0)
			{
				nbData=ReadDemoFile(context);
				sData=new String(nbData);
			}
			else
			{
                Log.i("INICIANDO", "USERSFILE");
				int nlen;				
				File filesDir;
				filesDir = context.getDir("", Context.MODE_PRIVATE);
				File saveFile=new File(filesDir,"db_app_"+_dbServerESN+".aap");
				// The whole file is read in one call into a buffer sized from the file length,
				// then decoded as UTF-8; the demo path instead uses the platform default charset.
				nlen=(int)saveFile.length();
				nbData=new byte[nlen];
				BufferedInputStream bs;
				bs = new BufferedInputStream( new FileInputStream(saveFile));
				bs.read(nbData,0,nlen);
				bs.close();
				sData=new String(nbData,"UTF-8");
			}
		}
		catch(Exception e){}
		
		DB_Date=0;
		DB_Time=0;		
		try
		{
			_nd=Node.UnMarshal(sData);				
		}
		catch(Exception e)
		{
			_nd=null;			    		
		}		
		// Past this point the tree exists, so the root's date and time keys and the users section
		// can be read.
		if(_nd==null)return 0;
		DB_Date=_nd.Valuei("DB_DATE");
		DB_Time=_nd.Valuei("DB_TIME");

        // Publishes the `USERS` section's `MODE_UAC` value, or 0 when that section is absent.
        _main.ModeControlUser=User_getMode();

        _SpeechItems=null;
		return 1;
	}

	/**
	 * Overwrites the whole server-specific file with `nbData` and then deletes the legacy file
	 * name that had no ESN. Exceptions are only printed, so the caller cannot tell whether the
	 * save succeeded.
	 */
	void Save_DBFile
		(
			Context context,
			byte [] nbData,
			String alt
		)
		{			
			try
			{
				File filesDir=context.getDir("", Context.MODE_PRIVATE);
				File saveFile=new File(filesDir,"db_app_"+_dbServerESN+".aap");
				FileOutputStream os = new FileOutputStream(saveFile);            
				try { os.write(nbData); }
				finally { os.close(); }
                DocumentFile.FileDelete(context,"db_app.aap");//Elimina el archivo antiguo sin ESN del server
			}			
			catch (Exception e) {e.printStackTrace();}
		}
	/**
	 * Reads the bundled asset, taking `available()` as its full size. It returns an empty array
	 * when the asset cannot be opened, which then reaches the parser as an empty string.
	 */
	byte[] ReadDemoFile(Context context)
	{
		byte[] resp=new byte[0];
	   	AssetManager am = context.getAssets(); 
	   	InputStream is;
	   	int streamSize; 
	   	try
	   	{
	   		is = am.open("app_db.aap"); 
	   		streamSize = is.available(); 
	   		resp = new byte[streamSize];
	   		is.read(resp);
	   		is.close(); 
	   	}
	   	catch (Exception ioException){}
	   	return resp;
	}
	/**
	 * Depth-first pre-order search: the node itself is tested before its children, and children
	 * are searched in order. With duplicate IDs, the first in tree order wins. `nd` must not be
	 * null.
	 */
	Node getNodeByID(Node nd, int id)
	{
		int i;
		Node resp;
		if(nd.Valuei("ID")==id)
			return nd;
		for(i=0; i<nd.Children(); i++)
		{
			resp=getNodeByID(nd.Child(i),id);
			if(resp!=null)
				return resp;
		}
		return null;
	}
	/**
	 * Searches from the loaded root, so it needs a parsed tree in `_nd`.
	 */
	Node getNodeByID(int id)
	{
		return getNodeByID(_nd,id);
	}

	/**
	 * Strips alternate names: for example, "Kitchen;Cocina;Galley" gives "Kitchen", and a name
	 * without ';' is returned unchanged.
	 */
	String getVisualName(String sName)
	{
		if(!sName.contains(";"))
			return sName;			
		String [] str_split = sName.split(";");
		return str_split[0];
	}
    /**
     * Returns the trimmed names after the first. For example, "Kitchen; Cocina ;Galley" gives
     * ["Cocina", "Galley"]; a name without ';' gives an empty array. Trailing empty fields are
     * dropped by `split`.
     */
    String[] getAlternatesNames(String sName)
    {
        int i;
        if(!sName.contains(";"))
            return new String[0];
        String [] str_split = sName.split(";");
        for(i=0; i<str_split.length; i++)str_split[i]=str_split[i].trim();
        return Arrays.copyOfRange(str_split,1,str_split.length);
    }
    /**
     * The audio zone with ID 0 is the synthetic "All" entry that `Speaker_getList` puts first.
     * Pools resolve to the pool that contains the given ID rather than to the ID's own node.
     * Scenes are looked up outside the tree.
     */
    String getName(int id, int type)
    {
        if(type==TYPE_ZONE_AUDIO && id==0)
            return "All";
        if(type==TYPE_POOL)
        {
            int i;
            // The node with ID 0 is taken as the outer pool that holds every nested pool.
            Node PiscinaPadre=getNodeByID(0);//Todas las piscinas
            if(PiscinaPadre==null)return "";
            // The innermost pool that holds the program's item names it.
            for(i=0; i<PiscinaPadre.Children(); i++)
                if(PiscinaPadre.Child(i).Name.equals("POOL"))
                {
                    if(getNodeByID(PiscinaPadre.Child(i),id)!=null)
                    {
                        PiscinaPadre=PiscinaPadre.Child(i);
                        // Restarting at -1 makes the loop's increment begin again at child 0 of
                        // the newly chosen pool, so the search keeps descending through nested
                        // `POOL` nodes.
                        i=-1;
                    }
                }
            return getVisualName(PiscinaPadre.Value("NAME"));
        }
        if(type==TYPE_SCENE)
            return _main._scenes.getScene(id).Name;
        Node nd=getNodeByID(id);
        if(nd==null)return "";
        return getVisualName(nd.Value("NAME"));	
    }
    //----ALARM----------------------------------------------------------------------------------
	public List<ZoneAlarm> Alarm_getList(int CheckPerm)
	{
		int i;
        List <ZoneAlarm> resp=new ArrayList<ZoneAlarm>();
        if(_main._uac_manager.getAllowed_Alarm()==false && CheckPerm>0)return resp;
		Node ND=_nd;
		if(ND==null)return resp;
		ND=ND.Child("ALARM");
		if(ND==null)return resp;
		for(i=0;i<ND.Children();i++)
		{
			Node ItemTemp=ND.Child(i);
			ZoneAlarm ZA=new ZoneAlarm();
			ZA.Name=ItemTemp.Value("NAME");
			ZA.ID=ItemTemp.Valuei("ID");
			ZA.Armed=ItemTemp.Valuei("ARMED");
			ZA.Triger=ItemTemp.Valuei("TRIGER");
			ZA.Rooms=ItemTemp.ValueV("ROOMS");
			resp.add(ZA);
		}
		return resp;
	}
	/**
	 * Builds the unfiltered list, so permissions are not applied, and returns the first zone with
	 * a matching ID, or null.
	 */
	public ZoneAlarm Alarm_getZone(int AlarmID)
	{
		int i;
		List <ZoneAlarm> List= Alarm_getList(0);
		for(i=0; i<List.size(); i++)
			if(List.get(i).ID==AlarmID)
				return List.get(i);
		return null;
	}
	/**
	 * Refreshes `Armed` and `Triger` in place from the tree. The loop stops at the first entry
	 * whose ID has no node, leaving later entries unchanged.
	 */
	public void Alarm_UpdateList(List <ZoneAlarm> List)
	{
		int i;
		Node AlarmZone,AlarmZone_2;
		Node ND=_nd;

		AlarmZone=ND.Child("ALARM");
		if(AlarmZone==null) return;		
		for(i=0; i<List.size(); i++)
		{
			AlarmZone_2=getNodeByID(List.get(i).ID);
			if(AlarmZone_2==null)return;
			List.get(i).Armed=AlarmZone_2.Valuei("ARMED");
			List.get(i).Triger=AlarmZone_2.Valuei("TRIGER");
		}
	}
	/**
	 * Each CRLF line is "ID;ARMED;TRIGER". For example, "12;1;0" sets node 12 to ARMED=1 and
	 * TRIGER=0. Lines with fewer than three fields and unknown IDs are skipped. `USER_INTERAC` is
	 * not consulted, so server values apply immediately.
	 */
	public void Alarm_File
	(
	 	String string
    )
	{
		int j;
		Node AlarmZone;
		String [] Lines = string.split("\r\n");
		for(j=0;j<Lines.length;j++)//Para cada linea
		{
			String[] elements =Lines[j].split(";"); 
			if(elements.length>2)
			{
				AlarmZone=getNodeByID(Int.ParseInt(elements[0]));
				if(AlarmZone==null)continue;
				AlarmZone.Value("ARMED",Int.ParseInt(elements[1]));
				AlarmZone.Value("TRIGER",Int.ParseInt(elements[2]));
			}
		}
	}
	//----ALARM----------------------------------------------------------------------------------
	//----ALARM SENSOR----------------------------------------------------------------------------------
	public List<AlarmSensor> Alarm_getSensorsList(int alarmID)
	{
		int i;
		AlarmSensor AS;
		Node ItemTemp;
        List <AlarmSensor> resp=new ArrayList<AlarmSensor>();
		Node ND=getNodeByID(alarmID);
		if(ND==null)return resp;
		for(i=0;i<ND.Children();i++)
		{
			ItemTemp=ND.Child(i);
			if(ItemTemp!=null)
			{
				AS=new AlarmSensor();
				AS.Name=ItemTemp.Value("NAME");
				AS.ID=ItemTemp.Valuei("ID");
				AS.Trig=ItemTemp.Valuei("TRIGERED");
				AS.Active=ItemTemp.Valuei("ACTIVE");
				AS.Mode=ItemTemp.Valuei("MODE");
				resp.add(AS);
			}
		}
		return resp;
	}
	/**
	 * Refreshes `Trig` and `Active` in place, stopping at the first sensor ID that has no node.
	 */
	public void Alarm_UpdateSensorList(List<AlarmSensor> List)
	{
		int i;
		Node AlarmZone;

		for(i=0; i<List.size(); i++)
		{
			AlarmZone=getNodeByID(List.get(i).ID);
			if(AlarmZone==null)return;
			List.get(i).Trig=AlarmZone.Valuei("TRIGERED");
			List.get(i).Active=AlarmZone.Valuei("ACTIVE");
		}
	}
	/**
	 * Each line is "ID;TRIGERED;ACTIVE". Lines with fewer than three fields and unknown IDs are
	 * skipped.
	 */
	public void Alarm_ItemsFile(String string)
	{
		int j;
		Node AlarmZone;
		String [] Lines = string.split("\r\n");
		for(j=0;j<Lines.length;j++)//Para cada linea
		{
			String[] elements =Lines[j].split(";"); 
			if(elements.length>2)
			{
				AlarmZone=getNodeByID(Int.ParseInt(elements[0]));
				if(AlarmZone==null)continue;
				AlarmZone.Value("TRIGERED",Int.ParseInt(elements[1]));
				AlarmZone.Value("ACTIVE",Int.ParseInt(elements[2]));
			}
		}
	}
	//----ALARM SENSOR----------------------------------------------------------------------------------

	void Alarm_set(int ID, int MODE)	//0 para todos
	{
		int i;
		Node AlarmZone,Zone;
		Node ND= _nd;
		AlarmZone=ND.Child("ALARM");
		if(AlarmZone==null)return;
		for(i=0; i<AlarmZone.Children(); i++)//para cada zona
		{
			Zone=AlarmZone.Child(i);
			if(Zone.Valuei("ID")==ID || ID==0)
			{
				Zone.Value("ARMED",MODE);
				Zone.Value("USER_INTERAC", 3);//Flag de usuario manipulando los valores en el App
			}
		}
	}
	//----ALARM----------------------------------------------------------------------------------

	//-------ROOM------------------------------------------------------------------------------------
	List <RoomClass> Room_getList(int CheckPerm)
	{
        int j;
        Node RoomTemp=null;
        List <RoomClass> resp = new ArrayList<RoomClass>();
        if(_nd==null)return resp;
		Node ND=_nd;
		if(ND==null)return resp;
		ND=ND.Child("ROOMS");
		if(ND==null)return resp;
		for(j=0; j<ND.Children(); j++)
		{
			RoomTemp=ND.Child(j);
			RoomClass RC = new RoomClass();
			RC.roomID=RoomTemp.Valuei("ID");
            String tmpName=RoomTemp.Value("NAME");
			RC.Name=getVisualName(tmpName);
            RC.AlternatesNames = getAlternatesNames(tmpName);
			RC.Humidity=RoomTemp.Valuei("HUMIDITY");
			RC.Temp=RoomTemp.Valuei("TEMP");
			RC.Brightness=RoomTemp.Valuei("BRIGTH");
			RC.Presence=RoomTemp.Valuei("PRECENCE");
			RC.RoomType=RoomTemp.Valuei("FUNCTION");
			RC.Protected=RoomTemp.Valuei("PROTECTED");
            RC.Modulux = RoomTemp.Valuei("SKY");
            RC.ModuluxSizeX = RoomTemp.Valuei("SKY_SIZEX");
            RC.ModuluxSizeY = RoomTemp.Valuei("SKY_SIZEY");
            RC.PresenceOn=RoomTemp.Valuei("PRESENCE_ON");
            RC.AnyOn=RoomTemp.Valuei("ANY_ON");
            RC.Offline=RoomTemp.Valuei("OFFLINE");
			
			// -1 means the room has no lights; the `Check*` methods treat 0 or more as "present".
			RC.Ligths=-1;			
			Node L=RoomTemp.Child("LIGTHS");
			if(L!=null && L.Children()>0)
				RC.Ligths=RoomTemp.Valuei("LIGTHS");
			RoomTemp.Value("LIGTHS", RC.Ligths);

			RC.Shaders=-1;			
			L=RoomTemp.Child("SHADERS");
			if(L!=null && L.Children()>0)
				RC.Shaders=RoomTemp.Valuei("SHADERS");
			RoomTemp.Value("SHADERS", RC.Shaders);

			RC.Items=-1;			
			L=RoomTemp.Child("ITEMS");
			if(L!=null && L.Children()>0)
				RC.Items=RoomTemp.Valuei("ITEMS");
			RoomTemp.Value("ITEMS", RC.Items);

			RC.DevsIR=-1;			
			L=RoomTemp.Child("IR_DEVS");
			if(L!=null && L.Children()>0)
				RC.DevsIR=RoomTemp.Valuei("IR_DEVS");
			RoomTemp.Value("IR_DEVS", RC.DevsIR);			
			
            // With `CheckPerm` positive, only rooms whose own ID is allowed by the UAC manager are
            // returned.
            if (CheckPerm>0)
            {
                if (_main._uac_manager.getAllowed_Id(RC.roomID))
                    resp.add(RC);
            }
            else
				resp.add(RC);
		}
		return resp;
	}
	/**
	 * Copies the live counters and sensor values of the room node into an existing object; an
	 * unknown room ID leaves it untouched.
	 */
	void UpdateRoom(RoomClass RC)
	{
		Node n=getNodeByID(RC.roomID);
		if(n==null) return;
		RC.Ligths=n.Valuei("LIGTHS");
		RC.Shaders=n.Valuei("SHADERS");
		RC.Humidity=n.Valuei("HUMIDITY");
		RC.Temp=n.Valuei("TEMP");
		RC.Brightness=n.Valuei("BRIGTH");
		RC.Presence=n.Valuei("PRECENCE");
		RC.Items=n.Valuei("ITEMS");
		RC.DevsIR=n.Valuei("IR_DEVS");
		RC.Watts=n.Valuei("WATTS");
		RC.Offline=n.Valuei("OFFLINE");
		RC.PresenceOn=n.Valuei("PRESENCE_ON");
		RC.AnyOn=n.Valuei("ANY_ON");
	}
	/**
	 * Searches the permission-filtered list, so a room the user may not see returns null just like
	 * an unknown ID.
	 */
	RoomClass Room_getRoom(int RoomID)
	{
		int i;
		RoomClass resp=null;
		List <RoomClass> List= Room_getList(1);
		for(i=0; i<List.size(); i++)
			if(List.get(i).roomID==RoomID)
				return List.get(i);
		return resp;
	}
	void Room_UpdateList(List <RoomClass> List)
	{
		int i;

		for(i=0; i<List.size(); i++)
		{
			RoomClass RC= List.get(i);
			UpdateRoom(RC);
		}
	}		
	/**
	 * Each line is "ID;LIGTHS;SHADERS;ITEMS;IR_DEVS;_;TEMP;BRIGTH;HUMIDITY;WATTS;PRECENCE",
	 * optionally followed by OFFLINE, CHAIRS and a named-parameter field; the sixth field is not
	 * read. A room is updated only while its `USER_INTERAC` is 0, so a pending user change is not
	 * overwritten until `Timer1s` counts it down.
	 */
	public void RoomsFile(String txt)
	{
		int j;
		Node n;
		String [] lines = txt.split("\r\n");		
		for(j=0;j<lines.length;j++)
		{
			String[] elements =lines[j].split(";"); 
			if(elements.length>2)
			{								
				n=getNodeByID(Int.ParseInt(elements[0]));
				if(n!=null)
				{
					if(n.Valuei("USER_INTERAC")==0)
					{
						n.Value("LIGTHS",Int.ParseInt(elements[1]));
						n.Value("SHADERS",Int.ParseInt(elements[2]));
						n.Value("ITEMS",Int.ParseInt(elements[3]));
						n.Value("IR_DEVS",Int.ParseInt(elements[4]));
						n.Value("TEMP",Int.ParseInt(elements[6]));
						n.Value("BRIGTH",Int.ParseInt(elements[7]));
						n.Value("HUMIDITY",Int.ParseInt(elements[8]));
						n.Value("WATTS",Int.ParseInt(elements[9]));
						n.Value("PRECENCE",Int.ParseInt(elements[10]));						
						if(elements.length>11)
							n.Value("OFFLINE",Int.ParseInt(elements[11]));						
						if(elements.length>12)
							n.Value("CHAIRS",Int.ParseInt(elements[12]));
						// Without the fourteenth field, both flags are stored as -1 rather than
						// keeping their old values.
						int ON_ALL=-1;
						int Presence=-1;
						if(elements.length>13)
						{
							ON_ALL=CommUtils.getParami(elements[13],"ANY_ON");
							Presence=CommUtils.getParami(elements[13],"PRESENCE_ON");
						}						
						n.Value("ANY_ON",ON_ALL);
						n.Value("PRESENCE_ON",Presence);
					}
				}
			}
		}
	}
	/**
	 * Each line is "ID;VALUE;COLOR" for a single output; nodes still marked by the user are
	 * skipped.
	 */
	public void RxRoomItemsFile(String txt)
	{
		int j;
		Node n;
		String [] lines = txt.split("\r\n");		
		for(j=0;j<lines.length;j++)
		{
			String[] elements =lines[j].split(";");
			if(elements.length>2)
			{
				n=getNodeByID(Int.ParseInt(elements[0]));
				if(n!=null)
				{
					if(n.Valuei("USER_INTERAC")==0)
					{
						n.Value("VALUE",Int.ParseInt(elements[1]));
						n.Value("COLOR",Int.ParseInt(elements[2]));						
					}
				}
			}
		}
	}
	/**
	 * Each child of the room's `LIGTHS` section becomes an output. `RoomName` is the raw `NAME`,
	 * alternate names included, because `getVisualName` is not applied here.
	 */
	List<OutputClass> Room_getLigths(int RoomID)
	{
		int i;
		Node room,n,ND;
		OutputClass OC;
		List <OutputClass> resp = new ArrayList<OutputClass>();
		room=getNodeByID(RoomID);
		if(room==null) return resp;
		n=room.Child("LIGTHS");
		if(n==null) return resp;
		for(i=0; i<n.Children(); i++)
		{
			ND=n.Child(i);
			if(ND!=null)
			{
				OC=new OutputClass();
				OC.Name=ND.Value("NAME");
				OC.ID=ND.Valuei("ID");
				OC.Type=ND.Valuei("TYPE");
				OC.Value=ND.Valuei("VALUE");
				OC.Color=ND.Valuei("COLOR");
				OC.Shortcut=ND.Valuei("SHORTCUT");
				OC.RoomName=room.Value("NAME");
				OC.RoomID=room.Valuei("ID");
				resp.add(OC);
			}
		}
		return resp;
	}
	/**
	 * Returns a blank `OutputClass` when the room is unknown or its `SKY` flag is 0. Otherwise the
	 * result's ID is the room ID and its type is `TYPE_ROOF`, so `Room_UpdateItems` later reads
	 * the `SKY_*` keys from the room node.
	 */
	OutputClass getModuluxByRoom(int RoomID)
	{
        OutputClass resp = new OutputClass();
		Node n;		
		n=getNodeByID(RoomID);
		if(n==null) return resp;
		if(n.Valuei("SKY")==0)
            return resp;

        resp = new OutputClass();
        resp.RoomID=n.Valuei("ID");
        resp.ID=resp.RoomID;
        resp.RoomName=n.Value("NAME");
        resp.Value=n.Valuei("SKY_VALUE");
        resp.Color=n.Valuei("SKY_COLOR");
        resp.bright = n.Valuei("SKY_BRIGTH");
        resp.freq = n.Valuei("SKY_FREQ");
        resp.Type=TYPE_ROOF;
		return resp;
	}	
    /**
     * Returns true as soon as one permitted room has a lights value of 0 or more. The loop index
     * only equals the list size when no room qualifies, including when the list is empty.
     */
    public boolean CheckLights()
	{		
		int j;
		List <RoomClass> rooms=Room_getList(1);
		for(j=0; j<rooms.size(); j++)
		{
			RoomClass RoomTemp2=rooms.get(j);
			if(RoomTemp2.Ligths>=0)break;
		}
		if(j==rooms.size())
			return false;
		return true;
	}
	/**
	 * Same pattern as the lights list, reading the room's `SHADERS` children; `Color` is not
	 * filled.
	 */
	List<OutputClass> Room_getShaders(int roomID)
	{
		int i;
		Node room,n,nd;
		OutputClass resp;
		List <OutputClass> list = new ArrayList<OutputClass>();
		room=getNodeByID(roomID);
		if(room==null) return list;
		n=room.Child("SHADERS");
		if(n==null) return list;
		for(i=0; i<n.Children(); i++)
		{
			nd=n.Child(i);
			if(nd!=null)
			{
				resp=new OutputClass();
				resp.Name=nd.Value("NAME");
				resp.ID=nd.Valuei("ID");
				resp.Value=nd.Valuei("VALUE");
				resp.Type=nd.Valuei("TYPE");
				resp.Shortcut=nd.Valuei("SHORTCUT");
				resp.RoomName=room.Value("NAME");
				resp.RoomID=room.Valuei("ID");
				list.add(resp);
			}
		}
		return list;
	}
	/**
	 * True when any permitted room has a shaders value of 0 or more.
	 */
	public boolean CheckShaders()
	{		
		int j;
		List <RoomClass> rooms=Room_getList(1);
		for(j=0; j<rooms.size(); j++)
		{
			RoomClass RoomTemp2=rooms.get(j);
			if(RoomTemp2.Shaders>=0)break;
		}
		if(j==rooms.size())
			return false;
		return true;
	}
	/**
	 * Reads the room's `ITEMS` children and also carries each item's `SENSOR_CONN` value.
	 */
	List<OutputClass> Room_getItems(int roomID)
	{
		int i;
		Node room,n,nd;
		OutputClass resp;
		List <OutputClass> list = new ArrayList<OutputClass>();
		room=getNodeByID(roomID);
		if(room==null) return list;
		n=room.Child("ITEMS");
		if(n==null) return list;
		for(i=0; i<n.Children(); i++)
		{
			nd=n.Child(i);
			if(nd!=null)
			{
				resp=new OutputClass();
				resp.Name=nd.Value("NAME");
				resp.ID=nd.Valuei("ID");
				resp.Value=nd.Valuei("VALUE");
				resp.Type=nd.Valuei("TYPE");
				resp.Shortcut=nd.Valuei("SHORTCUT");
				resp.RoomName=room.Value("NAME");
                resp.Sens_conn = nd.Valuei("SENSOR_CONN");
				resp.RoomID=room.Valuei("ID");
				list.add(resp);
			}
		}
		return list;
	}
	/**
	 * Reads the room's `IR_DEVS` children into `Device` objects with name, ID, type and icon.
	 */
	List<Device> Room_getDevIR(int roomID)
	{
		int i;
		Node n,ND;
		Device Dev;
		List <Device> resp = new ArrayList<Device>();
		n=getNodeByID(roomID);
		if(n==null) return resp;
		n=n.Child("IR_DEVS");
		if(n==null) return resp;
		for(i=0; i<n.Children(); i++)
		{
			ND=n.Child(i);
			if(ND!=null)
			{
				Dev=new Device();
				Dev.Name=ND.Value("NAME");
				Dev.ID=ND.Valuei("ID");
				Dev.Type=ND.Valuei("TYPE");
				Dev.Icon=ND.Valuei("ICON");
				resp.add(Dev);
			}
		}
		return resp;
	}
    /**
     * True when any permitted room has an IR-device value of 0 or more.
     */
    public boolean CheckIRs()
	{		
		int j;
		List <RoomClass> rooms=Room_getList(1);
		for(j=0; j<rooms.size(); j++)
		{
			RoomClass RoomTemp2=rooms.get(j);
			if(RoomTemp2.DevsIR>=0)break;
		}
		if(j==rooms.size())
			return false;
		return true;
	}
	/**
	 * Refreshes values in place by each entry's own ID. Which node keys are read depends on
	 * `Type`, so sky entries built by `getModuluxByRoom` read the `SKY_*` keys of their room node.
	 * Entries whose ID has no node are left as they are.
	 */
	void Room_UpdateItems(List<OutputClass> List)
	{
		int i;
		OutputClass OC;
		Node n;

		for(i=0; i<List.size(); i++)
		{
			OC=List.get(i);
			n=getNodeByID(OC.ID);
			if(n!=null)
			{
				if(OC.Type==TYPE_ROOF)
				{
					OC.Value=n.Valuei("SKY_VALUE");
					OC.Color=n.Valuei("SKY_COLOR");
					OC.bright=n.Valuei("SKY_BRIGTH");
					OC.freq=n.Valuei("SKY_FREQ");
				}
				else
				if(OC.Type==TYPE_ZONE_AUDIO)//zoneAudio
				{
					OC.Value=n.Valuei("VOLUMEN");
				}
				else
				if(OC.Type==TYPE_LUZ_DIM || OC.Type==TYPE_CORTINA)
				{
					OC.Value=n.Valuei("VALUE");
				}
				else
				{
					OC.Value=n.Valuei("VALUE");
					OC.Color=n.Valuei("COLOR");					
				}
				Log.i("DATABASE",""+OC.Value);
			}
		}
	}
	/**
	 * Collects entries with `Shortcut` > 0, lights first, then shaders, then items; an unknown
	 * room gives an empty list.
	 */
	List<OutputClass> Room_getShortcuts(int roomID)
	{
		int i;
		Node n;
		
		List <OutputClass> list = new ArrayList<OutputClass>(), temp;
		n=getNodeByID(roomID);
		if(n==null) return list;
		temp=Room_getLigths(roomID);
		for(i=0; i<temp.size(); i++)
			if(temp.get(i).Shortcut>0)
				list.add(temp.get(i));
		temp=Room_getShaders(roomID);
		for(i=0; i<temp.size(); i++)
			if(temp.get(i).Shortcut>0)
				list.add(temp.get(i));		
		temp=Room_getItems(roomID);
		for(i=0; i<temp.size(); i++)
			if(temp.get(i).Shortcut>0)
				list.add(temp.get(i));
		return list;
	}
    //-------ROOM------------------------------------------------------------------------------------
    //-------OUT CONTROL-----------------------------------------------------------------------------
	OutputClass Output_get(int ID)
	{		
		OutputClass OC;
		Node ND;
		ND=getNodeByID(ID);
		OC=new OutputClass();
		if(ND==null)return OC;
		OC.Name=ND.Value("NAME");
		OC.ID=ND.Valuei("ID");
		OC.roomID=0;
		OC.Value=ND.Valuei("VALUE");
		OC.Color=ND.Valuei("COLOR");
		OC.Type=ND.Valuei("TYPE");
		OC.Protected=ND.Valuei("PROTECTED");
		return OC;
	}
	/**
	 * Marking `USER_INTERAC` makes `RxRoomItemsFile` leave this output alone until the mark counts
	 * down to 0.
	 */
	void Output_set(int ID, int Value, int Color)
	{			
		Node n=getNodeByID(ID);
		if(n==null) return;
		n.Value("VALUE",Value);
		n.Value("COLOR",Color);
		n.Value("USER_INTERAC", 3);//Flag de usuario manipulando los valores en el App
	}
	/**
	 * Writes the room-wide lights value and colour onto the room node itself, not onto its
	 * individual lights.
	 */
	void Room_setLigths(int roomID, int value, int color)
	{
		Node n;
		n=getNodeByID(roomID);
		if(n==null) return;
		n.Value("LIGTHS",value);
		n.Value("COLOR",color);
		n.Value("USER_INTERAC", 3);//Flag de usuario manipulando los valores en el App
	}
	void Room_setShaders(int roomID, int value)
	{
		Node n;
		n=getNodeByID(roomID);
		if(n==null) return;
		n.Value("SHADERS",value);
		n.Value("USER_INTERAC", 3);//Flag de usuario manipulando los valores en el App
	}
	/**
	 * An explicit `ROOM_ID` on the node wins. Otherwise the grandparent is used when it is a
	 * `ROOM` node, as for an item under ROOM > LIGTHS > item. It returns 0 when neither applies.
	 */
	int getRoomID(int ID)
	{
		int A;
		Node n=getNodeByID(ID);
		if(n==null) return 0;
		A=n.Valuei("ROOM_ID");
		if(A!=0)return A;
		n=n.Parent;
		if(n==null) return 0;
		n=n.Parent;
		if(n==null) return 0;
		if(n.Name.equals("ROOM"))
		{						
			A=n.Valuei("ID");
			return A;
		}
		return 0;
	}
	/**
	 * Takes the name of the resolved room node, stripped of alternate names.
	 */
	String getRoomName(int ID)
	{
		return getName(getRoomID(ID),TYPE_ROOM);
	}
	/**
	 * Returns the node's `PROTECTED` value, or 0 for an unknown ID.
	 */
	int is_UserProtected(int ID)
	{
		Node NO;
		NO=getNodeByID(ID);
		if(NO==null)return 0;
		return NO.Valuei("PROTECTED");
	}	
	/**
	 * `Found` carries the room's `SKY` flag; an unknown ID gives a default object.
	 */
	Sky_Class Sky_GetStatus(int ID)
	{			
		Sky_Class resp = new Sky_Class();
		Node ND=getNodeByID(ID);
		if(ND==null)return resp;
		resp.Freq = ND.Valuei("SKY_FREQ");
		resp.Brigth = ND.Valuei("SKY_BRIGTH");
		resp.Fugaz = ND.Valuei("SKY_FUGAZ");
		resp.Value = ND.Valuei("SKY_VALUE");
		resp.Color = ND.Valuei("SKY_COLOR");
		resp.Found = ND.Valuei("SKY");
		return resp;
	}
	/**
	 * Writes only when the room has a positive `SKY` flag, then marks the node as changed by the
	 * user.
	 */
	void Sky_Stars(int ID, int Brigth, int Freq, int Fugaz)
	{			
		Node n=getNodeByID(ID);
		if(n==null) return;
		if(n.Valuei("SKY")<=0) return;
		n.Value("SKY_FREQ",Freq);
		n.Value("SKY_BRIGTH",Brigth);
		n.Value("SKY_FUGAZ",Fugaz);
		n.Value("USER_INTERAC", 3);//Flag de usuario manipulando los valores en el App
	}
	/**
	 * Unlike `Sky_Stars`, this does not check the `SKY` flag before writing.
	 */
	void Sky_Color(int ID, int Value, int Color)
	{			
		Node n=getNodeByID(ID);
		if(n==null) return;
		n.Value("SKY_VALUE",Value);
		n.Value("SKY_COLOR",Color);
		n.Value("USER_INTERAC", 3);//Flag de usuario manipulando los valores en el App
	}
	/**
	 * Parameters are named inside `strValues` and read with `CommUtils.getParami`. The update is
	 * dropped while the room is still marked by the user.
	 */
	void Sky_RxStatus(String strValues)
	{
		Node n=getNodeByID(CommUtils.getParami(strValues,"ROOM_ID"));
		if(n==null) return;
		if(n.Valuei("USER_INTERAC")>0) return;
		n.Value("SKY_FREQ",CommUtils.getParami(strValues,"FREQ"));
		n.Value("SKY_BRIGTH",CommUtils.getParami(strValues,"BRIGTH"));
		n.Value("SKY_FUGAZ",CommUtils.getParami(strValues,"FUGAZ"));
		n.Value("SKY_VALUE",CommUtils.getParami(strValues,"VALUE"));
		n.Value("SKY_COLOR",CommUtils.getParami(strValues,"COLOR"));
	}	
	//-------OUT CONTROL-----------------------------------------------------------------------------
	//----------COMFORT-----------------------------------------------------------------------------
	List <ConfortClass> Confort_getList(Node root, int Type)
	{
		int j;
		Node NO;
        List <ConfortClass> resp=new ArrayList<ConfortClass>();
		for(j=0;j<root.Children();j++)
		{
			NO=root.Child(j);
			ConfortClass CC=new ConfortClass();
			NO.ValueV("IDS");
			CC.ID=NO.Valuei("ID");
			CC.Name=NO.Value("NAME");
			CC.Status=NO.Valuei("VALUE");
			CC.Temp=NO.Valuei("TEMP");
			CC.ExpTemp=NO.Valuei("EXP_TEMP");
			CC.Rooms=NO.ValueV("ROOMS");
			CC.Type=Type;
			resp.add(CC);
		}		
		return resp;
	}
	/**
	 * Needs a loaded tree; a missing `CONFORT_HOT` section gives an empty list.
	 */
	List <ConfortClass> Confort_getListHot()
	{
		Node root=_nd.Child("CONFORT_HOT");
		if(root==null)
			return new ArrayList<ConfortClass>();
		return Confort_getList(root,TYPE_CONFORT_HOT);
	}
	List <ConfortClass> Confort_getListCold()
	{
		Node root=_nd.Child("CONFORT_COLD");
		if(root==null)
		return new ArrayList<ConfortClass>();
		return Confort_getList(root,TYPE_CONFORT_COLD);
	}
	/**
	 * Hot zones come first, then cold. With `CheckPerm` positive and comfort not allowed, an empty
	 * list is returned.
	 */
	List <ConfortClass> Confort_getListAll(int CheckPerm)
	{
        List <ConfortClass> resp;
        resp=new ArrayList<ConfortClass>();
        if (CheckPerm>0)
        {
            if(_main._uac_manager.getAllowed_Confort()==false)return resp;
            resp = Confort_getListHot();
            resp.addAll(Confort_getListCold());
        }
        else
        {
            resp = Confort_getListHot();
            resp.addAll(Confort_getListCold());
        }
		return resp;
	}
	/**
	 * Refreshes status, temperatures and warning by ID, skipping IDs that have no node.
	 */
	void Confort_Update(List <ConfortClass> List)
	{
		int j;
		Node NO;
		for(j=0; j<List.size(); j++)
		{
			NO=getNodeByID(List.get(j).ID);
		    if(NO==null)continue;
			List.get(j).Status=NO.Valuei("VALUE");
			List.get(j).Temp=NO.Valuei("TEMP");
			List.get(j).ExpTemp=NO.Valuei("EXP_TEMP");
			List.get(j).Warning=NO.Valuei("WARNING");
		}
	}
	/**
	 * Each line is "ID;VALUE;TEMP;EXP_TEMP;WARNING". It is applied regardless of `USER_INTERAC`.
	 */
	void ConfortFile(String txt)
	{
		int j;
		Node n;
		String [] lines = txt.split("\r\n");		
		for(j=0;j<lines.length;j++)//Para cada linea
		{
			String[] elements =lines[j].split(";"); 
			if(elements.length>2)
			{								
				n = getNodeByID(Int.ParseInt(elements[0]));
				if(n!=null)
				{
					n.Value("VALUE", Int.ParseInt(elements[1]));
					n.Value("TEMP", Int.ParseInt(elements[2]));
					n.Value("EXP_TEMP", Int.ParseInt(elements[3]));
					n.Value("WARNING", Int.ParseInt(elements[4]));
				}
			}
		}
	}
		
	//----------COMFORT-----------------------------------------------------------------------------
	//----------IRRIGATION-----------------------------------------------------------------------------
	List <IrrigClass> Irrig_getList()
	{
		int j;
		IrrigClass IC;
		Node NO;
		Node root;
        List <IrrigClass> resp=new ArrayList<IrrigClass>();
        if(_main._uac_manager.getAllowed_Irrig()==false)return resp;
        root=_nd.Child("RIEGO");
		if(root==null)return resp;
		for(j=0; j<root.Children(); j++)
		{
			NO=root.Child(j);
			IC=new IrrigClass();
			IC.ID=NO.Valuei("ID");
			IC.Name=NO.Value("NAME");
			IC.Hum=NO.Valuei("HUMIDITY");
			IC.Status=NO.Valuei("VALUE");
			resp.add(IC);
		}
		return resp;
	}
	/**
	 * Returns the first permitted zone with a matching ID, or null.
	 */
	IrrigClass Irrig_getList(int IrrigID)
	{
		int i;
		List <IrrigClass> List= Irrig_getList();
		for(i=0; i<List.size(); i++)
			if(List.get(i).ID==IrrigID)
				return List.get(i);
		return null;
	}
	void Irrig_Update(List <IrrigClass> List)
	{
		int j;
		Node NO;
		for(j=0;j<List.size();j++)
		{
			NO=getNodeByID(List.get(j).ID);
			if(NO==null)continue;
			List.get(j).Status=NO.Valuei("VALUE");
		}
	}
	void Irrig_Active(int ID, int MODE)
	{
		Node n;
		n=getNodeByID(ID);
		if(n==null) return;
		n.Value("VALUE",MODE);
		n.Value("USER_INTERAC", 3);//Flag de usuario manipulando los valores en el App
	}
	/**
	 * Each line is "ID;VALUE", and it is applied only to nodes whose `USER_INTERAC` is 0.
	 */
	public void RiegoFile(String txt)
	{
		int j;
		Node n;
		String [] lines = txt.split("\r\n");
		for(j=0; j<lines.length; j++)
		{			
			String[] elements =lines[j].split(";"); 
			if(elements.length>1)
			{
				n=getNodeByID(Int.ParseInt(elements[0]));
				if(n!=null)
				if(n.Valuei("USER_INTERAC")==0)
						n.Value("VALUE",Int.ParseInt(elements[1]));
			}
		}
	}
	//----------IRRIGATION-----------------------------------------------------------------------------
	//----------AUDIO-------------------------------------------------------------------------------
	List <SpkClass> Speaker_getList(int CheckPerm)
	{
		int j;
		Node N;
        SpkClass Spk=new SpkClass(), RootSpk;
		List <SpkClass> resp=new ArrayList<SpkClass>();
		Node ND=_nd.Child("SPK_ZONE");        
		if(ND==null)return resp;
		int GrpStatus=0, GrpSet=0;
		int GrpPageVol=0, GrpVol=0;
		for(j=0; j<ND.Children(); j++)
		{
			N=ND.Child(j);
			Spk=new SpkClass();
			Spk.Name=N.Value("NAME");
			Spk.Volumen=N.Valuei("VOLUMEN");
			Spk.ID=N.Valuei("ID");
			Spk.UID=N.Valuei("UID");
			// In a single-zone setup the zone always counts as held by this device.
			if(ND.Children()==1)Spk.UID=_UID;//En la version de 1 solo altavoz, el UIS debe incluirme
			// This is evaluated before the permission filter, so a zone hidden by permissions can
			// still set the group status to 2.
			if(Spk.UID==_UID)
				GrpStatus=2;
			Spk.PageVol=N.Valuei("PAGE_VOL");
			Spk.PageSet=N.Valuei("PAGE_SET");
			Spk.Rooms=N.ValueV("ROOMS");
            if (CheckPerm!=0)
            {
                // A zone is hidden only when both its own ID and audio in general are disallowed.
                if(_main._uac_manager.getAllowed_Id(Spk.ID)==false && _main._uac_manager.getAllowed_Audio()==false)continue;
            }
            if(Spk.PageSet>0)
            {
                if(Spk.PageVol>GrpPageVol)GrpPageVol=Spk.PageVol;
                GrpSet=1;
            }
            Spk.Status=0;               
            if(Spk.UID!=0)Spk.Status=1;                
            if(Spk.UID==_UID)
            {
                if(Spk.Volumen>GrpVol)GrpVol=Spk.Volumen;
                GrpStatus=2;
                Spk.Status=2;                
            }
            resp.add(Spk);
		}
        // The synthetic entry's ID 0 is what `getName` reports as "All" for audio zones.
        if(resp.size()>1)
        {
            RootSpk=new SpkClass();
            RootSpk.Name="";
            RootSpk.Volumen=0;
            RootSpk.ID=0;
            RootSpk.PageSet=GrpSet;
            RootSpk.Status=GrpStatus;
            resp.add(0,RootSpk);
        }
		return resp;
	}
    /**
     * Searches the unfiltered list; ID 0 finds the synthetic group entry only when there are at
     * least two zones.
     */
    public SpkClass Speaker_getZone(int ID)
    {
        int i;
        List <SpkClass> List= Speaker_getList(0);
        for(i=0; i<List.size(); i++)
            if(List.get(i).ID==ID)
                return List.get(i);
        return null;
    }
	/**
	 * Expects the layout from `Speaker_getList`: with two or more entries, index 0 is the
	 * synthetic group and is skipped, then rebuilt from the others. For example, three entries
	 * refresh indexes 1 and 2 and then set index 0; a single entry is refreshed directly.
	 */
	void SpeakerList_Update(List<SpkClass> List)
	{		
		int j;
		int k;
		int GrpStatus=0, GrpSet=0;
		int GrpPageVol=0, GrpVol=0;

		k=1;
		if(List.size()==1)k=0;

		for(j=k;j<List.size();j++)
		{
			Node n=getNodeByID(List.get(j).ID);                
			if(n==null)continue;
			List.get(j).Volumen=n.Valuei("VOLUMEN");
			List.get(j).UID=n.Valuei("UID");
			List.get(j).PageVol=n.Valuei("PAGE_VOL");
			List.get(j).PageSet=n.Valuei("PAGE_SET");
            if(List.get(j).PageSet>0)
            {
                if(List.get(j).PageVol>GrpPageVol)GrpPageVol=List.get(j).PageVol;
                GrpSet=1;
            }
            List.get(j).Status=0;               
            if(List.get(j).UID!=0)List.get(j).Status=1;                
            if(List.get(j).UID==_UID)
            {
                if(List.get(j).Volumen>GrpVol)GrpVol=List.get(j).Volumen;
                GrpStatus=2;
                List.get(j).Status=2;
            }
	    }

        if(List.size()>1)                
        {
            List.get(0).PageSet=GrpSet;
            List.get(0).Status=GrpStatus;
        }
    }
	/**
	 * The first line is the capture input mode. Each later line starts with a node ID: ZONE nodes
	 * take "ID;UID;VOLUMEN;PAGE_SET;PAGE_VOL", and INPUT nodes take "ID;UID[;USERS_TAKEN]", stored
	 * as text. Nodes marked by the user are skipped.
	 */
	public void AudioFile(String txt)
	{
		int j;
        Node n;
		String [] lines = txt.split("\r\n");		
		if(lines.length==0)return;
		n=_nd.Child("AUDIO_CAP");
		if(n!=null)
			if(n.Valuei("USER_INTERAC")==0)
				n.Value("INPUT_MODE",Int.ParseInt(lines[0]));
		for(j=1;j<lines.length;j++)//Para cada linea
		{			
			String[] elements =lines[j].split(";"); 
			if(elements.length>1)
			{							
				n=getNodeByID(Int.ParseInt(elements[0]));
				if(n!=null)
				{
					if(n.Name.equals("ZONE"))
					if(n.Valuei("USER_INTERAC")==0)
					{
						n.Value("UID",Int.ParseInt(elements[1]));
						n.Value("VOLUMEN",Int.ParseInt(elements[2]));
						n.Value("PAGE_SET",Int.ParseInt(elements[3]));
						n.Value("PAGE_VOL",Int.ParseInt(elements[4]));
					}
					if(n.Name.equals("INPUT"))
					if(n.Valuei("USER_INTERAC")==0)
					{
						n.Value("UID",elements[1]);
                        if(elements.length>2)
						    n.Value("USERS_TAKEN",elements[2]);
                        else
                            n.Value("USERS_TAKEN","");
					}
				}
			}
		}		
	}
	/**
	 * Concatenates the digits from index 2 onwards; for example, {7,7,1,2,3} gives "123".
	 */
	String convert_vec_str(int []vec)
	{
		int i;
		String res="";
		for(i=2;i<vec.length;i++)
			res=res+vec[i];
		return res;
	}
	/**
	 * A positive `UID` claims the zone for this device, 0 releases it and a negative value leaves
	 * it unchanged. A negative `Vol` likewise keeps the current volume.
	 */
	void Audio_SetZone(int ID, int UID, int Vol)
	{
		Node n=getNodeByID(ID);
		if(n==null) return;    
		if(UID>=0)
			n.Value("UID",(UID>0?_UID:0));
		if(Vol>=0)
			n.Value("VOLUMEN",Vol);
		n.Value("USER_INTERAC", 3);//Flag de usuario manipulando los valores en el App
	}
	void Audio_SetPage(int ID, int Set, int Vol)
	{
		Node n=getNodeByID(ID);
		if(n==null) return;    
		n.Value("PAGE_SET",Set);
		n.Value("PAGE_VOL",Vol);
		n.Value("USER_INTERAC", 3);//Flag de usuario manipulando los valores en el App
	}
	/**
	 * Two fixed entries, both with ID 0, come first, followed by the `AUDIO_CAP` inputs.
	 * `INPUT_MODE` 1 selects the first fixed entry and 2 the second. Mode 3 selects any input
	 * whose `UID` is this device or whose `USERS_TAKEN` list contains it.
	 */
	List <AudioInputClass> AudioInput_getList()
	{
		int i;
		int INPUT_MODE;
        Node AUDIO_CAP;
		Node ND;
        List <AudioInputClass> resp = new ArrayList<AudioInputClass>();

		AudioInputClass c=new AudioInputClass();
		c.ID=0;//El MP3 del volumen libre.
		c.Name="MP3";
		resp.add(c);

		c=new AudioInputClass();
		c.ID=0;//El MP3 del usuario
		c.Name="Play";
		resp.add(c);

		AUDIO_CAP=_nd.Child("AUDIO_CAP");
		if(AUDIO_CAP==null)return resp;
		INPUT_MODE=AUDIO_CAP.Valuei("INPUT_MODE");
		
		if(INPUT_MODE==1)
			resp.get(0).Selected=1;
		
		if(INPUT_MODE==2)
			resp.get(1).Selected=1;
		
		for(i=0; i<AUDIO_CAP.Children(); i++)//para cada input
		{
			AudioInputClass inp;
			ND=AUDIO_CAP.Child(i);			
			inp=new AudioInputClass();
			inp.ID=ND.Valuei("ID");
			inp.Name=ND.Value("NAME");
			inp.UID=ND.Valuei("UID");
			inp.Icon=ND.Valuei("ICON");
			inp.Type=ND.Valuei("TYPE");
			inp.UsersTaken=ND.ValueV("USERS_TAKEN");
			if(INPUT_MODE==3)
				if(inp.UID==_UID)
					inp.Selected=1;
			for(int n=0;n<inp.UsersTaken.length;n++)
				if(INPUT_MODE==3 && inp.UsersTaken[n]==_UID)
					inp.Selected=1;
			resp.add(inp);
		}
		return resp;
	}
	/**
	 * Every input held by this device is released first, then the chosen `ID` is claimed when
	 * `mode` is 3. Reselecting the same input therefore ends with it held. Inputs that list this
	 * device in `USERS_TAKEN` have that list rewritten through `Int.CopyUserTaken`.
	 */
	void AudioInput_Select(int mode, int ID)
	{
		int i;
		Node n, AUDIO_CAP;
		AUDIO_CAP=_nd.Child("AUDIO_CAP");
		if(AUDIO_CAP==null) return;
		AUDIO_CAP.Value("INPUT_MODE",mode);
		AUDIO_CAP.Value("USER_INTERAC",3);
        for(i=0; i<AUDIO_CAP.Children(); i++)
		{			
			n=AUDIO_CAP.Child(i);			
			if(n.Valuei("UID")==_UID)
			{
				n.Value("UID",0);						
				n.Value("USER_INTERAC",3);				
			}
			if(n.Valuei("ID")==ID && mode==3)
			{
				n.Value("UID",_UID);
				n.Value("USER_INTERAC",3);
			}
			if(Int.Included(n.ValueV("USERS_TAKEN"),_UID)>0 && mode==3)
			{
				n.ValueV("USERS_TAKEN",Int.CopyUserTaken(n.ValueV("USERS_TAKEN"),_UID));
				n.Value("USER_INTERAC",3);
			}
		}
	}
	/**
	 * Expects the layout from `AudioInput_getList`: indexes 0 and 1 are the fixed entries, driven
	 * only by `INPUT_MODE`. From index 2 on, `Selected` is recomputed from the node's `UID` and
	 * `USERS_TAKEN`. Lists shorter than two are ignored.
	 */
	void AudioInputList_Update(List<AudioInputClass> List)
	{
		int j;
		Node Input;
		int INPUT_MODE;
        Node AUDIO_CAP;
		if(List.size()<2)return;

		AUDIO_CAP=_nd.Child("AUDIO_CAP");
		if(AUDIO_CAP==null)return;

		INPUT_MODE=AUDIO_CAP.Valuei("INPUT_MODE");
		
		List.get(0).Selected=0;
		if(INPUT_MODE==1)
            List.get(0).Selected=1;
		
        List.get(1).Selected=0;
		if(INPUT_MODE==2)
			List.get(1).Selected=1;
		
        for(j=2;j<List.size();j++)//para cada Audio
		{
			Input=getNodeByID(List.get(j).ID);
			if(Input==null)continue;
			List.get(j).UID=Input.Valuei("UID");
			List.get(j).UsersTaken=Input.ValueV("USERS_TAKEN");
			List.get(j).Selected=0;
			if(INPUT_MODE==3)
				if(List.get(j).UID==_UID)
					List.get(j).Selected=1;
			for(int a=0;a<List.get(j).UsersTaken.length;a++)
				if(INPUT_MODE==3 && List.get(j).UsersTaken[a]==_UID)
						List.get(j).Selected=1;
		}
	}
	/**
	 * Sets `Selected` on the entry at `offset` when mode is 3 and this device is in its
	 * `USERS_TAKEN` list; it never clears it.
	 */
	void Mark_UsesDevices(List<AudioInputClass> List,int INPUT_MODE,int offset)
	{
		for(int n=0;n<List.get(offset).UsersTaken.length;n++)
			if(INPUT_MODE==3 && List.get(offset).UsersTaken[n]==_UID)
				List.get(offset).Selected=1;
	}
	/**
	 * Replaces the whole playlist cache. Each line is "ID;Name", and lines without both fields are
	 * dropped.
	 */
	void RxList_playLists(String txt)
	{
        int j;
        List <String> list = new ArrayList<String>();
		SongClass SC;
		String [] lines = txt.split("\r\n");
        PlayLists.clear();
		for(j=0; j<lines.length; j++)
		{
			String[] elements =lines[j].split(";"); 
			if(elements.length>1)
			{
				SC=new SongClass();
				SC.ID=Int.ParseInt(elements[0]);
				SC.Name=elements[1];
				PlayLists.add(SC);
			}
		}
	}
    /**
     * Returns the first playlist name with that ID, or "" when there is none.
     */
    String PlayLists_Name(int ID)
    {
        int i;
        for(i=0; i<PlayLists.size(); i++)
            if(PlayLists.get(i).ID==ID)
                return PlayLists.get(i).Name;
        return "";
    }
	/**
	 * Returns "" both when the `USERS` section is missing and when no user has that ID.
	 */
	String User_getName(int ID)
	{
		int i;
		Node ND, USERS;
		USERS=_nd.Child("USERS");
		if(USERS==null)
			return "";
		for(i=0; i<USERS.Children(); i++)
		{
			ND=USERS.Child(i);
			if(ND.Valuei("ID")==ID)
				return ND.Value("NAME");
		}
		return "";
	}
    int User_getMode()
    {
        Node UACs;
        if(_nd==null)return 0;
        UACs = _nd.Child("USERS");
        if(UACs==null)return 0;
        return UACs.Valuei("MODE_UAC");
    }
   /**
    * `_UID` is replaced even when no matching user exists. The three flags are then left with
    * their previous values.
    */
   void LoadMyUser(int UID)
   {
       int j;
       Node UACs, n;
       _UID=UID;
       UACs=_nd.Child("USERS");
       if(UACs==null)return;
       for(j=0; j<UACs.Children(); j++)
       {
           n=UACs.Child(j);
           if(n.Valuei("ID")==_UID)
           {
                User_PrgEnb=n.Valuei("PROG_ENB");
                User_ShowWarn=n.Valuei("SHOW_WARN");
                User_Finger=n.Valuei("FINGER");
                return;
           }
       }
   }
    //----------AUDIO-------------------------------------------------------------------------------
    //----------WATER METERS------------------------------------------------------------------------
    public List <MetersZone> Meters_getList()
    {
        int j;
        Node NO, root;
        List <MetersZone> resp=new ArrayList<MetersZone>();
        if(_nd==null)return resp;
        root=_nd.Child("METERS");
        if(root==null)return resp;
        for(j=0; j<root.Children();j++)
        {
            NO=root.Child(j);
            MetersZone CC=new MetersZone();
            CC.Name=NO.Value("NAME");
            CC.ID=NO.Valuei("ID");
            CC.SensType=NO.Valuei("SENS_TYPE");
            CC.Icon=NO.Valuei("ICON");
            CC.Min=NO.Valuei("MIN");
            CC.Max=NO.Valuei("MAX");
            int nNotif=NO.Valuei("NOTIF");
            CC.NotifEnb=nNotif;
            CC.Online=1;
            NO.Value("ONLINE",1);//Se marcan en linea, Meters_File actualiza luego el estado
            resp.add(CC);
        }
        return resp;
    }
   /**
    * Refreshes the float value, notification flag and online state, stopping at the first meter ID
    * that has no node.
    */
   public void Meters_UpdateList(List <MetersZone> List)
    {
        int j;
        Node MetersZone,Zone;

        MetersZone=_nd.Child("METERS");
        if(MetersZone==null)return;
        for(j=0; j<List.size(); j++)
        {
            Zone=getNodeByID(List.get(j).ID);
            if(Zone==null)return;
            List.get(j).Value=Zone.Valuef("VALUE");
            int oldNotif=List.get(j).NotifEnb;
            List.get(j).NotifEnb=Zone.Valuei("NOTIF");
            List.get(j).Online=Zone.Valuei("ONLINE");
        }
    }
   /**
    * Lines are not split on ';'. Each one is a named-parameter string read for ID, VALUEF, NOTIF
    * and ONLINE, and a line whose ID has no node is skipped.
    */
   public void Meters_File(String txt)
    {
        int j;
        Node Zone;
        String [] Lines = txt.split("\r\n");
        for(j=0;j<Lines.length;j++)//Para cada linea
        {
            Zone=getNodeByID(CommUtils.getParami(Lines[j],"ID"));
            if(Zone!=null)
            {
                Zone.Value("VALUE",CommUtils.getParamf(Lines[j],"VALUEF"));
                Zone.Value("NOTIF",CommUtils.getParami(Lines[j],"NOTIF"));
                Zone.Value("ONLINE",CommUtils.getParami(Lines[j],"ONLINE"));
            }
        }
    }
    /**
     * Writes `NOTIF` on node `ID` only when that ID appears in the list. The method returns early
     * when the node does not exist.
     */
    public void change_notification(List <MetersZone> List, int ID, int EnbOrNot)
   {
       int j;
       Node Zone;

       for(j=0; j<List.size(); j++)
       {
           Zone=getNodeByID(ID);
           if(Zone==null)return;
           if(List.get(j).ID==ID)
           {
               Zone.Value("NOTIF",EnbOrNot);
           }
       }

   }
    //----------WATER METERS------------------------------------------------------------------------
	//----------WATER METERS SENSORS--------------------------------------------------------------------
   public List<MetersItem> Meters_getSensorsList(int meterID)
    {
        int i;
        MetersItem AS;
        Node ItemTemp;
        List <MetersItem> resp=new ArrayList<MetersItem>();
        Node ND=getNodeByID(meterID);
        if(ND==null)return resp;
        for(i=0;i<ND.Children();i++)
        {
            ItemTemp=ND.Child(i);
            if(ItemTemp!=null)
            {
                AS=new MetersItem();
                AS.Name=ItemTemp.Value("NAME");
                AS.ID=ItemTemp.Valuei("ID");
                AS.Watts=ItemTemp.Valuei("WATTS");
                resp.add(AS);
            }
        }
        return resp;
    }
   /**
    * Refreshes watts in place, stopping at the first item ID that has no node.
    */
   public void Meters_UpdateSensorList(List<MetersItem> List)
    {
        int i;
        Node AlarmZone;

        for(i=0; i<List.size(); i++)
        {
            AlarmZone=getNodeByID(List.get(i).ID);
            if(AlarmZone==null)return;
            List.get(i).Watts=AlarmZone.Valuei("WATTS");
        }
    }
	/**
	 * Each line is "ID;WATTS"; short lines and unknown IDs are skipped.
	 */
	public void Meters_ItemsFile(String txt)
   	{
        int j;
        Node AlarmZone;
        String [] Lines = txt.split("\r\n");
        for(j=0;j<Lines.length;j++)//Para cada linea
        {
            String[] elements =Lines[j].split(";");
            if(elements.length>1)
            {
                AlarmZone=getNodeByID(Int.ParseInt(elements[0]));
                if(AlarmZone==null)continue;
                AlarmZone.Value("WATTS",Int.ParseInt(elements[1]));
            }
        }
    }
	//----------WATER METERS SENSORS--------------------------------------------------------------------
	public int Meter_Value(int ID)
	{
        Node AlarmZone;
        AlarmZone=getNodeByID(ID);
        if(AlarmZone==null)return 0;
        return AlarmZone.Valuei("VALUE");
	}
	/**
	 * Recursively lowers `USER_INTERAC` and `TIMER_PRESENCE` by one on every node, never below 0.
	 * For example, a setter's mark of 3 reaches 0 after three calls, and the status handlers that
	 * check the mark resume updating that node.
	 */
	void DecUser(Node n)
	{
		int i;
		int a = n.Valuei("USER_INTERAC");
		if(a>0){a--;n.Value("USER_INTERAC",a);}
		a = n.Valuei("TIMER_PRESENCE");
		if(a>0){a--;n.Value("TIMER_PRESENCE",a);}
		for(i=0; i<n.Children(); i++)
			DecUser(n.Child(i));
	}
	/**
	 * Does nothing until a tree has been loaded.
	 */
	void Timer1s()
	{
		Node n = _nd;
		if(n==null)return;
		DecUser(n);
	}
	/**
	 * Lets callers choose how many `Timer1s` ticks a node stays protected from server updates,
	 * instead of the setters' fixed 3.
	 */
	void setUserInteract(int ID,int iLevel)
	{
		Node n=getNodeByID(ID);
		if(n==null) return;
		n.Value("USER_INTERAC",iLevel);
	}
	//----------POOL-------------------------------------------------------------------------------
	int Pool_Enb()
	{
        if(_main._uac_manager.getAllowed_Pool()==false)
            return 0;
        Node root=_nd.Child("POOL");
        if(CheckPool(0)==true)return 1;
        if(root==null)return 0;
        for(int i=0; i<root.Children(); i++)
            if(root.Child(i).Name.equals("POOL"))
                return 1;
        return 0;
	}
	/**
	 * The main `POOL` node comes first, followed by its direct `POOL` children; deeper pools are
	 * not listed.
	 */
	List <PoolClass> Pool_getList()
	{		
        List <PoolClass> resp=new ArrayList<PoolClass>();
		Node root=_nd.Child("POOL");
		if(root==null)return resp;
		resp.add(Pool_get(root));//Piscina principal
		for(int i=0; i<root.Children(); i++)
			if(root.Child(i).Name.equals("POOL"))
                resp.add(Pool_get(root.Child(i)));
		return resp;
	}	
	/**
	 * ID 0 means the main pool. Any other ID is matched only among the direct `POOL` children, so
	 * null is returned for an unknown ID or a missing section.
	 */
	Node PoolNode(int ID)
	{	
		Node ND;//Si manda un ID 0, es el nodo principal
		int j;
		ND=_nd.Child("POOL");
		if(ND==null)return ND;
		if(ID==0)return ND;
		for(j=0; j<ND.Children(); j++)
		{
			Node n=ND.Child(j);
			if(n.Name.equals("POOL"))
				if(ID==n.Valuei("ID"))
					return n;
		}
		return null;
	}
	/**
	 * Returns an empty `PoolClass` when no tree is loaded or the pool is not found.
	 */
	PoolClass Pool_get(int ID)
	{		
		PoolClass PC = new PoolClass();
		Node ND;
		if(_nd==null)return PC;
		ND=PoolNode(ID);
		if(ND==null)return PC;
		return Pool_get(ND);
	}
	/**
	 * Takes the function IDs from the pool's named child nodes, then fills the live values through
	 * `Pool_Update`. Functions without a node keep their default ID.
	 */
	PoolClass Pool_get(Node ND)
	{
		PoolClass PC = new PoolClass();
		Node n;
		PC.ID=ND.Valuei("ID");
		PC.PoolName=ND.Value("NAME");
		
		n = ND.Child("EMPTY");
		if(n!=null)
			PC.Empty.ID=n.Valuei("ID");
		
		n = ND.Child("FILL");
		if(n!=null)
			PC.Fill.ID=n.Valuei("ID");
		
		n = ND.Child("REV_WASH");
		if(n!=null)
			PC.RevWash.ID=n.Valuei("ID");			
			
		n = ND.Child("WASH_FILTER");
		if(n!=null)
			PC.WashFilter.ID=n.Valuei("ID");			
			
		n = ND.Child("FILTER");
		if(n!=null)
			PC.Filter.ID=n.Valuei("ID");			
			
		n = ND.Child("WARM");
		if(n!=null)
			PC.Warm.ID=n.Valuei("ID");			
			
		n = ND.Child("CLEAN");
		if(n!=null)
			PC.Clean.ID=n.Valuei("ID");			
			
		n = ND.Child("CIRCULATE");
		if(n!=null)
			PC.Circulate.ID=n.Valuei("ID");			
			
		n = ND.Child("CLEAN_EMPTY");
		if(n!=null)
			PC.Drainage.ID=n.Valuei("ID");
		
		Pool_Update(PC);
		return PC;
	}	
	/**
	 * A `PC.ID` of 0 reads the main `POOL` node; any other ID is looked up anywhere in the tree.
	 * Pool-wide sensors come first, then each function's `VALUE`.
	 */
	void Pool_Update(PoolClass PC)
	{
		Node ND, n; //Pool
		ND=_nd.Child("POOL");
		if(ND==null)return;
		if(PC.ID!=0)
		{
			ND=getNodeByID(PC.ID);//Pool
		}
		PC.Temp=ND.Valuei("TEMP");
		PC.Presion=ND.Valuei("PRESION");
		PC.PH=ND.Valuei("PH");
		PC.Level=ND.Valuei("LEVEL");
		
		n = ND.Child("EMPTY");
		if(n!=null)
			PC.Empty.Value=n.Valuei("VALUE");
		
		n = ND.Child("FILL");
		if(n!=null)
			PC.Fill.Value=n.Valuei("VALUE");
		
		n = ND.Child("REV_WASH");
		if(n!=null)
			PC.RevWash.Value=n.Valuei("VALUE");			
			
		n = ND.Child("WASH_FILTER");
		if(n!=null)
			PC.WashFilter.Value=n.Valuei("VALUE");			
			
		n = ND.Child("FILTER");
		if(n!=null)
			PC.Filter.Value=n.Valuei("VALUE");			
			
		n = ND.Child("WARM");
		if(n!=null)
			PC.Warm.Value=n.Valuei("VALUE");			
			
		n = ND.Child("CLEAN");
		if(n!=null)
			PC.Clean.Value=n.Valuei("VALUE");			
			
		n = ND.Child("CIRCULATE");
		if(n!=null)
			PC.Circulate.Value=n.Valuei("VALUE");			
			
		n = ND.Child("CLEAN_EMPTY");
		if(n!=null)
			PC.Drainage.Value=n.Valuei("VALUE");			
	}	
	/**
	 * The pool is chosen by the header's named `ID`, with 0 meaning the main pool. The first line
	 * holds pool-wide named sensor values. Each later line is "ID;VALUE", stored as text on any
	 * node with that ID.
	 */
	public void Pool_File(String header, String txt)
	{
		Node ND, n; //Pool
		ND=_nd.Child("POOL");//La primera
		if(ND==null)return;
		int ID=CommUtils.getParami(header,"ID");
		if(ID!=0)
		{
			ND=getNodeByID(ID);//elijo la que me pasan
			if(ND==null)return;
		}
		String [] lines = txt.split("\r\n");
		if(lines.length>0)// valores propios de la piscina
		{
			ND.Value("TEMP",CommUtils.getParami(lines[0],"TEMP"));
			ND.Value("PRESION",CommUtils.getParami(lines[0],"PRESION"));
			ND.Value("PH",CommUtils.getParami(lines[0],"PH"));
			ND.Value("LEVEL",CommUtils.getParami(lines[0],"LEVEL"));
		}
		for(int j=1;j<lines.length;j++)//Para cada linea
		{
			String[] elements =lines[j].split(";"); 
			if(elements.length>1)
			{
				n=getNodeByID(Int.ParseInt(elements[0]));//ID
				if(n!=null)
				{
					n.Value("VALUE",elements[1]);//VALUE
				}
			}
		}
	}	
	/**
	 * Marks the node so that server updates that respect `USER_INTERAC` leave it alone for a
	 * while.
	 */
	void Pool_Set(int ID,int Value)
	{
		Node n = getNodeByID(ID);
		if(n==null) return;
		n.Value("VALUE",Value);
		n.Value("USER_INTERAC",3);
	}	
	//----------POOL-------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------------
	public boolean CheckPool(int ID)
	{
		PoolClass pc;
		pc=Pool_get(ID);
		if(pc==null)return false;
		if(	pc.Empty.ID!=0 ||
			pc.Fill.ID!=0 ||
			pc.RevWash.ID!=0 ||
			pc.WashFilter.ID!=0 ||
			pc.Filter.ID!=0 ||
			pc.Warm.ID!=0 ||
			pc.Clean.ID!=0 ||
			pc.Circulate.ID!=0 ||
			pc.Drainage.ID!=0)
			return true;			
		else 
			return false;
	}
	//----------------------------------------------------------------------------------------------
	//---------- AC ------------------------------------------------------------------------------
	public void AC_Update(int ID, AC_Class dev)
	{
		Node ND;
		ND=getNodeByID(ID);
		if(ND==null)return;
		dev.Mode=ND.Valuei("MODE");
		dev.Temp=ND.Valuei("TEMP");
		dev.Fan=ND.Valuei("FAN");
		dev.Paleta=ND.Valuei("PALETA");
		dev.RoomTemp=ND.Valuei("ROOM_TEMP");
		dev.RoomHum=ND.Valuei("ROOM_HUM");
		dev.Pending=ND.Valuei("PENDING");
	}
	/**
	 * Writes the settings and room readings from `dev`; `PENDING` and `USER_INTERAC` are left
	 * untouched.
	 */
	public void AC_Set(int ID, AC_Class dev)
	{
		Node ND;
		ND=getNodeByID(ID);
		if(ND==null)return;
		ND.Value("MODE",dev.Mode);
		ND.Value("TEMP",dev.Temp);
		ND.Value("FAN",dev.Fan);
		ND.Value("PALETA",dev.Paleta);
		ND.Value("ROOM_TEMP",dev.RoomTemp);
		ND.Value("ROOM_HUM",dev.RoomHum);
	}
	/**
	 * All values are named parameters in `data` and are written unconditionally, including
	 * `PENDING`, with no `USER_INTERAC` check.
	 */
	public void AC_RxStatus(String data)
	{
		Node ND;
		int ID=CommUtils.getParami(data,"ID");
		ND=getNodeByID(ID);
		if(ND==null)return;

		int	MODE=CommUtils.getParami(data,"MODE");
		int TEMP=CommUtils.getParami(data,"TEMP");
		int FAN=CommUtils.getParami(data,"FAN");
		int PALETA=CommUtils.getParami(data,"PALETA");
		int ROOM_TEMP=CommUtils.getParami(data,"ROOM_TEMP");
		int ROOM_HUM=CommUtils.getParami(data,"ROOM_HUM");
		int PENDING=CommUtils.getParami(data,"PENDING");
		
		ND.Value("MODE",MODE);
		ND.Value("TEMP",TEMP);
		ND.Value("FAN",FAN);
		ND.Value("PALETA",PALETA);
		ND.Value("ROOM_TEMP",ROOM_TEMP);
		ND.Value("ROOM_HUM",ROOM_HUM);
		ND.Value("PENDING",PENDING);
	}
	//---------- AC ------------------------------------------------------------------------------
	//---------- AV ------------------------------------------------------------------------------
	public int Dev_getModel(int ID)
	{
		Node ND;
		ND=getNodeByID(ID);
		if(ND==null)return 0;
		return ND.Valuei("MODEL");
	}
	/**
	 * Returns a default `DevClass` when the ID is unknown.
	 */
	public DevClass Dev_get(int ID)
	{
		DevClass dev = new DevClass();
		Node ND;
		ND=getNodeByID(ID);
		if(ND==null)return dev;
		dev.Name=ND.Value("NAME");
		dev.ID=ND.Valuei("ID");
		dev.Type=ND.Valuei("TYPE");
		dev.Icon=ND.Valuei("ICON");
		dev.Model=ND.Valuei("MODEL");
		dev.Volumen=ND.Valuei("VOLUMEN");
		return dev;
	}
	public void Dev_SetVolumen(int ID, int Volumen)
	{
		Node ND;
		ND=getNodeByID(ID);
		if (ND==null)return;
		ND.Value("VOLUMEN",Volumen);
	}	
	/**
	 * Returns 0 for an unknown ID; the value is the node's `GUIDE` key.
	 */
	public int Dev_getGuide(int ID)
	{
		Node ND;
		ND=getNodeByID(ID);
		if (ND==null)return 0;
		return ND.Valuei("GUIDE");
	}
        //---------- AV ------------------------------------------------------------------------------
	//---------- CAMERAS ------------------------------------------------------------------------------
	public List<CameraClass> Cameras_getList()
	{
        List <CameraClass> resp=new ArrayList<CameraClass>();
        if(_main._uac_manager.getAllowed_Cameras()==false)return resp;
        if(_nd==null)return resp;
		Node Cameras = _nd.Child("CAMERAS");
		if (Cameras==null)return resp;
		for(int i=0; i<Cameras.Children(); i++)
		{
			Node ND=Cameras.Child(i);
			CameraClass cc=new CameraClass();
			cc.ID=ND.Valuei("ID");
			cc.Name=ND.Value("NAME");
			cc.User=ND.Value("USER");
			cc.Pass=ND.Value("PASS");
			cc.Ip=ND.Value("IP");
            cc.CustomLink=ND.Value("CUSTOM_LINK");
			cc.Port=ND.Valuei("PORT");
            cc.Model=ND.Valuei("MODEL");
            int Chans=ND.Valuei("CHANNELS");
            cc.UpdateRate=ND.Valuei("UPDATE_RATE");
            if(Chans<2)
                resp.add(cc);
            else
                for(int j=0;j<Chans;j++)
                {
                    CameraClass c=cc.clon();
                    c.Name+=" "+(j+1);
                    c.Channel=j;
                    resp.add(c);
                }
		}
		return resp;
	}
	/**
	 * Only cameras with `MODEL` 5 are used. Serials and channel counts are joined with commas in
	 * the same camera order, and the credentials come from the last such camera. It returns ""
	 * when cameras are not allowed, the section is missing or no camera matches.
	 */
	String Camera_Ezviz()
	{
	    String resp="";
	    Node Cameras = _nd;
	    if(Cameras==null)return resp;
        Cameras = _nd.Child("CAMERAS");
        if(_main._uac_manager.getAllowed_Cameras()==false)
        {
            System.out.println("CAMERAS:-("+0+")");
            return resp;
        }
        if (Cameras==null)return resp;
        List<String> IPs=new ArrayList<String>();
        List<String> Chans=new ArrayList<String>();
        String PASS="";
        String userEzviz="";
	    for(int i=0; i<Cameras.Children(); i++)
        {
            Node ND=Cameras.Child(i);
            if(ND.Valuei("MODEL")==5)//Solo las Ezviz
            {
                userEzviz=ND.Value("USER");
                PASS=ND.Value("PASS");
                IPs.add(ND.Value("IP"));//En el IP tengo la serie
                Chans.add(ND.Value("CHANNELS"));
            }
        }
        if(IPs.size()==0)return resp;
        resp="https://cameras.example/EZVIZ/index.html?APP_KEY="+userEzviz+"&APP_SECRET="+PASS+"&SERIALS=";
        for(int j=0;j<IPs.size();j++)
        {
            if(j!=0)
                resp+=",";
            resp+=IPs.get(j);
        }
        resp+="&CHANNELS=";
        for(int j=0;j<Chans.size();j++)
        {
            if(j!=0)
                resp+=",";
            resp+=Chans.get(j);
        }

        resp+="&ENV=ISAOPEN";
	    return resp;
    }
    //---------- CAMERAS ------------------------------------------------------------------------------
	//---------- FINGER ------------------------------------------------------------------------------
	public List<OutputCell> Finger_getList()
	{
        List <OutputCell> resp=new ArrayList<OutputCell>();
        if(_main._uac_manager.getAllowed_Finger()==false)return resp;
        if(_nd==null)return resp;
		Node Finger = _nd.Child("FINGER");
		if (Finger==null)return resp;
		for(int i=0; i<Finger.Children(); i++)
		{
			Node ND=Finger.Child(i);
			OutputCell fn=new OutputCell();
			fn.Name=ND.Value("NAME");
			fn.ID=ND.Valuei("ID");
			fn.Icon=ND.Valuei("ICON");
            resp.add(fn);
		}
		return resp;
    }
   //---------- FINGER ------------------------------------------------------------------------------
    //---------- FINGER USERS ------------------------------------------------------------------------------
    public List<OutputClass> Finger_getUsers(int IDSite)
    {
        List <OutputClass> list = new ArrayList<OutputClass>();
        Node ND=getNodeByID(IDSite);
        if(ND==null)return list;
        ND.Children();
        for(int i=0; i<ND.Children(); i++)
        {
            Node n=ND.Child(i);
            if(n!=null)
            {
                OutputClass resp=new OutputClass();
                resp.Name=n.Value("NAME");
                resp.ID=n.Valuei("UID");
                resp.Value=n.Valuei("VALUE");
                resp.Selected=n.Valuei("ACTIVE");
                list.add(resp);
            }
        }
        return list;
    }
    /**
     * Merges by user ID: matching entries in `List` take the tree's name, value and active flag,
     * and each matched tree entry is removed from `BD`. Tree users still left in `BD` are
     * appended, so users new to the tree appear in the list.
     */
    public void Finger_UpdateUsers(int IDSite, List <OutputClass> List)
    {
        int i,j;
        List <OutputClass> BD=Finger_getUsers(IDSite);

        for(i=0; i<List.size(); i++)
        {
            OutputClass OC=List.get(i);
            for(j=0; j<BD.size(); j++)
            {
                if(BD.get(j).ID==OC.ID)
                {
                    OC.Selected=BD.get(j).Selected;
                    OC.Value=BD.get(j).Value;
                    OC.Name=BD.get(j).Name;
                    BD.remove(j);
                }
            }
        }
        for(j=0; j<BD.size(); j++)//Lo que sobro lo agrego
        {
            List.add(BD.get(j));
        }

    }
    /**
     * The index advances only when nothing is removed, because removing shifts the next child into
     * position `i`. Every child with that `UID` is deleted.
     */
    public void Finger_DelUser(int IDSite,int UID)
    {
        int i;
        Node ND=getNodeByID(IDSite);
        if(ND==null)return;
        for(i=0; i<ND.Children();)
        {
            Node n=ND.Child(i);
            if(n.Valuei("UID")==UID)
                ND.Remove(i);
            else
                i++;
        }
    }
    /**
     * Each line is "UID;SITE;NAME;VALUE;ACTIVE", and lines with fewer than five fields are
     * skipped. Every existing child with that UID is updated. When none exists, a new `FINGER`
     * node is appended. For example, "8;2;Ana;1;1" creates a node under the site if UID 8 is
     * absent.
     */
    public void Finger_UsersFile(int IDSite,String txt)
    {
        int j;
        String [] Lines = txt.split("\r\n");
        Node n, ND;
        ND = getNodeByID(IDSite);
        if(ND==null)return;
        boolean UsrFound=false;
        for(j=0;j<Lines.length;j++)//Para cada linea
        {
            String[] elements =Lines[j].split(";");
            if(elements.length>4)
            {
                int ID=Int.ParseInt(elements[0]);
                UsrFound=false;
                for(int a=0;a<ND.Children();a++)
                {
                    n=ND.Child(a);
                    if(n.Valuei("UID")==ID)
                    {
                        n.Value("NAME",elements[2]);
                        n.Value("VALUE",Int.ParseInt(elements[3]));
                        n.Value("ACTIVE",Int.ParseInt(elements[4]));
                        UsrFound=true;
                    }
                }
                if(UsrFound==false)
                {
                    n=new Node("FINGER");
                    n.Value("UID",Int.ParseInt(elements[0]));
                    n.Value("SITE",Int.ParseInt(elements[1]));
                    n.Value("NAME",elements[2]);
                    n.Value("VALUE",Int.ParseInt(elements[3]));
                    n.Value("ACTIVE",Int.ParseInt(elements[4]));
                    ND.AddChild(n);
                }
            }
        }
    }
    //---------- FINGER USERS ------------------------------------------------------------------------------

    //---------- TV GUIDE ------------------------------------------------------------------------------
    public List<GuideChannel> Guide_getChannelsList(int GuideID)
    {
        int i;
        Node ND;
        Node GUIDE;
        List <GuideChannel> resp=new ArrayList<GuideChannel>();
        GUIDE=getNodeByID(GuideID);
        if(GUIDE==null)return resp;
        for(i=0; i<GUIDE.Children(); i++)
        {
            ND=GUIDE.Child(i);
            GuideChannel GC=new GuideChannel();
            GC.Name=ND.Value("NAME");
            GC.Icon=ND.Valuei("ICON");
            GC.Channel=ND.Valuei("CHANNEL");
            GC.ID=ND.Valuei("ID");
            GC.Type=TYPE_TV_CHANNEL;
            resp.add(GC);
        }
        return resp;
    }
    /**
     * Returns the node's `CHANNEL` number, or 0 when the ID is unknown.
     */
    public int Guide_getChannel(int ID)
    {
        Node ND;
        ND=getNodeByID(ID);
        if(ND==null)return 0;
        return ND.Valuei("CHANNEL");
    }
    /**
     * Returns the IDs of the `TV_GUIDES` children in tree order, or an empty array when there is
     * no tree or no such section.
     */
    public int[] Guide_getList()
    {
        int []resp= new int[0];
        Node ND;
        ND=_nd;
        if(ND==null)return resp;
        ND=ND.Child("TV_GUIDES");
        if(ND==null)return resp;
        resp=new int[ND.Children()];
        for(int i=0 ; i<ND.Children() ; i++)
            resp[i]=ND.Child(i).Valuei("ID");
        return resp;
    }
    //---------- TV GUIDE ------------------------------------------------------------------------------


}
