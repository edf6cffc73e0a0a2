/*
 * Pairs an ECLDate with an ECLTime and reads or writes them as one internal string, with a space
 * between the date and the HH:mm time.
 */
package com.dordador.sales.goals.full.types;

public class ECLDateTime {
	public ECLDate date;
	public ECLTime time;
	
	public int getType() {
		return date.getType();
	}
	
	public static ECLDateTime parseInt(String input) {
		ECLDateTime r = new ECLDateTime();
		
		// Splits at the first space. Input without a space fills only the date and leaves time
		// null.
		int i = -1;		
		if(input != null)
			i = input.indexOf(" ");

		if(i > -1) {			
			r.date = ECLDate.parseInt(input.substring(0,i));
			r.time = ECLTime.parseInt(input.substring(i + 1));	
		}
		else
			r.date = ECLDate.parseInt(input);
		
		return r;
	}
	
	public String asStringInt() {
		if(date.getType() != ECLDate.DT_SELECTED_DATE)
			return date.asStringInt();
		else
			return date.asStringInt() + " " + time.asStringInt();
	}
	
	public static String nowInt() {
		return ECLDate.nowInt() + " " + ECLTime.nowInt();
	}	
}
