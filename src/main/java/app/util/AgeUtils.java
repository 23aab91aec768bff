/*
 * Computes an age in whole years from a birth timestamp in seconds by subtracting calendar years
 * in the default time zone.
 */
package app.util;

import java.util.Calendar;

public class AgeUtils {
    /**
     * 获取年龄
     * @param birthtime 秒
     */
    public static int getAgeYears(long birthtime) {
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);

        Calendar birthday = Calendar.getInstance();
        // Seconds become milliseconds, and only the years are compared, so a birth late in one
        // year against a "now" early in the next gives 1.
        birthday.setTimeInMillis(birthtime * 1000);
        int birthdayYear = birthday.get(Calendar.YEAR);

        return currentYear - birthdayYear;
    }

    public static String getAgeText(long birthtime) {
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);

        Calendar birthday = Calendar.getInstance();
        birthday.setTimeInMillis(birthtime * 1000);
        int birthdayYear = birthday.get(Calendar.YEAR);

        int difference = currentYear - birthdayYear;

        StringBuilder builder = new StringBuilder();
        builder.append(difference);
        // Appends the Chinese age suffix after the number, e.g. 5 becomes "5岁".
        builder.append("岁");

        return builder.toString();
    }
}
