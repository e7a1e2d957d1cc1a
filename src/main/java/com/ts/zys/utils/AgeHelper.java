package com.ts.zys.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 由出生日期（yyyy-MM-dd）得出年龄：满一岁显示"N岁"，不满一岁显示"N天"
 */
public class AgeHelper {

    public static String getAgeOrDayByBirth(String birth) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(birth);
            Calendar born = Calendar.getInstance();
            born.setTime(date);
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            if (age >= 1) {
                return age + "岁";
            }
            long days = (now.getTimeInMillis() - born.getTimeInMillis()) / (24L * 3600 * 1000);
            return Math.max(days, 0) + "天";
        } catch (Exception e) {
            return "";
        }
    }
}
