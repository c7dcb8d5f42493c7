/*
 * Access program with a name, door, day mask, three timed shifts, a notification value and two
 * scene slots. It converts to and from a single text record of ten ";"-separated fields:
 * ID;Name;Door;DaysMask, then three "enable,start,end" shifts, then Nofification, Scenes[0] and
 * Scenes[1].
 */
package com.sylavia.smarthome;

class FingerProg {
	int	ID;
	String	Name= "";
	int		Door;
    int DaysMask;
	int[] ShiftEnb =new int[3];
	int[] ShiftStart= new int[3];
	int[] ShiftEnd = new int[3];
	int Nofification;
	int[] Scenes=new int [2];
    int Site;
	
	public FingerProg() { 
         
	}
	
    /**
     * UnMarshal a semicolon-separated finger program
     *
     * @param text
     * @return FingerProg
     */
	public static FingerProg UnMarshal(String text) {
		// Text with fewer than 6 fields returns an all-default program. Missing later fields stay
		// 0. For "5;Front;2;127;1,480,1020;0,0,0" there are six fields, so ID is 5, shifts 0 and 1
		// are filled, and shift 2, the notification and the scenes stay 0.
		FingerProg prog = new FingerProg();
		String[] args = text.split(";");
		if (args.length < 6) return prog;
		

		prog.ID = Int.ParseInt(args[0]);
		prog.Name = args[1];
		prog.Door = Int.ParseInt(args[2]);
		prog.DaysMask = Int.ParseInt(args[3]);


		
		for(int i=0;i<3;i++) {
			String[] shift = (4+i < args.length ? args[4+i] : "").split(",");
			// A shift needs at least three comma parts; otherwise its enable, start and end stay
			// 0.
			if(shift.length > 2) {
				prog.ShiftEnb[i] = Int.ParseInt(shift[0]); 
				prog.ShiftStart[i] = Int.ParseInt(shift[1]);
					prog.ShiftEnd[i] = Int.ParseInt(shift[2]);
			}
		}
			if (args.length > 7) prog.Nofification = Int.ParseInt(args[7]);
			for(int i=0;i<2;i++)
			{
			if (args.length > 8+i) prog.Scenes[i] = Int.ParseInt(args[8+i]);
			}
		return prog;
	}
	
    /**
     * Marshal the finger program into a semicolon-separated string
     *
     * @return
     */
	public String Marshal() {
		// Always writes all ten fields, each ending with ";". A default program gives
		// "0;;0;0;0,0,0;0,0,0;0,0,0;0;0;0;". String.split drops the trailing empty piece, so
		// UnMarshal reads the fields back in the same order.
		String message = "";
		
		message += String.valueOf(ID) + ";";
		// Semicolons are removed from the name so it cannot shift the following fields when split.
		message += Name.replace(";","") + ";";

		message += String.valueOf(Door) + ";";

		message += String.valueOf(DaysMask) + ";";

		for(int i=0;i<3;i++) {
			message += String.valueOf(ShiftEnb[i]) + ",";
			message += String.valueOf(ShiftStart[i]) + ",";
			message += String.valueOf(ShiftEnd[i]) + ";";
		}
		message += String.valueOf(Nofification) + ";";

		for(int i=0;i<2;i++) {
            message += String.valueOf(Scenes[i]) + ";";
        }

		
		return message;
	}
}
