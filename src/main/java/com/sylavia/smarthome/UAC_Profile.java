/*
 * Holds one access-control profile as plain mutable fields, with ints defaulting to 0 and strings
 * to empty. clone produces an independent field-by-field copy.
 */
package com.sylavia.smarthome;

import java.util.Arrays;

class UAC_Profile {

    int Id=0;
	String Name="";
	String Hash="";
	int Notify=0;
	int Enb_Prog=0;
	int Admin_Users=0;
	int Access_Mode=0;
	int Change_Code=0;
	int Dow_Time_Block_Access=0;
    String Dow_Time_Access="";
	int Limit_Access=0;
    /**
     * Starts as an empty array rather than null, which clone relies on when it reads the length.
     */
    int Allowed_Ids[] =new int[0];
    int Allowed_Cameras=0;
    int Allowed_Irrig=0;
    int Allowed_Finger=0;
    int Allowed_Alarm=0;
    int Allowed_Audio=0;
    int Allowed_Page=0;
    int Allowed_Pool=0;
    int Allowed_Scene=0;
    int Allowed_Confort=0;

    int found=0;

    public UAC_Profile()
    {

    }
    /**
     * Copies every field. Allowed_Ids is duplicated with Arrays.copyOf so editing the copy's array
     * leaves the original untouched; the Strings can be shared because they are immutable.
     */
    public static UAC_Profile clone(UAC_Profile org)
    {
        UAC_Profile out= new UAC_Profile();
        out.Id= org.Id;
        out.Name= org.Name;
        out.Hash= org.Hash;
        out.Notify= org.Notify;
        out.Enb_Prog= org.Enb_Prog;
        out.Admin_Users= org.Admin_Users;
        out.Access_Mode= org.Access_Mode;
        out.Change_Code= org.Change_Code;
        out.Dow_Time_Block_Access= org.Dow_Time_Block_Access;
        out.Dow_Time_Access= org.Dow_Time_Access;
        out.Limit_Access= org.Limit_Access;
        out.Allowed_Ids=Arrays.copyOf(org.Allowed_Ids, org.Allowed_Ids.length);
        out.Allowed_Cameras= org.Allowed_Cameras;
        out.Allowed_Irrig= org.Allowed_Irrig;
        out.Allowed_Finger= org.Allowed_Finger;
        out.Allowed_Alarm= org.Allowed_Alarm;
        out.Allowed_Audio= org.Allowed_Audio;
        out.Allowed_Page= org.Allowed_Page;
        out.Allowed_Pool= org.Allowed_Pool;
        out.Allowed_Scene= org.Allowed_Scene;
        out.Allowed_Confort= org.Allowed_Confort;
        out.found= org.found;

        return out;
    }




}
