// Stand-in for com.yunmai.library.util.DateHelper (private Yunmai library): today's yyyyMMdd date number.
package com.yunmai.library.util;

public class DateHelper {

    public static int currentDateNum() {
        return DateUtil.getTodayDateNum();
    }
}
