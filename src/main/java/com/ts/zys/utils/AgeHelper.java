package com.ts.zys.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Date;

/**
 * 由出生日期（yyyy-MM-dd）算年龄
 */
public class AgeHelper {

    private static Calendar parse(String birth) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(birth));
            return calendar;
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /** 周岁，日期无法解析时为0 */
    public static int getAgeByBirth(String birth) {
        Calendar born = parse(birth);
        if (born == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return Math.max(age, 0);
    }

    /** 满一岁为"N岁"，不满一岁为"N天" */
    public static String getAgeOrDayByBirth(String birth) {
        int age = getAgeByBirth(birth);
        Calendar born = parse(birth);
        if (age > 0 || born == null) {
            return age + "岁";
        }
        long days = (System.currentTimeMillis() - born.getTimeInMillis()) / (24L * 3600 * 1000);
        return Math.max(days, 0) + "天";
    }
}
