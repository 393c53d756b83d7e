/*
 * Returns the number of days in a month numbered 1 to 12, using the Gregorian leap-year rule for
 * February.
 */
package com.renvono.sandao.view;

public class DateUtil {
	/**
	 * 获取每个月的天数
	 * @param year 年
	 * @param month 月
	 */
	public static int getNumberOfDays(int year,int month){
		int daysn = 0;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			daysn = 31;
			break;
		case 2:
			if(isRunYear(year)){
				daysn = 29;
			}else{
				daysn = 28;
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			daysn = 30;
			break;
		default:
			// A month outside 1 to 12 returns 100 rather than failing.
			daysn = 100;
			break;
		}	
		return daysn;
	}
	/**
	 * 判断是否是闰年
	 */
	private static boolean isRunYear(int year){
       if(year % 4 != 0 ){
    	   return false;
       }
       // E.g. 1900 is divisible by 100 but not by 400, so it is not a leap year, while 2000 is.
       if(year % 100 == 0 && year % 400 != 0){
    	   return false;
       }
       return true;
	}
}
