/*
 * Handles time as whole minutes since the epoch. getMinutesNow shifts the current time by the
 * zone's raw offset, which excludes daylight saving, so the count reflects local standard time.
 * minuteDate formats such a count in GMT, so the printed date and time show that shifted value
 * unchanged.
 */
package symeto.schikzal.common;

import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class LocalCalendar extends GregorianCalendar {
    // Calendar in GMT, built from a count of minutes

    public LocalCalendar(int minutes) {
        super(TimeZone.getTimeZone("GMT"));
        // The long constant makes the product long, so large minute counts do not overflow int.
        setTimeInMillis(minutes * 60_000L);
    }

    static public TimeZone GMT() {
        return TimeZone.getTimeZone("GMT");

    }

    static public long getMilliseconds() {
        GregorianCalendar calendar = new GregorianCalendar();
        return calendar.getTimeInMillis();
    }

    static public int getMinutesNow() {
        GregorianCalendar calendar = new GregorianCalendar();
        // The raw offset is added before dividing, so the minute count is local standard time, not
        // UTC.
        return (int) ((calendar.getTimeInMillis() + calendar.getTimeZone().getRawOffset()) / 60_000L);
    }

    static public String minuteDate(int minute) {
        // Only whole days go through the calendar, and the clock part is computed directly. For
        // 1500 this gives n = 1 day, and hour (1500/60)%24 = 1 with minute 0 gives " 01:00".
        int n = minute / (24 * 60);    // n days
        LocalCalendar calendar = new LocalCalendar(n * 24 * 60);
        Date date = calendar.getTime();
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        df.setTimeZone(GMT());
        String dateText =  df.format(date);
        int hour = (minute / 60) % 24;
        int minuteOfHour = minute % 60;
        return dateText + String.format(" %02d:%02d", hour, minuteOfHour);
    }

}
