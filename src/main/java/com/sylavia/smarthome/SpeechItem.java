/*
 * Builds the list of names that a voice command can refer to: rooms, alarms, irrigation, speakers,
 * per-room outputs and devices, guide channels and scenes. Each name is wrapped in a SpeechItem
 * with its ID, a numeric type and, where it applies, its room. Names are stored uppercased with
 * accents replaced, so matching compares normalized strings. MatchingNames keeps the items whose
 * name, after reverse room-name substitution, begins the utterance, and returns clones so the
 * items in the source list stay unchanged. RemoveScenes and getScenes let callers take scene
 * entries out of such a list or build them separately.
 */
package com.sylavia.smarthome;

import java.util.ArrayList;
import java.util.List;

class SpeechItem {
    // Used by voice recognition system
    static String [][] repacento = {
		    {"Galeria","Galería"}
		    	    
    };
 
    String Name="";
    /**
     * getList sets 124 for rooms, 127 for alarms, 137 for irrigation, 126 for speakers and 119 for
     * guide channels, and getScenes sets 122; outputs and devices keep their own Type.
     */
    int Type=0;
    int ID=0;
    
    /**
     * For guide channels RoomID holds the guide number and RoomName stays empty; the
     * three-argument constructor leaves these at 0 and "".
     */
    int RoomID=0;
    String RoomName="";
    
    public SpeechItem (String neWname,int nID,int nType)
    {
    	// Simple constructor    	
        Name=PendingSpeech.ReplaceAcentos(neWname.toUpperCase());
        Type=nType;
        ID=nID;
        
    }
    public SpeechItem (String neWname,int nID,int nType,int nroomID,String nRoom)    		
    {
    	// Complete constructor
        Name=PendingSpeech.ReplaceAcentos(neWname.toUpperCase());
        Type=nType;
        ID=nID;    
        
        RoomID=nroomID;
        RoomName=nRoom;
    }
    /**
     * Name passes through the constructor again, so it is uppercased and accent-replaced a second
     * time; the room fields are set afterwards because that constructor does not take them.
     */
    public SpeechItem clon()
    {
    	// Duplicate object
    	SpeechItem item = new SpeechItem(Name,ID,Type);
    	item.RoomID= RoomID;
    	item.RoomName= RoomName;
    	
    	return item;
    }
    /**
     * All five fields must match; a null argument gives false.
     */
    public boolean Equal(SpeechItem item)
    {
    	// Compare with given
    	if (item==null) return false;
    	
    	if (Name.equals (item.Name)==false) return false;
    	if (RoomName.equals (item.RoomName)==false) return false;
    	if (Type!=item.Type) return false;
    	if (ID!=item.ID) return false;
    	if (RoomID!=item.RoomID) return false;
    	
    	return true;
    }
    
   public static  List<SpeechItem> getList(Main _main,DataBase _db)
   {
	   // Get list of objects and settings that can be controlled by voice
	   
	   List<SpeechItem> dbNames = new ArrayList<SpeechItem>();
	   
	   // The room list is fetched once and reused below for the per-room pass.
	   List<RoomClass> _ListRoom =_db.Room_getList(1);
	   for (int k=0;k<_ListRoom.size();k++) // Rooms
	   {
		   	// Main room name
		   	dbNames.add(new SpeechItem(_ListRoom.get(k).Name,_ListRoom.get(k).roomID,124));
		   	
		   // Alternate name for rooms (synonymous)
		   for (int h=0;h<_ListRoom.get(k).AlternatesNames.length;h++) 
		   	{
               	dbNames.add(new SpeechItem(_ListRoom.get(k).AlternatesNames[h],_ListRoom.get(k).roomID,124));
               	               	
		   	}
		   
		   }
	   
           List<ZoneAlarm> alarmList=_db.Alarm_getList(1);
           	for (int k=0;k<alarmList.size();k++)
           		dbNames.add(new SpeechItem(alarmList.get(k).Name,alarmList.get(k).ID,127));
           
           List<IrrigClass> etsList= _db.Irrig_getList();
           	for (int k=0;k<etsList.size();k++)
           		dbNames.add(new SpeechItem(etsList.get(k).Name,etsList.get(k).ID,137));
           
           List<SpkClass> misList= _db.Speaker_getList(1);
           	for (int k=0;k<misList.size();k++)
           		dbNames.add(new SpeechItem(misList.get(k).Name,misList.get(k).ID,126));
           
           // This second pass over the same rooms gives each output and device its room's ID and
           // name, so same-named items in different rooms differ by RoomID.
           for (int j=0;j<_ListRoom.size();j++)
       	   {
       			int roomID=_ListRoom.get(j).roomID;
       			
       			List<OutputClass> subList=_db.Room_getLigths(roomID);
		   	   for (int k=0;k<subList.size();k++)
		   		   dbNames.add(new SpeechItem(subList.get(k).Name,subList.get(k).ID,subList.get(k).Type,
		   				   	roomID,_ListRoom.get(j).Name));
		   	   
		   	subList=_db.Room_getShaders(roomID);
		   	   for (int k=0;k<subList.size();k++)
		   		   dbNames.add(new SpeechItem(subList.get(k).Name,subList.get(k).ID,subList.get(k).Type,
		   				   	roomID,_ListRoom.get(j).Name));
			   	   
		   	   subList=_db.Room_getItems(roomID);
		   	   for (int k=0;k<subList.size();k++)
		   		   dbNames.add(new SpeechItem(subList.get(k).Name,subList.get(k).ID,subList.get(k).Type,
		   				   	roomID,_ListRoom.get(j).Name));
		   	  
		   	   
		   	List<Device> devList=_db.Room_getDevIR (roomID);
		   	   for (int k=0;k<devList.size();k++)
		   		   dbNames.add(new SpeechItem(devList.get(k).Name,devList.get(k).ID,devList.get(k).Type,
		   				   	roomID,_ListRoom.get(j).Name));
		   	   
		   	   
       	   }
           
           
           // -------- Guide channels
           // look all guides
           int []guide= _main._db.Guide_getList();
           	for (int k=0;k<guide.length;k++)
           	{
           		List<GuideChannel> channels = _main._db.Guide_getChannelsList(guide[k]);
           		for (int h=0;h<channels.size();h++)
           			dbNames.add(new SpeechItem(channels.get(h).Name,channels.get(h).ID,119,guide[k],""));
           		
           	}
	   
        return dbNames;
   }
   
   

