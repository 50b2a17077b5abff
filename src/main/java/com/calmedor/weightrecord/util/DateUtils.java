/*
 * Static helpers that convert between Unix seconds, milliseconds, Date, Calendar and yyyyMMdd
 * integers, and turn them into Chinese display strings in the device's default time zone. The
 * relative-label methods truncate a Calendar to local midnight and compare that day start, in
 * seconds, with today's start from getDayStartUnix and with offsets from subtractDaysFromUnix to
 * pick 今天, 昨天 or 前天. Date numbers are parsed by toCalendar/toDate and turned back into numbers by
 * toDateNum, so addDaysToDateNum and the yyyyMMdd formatters share one parsing rule. A few
 * SimpleDateFormat instances are kept as static fields; the other formatting methods build a new
 * formatter on each call.
 */
package com.calmedor.weightrecord.util;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.component.EnumDateFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * Milliseconds in a 24-hour day, 86,400,000, which fits in an int.
	 */
	public static int DAY_MILLIS = 24* 60* 60*1000;
	/**
	 * Shared pattern formatters for formatMillis callers; the pattern-only constructor uses the
	 * default locale and time zone.
	 */
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat slashMonthDayFormat = new SimpleDateFormat("MM/dd");
	
	/**
	 * 当前月多少天
	 */
	public static int getDaysInCurrentMonth() {
		Calendar calendar = Calendar.getInstance();
		// Moving to day 1 of the next month and stepping back one day gives the last day of this
		// month; in December the month 12 rolls into January of the next year, so the result is
		// still 31.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 1);
		
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * 指定月份多少天
	 */
	public static int getDaysInMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// The month argument is 1-based: set treats it as the 0-based index of the following
		// month, and one day back lands on the last day of the requested month, e.g. (2019, 2)
		// sets 1 March and returns 28.
		calendar.set(year, month, 1);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * 日期所在的月份（1-12）
	 */
	public static int getMonthOfDate(Date date){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar months run 0..11, so 1 is added to give 1..12.
		return calendar.get(Calendar.MONTH)+1;
	}
	
	/**
	 * 返回相对日期。
	 * 
	 * @param time 秒
	 */
	public static String getRelativeDayLabel(int time) {
		Long datetime = Long.valueOf(time * 1000L);
		Calendar recordCalendar = Calendar.getInstance();
		recordCalendar.setTimeInMillis(datetime);
		recordCalendar.set(Calendar.HOUR_OF_DAY, 0);
		recordCalendar.set(Calendar.MINUTE, 0);
		recordCalendar.set(Calendar.SECOND, 0);
		recordCalendar.set(Calendar.MILLISECOND, 0);
		// Day start of the record in seconds, comparable with the values from getDayStartUnix and
		// subtractDaysFromUnix below.
		int recordUnix=(int) (recordCalendar.getTimeInMillis() / 1000);

		int todayUnix=DateUtils.getDayStartUnix(System.currentTimeMillis());
		
		int yesterdayUnix=DateUtils.subtractDaysFromUnix(1, todayUnix);
		int beforeYesterdayUnix=DateUtils.subtractDaysFromUnix(2, todayUnix);
		
		String dayLabel= "";
		if (todayUnix == recordUnix) {
			dayLabel ="今天";
		}else if(recordUnix==yesterdayUnix){
			dayLabel = "昨天"+"";
		}else if (recordUnix==beforeYesterdayUnix) {
			dayLabel = "前天"+"";
		}else{
			// Older dates come out as a padded day, a space and an unpadded month, e.g. 5 March
			// gives "05 3月".
			dayLabel =DensityUtil.padTwoDigits(recordCalendar.get(Calendar.DAY_OF_MONTH)) + " " +(recordCalendar.get(Calendar.MONTH) + 1) + "月";
		}
		return dayLabel;
	}

	/**
	 * 格式化时间 为00:00
	 * @param time 秒
	 * @return 比如 07:00
	 */
	public static String getHourMinuteString(Context context, int time) {
		String date="";
		Calendar recordCalendar = Calendar.getInstance();
		recordCalendar.setTimeInMillis(time * 1000L);
		// Hour and minute are read before the fields are zeroed, so the string keeps the local
		// clock time, e.g. 07:05.
		date= DensityUtil.padTwoDigits(recordCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + DensityUtil.padTwoDigits(recordCalendar.get(Calendar.MINUTE));
		recordCalendar.set(Calendar.HOUR_OF_DAY, 0);
		recordCalendar.set(Calendar.MINUTE, 0);
		recordCalendar.set(Calendar.SECOND, 0);
		recordCalendar.set(Calendar.MILLISECOND, 0);
		return date;
	}
	/**
	 * 格式化为 今天/昨天/前天 或 **月**日
	 * @param time 秒
	 */
	public static String getRelativeDateString(Context context, int time) {
		String date="";
		Calendar recordCalendar = Calendar.getInstance();
		recordCalendar.setTimeInMillis(time * 1000L);
		recordCalendar.set(Calendar.HOUR_OF_DAY, 0);
		recordCalendar.set(Calendar.MINUTE, 0);
		recordCalendar.set(Calendar.SECOND, 0);
		recordCalendar.set(Calendar.MILLISECOND, 0);
		int recordUnix=(int) (recordCalendar.getTimeInMillis() / 1000);

		int todayUnix=DateUtils.getDayStartUnix(System.currentTimeMillis());
		int yesterdayUnix=DateUtils.subtractDaysFromUnix(1, todayUnix);
		int beforeYesterdayUnix=DateUtils.subtractDaysFromUnix(2, todayUnix);

		
		if (todayUnix == recordUnix) {
			date ="今天";
		}else if(recordUnix==yesterdayUnix){
			date = "昨天"+"";
		}else if (recordUnix==beforeYesterdayUnix) {
			date = "前天"+"";
		}else{

			// Dates older than the day before yesterday become a padded month and day, e.g.
			// "03月05日".
			date = DensityUtil.padTwoDigits((recordCalendar.get(Calendar.MONTH) + 1))+"月"+DensityUtil.padTwoDigits(recordCalendar.get(Calendar.DAY_OF_MONTH))+"日";
		}
		return date;
	}
	
	/**
	 * 获取 早起午餐晚餐 宵夜
	 */
	public static int getMealTimeUnix(Date date,int meal_type){
		Calendar mealcalendar = Calendar.getInstance();
		mealcalendar.setTime(date);
		mealcalendar.set(Calendar.HOUR_OF_DAY, 0);
		mealcalendar.set(Calendar.MINUTE, 0);
		mealcalendar.set(Calendar.SECOND, 0);
		mealcalendar.set(Calendar.MILLISECOND, 0);
		// Codes 1001..1007 and 2002..2005 each set a fixed local hour on the given day; any other
		// code leaves the result at local midnight of that day.
		if (meal_type==1001) {
			mealcalendar.set(Calendar.HOUR_OF_DAY, 8);
		}else if (meal_type==1002) {
			mealcalendar.set(Calendar.HOUR_OF_DAY, 12);
		}else if (meal_type==1003) {
			mealcalendar.set(Calendar.HOUR_OF_DAY, 18);
		}else if (meal_type==1004) {
			mealcalendar.set(Calendar.HOUR_OF_DAY, 16);
		}else if (meal_type==1005) {
			mealcalendar.set(Calendar.HOUR_OF_DAY, 11);
		}else if (meal_type==1006) {
			mealcalendar.set(Calendar.HOUR_OF_DAY, 16);
		}else if (meal_type==1007) {
			mealcalendar.set(Calendar.HOUR_OF_DAY, 21);
		}else if (meal_type==2002) {
			mealcalendar.set(Calendar.HOUR_OF_DAY, 8);
		}else if (meal_type==2003) {
			mealcalendar.set(Calendar.HOUR_OF_DAY, 11);
		}else if (meal_type==2004) {
			mealcalendar.set(Calendar.HOUR_OF_DAY, 16);
		}else if (meal_type==2005) {
			mealcalendar.set(Calendar.HOUR_OF_DAY, 20);
		}
		// Result is in seconds.
		return (int) (mealcalendar.getTimeInMillis() / 1000);
	}

	/**
	 * @return 获取今天的date
	 */
	public static int getTodayStartUnix(){
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return (int) (calendar.getTimeInMillis() / 1000);
	}

	/**
	 * Takes a day start in seconds and joins it with the date six days later, so the range covers
	 * seven days inclusive.
	 */
	public static String formatDateRange(int datezerounix) {
		Date datezerodate=new Date(((long)datezerounix)*1000L);
		String startdate_desc=formatDate(datezerodate, EnumDateFormatter.DATE_MONTH_NUM);
		String enddate_desc=formatDate(new Date(((long)addDaysToUnix(6,datezerounix))*1000L),EnumDateFormatter.DATE_MONTH_NUM);
		return startdate_desc+"-"+enddate_desc;
	}
	
	/**
	 * 获取年
	 */
	public static int getYear(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.YEAR);
	}

	
	
	/**
	 * Despite its name the argument is milliseconds, as passed to new Date; the result is local
	 * midnight of that day in milliseconds.
	 */
	public static long getDayStartMillis(long unix) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(unix));
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
	
	public static int getDayStartUnix(long unix) {
		// Day start in seconds; callers pass System.currentTimeMillis() or Date.getTime().
		return (int) (DateUtils.getDayStartMillis(unix) / 1000);
	}

	public static String formatDurationHourMinute(int secondTime) {
		int hours;
		int min;

		// Integer division drops leftover seconds, e.g. 3725 gives 1 hour and 2 minutes, "1小时2分钟";
		// under 60 seconds both parts are skipped and the result is empty.
		hours = secondTime / 3600;
		min = secondTime % 3600 / 60;
		StringBuilder sb = new StringBuilder();
		if (hours > 0) {
			sb.append(hours);
			sb.append("小时");
		}

		if (min > 0) {
			sb.append(min);
			sb.append("分钟");
		}

		return sb.toString();
	}

	/**
	 * Builds a six-digit HHmmss string with seconds fixed at 00, e.g. (7, 5) gives "070500".
	 */
	public static String formatCompactTime(int hours, int min) {
		StringBuilder s = new StringBuilder();
		if (hours < 10) {
			s.append("0");
		}
		s.append(hours);

		if (min < 10) {
			s.append("0");
		}
		s.append(min);
		s.append("00");

		return s.toString();
	}

	/**
	 * Zero-pads both parts, e.g. (7, 5) gives "07:05".
	 */
	public static String formatHourMinute(int hours, int min) {
		StringBuilder s = new StringBuilder();
		if (hours < 10) {
			s.append("0");
		}
		s.append(hours);
		s.append(":");
		if (min < 10) {
			s.append("0");
		}
		s.append(min);

		return s.toString();
	}
	/**
	 * 两个时间是否是同一天内
	 */
	public static boolean isSameDay(Date date1,Date date2) {
		Calendar calendar1=Calendar.getInstance();
		Calendar calendar2=Calendar.getInstance();
		// A null argument leaves its calendar at the current time, so null is compared as now.
		if (date1!=null) {
			calendar1.setTime(date1);
		}
		if (date2!=null) {
			calendar2.setTime(date2);
		}
		int dyear=calendar1.get(Calendar.YEAR)-calendar2.get(Calendar.YEAR);
		int dmonth=calendar1.get(Calendar.MONTH)+1-(calendar2.get(Calendar.MONTH)+1);
		int dday=calendar1.get(Calendar.DAY_OF_MONTH)-calendar2.get(Calendar.DAY_OF_MONTH);
		// True only when year, month and day of month all match in the default time zone.
		return dyear==0&&dmonth==0&&dday==0;
	}
	
	/**
	 * 两个时间是否在同一月份里
	 */
	public static boolean isSameMonth(Date date1,Date date2) {
		Calendar startDate=Calendar.getInstance();
		Calendar endDate=Calendar.getInstance();
		startDate.setTime(date1);
		endDate.setTime(date2);
		int dyear=startDate.get(Calendar.YEAR)-endDate.get(Calendar.YEAR);
		int dmonth=startDate.get(Calendar.MONTH)+1-(endDate.get(Calendar.MONTH)+1);
		return dyear==0&&dmonth==0;
	}
	/**
	 * 两个时间是否在同一季度里
	 */
	public static boolean isSameQuarter(Date date1,Date date2) {

		Calendar startDate=Calendar.getInstance();
		Calendar endDate=Calendar.getInstance();
		startDate.setTime(date1);
		endDate.setTime(date2);
		int dyear=startDate.get(Calendar.YEAR)-endDate.get(Calendar.YEAR);
		int smonth=startDate.get(Calendar.MONTH)+1;
		int emonth=endDate.get(Calendar.MONTH)+1;
		// True only when both dates share a year and fall in the same three-month block: 1-3, 4-6,
		// 7-9 or 10-12.
		if (dyear==0) {
			if (smonth >= 1 && smonth <= 3 && emonth >= 1 && emonth <= 3)
				return true;
			else if (smonth >= 4 && smonth <= 6 && emonth >= 4 && emonth <= 6)
				return true;
			else if (smonth >= 7 && smonth <= 9 && emonth >= 7 && emonth <= 9)
				return true;
			else if (smonth >= 10 && smonth <= 12 && emonth >= 10 && emonth <= 12)
				return true;
			else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	public static boolean isSameWeek(Date date1,Date date2){
		Calendar startDate=Calendar.getInstance();
		Calendar endDate=Calendar.getInstance();
		startDate.setTime(date1);
		endDate.setTime(date2);
		// Each calendar is moved to the Monday of its own Monday-first week; equal Mondays mean
		// the same week, which also holds across a year boundary.
		startDate.setFirstDayOfWeek(Calendar.MONDAY);
		startDate.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		endDate.setFirstDayOfWeek(Calendar.MONDAY);
		endDate.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		return startDate.get(Calendar.DAY_OF_MONTH)==endDate.get(Calendar.DAY_OF_MONTH)&&startDate.get(Calendar.MONTH)==endDate.get(Calendar.MONTH)&&startDate.get(Calendar.YEAR)==endDate.get(Calendar.YEAR);
	}
	/**
	 * Day of the week of date as a Monday-first index: Monday 0 .. Sunday 6.
	 */
	public static int getDayIndex(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// DAY_OF_WEEK runs Sunday 1 .. Saturday 7, so Monday 2 gives (2+5)%7 = 0 and Sunday 1
		// gives 6.
		return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
	}
	/**
	 * Prints the isSameWeek result for two fixed millisecond timestamps to standard output.
	 */
	public static void printSameWeekCheck(String[] args) {
		long start=1546307063000L;
		long end=1546134263000L;
		Date startDate=new Date(start);
		Date endDate=new Date(end);
		System.out.println("ViewUtil.hourAndMinToString():"+DateUtils.isSameWeek(startDate, endDate));
	}



	/**
	 * 把指定日期的毫秒数转换为特定格式的日期字符串
	 */
	public static String formatMillis(final long millis, @NonNull final SimpleDateFormat format) {
		Date date = new Date(millis);

		return format.format(date);
	}

	/**
	 * 格式化日期
	 */
	public static String formatDate(Date date, EnumDateFormatter format) {
		return new SimpleDateFormat(format.getFormatter()).format(date);
	}

	/**
	 * 字符串转日期格式
	 * @param formatStr 格式
	 * @param dateStr 日期字符串
	 * @return 解析失败时返回 null
	 */
	public static Date parseDate(String formatStr,String dateStr) {
		SimpleDateFormat format = new SimpleDateFormat(formatStr, Locale.getDefault());
		Date date=null;
		try {
			// On a ParseException the stack trace is printed and null is returned, so callers must
			// check for null.
			date = format.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * 两个日期相隔几天
	 */
	public static int daysBetween(Date baseDay, Date others) {
		Calendar baseCal = Calendar.getInstance();
		Calendar otherCal = Calendar.getInstance();
		baseCal.setTime(baseDay);
		otherCal.setTime(others);
		baseCal.set(Calendar.HOUR_OF_DAY, 0);
		baseCal.set(Calendar.MINUTE, 0);
		baseCal.set(Calendar.SECOND, 0);
		baseCal.set(Calendar.MILLISECOND, 0);

		otherCal.set(Calendar.HOUR_OF_DAY, 0);
		otherCal.set(Calendar.MINUTE, 0);
		otherCal.set(Calendar.SECOND, 0);
		otherCal.set(Calendar.MILLISECOND, 0);
		// Signed: positive when others is later than baseDay.
		long millis=otherCal.getTimeInMillis() - baseCal.getTimeInMillis();
		// Rounding to whole days absorbs days that are not 24 hours long, e.g. a 23-hour gap gives
		// 0.958, which rounds to 1.
		return (int) Math.round(millis / 1000.0 / 86400);
	}
	/**
	 * 两个日期相隔月数
	 *
	 * @return int
	 */
	public static int monthsBetween(Date from,Date to) {
		Calendar fromCal = Calendar.getInstance();
		Calendar toCal=Calendar.getInstance();
		fromCal.setTime(from);
		toCal.setTime(to);
		// Counts calendar-month steps and ignores the day, e.g. 31 January to 1 February gives 1;
		// the absolute value makes the order of arguments irrelevant.
		return Math.abs((toCal.get(Calendar.MONTH) - fromCal.get(Calendar.MONTH))
				+ (toCal.get(Calendar.YEAR) - fromCal.get(Calendar.YEAR)) * 12);
	}
	/**
	 * 两个日期相隔年数
	 *
	 * @return 年数
	 */
	public static int countYearsBetween(Date from,Date to){
		Calendar fromCal = Calendar.getInstance();
		Calendar toCal=Calendar.getInstance();
		fromCal.setTime(from);
		toCal.setTime(to);
		// Counts years inclusively in the forward direction, e.g. 2018 to 2020 gives 3 and the
		// same year gives 1.
		return Math.abs(toCal.get(Calendar.YEAR)-fromCal.get(Calendar.YEAR)+1);
	}
	/**
	 * 两个日期相隔天数
	 *
	 * @return 多少天
	 */
	public static int dayDistance(Date fDate, Date oDate) {
		// Absolute difference of the two local day starts in seconds, divided by 86400 and
		// rounded, so the order of arguments does not matter.
		return Math.round(Math.abs(getDayStartUnix(fDate.getTime())-getDayStartUnix(oDate.getTime()))/86400f);
	}

	/**
	 * 将日期按照特定格式转换成字符串
	 * 
	 * @param date
	 *            日期对象
	 * @param format
	 *            格式
	 * @return 日期字符串
	 */
	public static String formatWithPattern(Date date, String format){ 
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}



	/**
	 * dateNum is yyyyMMdd; for example, 20190923 gives "2019.09.23".
	 */
	public static String formatDate(final int dateNum) {
		return formatDate(toDate(dateNum), EnumDateFormatter.DATE_YEAR_MONTH_DAY_DOT);
	}

	public static String formatMonthDay(final int dateNum) {
		// Uses the shared MM/dd formatter, e.g. 20190923 gives "09/23".
		return slashMonthDayFormat.format(DateUtils.toDate(dateNum));
	}
	
	public static String formatFullDateTime(long dateTimeUnix) {
		Calendar dateCal = Calendar.getInstance();
		// The argument is seconds; multiplying by the int 1000 is done in long because
		// dateTimeUnix is a long.
		dateCal.setTimeInMillis(dateTimeUnix * 1000);
		StringBuilder dateStr = new StringBuilder();
		dateStr.append(dateCal.get(Calendar.YEAR)).append("年").append(DensityUtil.padTwoDigits(dateCal.get(Calendar.MONTH) + 1))
				.append("月").append(DensityUtil.padTwoDigits(dateCal.get(Calendar.DAY_OF_MONTH))).append("日");
		// The date part is built by hand as "yyyy年MM月dd日" and the clock part comes from the shared
		// HH:mm:ss formatter, e.g. "2019年09月23日 08:05:09".
		dateStr.append(" " + formatMillis(dateTimeUnix * 1000L, timeFormat));

		return dateStr.toString();
	}

	public static String formatRelativeDate(Date date) {
		Calendar calendar= Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		int dateUnix=(int) (calendar.getTimeInMillis() / 1000);
		int todayUnix=DateUtils.getDayStartUnix(System.currentTimeMillis());
		int yestertodayUnix=DateUtils.subtractDaysFromUnix(1, todayUnix);
		int beforeYestertodayUnix=DateUtils.subtractDaysFromUnix(2, todayUnix);
		String dateStr = "";
		if (todayUnix==dateUnix) {
			dateStr+="今天";
		}else if (dateUnix==yestertodayUnix) {
			dateStr+="昨天";
		}else if(dateUnix==beforeYestertodayUnix){
			dateStr+="前天";
		}else{
			// Older dates include the year, e.g. "2019年09月23日".
			dateStr += calendar.get(Calendar.YEAR)+ "年"+DensityUtil.padTwoDigits(calendar.get(Calendar.MONTH) + 1)+ "月"
		           +DensityUtil.padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH))
		           + "日";
		}
		return dateStr;
	}
	
	/**
	 * @param dateNum 数字格式的日期 yyyyMMdd
	 * @return 当天零点的 Calendar
	 */
	public static Calendar toCalendar(final int dateNum) {
		// Splits the number by division, e.g. 20190923 gives year 2019, monthAndDay 923, month 9
		// and day 23.
		int year = dateNum / 10000;
		int monthAndDay = dateNum - year * 10000;
		int month = monthAndDay / 100;
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		// Calendar months are 0-based, so 9 becomes 8 for September.
		cal.set(Calendar.MONTH, month - 1);
		cal.set(Calendar.DAY_OF_MONTH, monthAndDay - month * 100);
		// The time fields are cleared so the result is local midnight of that date.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		return cal;
	}
	
	/**
	 * mm月dd日
	 */
	public static String formatChineseMonthDay(Date date){
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return DensityUtil.padTwoDigits(cal.get(Calendar.MONTH) + 1)+"月"
	           +DensityUtil.padTwoDigits(cal.get(Calendar.DAY_OF_MONTH))
	           + "日";
	}

	/**
	 * Takes milliseconds; the first three branches add the HH:mm time, while older dates show only
	 * MM-dd with no time.
	 */
	public static String formatRelativeDateTime(Long toDateTime) {

		String dateStr;
		if (TimeUtil.isToday(toDateTime)) {
			dateStr = "今天 " + formatMillis(toDateTime, hourMinuteFormat);
		} else if (TimeUtil.isYesterday(toDateTime)) {
			dateStr = "昨天 " + formatMillis(toDateTime, hourMinuteFormat);
		} else if (TimeUtil.isBeforeYesterday(toDateTime)) {
			dateStr = "前天 " + formatMillis(toDateTime, hourMinuteFormat);
		} else {
			dateStr = formatMillis(toDateTime, monthDayFormat);
		}

		return dateStr;
	}

	public static String formatRelativeTime(int timeUnix) {
		Calendar recordCalendar = Calendar.getInstance();
		// recordCalendar keeps the full time for display, while zeroCalendar is truncated to
		// midnight only to choose the day label.
		recordCalendar.setTimeInMillis(timeUnix * 1000L);

		Calendar zeroCalendar = Calendar.getInstance();
		zeroCalendar.setTimeInMillis(timeUnix * 1000L);
		zeroCalendar.set(Calendar.HOUR_OF_DAY, 0);
		zeroCalendar.set(Calendar.MINUTE, 0);
		zeroCalendar.set(Calendar.SECOND, 0);
		zeroCalendar.set(Calendar.MILLISECOND, 0);
		int recordUnix=(int) (zeroCalendar.getTimeInMillis() / 1000);
		int todayUnix=DateUtils.getDayStartUnix(System.currentTimeMillis());
		int yesterdayUnix=DateUtils.subtractDaysFromUnix(1, todayUnix);
		int beforeYesterdayUnix=DateUtils.subtractDaysFromUnix(2, todayUnix);

		StringBuilder dateStr = new StringBuilder();
		if (todayUnix==recordUnix) {
			dateStr.append("今天");
		}else if (recordUnix==yesterdayUnix) {
			dateStr.append("昨天");
		}else if (recordUnix==beforeYesterdayUnix) {
			dateStr.append("前天");
		}else{
			// The month is padded but the day is not, e.g. 5 March at 08:07 gives "03-5 08:07".
			dateStr.append(DensityUtil.padTwoDigits(recordCalendar.get(Calendar.MONTH) + 1)).append("-").append(recordCalendar.get(Calendar.DAY_OF_MONTH));
		}

		dateStr.append(" ").append(DensityUtil.padTwoDigits(recordCalendar.get(Calendar.HOUR_OF_DAY))).append(":").append(DensityUtil.padTwoDigits(recordCalendar.get(Calendar.MINUTE)));
		return dateStr.toString();
	}
	
	/**
	 * @param dateNum 数字格式的日期 yyyyMMdd
	 * @return 当天零点的 Date
	 */
	public static Date toDate(final int dateNum) {
		Calendar cal =toCalendar(dateNum); 
		return cal.getTime();
	}

	public static int toDateNum(final Date date) {
		// Formats with the DATE_NUM pattern and parses the digits back into an int.
		return Integer.valueOf(new SimpleDateFormat(
				EnumDateFormatter.DATE_NUM.getFormatter()).format(date));
	}

	public static int calendarToDateNum(final Calendar calendar) {
		StringBuilder sb = new StringBuilder();
		// Builds yyyyMMdd with zero-padded month and day, e.g. 3 September 2019 gives "20190903"
		// and then 20190903.
		sb.append(calendar.get(Calendar.YEAR));
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if (month < 10) {
			sb.append("0");
		}
		sb.append(month);
		if (day < 10) {
			sb.append("0");
		}
		sb.append(day);
		return Integer.valueOf(sb.toString());
	}

	/**
	 * @param dateNum
	 *            日期编号 20190923
	 * @param days
	 *            增加的天数
	 * @return 返回相隔days天后的日期编号
	 */
	public static int addDaysToDateNum(final int dateNum, final int days) {
		Date date = DateUtils.toDate(dateNum);
		Calendar recordCalendar = Calendar.getInstance();
		recordCalendar.setTime(date);
		recordCalendar.set(Calendar.HOUR_OF_DAY, 0);
		recordCalendar.set(Calendar.MINUTE, 0);
		recordCalendar.set(Calendar.SECOND, 0);
		recordCalendar.set(Calendar.MILLISECOND, 0);
		// Calendar day arithmetic keeps local day boundaries even when a day is not 24 hours long.
		// For example, 20190923 plus 10 gives 20191003.
		recordCalendar.add(Calendar.DAY_OF_MONTH, days);
		long otherMillis = recordCalendar.getTimeInMillis();
		Date other = new Date(otherMillis);
		// Converts back to the yyyyMMdd form, so the result can be fed again into toDate or
		// addDaysToDateNum.
		return DateUtils.toDateNum(other);
	}

	public static String formatDateWithLabel(Context context, int datezerodate){
        String date="";
        // datezerodate is in seconds and is matched exactly against day starts, so only a value at
        // local midnight gets a label.
        Date date_zero_date=new Date(datezerodate*1000L);
        date= DateUtils.formatDate(date_zero_date,EnumDateFormatter.DATE_MONTH_NUM);
        int todayUnix=DateUtils.getDayStartUnix(System.currentTimeMillis());
        int yestertodayUnix=DateUtils.subtractDaysFromUnix(1, todayUnix);
        int beforeYestertodayUnix=DateUtils.subtractDaysFromUnix(2, todayUnix);
        // The three ifs are not chained with else, but today, yesterday and the day before start
        // at different seconds, so at most one label is appended.
        if (datezerodate==todayUnix) {
            date+=context.getResources().getString(R.string.select_date_dialog_today);
        } if (datezerodate==yestertodayUnix) {
            date+=context.getResources().getString(R.string.select_date_dialog_yestertoday);
        } if (datezerodate==beforeYestertodayUnix) {
            date+=context.getResources().getString(R.string.select_date_dialog_before_yestertoday);
        }
        return date;
    }

	/**
	 * @param dateNum 数字格式的日期
	 * @return 按 DATE_YEAR_MONTH_DAY 格式化的日期
	 */
	public static String formatYearMonthDay(final int dateNum) {
		// Converts the number with toDate and formats it with the DATE_YEAR_MONTH_DAY pattern.
		return String.valueOf(new SimpleDateFormat(EnumDateFormatter.DATE_YEAR_MONTH_DAY.getFormatter()).format(toDate(dateNum)) );
	}

	/**
	 * @param date 日期对象
	 * @return 获取某月的第几天
	 */
	public static int getDayOfMonth(Date date){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 获取日期字段为 Calendar.DAY_OF_MONTH
	 * @param date 日期对象
	 * @return 获取某月的第几天
	 */
	public static int getDateDay(Date date){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * @param dateNum 数字格式的日期
	 * @return 按 DATE_YEAR_MONTH_DAY_NUM 格式化的日期
	 */
	public static String formatYearMonthDayNum(final int dateNum) {
		return String.valueOf(new SimpleDateFormat(EnumDateFormatter.DATE_YEAR_MONTH_DAY_NUM.getFormatter()).format(toDate(dateNum)) );
	}

	public static String formatHourShort(Date date){
		return new SimpleDateFormat(EnumDateFormatter.DATE_TIME_HOUR_SHORT_STR.getFormatter()).format(date);
	}
	
	/**
	 * @param dateTime 秒
	 * @return hour:minute 格式
	 */
	public static String formatHourMinuteOfUnix(int dateTime) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(dateTime * 1000L);
			return DensityUtil.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
					+ DensityUtil.padTwoDigits(calendar.get(Calendar.MINUTE));
	}

	/**
	 * Prefixes the HH:mm time with a period of day by hour, e.g. 13:05 gives "中午 13:05".
	 */
	public static String formatPeriodTime(Calendar calendar) {
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		StringBuilder sb = new StringBuilder();
		String time = DensityUtil.padTwoDigits(hourOfDay) + ":" + DensityUtil.padTwoDigits(calendar.get(Calendar.MINUTE));
		// 0-6
		if (hourOfDay < 6) {
			sb.append("凌晨 ").append(time);
		}
		// 6-12
		else if (hourOfDay < 12) {
			sb.append("上午 ").append(time);
		// 12-14
		} else if (hourOfDay < 14) {
			sb.append("中午 ").append(time);
		}
		// 14-20
		else if (hourOfDay < 20) {
			sb.append("下午 ").append(time);
		}
		// 20-24
		else {
			sb.append("晚上 ").append(time);
		}
		return sb.toString();
	}

	public static String getAmPm(int time){
		Calendar calendar=Calendar.getInstance();
		calendar.setTimeInMillis(time*1000L);
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		// Hours 0..11 give AM, 12..23 give PM, in the default time zone.
		if (hourOfDay < 12) {
			return "AM";
		} else {
			return "PM";
		}
	}


	/**
	 * 获取相距的天数,今天/昨天/前天/*天前
	 * @param todayDate 日期对象
	 * @param createTime 秒
	 */
	public static String formatDaysAgo(Date todayDate, int createTime){
		Calendar calendar= Calendar.getInstance();
		calendar.setTime(todayDate);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		int todayUnix=(int) (calendar.getTimeInMillis() / 1000);

		StringBuilder date = new StringBuilder();
		if (createTime==todayUnix) {
			date.append("今天");
		}else if (todayUnix==subtractDaysFromUnix(1,createTime)) {
			date.append("昨天");
		}else if (todayUnix==subtractDaysFromUnix(2,createTime)) {
			date.append("前天");
		}else {
			// The fallback uses dayDistance, an absolute count of days, e.g. five days apart gives
			// "5天前".
			date.append(DateUtils.dayDistance(todayDate,new Date(1000L*createTime))).append("天前");
		}
		return date.toString();
	}

	public static int addDaysToUnix(int days,int time){
		// Adds exactly 86400 seconds per day, with no calendar rules; addDaysToDateNum uses
		// Calendar arithmetic instead.
		return time + days * 24 * 60 * 60;
	}

	public static int subtractDaysFromUnix(int days,int time){
		return time - days * 24 * 60 * 60;
	}
}
