/*
 * Turns a target date given as "yyyy-MM-dd" text into remaining-time text. getDiffInMILLISECONDS
 * parses the date and asks WeddingCountdownUtil.getDateDiff for the milliseconds between now and
 * that date. getDownTimeRemainingDaysOrHoursOrMinutes converts that to days, hours and minutes,
 * tests the finished, days and hours cases in that order, and falls through to minutes.
 */
package com.garrivel.weddingcountdown;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DownTimeCalculationUtil {

        public static boolean isDownTimeMoreThanZeroDays(long differenceinDays) {
            return (differenceinDays > WeddingCountdownConstants.DAYS_UNTIL_DOWNTIME_IS_OVER );
        }

        public static boolean isDownTimeLessThanOneDayAndMoreThanOneHour(long differenceinDays, long differenceinHours) {
            return (differenceinDays <= WeddingCountdownConstants.DAYS_UNTIL_DOWNTIME_IS_OVER && differenceinHours > 0L);
        }

       public static boolean isDownTimeIsOver(Long downTimeDiffReceived) {
            // A null difference counts as not over; the millisecond value is compared with the
            // constant directly.
            return (downTimeDiffReceived != null && downTimeDiffReceived <= WeddingCountdownConstants.DAYS_UNTIL_DOWNTIME_IS_OVER);
       }

    public static String getDownTimeRemainingDaysOrHoursOrMinutes(String downTimeDateReceivedAsString) {
        Long downTimeDiffReceivedInMILLISECONDS = getDiffInMILLISECONDS(downTimeDateReceivedAsString);

        if (downTimeDiffReceivedInMILLISECONDS == null) return null;

        // TimeUnit truncates toward zero, so 90 minutes of difference gives 0 days, 1 hour and 90
        // minutes.
        long downTimeDiffReceivedInDays = TimeUnit.MILLISECONDS.toDays(downTimeDiffReceivedInMILLISECONDS);
        long downTimeDiffReceivedInHours = TimeUnit.MILLISECONDS.toHours(downTimeDiffReceivedInMILLISECONDS);
        long downTimeDiffReceivedInMinutes = TimeUnit.MILLISECONDS.toMinutes(downTimeDiffReceivedInMILLISECONDS);

        // The finished check runs first, so a difference that passes it returns the notification
        // text constant instead of a count.
        if (isDownTimeIsOver(downTimeDiffReceivedInMILLISECONDS)) return ((String) WeddingCountdownConstants.TIME_FINISH_PUSH_NOTIFICATION_CONTENT_TEXT);
        if (isDownTimeMoreThanZeroDays(downTimeDiffReceivedInDays)) return (downTimeDiffReceivedInDays + " Days");
        // Hours is the total hour count, not the remainder after whole days.
        if (isDownTimeLessThanOneDayAndMoreThanOneHour(downTimeDiffReceivedInDays, downTimeDiffReceivedInHours)) return (downTimeDiffReceivedInHours + " Hours");
        else return (downTimeDiffReceivedInMinutes + " Minutes");
    }

    public static Long getDiffInMILLISECONDS(String downTimeDateReceivedAsString) {

        // Locale.ENGLISH keeps parsing independent of the device locale; the date parses to the
        // start of that day in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date downTimeDateReceivedAsDate = null;

        try {
            downTimeDateReceivedAsDate = sdf.parse(downTimeDateReceivedAsString);
        } catch (ParseException e) {
            // On unparsable text the trace is printed and the date stays null, so this method
            // returns null, and so does its caller.
            e.printStackTrace();
        }

        if (downTimeDateReceivedAsDate == null) return null;

        Date nowDateAsDate = new Date();

        return WeddingCountdownUtil.getDateDiff(nowDateAsDate, downTimeDateReceivedAsDate, TimeUnit.MILLISECONDS);
    }



}
