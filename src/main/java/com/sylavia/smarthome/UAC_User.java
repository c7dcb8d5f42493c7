/*
 * Plain holder for one user's fields; numbers default to 0 and strings to empty, except Enb, which
 * starts at 1.
 */
package com.sylavia.smarthome;

class UAC_User {

    int Id;

	String Name="";
	int Profile=0;
	String Pass="";
	int Enb=1;
	int Date_Limit=0;
	int Date_Begin = 0;
	int Time_Begin = 0;
	int Date_End = 0;
	int Time_End = 0;
	
	
    int found=0;

    public UAC_User()
    {

    }
}
