/*
 * Date and time helpers built on Calendar and SimpleDateFormat in the device's default time zone.
 * The instance getters read a Calendar captured at construction, so they return that moment's
 * fields until getYMDWDate or getWeekDate resets it to now. The static methods format the current
 * time, parse text to milliseconds, format millisecond strings and compare two parsed times.
 */
package com.calmeno.djandroidmould.activity;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/***
 * 日期工具 getxx()返回值就对应代表日期里的位数
 * getYMDWDate();返回yyyy年M月d日 星期xx
 * getWeekDate();返回本周几
 * SimpleDateFormat(CalendarUtils.DATESTYLE2 )
 */
@SuppressLint("SimpleDateFormat")
public class CalendarUtils
{
	private Calendar calendar;
	public static final String DATESTYLE1 = "yyyy-MM-dd HH:mm:ss";
	public static final String DATESTYLE2 = "yyyy-MM-dd";
	public static final String DATESTYLE3 = "yyyy-MM-dd HH:mm";
	public static final String DATESTYLE4 = "yyyy-MM-dd HHmmss";
	public static final String DATESTYLE5= "HH:mm";

	public CalendarUtils()
	{
		this.calendar = Calendar.getInstance();
	}

	/**
	 * 获得年
	 * 
	 * @return int
	 */
	public int getyear()
	{
		return calendar.get(Calendar.YEAR);
	}

	/**
	 * 获得月
	 * 
	 * @return int real month
	 */
	public int getmonth()
	{
		// Calendar.MONTH is zero-based, so January 0 becomes 1.
		return calendar.get(Calendar.MONTH) + 1;
	}

	/**
	 * 获得日
	 * 
	 * @return int
	 */
	public int getday()
	{
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 获得时
	 * 
	 * @return int 24hour
	 */
	public int gethour()
	{
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * 获得分
	 * 
	 * @return int
	 */
	public int getminute()
	{
		return calendar.get(Calendar.MINUTE);
	}

	/**
	 * 获得秒
	 * 
	 * @return int
	 */
	public int getsecond()
	{
		return calendar.get(Calendar.SECOND);
	}

	/**
	 * 得到现在的日期 2014年7月7日 星期一
	 * 
	 * @return
	 */
	public String getYMDWDate()
	{
		Date date = new Date();
		calendar.setTime(date);

		String[] weekDays =
		{ "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weekDays
		// directly; Monday 2 gives index 1, 星期一.
		int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (week < 0)
		{
			week = 0;
		}
		// Separates the day and weekday with two spaces, giving year年month月day日 followed by the
		// weekday name.
		return calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日  " + weekDays[week];
	}

	/**
	 * 得到现在星期几 星期一
	 * 
	 * @return
	 */
	public String getWeekDate()
	{
		Date date = new Date();
		calendar.setTime(date);

		// Unlike getYMDWDate, Sunday is spelled 星期天 here.
		String[] weekDays =
		{ "星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (week < 0)
		{
			week = 0;
		}
		else if (week > 6)
		{
			week = 6;
		}
		return weekDays[week];
	}

	/**
	 * @param datestyle 此类提供五个常用格式， CalendarUtils.DATESTYLE2 常用格式为："yyyy-MM-dd"
	 *                  CalendarUtils.DATESTYLE1常用格式为："yyyy-MM-dd HH:mm:ss"
	 *                  CalendarUtils.DATESTYLE3常用格式为："yyyy-MM-dd HH:mm"
	 *                  CalendarUtils.DATESTYLE4常用格式为："yyyy-MM-dd HHmmss"
	 *                  CalendarUtils.DATESTYLE5常用格式为："HH:mm"
	 */
	public static String getSimpleDateFormat(String datestyle) throws ParseException
	{
		// Formats the current moment with the given pattern; an invalid pattern throws
		// IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat(datestyle);
		return sdf.format(new Date());
	}

	/**
	 * 获取时间戳
	 */
	public static long getTime()
	{
		return System.currentTimeMillis();  
	}
	
	/**
	 * Parses time with the given pattern in the default time zone and returns epoch milliseconds;
	 * text that does not match throws ParseException.
	 */
	public static long getTime(String time,String datestyle) throws ParseException{
		SimpleDateFormat sd = new SimpleDateFormat(datestyle);
		Date d = sd.parse(time);
		return d.getTime();
	}
	
	/**
	 * time must be decimal epoch milliseconds; non-numeric text throws NumberFormatException from
	 * Long.parseLong.
	 */
	public static String getTimeStr(String time,String datestyle) throws ParseException{
		SimpleDateFormat sd = new SimpleDateFormat(datestyle);
		return sd.format(new Date(Long.parseLong(time)));
	}
	
	/**
	 * 判断时间先后顺序
	 * @param  start 前
	 * @param  end   后
	 * @return 前一时间正确顺序返回true 
	 *         前一时间滞后与后一时间返回false
	 */
	public static boolean checkTimeOrder(String start,String end,String datestyle) throws ParseException{
		SimpleDateFormat sd = new SimpleDateFormat(datestyle);
		Date s = sd.parse(start);
		Date e = sd.parse(end);
		// Strictly before, so equal times return false.
		return s.before(e);
	}



}
