/*
 * Static helpers that reformat timestamp strings between fixed SimpleDateFormat patterns, report
 * current date values, and measure the gap between a parsed time and the device clock. Most
 * methods parse the input with the yyyy-MM-dd'T'HH:mm:ss pattern and print it with another shared
 * formatter. The string methods return an empty string for empty input, or after printing the
 * stack trace of a ParseException. The day and live-time methods compare the parsed instant with
 * System.currentTimeMillis() and return 0 on the same failures. Methods that take a Context read
 * localized words from string resources.
 */
package edu.fenmerel.cn.utils;

import android.content.Context;
import android.text.TextUtils;

import edu.fenmerel.cn.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimeUtils {
    /**
     * Each formatter is built once with the default locale and time zone and is reused by every
     * method that names it. Changing a pattern here therefore changes the output of all of those
     * methods.
     */
    private static SimpleDateFormat date_Formater_1 = new SimpleDateFormat("MM/dd HH:mm");
    private static SimpleDateFormat date_Formater_2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private static SimpleDateFormat date_Formater_3 = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat date_Formater_4 = new SimpleDateFormat("yyyy");
    private static SimpleDateFormat date_Formater_5 = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat date_Formater_6 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat date_Formater_7 = new SimpleDateFormat("yyyy年MM月");
    private static SimpleDateFormat date_Formater_8 = new SimpleDateFormat("yyyy-MM-dd \n HH:mm:ss");
    private static SimpleDateFormat date_Formater_9 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static SimpleDateFormat date_Formater_10 = new SimpleDateFormat("dd日");
    private static SimpleDateFormat date_Formater_11 = new SimpleDateFormat("yyyy.MM.dd");
    private static SimpleDateFormat date_Formater_12 = new SimpleDateFormat("MM月");
    private static SimpleDateFormat date_Formater_13 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    /**
     * Holds the same pattern as date_Formater_1, but is used only by DateChangeType7, so the two
     * can be changed separately.
     */
    private static SimpleDateFormat date_Formater_14 = new SimpleDateFormat("MM/dd HH:mm");
    private static SimpleDateFormat date_Formater_15 = new SimpleDateFormat("MM月dd日 HH:mm");
    private static SimpleDateFormat date_Formater_16 = new SimpleDateFormat("yyyyMMddHHmm");
    private static SimpleDateFormat date_Formater_17 = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss");
    private static SimpleDateFormat date_Formater_18 = new SimpleDateFormat("yyyy/MM/dd");
    private static SimpleDateFormat date_Formater_19 = new SimpleDateFormat("yyyy/MM/dd  HH:mm");

    /**
     * 毫秒数转换为 mm:ss
     * @param time
     * @return
     */
    public static String getMinutes(long time) {
        // Whole minutes come from toMinutes, and seconds are the total seconds minus those
        // minutes. For example, 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, printed as
        // 02:05. Minutes do not wrap at 60, so 3725000 ms prints as 62:05.
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(time), TimeUnit.MILLISECONDS.toSeconds(time) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
    }

    public static String getMinutes1(long time) {
        // Uses the same minute and second split as getMinutes, with unit words in place of the
        // colon, so 125000 ms gives 02分钟05秒.
        return String.format("%02d分钟%02d秒", TimeUnit.MILLISECONDS.toMinutes(time), TimeUnit.MILLISECONDS.toSeconds(time) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
    }


    public static String dateBirthChange(String time,Context context){
      // Produces dash-separated text by replacing the localized year and month words with '-' and
      // removing the day word; the resource strings decide what is matched. A null time throws,
      // because replace is called on it directly.
      return   time.replace(context.getString(R.string.pickerview_year),"-")
                .replace(context.getString(R.string.pickerview_month),"-")
                .replace(context.getString(R.string.pickerview_day),"");
    }
    /**
     * String 类型转换，今天显示 今天 HH:mm，否则 yyyy-MM-dd HH:mm
     *
     * @param time
     * @return
     */
    public static String DateChangeType1(String time, Context context) {
        // temp holds the MM/dd HH:mm form, and only its part after the space is reused for the
        // today label.
        String temp = "";
        if (TextUtils.isEmpty(time)) {
            return temp;
        }
        try {
            // On a parse failure the empty temp is returned, so the split below always has
            // index 1.
            temp = date_Formater_1.format(date_Formater_2.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
            return temp;
        }
        Calendar instance = Calendar.getInstance();
        // Today is detected by finding the current yyyy-MM-dd as a substring of the raw input. An
        // input stamped with today's date and 17:27:00 therefore gives the today word, a space and
        // 17:27.
        if (time.contains(date_Formater_3.format(instance.getTime())))
            return context.getString(R.string.today) + " " + temp.split(" ")[1];
        else {
            String date = null;
            try {
                date = date_Formater_9.format(date_Formater_2.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The same input parsed above, so date is not null here. Its yyyy-MM-dd HH:mm text
            // differs from the raw input whenever seconds are present, so this normally returns
            // date.
            if (!time.contains(date)) {
                return date;
            }
            return temp;
        }
    }

    /**
     * 时间计算
     * @param time 2019年05月17日 17:27
     * @return 05/17 17:27
     */
    public static String DateChangeType6(String time) {
        String temp = "";
        try {
            // The input must match yyyy年MM月dd日 HH:mm, or temp stays empty. There is no empty check
            // here, and parsing a null string throws instead of returning empty.
            temp = date_Formater_1.format(date_Formater_13.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return temp;

    }

    /**
     * 时间计算
     * @param time 2019年05月17日 17:27
     * @return 2019-05-17 17:27
     */
    public static String DateChangeType8(String time) {
        String temp = "";
        try {
            // Uses the same parse as DateChangeType6 but keeps the year, so 2019年05月17日 17:27
            // becomes 2019-05-17 17:27.
            temp = date_Formater_9.format(date_Formater_13.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 获取当前时间戳
     * @return
     */
    public static String DateChangeType10(){
        Date date= new Date(System.currentTimeMillis());
        // yyyyMMddHHmm gives a 12-digit stamp with minute resolution and no separators, so two
        // calls within the same minute return equal strings.
        return date_Formater_16.format(date);
    }

    /**
     * 转换为 HH:mm
     *
     * @param time
     * @return
     */
    public static String DateChangeTime(String time) {
        String temp = "";
        if (TextUtils.isEmpty(time)) {
            return temp;
        }
        try {
            // Keeps only the hour and minute of a T-form timestamp, so an input ending in
            // T08:05:30 gives 08:05.
            temp = date_Formater_5.format(date_Formater_2.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return temp;
    }


    /**
     * 获取月份的日子
     *
     * @param time
     * @return
     */
    public static String DateChangeMonthTime(String time) {
        String temp = "";
        if (TextUtils.isEmpty(time)) {
            return temp;
        }
        try {
            // Parses the leading yyyy-MM-dd. Because parse(String) ignores trailing text, a T-form
            // timestamp is accepted too. The output is the two-digit day followed by 日.
            temp = date_Formater_10.format(date_Formater_3.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 获取月份
     *
     * @param time
     * @return
     */
    public static String DateChangeMonth(String time) {
        String temp = "";
        if (TextUtils.isEmpty(time)) {
            return temp;
        }
        try {
            // Uses the same date-only parse as DateChangeMonthTime and returns the two-digit month
            // followed by 月.
            temp = date_Formater_12.format(date_Formater_3.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 获取时间跟现在时间相差的天数
     *
     * @param time
     * @return
     */
    public static String DateChangeDay(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            Date date = new Date(System.currentTimeMillis());
            Date parse = date_Formater_2.parse(time);
            Calendar instance1 = Calendar.getInstance();
            instance1.setTime(parse);
            Calendar instance = Calendar.getInstance();
            instance.setTime(date);
            // Counts days elapsed from the parsed time to now, truncated toward zero by long
            // division. A time 36 hours ago gives 1; a future time gives 0 or a negative count.
            // The Calendar round trip leaves both instants unchanged.
            return (instance.getTime().getTime() - instance1.getTime().getTime()) / (24 * 60 * 60 * 1000) + "";

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取时间跟现在时间相差的天数
     *
     * @param time
     * @return
     */
    public static long DateChangeVipDay(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            Date date = new Date(System.currentTimeMillis());
            Date parse = date_Formater_2.parse(time);
            Calendar instance1 = Calendar.getInstance();
            instance1.setTime(parse);
            Calendar instance = Calendar.getInstance();
            instance.setTime(date);
            // Subtracts in the opposite order from DateChangeDay, giving the days remaining until
            // the parsed time, truncated. For example, 47 hours ahead gives 1, and a past time
            // gives 0 or less. Empty or unparsable input also returns 0, which cannot be told
            // apart from a time less than a day away.
            return (instance1.getTimeInMillis() - instance.getTimeInMillis() ) / (24 * 60 * 60 * 1000);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 字符串类型转换时间 yyyy-MM-dd
     *
     * @param time
     * @return
     */
    public static String DateChangeType2(String time) {
        String temp = "";
        if (TextUtils.isEmpty(time)) {
            return temp;
        }
        try {
            // Drops the time part of a T-form timestamp and keeps yyyy-MM-dd.
            temp = date_Formater_3.format(date_Formater_2.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 字符串类型转换时间 yyyy-MM-dd HH:mm:ss
     *
     * @param time
     * @return
     */
    public static String DateChangeType3(String time) {
        String temp = "";
        if (TextUtils.isEmpty(time)) {
            return temp;
        }
        try {
            // Replaces the T separator with a space and keeps the seconds.
            temp = date_Formater_6.format(date_Formater_2.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * yyyy年MM月
     *
     * @param time
     * @return
     */
    public static String DateChangeType4(String time) {
        String temp = "";
        if (TextUtils.isEmpty(time)) {
            return temp;
        }
        try {
            // Keeps only the year and month, with 年 and 月 after each.
            temp = date_Formater_7.format(date_Formater_2.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * yyyy-MM-dd \n HH:mm:ss
     *
     * @param time
     * @return
     */
    public static String DateChangeType5(String time) {
        String temp = "";
        if (TextUtils.isEmpty(time)) {
            return temp;
        }
        try {
            // The output puts the date and the time on separate lines, with a space on each side
            // of the newline.
            temp = date_Formater_8.format(date_Formater_2.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * MM/dd HH:mm
     *
     * @param time
     * @return
     */
    public static String DateChangeType7(String time) {
        String temp = "";
        if (TextUtils.isEmpty(time)) {
            return temp;
        }
        try {
            temp = date_Formater_14.format(date_Formater_2.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 转换为 08月7日 18：23
     *
     * @param time
     * @return
     */
    public static String DateChangeType9(String time) {
        String temp = "";
        if (TextUtils.isEmpty(time)) {
            return temp;
        }
        try {
            temp = date_Formater_15.format(date_Formater_2.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 转换为 2018/08/07  18:23:00
     *
     * @param time
     * @return
     */
    public static String DateChangeType10(String time) {
        String temp = "";
        if (TextUtils.isEmpty(time)) {
            return temp;
        }
        try {
            // The output pattern puts two spaces between the date and the time.
            temp = date_Formater_17.format(date_Formater_2.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 转换 2018/08/07
     *
     * @param time
     * @return
     */
    public static String DateChangeType11(String time) {
        String temp = "";
        if (TextUtils.isEmpty(time)) {
            return temp;
        }
        try {
            // Keeps only the date, using slashes, so the time of day is lost.
            temp = date_Formater_18.format(date_Formater_2.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 今天显示 今天 HH:mm，今年显示 MM/dd HH:mm，否则 yyyy/MM/dd  HH:mm
     */
    public static String DateChangeType12(String time,Context context) {
        String temp = "";
        if (TextUtils.isEmpty(time)) {
            return temp;
        }
        try {
            // The full date of today is tested before the year, because every time from today also
            // contains the current year. Swapping the two tests would send today's times to the
            // MM/dd branch.
            Calendar instance = Calendar.getInstance();
            String format = date_Formater_3.format(instance.getTime());
            String year = date_Formater_4.format(instance.getTime());
            if(time.contains(format)){
                temp=date_Formater_5.format(date_Formater_2.parse(time));
                // Joins the today word to HH:mm with a tab, where DateChangeType1 uses a space.
                return context.getString(R.string.today)+"\t"+temp;
            }else if (time.contains(year)){
                temp=date_Formater_1.format(date_Formater_2.parse(time));
                return temp;
            }else {
                // Times from other years keep their year and use two spaces before HH:mm.
                temp=date_Formater_19.format(date_Formater_2.parse(time));
                return temp;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    public static String getCurrentData() {
        Date date = new Date(System.currentTimeMillis());
        // Returns the current date as yyyy.MM.dd, without the time.
        return date_Formater_11.format(date);
    }

    /**
     * 获取月份
     *
     * @return
     */
    public static int getMonth() {
        // Calendar.MONTH is zero-based, so one is added to give 1 for January through 12 for
        // December.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static long DateChangeLiveTime(String strStartTime) {

        if (TextUtils.isEmpty(strStartTime)) {
            return 0;
        }
        try {
            Date date = new Date(System.currentTimeMillis());
            Date parse = date_Formater_2.parse(strStartTime);
            Calendar instance1 = Calendar.getInstance();
            instance1.setTime(parse);
            Calendar instance = Calendar.getInstance();
            instance.setTime(date);
            // Returns raw milliseconds until the parsed start time: positive while it is still
            // ahead, negative once it has passed. Empty or unparsable input also returns 0.
            return(instance1.getTimeInMillis()-instance.getTimeInMillis());

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
