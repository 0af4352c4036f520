/*
 * Static helpers that convert between Date objects, formatted strings and timestamps with
 * SimpleDateFormat in the device's default time zone, plus age and day-offset calculations. The
 * conversions build on one another: stringToLong parses with stringToDate and then reads the
 * milliseconds, and longToDate formats with dateToString and then parses the result again.
 */
package com.developer.tingyuxuan.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 此类用来截取和处理时间字符串
 *
 */
public class DateToos {
	
	/**
	 * 根据指定的日期计算对应的年龄
	 * @param birth
	 * @return年龄
	 */
	public static int getAgeFromBirthTime(Date birth) {
		// A null date gives 0. Otherwise the year difference is at least 1, and one is taken off
		// when this year's birth month and day are still ahead. For example, born in May 20 years
		// back and checked in March: 20, then 19.
		int age = 0;
		Date birthDate = birth;
		if (birthDate==null) {
			age = 0;
		}else{
			Calendar cal = Calendar.getInstance();
	        int yearNow = cal.get(Calendar.YEAR);
	        // Calendar.MONTH counts from 0, so both months get +1.
	        int monthNow = cal.get(Calendar.MONTH) + 1;
	        int dayNow = cal.get(Calendar.DAY_OF_MONTH);
	        cal.setTime(birthDate);
			
	        int yearBirth = cal.get(Calendar.YEAR);
	        int monthBirth = cal.get(Calendar.MONTH) + 1;
	        int dayBirth = cal.get(Calendar.DAY_OF_MONTH);
	        age = yearNow - yearBirth;
	        if (age <= 0)
	            age = 1;
	        
	        if(monthNow - monthBirth < 0)
	        	age = age - 1;
	        else if(monthNow - monthBirth == 0){
	        	if(dayNow - dayBirth < 0){
	        		age = age - 1 ;
	        	}
	        }
		}
		        
        return age;
    }

    /**
     * 开始时间+天数
     * @param begin
     * @param dayCount
     */
    public static Date getCustomDate(Date begin,int dayCount) {
        // 日期减 如果不够减会将月变动
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(begin);
        // For example, Jan 30 plus 3 gives Feb 2, and plus -31 gives Dec 30 of the previous year.
        calendar.add(Calendar.DATE, dayCount);
		return calendar.getTime();
	}

    public static String stampToDate(long s, String pattern){
        String res;
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // The input is in seconds since the epoch. For example, 86400 becomes 86,400,000 ms, one
        // day after the epoch, shown in the default time zone.
        long millis = s * 1000L;
        Date date = new Date(millis);
        res = format.format(date);
        return res;
    }

    public static String getDateToString(String time, String pattern) {
        // The string must hold whole seconds in decimal; a non-numeric string throws
        // NumberFormatException.
        Long timestamp = new Long(time);
        return stampToDate(timestamp, pattern);
    }
    public static String CurrentDate(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date());
    }

    /**
	 * 将Date类型转换为String类型
	 * @param date
	 */
	public static String dateToString(Date date, String style) {
		SimpleDateFormat format = new SimpleDateFormat(style);
		return format.format(date);
	}

	/**
	 * 将String类型转换为Date类型
	 */
	public static Date stringToDate(String dateStr, String pattern)
			throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		java.util.Date date = format.parse(dateStr);
		return date;
	}

	 /**
     * 将long类型转换为Date类型
     */
    public static Date longToDate(long times,String style) throws ParseException{
        // The round trip drops any field not in style: with "yyyy-MM-dd", the result is local
        // midnight of that day.
        String d = dateToString(new java.util.Date(times),style);
        return  stringToDate(d,style);
    }

    /**
	 * 将String类型转换为long类型
	 */
	public  static long stringToLong(String strTime,String style) throws ParseException{
		// Returns milliseconds since the epoch; a string that can't be parsed throws
		// ParseException from the parse step.
		Date date = stringToDate(strTime, style); // String类型转成date类型
		if(date == null){
			return 0;
		}else{
			long currentTime = dateToLong(date);  // date类型转成long类型
			return currentTime;
		}
	}

	/**
	 * 将Date类型转换为long类型
	 */
	public static long dateToLong(Date date){
		return date.getTime();
	}

}
