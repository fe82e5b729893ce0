/*
 * Converts calendar column indexes to Calendar weekday constants for Sunday-first or Monday-first
 * layouts, and serves one-character weekday labels from a table the static block builds once.
 */
package com.belrimex.view;

import java.util.Calendar;

public   class DayStyle {
	private final static String[] vecStrWeekDayNames; 
	
	public static String getWeekDayName(int i)
	{
		return	vecStrWeekDayNames[i];
	}
	
	/**
	 * Sunday-first returns i + 1, so column 0 gives SUNDAY (1). Monday-first returns i + 2 and
	 * wraps any value above 7 to 1, so column 6 gives 8 and becomes SUNDAY. Any other first day
	 * returns -1.
	 */
	public static int getWeekDay(int i,int first_day_of_week )
	{
		int result_i = -1;
		if(first_day_of_week == Calendar.MONDAY)
		{
			int temp = i+2;
			result_i  = temp > 7 ? 1 : temp;
		}
		
		if(first_day_of_week == Calendar.SUNDAY)
		{
			result_i  = i+1;
		}
		
		return result_i;
	}
	
	static {
		vecStrWeekDayNames = getWeekDayNames(); 
	}	
	
    private static  String[] getWeekDayNames() {
    	// The table is indexed directly by the Calendar constants 1 to 7; indexes 0, 8 and 9 stay
    	// null.
    	String[] vecStrWeekDayNames_temp=new String[10];
    	
    	vecStrWeekDayNames_temp[Calendar.SUNDAY] = "日";
    	vecStrWeekDayNames_temp[Calendar.MONDAY] = "一";
    	vecStrWeekDayNames_temp[Calendar.TUESDAY] = "二";
    	vecStrWeekDayNames_temp[Calendar.WEDNESDAY] = "三";
    	vecStrWeekDayNames_temp[Calendar.THURSDAY] = "四";
    	vecStrWeekDayNames_temp[Calendar.FRIDAY] = "五";
    	vecStrWeekDayNames_temp[Calendar.SATURDAY] = "六";
        return vecStrWeekDayNames_temp;
    }	
	
}