   // -----------------------------
   public static void RemoveScenes(List<SpeechItem> objects)
   {
	   int i=0;
	   // The index advances only when nothing was removed, because remove shifts the next item
	   // into position i; without this, consecutive scenes would be skipped.
	   while (i<objects.size())
	   {
		   if (objects.get(i).Type==DataBase.TYPE_SCENE)
			   objects.remove(i);
		   else i++;
	   }
   }
   // -----------------------------------
   public static List<SpeechItem> getScenes (Main _main,DataBase _db,VoiceLanguage voice)
   {
	   List<SpeechItem> objects = new ArrayList<SpeechItem>();
   //	Any particular names
	   List<SceneClass> _ListScene=_main._scenes._List;
	   for (int k=0;k<_ListScene.size();k++)
       {
           String Name=_ListScene.get(k).Name;
           
           // The name is normalized here and again in the constructor, which also uppercases it;
           // RemoveSpare uses the given language.
           Name= PendingSpeech.ReplaceAcentos(Name);
           Name=PendingSpeech.RemoveSpare(Name, voice);
           objects.add(new SpeechItem(Name,_ListScene.get(k).ID,122));
       }

	   return objects;
   }
   
   
   // -------------------------------------
   static String ReplaceName(String name,int inx)
   {
		return name.replace(VoiceLanguage.roomrep[inx][0].toUpperCase(), VoiceLanguage.roomrep[inx][1].toUpperCase());
	   
   }
   static String revReplaceName(String name,int inx)
   {	
		try{
			// This reverses ReplaceName, turning column 1 back into column 0; any exception, such
			// as inx outside roomrep, yields "".
			name=name.replace(VoiceLanguage.roomrep[inx][1].toUpperCase(), VoiceLanguage.roomrep[inx][0].toUpperCase());
		} catch (Exception e) 
	   {
			e.getMessage();
			name="";
			
	   }
		return name;
   }
   // -----------------------------------
   public static List<SpeechItem> MatchingNames (List<SpeechItem> objects, PendingSpeech voice)
   {
	   // Find objects that match to the spoken text
	   String speech=voice.text.trim();
	   // The trailing space lets a name at the end of the utterance match: "SALA" becomes "SALA ",
	   // which starts with "SALA ".
	   speech+=" "; // a trick 
	   String lastName="";
	   
	   int i2=0;
	   List<SpeechItem> found = new ArrayList<SpeechItem>();
	   
       for(int i=0;i<objects.size();i++)
       {

    	   if ((objects.get(i).ID==20))
    		   lastName+=" ";
                                       
           	// readed keeps lastName only when roomrep is empty and the loop below never runs.
           	String readed=lastName;
           	// Name tried in the previous replacement step
           	String speakTest="";
           	for (i2=0;i2<VoiceLanguage.roomrep.length;i2++)
           	{
	           	readed=revReplaceName(objects.get(i).Name,i2);
	           	
	           	// A string equal to the previous attempt is skipped, because a pair that leaves
	           	// the name unchanged would repeat the same test; for example, name "SALA" matches
	           	// speech "SALA ON ".
	           	if (!readed.equals(speakTest) && speech.startsWith( readed.toUpperCase() +" "))
	           	{
	   				// --- Take the first match and stop
	   				SpeechItem item=objects.get(i).clon();
	   				// The clone gets the matched spelling with accents restored, for example
	   				// "GALERIA" becomes "GALERÍA".
	   				item.Name=replaceAcento(readed);
	   				found.add(item);
	   				// This pushes i2 past roomrep.length to end the inner loop, so each object is
	   				// added at most once.
	   				i2+=5000;
	           	}
	           	speakTest=readed;
           	}
           	
       	lastName=readed;

       }
	   
	   return found;
	   
	   
   }
	// --------------------------------
	static String replaceAcento(String text)
	{
	int i;
	String test;
	
		// The method returns after the first pair that changes the text, so only one pair is ever
		// applied; if none changes it, the text comes back as it was.
		for ( i=0;i<repacento.length;i++)
		{
			test=text.replace(repacento[i][0].toUpperCase(), repacento[i][1].toUpperCase());

			if (test.equals(text)==false)
				return test;
		}

		return text;
	}

}
